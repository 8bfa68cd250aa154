/*
 * Builds Swing DefaultTableModel instances for several measurement and calibration tables, each
 * starting with no rows and a fixed or count-dependent set of column headers. Each public model
 * factory pairs a header builder with a per-column class array and an editability array, then
 * overrides getColumnClass and isCellEditable in an anonymous subclass so both answer from those
 * arrays by column index. The PGS variants append one String column per gas mixture after five or
 * six fixed columns. The temperature variants shift every later column by one when the
 * personalized flag inserts a serial number column. Companion methods return ColumnsIndexesInfo
 * objects whose integer arguments fall on header positions of the matching layout.
 */
package com.ralmetix.jdisplaysmartclient.view.other;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

public class TablePanelModelCreator {

    /**
     * Six fixed columns, including a port column at index 1 that getPGSHeaders lacks, then
     * countPGS numbered columns. For countPGS = 2 the array has 8 entries and indices 6 and 7 read
     * "ПГС №1" and "ПГС №2". With 0 only the fixed headers remain, and a count below -6 fails at
     * array creation with NegativeArraySizeException.
     */
    private static String[] getPGSHeaders2(int countPGS) {
        int baseSize = 6;
        String[] header = new String[baseSize + countPGS];
        header[0] = "X";
        header[1] = "ПОРТ";
        header[2] = "СЕРИЙНЫЙ НОМЕР";
        header[3] = "ТИП ГАЗА";
        header[4] = "СИГНАЛ(мВ)";
        header[5] = "СТАТУС";
        // num counts from 1 independently of i, so the labels stay 1-based however many fixed
        // columns precede them.
        int num = 1;
        for (int i = baseSize; i < baseSize + countPGS; i++) {
            header[i] = "ПГС №" + num;
            num++;
        }
        return header;
    }

    /**
     * The personalized layout inserts a serial number column at index 1, so every later column
     * sits one index higher than in the 15-column layout. getTableCOlumnsTemperaturesDetails
     * returns indices that follow the same shift, for example status at 15 versus 14.
     */
    private static String[] getTemperaturesDetailsHeader(boolean personilized) {
        String[] header;
        if (personilized) {
            int baseSize = 16;
            header = new String[baseSize];
            header[0] = "ТИП ДАТЧИКА";
            header[1] = "СЕРИЙНЫЙ НОМЕР";
            header[2] = "ТИП ГАЗА";
            header[3] = "'A' опорного";
            header[4] = "'A' измер.";
            header[5] = "Min опорного";
            header[6] = "Max опорного";
            header[7] = "Min измер.";
            header[8] = "Max измер.";
            header[9] = "Размах опорного";
            header[10] = "Размах измер";
            header[11] = "T°";
            header[12] = "S БЕЗ T°";
            header[13] = "C";
            header[14] = "S";
            header[15] = "СТАТУС";
        } else {
            int baseSize = 15;
            header = new String[baseSize];
            header[0] = "ТИП ДАТЧИКА";
            header[1] = "ТИП ГАЗА";
            header[2] = "'A' опорного";
            header[3] = "'A' измер.";
            header[4] = "Min опорного";
            header[5] = "Max опорного";
            header[6] = "Min измер.";
            header[7] = "Max измер.";
            header[8] = "Размах опорного";
            header[9] = "Размах измер";
            header[10] = "T°";
            header[11] = "S БЕЗ T°";
            header[12] = "C";
            header[13] = "S";
            header[14] = "СТАТУС";
        }
        return header;
    }

    /**
     * Five fixed columns then countPGS numbered ones. For countPGS = 3 the array holds 8 names,
     * with "ПГС №1" to "ПГС №3" at indices 5 to 7. The loop also writes each index to standard
     * output.
     */
    private static String[] getPGSHeaders(int countPGS) {
        int baseSize = 5;
        String[] header = new String[baseSize + countPGS];
        header[0] = "X";
        header[1] = "СЕРИЙНЫЙ НОМЕР";
        header[2] = "ТИП ГАЗА";
        header[3] = "СИГНАЛ(мВ)";
        header[4] = "СТАТУС";
        int num = 1;
        for (int i = baseSize; i < baseSize + countPGS; i++) {
            System.out.println("for cicle idk i value = " + i);
            header[i] = "ПГС №" + num;
            num++;
        }
        return header;
    }

    /**
     * With isInfan the values 0, 1, 4, 2, 4, 5 fall on channel, serial number, Q_fact, gas type,
     * Q_fact and status in the infan header of getTableModelIzmerenie. Otherwise 0 to 4 cover that
     * method's five plain columns in order.
     */
    public static ColumnsIndexesInfo getTableCOlumnsIzmerenie(boolean isInfan) {
        if(isInfan) {
            return new ColumnsIndexesInfo(0, 1, 4, 2, 4, 5);
        }
        return new ColumnsIndexesInfo(0, 1, 2, 3, 4);
    }

    /**
     * Same indices as the non-infan case, matching the five columns of
     * getTableModelIzmerenieSingleCalib.
     */
    public static ColumnsIndexesInfo getTableCOlumnsIzmerenieSingleCalib() {
        return new ColumnsIndexesInfo(0, 1, 2, 3, 4);
    }

    /**
     * In the getPGSHeaders layout, indices 1 to 4 are serial number, gas type, signal and status.
     * Index 3 appears twice, and index 0, the Boolean column, is not referenced.
     */
    public static ColumnsIndexesInfo getTableCOlumnsMultipleCalib() {
        return new ColumnsIndexesInfo(1, 2, 3, 3, 4);
    }

    /**
     * Every value is one above getTableCOlumnsMultipleCalib, because the port column at index 1 of
     * getPGSHeaders2 pushes the later fixed columns right.
     */
    public static ColumnsIndexesInfo getTableCOlumnsMultipleCalib2() {
        return new ColumnsIndexesInfo(2, 3, 4, 4, 5);
    }

    /**
     * Personalized values 11, 12 and 13 land on C, S and status in the 14-column
     * getTemperaturesHeader layout. Without personalization those columns move to 10, 11 and 12,
     * and the leading 1, 1 both point at gas type.
     */
    public static ColumnsIndexesInfo getTableCOlumnsTemperatures(boolean personalized) {
        if (personalized) {
            return new ColumnsIndexesInfo(0, 1, 11, 12, 13);
        }
        return new ColumnsIndexesInfo(1, 1, 10, 11, 12);
    }

    /**
     * In getTemperaturesDetailsHeader, the personalized values 1, 2, 13, 14, 15 are serial number,
     * gas type, C, S and status. The unpersonalized 1, 1, 12, 13, 14 point at gas type twice, then
     * at C, S and status.
     */
    public static ColumnsIndexesInfo getTableCOlumnsTemperaturesDetails(boolean personalized) {
        if (personalized) {
            return new ColumnsIndexesInfo(1, 2, 13, 14, 15);
        }
        return new ColumnsIndexesInfo(1, 1, 12, 13, 14);
    }


    /**
     * Column 0 is Boolean, which JTable's default renderer draws as a check box. Serial number is
     * Integer, and the remaining fixed and PGS columns are String. The length equals
     * getPGSHeaders' length for the same count, since getColumnClass indexes this array directly.
     */
    private static Class[] getPGSTypes(int countPGS) {
        int baseSize = 5;
        Class[] types = new Class[baseSize + countPGS];
        types[0] = Boolean.class;
        types[1] = Integer.class;
        types[2] = String.class;
        types[3] = String.class;
        types[4] = String.class;
        for(int i = baseSize; i < baseSize + countPGS; i++) {
            types[i] = String.class;
        }
        return types;
    }

    /**
     * Same shape as getPGSTypes shifted by the port column: the port at index 1 is String, and
     * serial number moves to index 2 as Integer.
     */
    private static Class[] getPGSTypes2(int countPGS) {
        int baseSize = 6;
        Class[] types = new Class[baseSize + countPGS];
        types[0] = Boolean.class;
        types[1] = String.class;
        types[2] = Integer.class;
        types[3] = String.class;
        types[4] = String.class;
        types[5] = String.class;
        for(int i = baseSize; i < baseSize + countPGS; i++) {
            types[i] = String.class;
        }
        return types;
    }

    /**
     * Only the Boolean column and the appended PGS columns are editable. For countPGS = 2 the
     * result is true, false, false, false, false, true, true.
     */
    private static boolean[] getPGSCanEdit(int countPGS) {
        int baseSize = 5;
        boolean[] canEdit = new boolean[baseSize + countPGS];
        canEdit[0] = true;
        canEdit[1] = false;
        canEdit[2] = false;
        canEdit[3] = false;
        canEdit[4] = false;
        for(int i = baseSize; i < baseSize + countPGS; i++) {
            canEdit[i] = true;
        }
        return canEdit;
    }

    /**
     * Mirrors getPGSCanEdit with one more read-only fixed column for the port, so status at index
     * 5 is false and editing resumes at index 6.
     */
    private static boolean[] getPGSCanEdit2(int countPGS) {
        int baseSize = 6;
        boolean[] canEdit = new boolean[baseSize + countPGS];
        canEdit[0] = true;
        canEdit[1] = false;
        canEdit[2] = false;
        canEdit[3] = false;
        canEdit[4] = false;
        canEdit[5] = false;
        for(int i = baseSize; i < baseSize + countPGS; i++) {
            canEdit[i] = true;
        }
        return canEdit;
    }

    /**
     * Header, types and edit flags are all built from the same countPGS, which keeps the three
     * arrays the same length. The model starts with zero rows.
     */
    public static DefaultTableModel getTableModelMultipleCalib2(int countPGS) {
        String[] header = getPGSHeaders2(countPGS);
        DefaultTableModel tableModel = new DefaultTableModel(new Object[][]{
        }, header) {
            // These arrays are instance fields of the anonymous subclass, built once per model. A
            // column index outside them throws ArrayIndexOutOfBoundsException.
            Class[] types = getPGSTypes2(countPGS);
            boolean[] canEdit = getPGSCanEdit2(countPGS);
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        return tableModel;
    }

    /**
     * Builds the personalized temperatures header, ignoring the result, then prints a 14-element
     * boolean array that Java fills with false.
     */
    public static void main(String[] args) {
        getTemperaturesHeader(true);
        System.out.println(Arrays.toString(new boolean[14]));
    }

    /**
     * Personalization adds serial number at index 1, giving 14 columns instead of 13. In both
     * layouts the T and S triples for -20, +10 and +40 degrees follow gas type.
     */
    private static String[] getTemperaturesHeader(boolean personalized) {
        String[] header;
        if (personalized) {
            int baseSize = 14;
            header = new String[baseSize];
            header[0] = "№ КАНАЛА";
            header[1] = "СЕРИЙНЫЙ НОМЕР";
            header[2] = "ТИП ГАЗА";
            header[3] = "T -20°";
            header[4] = "T +10°";
            header[5] = "T +40°";
            header[6] = "S -20°";
            header[7] = "S +10°";
            header[8] = "S +40°";
            header[9] = "T°";
            header[10] = "S БЕЗ T°";
            header[11] = "C";
            header[12] = "S";
            header[13] = "СТАТУС";
        } else {
            int baseSize = 13;
            header = new String[baseSize];
            header[0] = "№ КАНАЛА";
            header[1] = "ТИП ГАЗА";
            header[2] = "T -20°";
            header[3] = "T +10°";
            header[4] = "T +40°";
            header[5] = "S -20°";
            header[6] = "S +10°";
            header[7] = "S +40°";
            header[8] = "T°";
            header[9] = "S БЕЗ T°";
            header[10] = "C";
            header[11] = "S";
            header[12] = "СТАТУС";
        }
        return header;
    }

    /**
     * Each loop starts at the first index not set explicitly, so the two layouts differ only in
     * their leading non-String entries.
     */
    private static Class[] getTemperaturesDetailsTypes(boolean personilized) {
        Class[] types;
        if (personilized) {
            int baseSize = 17;
            types = new Class[baseSize];
            types[0] = String.class;
            types[1] = Integer.class;
            types[2] = Integer.class;
            for (int i = 3; i < baseSize; i++) {
                types[i] = String.class;
            }
        } else {
            int baseSize = 16;
            types = new Class[baseSize];
            types[0] = String.class;
            types[1] = Integer.class;
            for (int i = 2; i < baseSize; i++) {
                types[i] = String.class;
            }
        }
        return types;
    }

    /**
     * Channel number, and in the personalized layout serial number, are Integer. Everything from
     * gas type onward is String, and the loop start moves with the count of leading Integer
     * columns.
     */
    private static Class[] getTemperaturesTypes(boolean personilized) {
        Class[] types;
        if (personilized) {
            int baseSize = 14;
            types = new Class[baseSize];
            types[0] = Integer.class;
            types[1] = Integer.class;
            for (int i = 2; i < baseSize; i++) {
                types[i] = String.class;
            }
        } else {
            int baseSize = 13;
            types = new Class[baseSize];
            types[0] = Integer.class;
            for (int i = 1; i < baseSize; i++) {
                types[i] = String.class;
            }
        }
        return types;
    }

    public static DefaultTableModel getTableModelTemperatures(boolean personilized) {
        String[] header = getTemperaturesHeader(personilized);
        DefaultTableModel tableModel = new DefaultTableModel(new Object[][]{}, header) {
            Class[] types = getTemperaturesTypes(personilized);
            // A new boolean array holds only false, so every cell of this model is read-only,
            // while its length still follows the header.
            boolean[] canEdit = new boolean[header.length];

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        return tableModel;
    }

    public static DefaultTableModel getTableModelTemperaturesDetails(boolean personilized) {
        String[] header = getTemperaturesDetailsHeader(personilized);
        DefaultTableModel tableModel = new DefaultTableModel(new Object[][]{}, header) {
            Class[] types = getTemperaturesDetailsTypes(personilized);
            // As in getTableModelTemperatures, the all-false array keeps the whole details table
            // read-only.
            boolean[] canEdit = new boolean[header.length];

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        return tableModel;
    }

    /**
     * Same construction as getTableModelMultipleCalib2, using the five-column PGS layout without
     * the port column.
     */
    public static DefaultTableModel getTableModelMultipleCalib(int countPGS) {
        String[] header = getPGSHeaders(countPGS);
        DefaultTableModel tableModel = new DefaultTableModel(new Object[][]{
        }, header) {
            Class[] types = getPGSTypes(countPGS);
            boolean[] canEdit = getPGSCanEdit(countPGS);
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        return tableModel;
    }

    /**
     * A fixed five-column, read-only table whose first column, the serial number, is typed
     * Integer.
     */
    public static DefaultTableModel getTableModelIzmerenieSingleCalib() {
        String[] header = new String[]{
                "СЕРИЙНЫЙ №",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ(мВ)",
                "СТАТУС",
        };
        DefaultTableModel tableModel = new DefaultTableModel(new Object[][]{
        }, header) {
            Class[] types = {Integer.class, String.class, String.class, String.class, String.class};
            boolean[] canEdit = {false, false, false, false, false};
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        return tableModel;
    }

    /**
     * isInfan swaps the five-column header for a six-column one. It puts channel number first, and
     * kod_PWM and Q_fact take the places of concentration and signal. The class and edit arrays
     * below serve both layouts.
     */
    public static DefaultTableModel getTableModelIzmerenie(boolean isInfan) {
        String[] header = new String[]{
                "СЕРИЙНЫЙ НОМЕР",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ(мВ)",
                "СТАТУС",
        };
        if(isInfan) {
            header =  new String[]{
                    "№ КАНАЛА",
                    "СЕРИЙНЫЙ НОМЕР",
                    "ТИП ГАЗА",
                    "kod_PWM",
                    "Q_fact",
                    "СТАТУС",
            };
        }
        DefaultTableModel tableModel = new DefaultTableModel(new Object[][]{
        }, header) {
            // six entries so the sixth column of the infan layout has a class
            Class[] types = {Integer.class, String.class, String.class, String.class, String.class, String.class};
            // With isInfan every flag is false. Without it the true sixth flag has no matching
            // column in the five-column header, so every shown column stays read-only.
            boolean[] canEdit = {false, false, false, false, false, !isInfan};
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        return tableModel;
    }
}
