/*
 * Shows rows of per-channel readings in a Swing table inside a scroll pane, with the column layout
 * picked by an integer type code. initTable builds the table model and a ColumnsIndexesInfo from
 * TablePanelModelCreator, and every add, update and error method then writes cells through those
 * column indexes. When a row is added, its index is recorded in one of two maps, keyed by channel
 * number or by a port, address and channel key. Later updates find their row through that map. The
 * static helpers size the scroll pane to at most 33 visible rows and apply renderers and column
 * widths, so they must run after the model is set.
 */
package com.ralmetix.jdisplaysmartclient.view;

import com.ralmetix.jdisplaysmartclient.dao.ComAdressChanel;
import com.ralmetix.jdisplaysmartclient.view.other.ColumnsIndexesInfo;
import com.ralmetix.jdisplaysmartclient.view.other.MyStatusTableCellRenderer;
import com.ralmetix.jdisplaysmartclient.view.other.TablePanelModelCreator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JTablePanel extends JScrollPane {

    /**
     * Type codes accepted by the constructor and replaceModel. initTable maps each code to a model
     * and column layout, and any other value throws IllegalArgumentException.
     */
    public static final int TYPE_IZMERENIE = 0;
    public static final int TYPE_CALIBROVKA_SINGLE_CHANNEL = 1;
    public static final int TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS1 = 2;
    public static final int TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS2 = 3;
    public static final int TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS3 = 4;
    public static final int TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS4 = 5;
    public static final int TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS5 = 6;
    public static final int TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS1 = 7;
    public static final int TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS2 = 8;
    public static final int TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS3 = 9;
    public static final int TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS4 = 10;
    public static final int TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS5 = 11;
    public static final int TYPE_IZMERENIE_TEMPERATURE_1 = 12;
    public static final int TYPE_IZMERENIE_TEMPERATURE_2 = 13;
    public static final int TYPE_IZMERENIE_TEMPERATURE_DETAILS_1 = 14;
    public static final int TYPE_IZMERENIE_TEMPERATURE_DETAILS_2 = 15;
    public static final int TYPE_INFAN = 16;

    /**
     * Writes the same status text, built from the given seconds, into the status cell of every
     * row. The other columns keep their last values.
     */
    public void somethingFreezed(long timeOutSec) {
        String status = "ЗАВИС " + timeOutSec + " сек";
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(status, i, tableRowNums.getColumnStatus());
        }
    }
    /**
     * Row index per channel number, filled by the addRow and addRowTemperatures overloads that
     * take a plain channel. The index stored is the row count before the insert, so it points at
     * the appended row. Adding the same channel again overwrites the entry, and updates then reach
     * only the newest row.
     */
    private HashMap<Integer, Integer> channelNumToRowNum = new HashMap<Integer, Integer>();
    /**
     * Row index per port, address and channel key, used by the five-argument addRow and by the
     * calibrovka2 methods. Lookups build a new key, so they find a row only if ComAdressChanel
     * compares equal by its fields.
     */
    private HashMap<ComAdressChanel, Integer> channelNumToRowNum2 = new HashMap<ComAdressChanel, Integer>();
    /**
     * Caps how many rows the height calculations size the view for; any rows beyond that are
     * reached by scrolling.
     */
    private static final int MAXIMUM_DISPLAY_ROWS = 33;
    /**
     * Column positions of the current layout; every cell write goes through it, so it must match
     * tableModel.
     */
    protected ColumnsIndexesInfo tableRowNums;
    public JTable table = new JTable();
    protected DefaultTableModel tableModel;
    protected int currentType = -1;
    private int someUselessObjectId;
    /**
     * Counts constructed panels, and each new panel takes the incremented value as its
     * someUselessObjectId.
     */
    private static volatile int objectCounter;

    /**
     * Hash comes only from the per-instance id, e.g. id 1 gives 97 * 3 + 1 = 292, which keeps it
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 97 * hash + this.someUselessObjectId;
        return hash;
    }

    /**
     * Two panels are equal only when they are the same class and carry the same instance id. Each
     * constructor call gets a new id, so distinct panels compare unequal even with identical
     * contents.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final JTablePanel other = (JTablePanel) obj;
        if (this.someUselessObjectId != other.someUselessObjectId) {
            return false;
        }
        return true;
    }

    /**
     * Builds a panel of the given type with its header kept and no rows, then applies the column
     * view setup to its table.
     */
    public static JTablePanel getJustHeader(int type) {
        JTablePanel tablePanel = new JTablePanel(type, false);
        setupTableView(tablePanel.table, tablePanel.tableRowNums);
        return tablePanel;
    }

    /**
     * The counter is incremented before its value is copied, so the first panel gets id 1. Setting
     * the header UI to null stops the header from being painted.
     */
    public JTablePanel(int type, boolean nullHeader) {
        objectCounter++;
        currentType = type;
        this.someUselessObjectId = objectCounter;
        initTable(type, true);
        if (nullHeader) {
            table.getTableHeader().setUI(null);
        }
    }

    /**
     * Swaps in a new model without adding the table or its key listener again. Both channel maps
     * are left as they are, so entries pointing at rows of the previous model remain until
     * clearRows.
     */
    public void replaceModel(int type, boolean nullHeader) {
        initTable(type, false);
        if (nullHeader) {
            table.getTableHeader().setUI(null);
        }
    }

    /**
     * Sets column 0 of every row to the given Boolean, which ticks or clears the selection boxes
     * in layouts that have an "X" column.
     */
    public void setSellectedAllXColumn(boolean sellected) {
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(sellected, i, 0);
        }
    }

    /**
     * For each row whose column 0 is true, blanks every column to the right of the status column.
     * Column 0 must hold a Boolean in every row, because the cast and unboxing fail on anything
     * else, including null.
     */
    public void clearPGSValues() {
        for (int row = 0; row < table.getRowCount(); row++) {
            boolean isSellected = (Boolean) table.getValueAt(row, 0);
            int pgsColumn = tableRowNums.getColumnStatus() + 1;
            int columnCount = table.getColumnCount();
            for (int currentColumn = pgsColumn; currentColumn < columnCount; currentColumn++) {
                if (isSellected) {
                    table.setValueAt("", row, currentColumn);
                }
            }
        }
    }

    /**
     * For each ticked row, copies the volts cell into the column that sits pgsIDToFixate places
     * after the status column. For example, with status in column 5 and pgsIDToFixate 2, the value
     * lands in column 7.
     */
    public void fixatePGSValues(int pgsIDToFixate) {
        for (int row = 0; row < table.getRowCount(); row++) {
            boolean isSellected = (Boolean) table.getValueAt(row, 0);
            if (isSellected) {
                String signal = (String) table.getValueAt(row, tableRowNums.getColumnVolts());
                int pgsColumn = tableRowNums.getColumnStatus() + pgsIDToFixate;
                table.setValueAt(signal, row, pgsColumn);
            }
        }
    }

    /**
     * Empties the model and both row maps together, so later adds start again at row 0 and no
     * stale index points past the end.
     */
    public void clearRows() {
        tableModel.setRowCount(0);
        channelNumToRowNum.clear();
        channelNumToRowNum2.clear();
    }

    /**
     * Visible rows times row height plus a 6-pixel margin. For example, 40 rows at height 25 are
     * capped to 33, giving 33 * 25 + 6 = 831.
     */
    public int getTableHeight() {
        int displayRows = Math.min(table.getRowCount(), MAXIMUM_DISPLAY_ROWS);
        return displayRows * table.getRowHeight() + 6;
    }

    /**
     * The array is sized to the model's column count, so any column index from tableRowNums fits.
     * Temperature and signalNoTemp go into the two columns just before cons: with cons at 6 they
     * land in 4 and 5.
     */
    public void addRow(int channelNum, int serialNumber, String gasType, String temperature, String signalNoTemp, String cons, String signal, String status) {
        channelNumToRowNum.put(channelNum, table.getRowCount());
        Object[] tableData = new Object[table.getColumnCount()];

        tableData[tableRowNums.getColumnSN()] = serialNumber;
        tableData[tableRowNums.getColumnGasType()] = gasType;
        tableData[tableRowNums.getColumnCons()] = cons;
        tableData[tableRowNums.getColumnCons() - 1] = signalNoTemp;
        tableData[tableRowNums.getColumnCons() - 2] = temperature;
        tableData[tableRowNums.getColumnVolts()] = signal;
        tableData[tableRowNums.getColumnStatus()] = status;

        // The row is appended after the last row, which matches the index stored in the map above.
        tableModel.insertRow(table.getRowCount(), tableData);
    }

    /**
     * Same layout as the eight-argument addRow, but without a serial number. The serial-number
     * cell stays null.
     */
    public void addRowTemperatures(int channelNum, String gasType, String temperature, String signalNoTemp, String cons, String signal, String status) {
        channelNumToRowNum.put(channelNum, table.getRowCount());
        Object[] tableData = new Object[table.getColumnCount()];
        tableData[tableRowNums.getColumnGasType()] = gasType;
        tableData[tableRowNums.getColumnCons()] = cons;
        tableData[tableRowNums.getColumnCons() - 1] = signalNoTemp;
        tableData[tableRowNums.getColumnCons() - 2] = temperature;
        tableData[tableRowNums.getColumnVolts()] = signal;
        tableData[tableRowNums.getColumnStatus()] = status;
        tableModel.insertRow(table.getRowCount(), tableData);
    }

    /**
     * The channel must have been added first. Otherwise the map returns null and unboxing it
     * throws NullPointerException. The cells are overwritten at the same offsets that
     * addRowTemperatures used.
     */
    public void updateRowTemperatures(int channelNum, String gasType, String temperature, String signalNoTemp, String cons, String signal, String status) {
        int row = channelNumToRowNum.get(channelNum);
        tableModel.setValueAt(gasType, row, tableRowNums.getColumnGasType());
        tableModel.setValueAt(signal, row, tableRowNums.getColumnVolts());
        tableModel.setValueAt(cons, row, tableRowNums.getColumnCons());
        tableModel.setValueAt(status, row, tableRowNums.getColumnStatus());
        tableModel.setValueAt(signalNoTemp, row, tableRowNums.getColumnCons() - 1);
        tableModel.setValueAt(temperature, row, tableRowNums.getColumnCons() - 2);
    }

    /**
     * Uses a fixed 8-element array, so every index that tableRowNums returns here must be below 8.
     * The model pads or trims the row to its own column count.
     */
    public void addRow(int channelNum, int serialNumber, String gasType, String cons, String signal, String status) {
        channelNumToRowNum.put(channelNum, table.getRowCount());
        Object[] tableData = new Object[8];
        tableData[tableRowNums.getColumnSN()] = serialNumber;
        tableData[tableRowNums.getColumnGasType()] = gasType;
        tableData[tableRowNums.getColumnCons()] = cons;
        tableData[tableRowNums.getColumnVolts()] = signal;
        tableData[tableRowNums.getColumnStatus()] = status;
        tableModel.insertRow(table.getRowCount(), tableData);
    }

    /**
     * Adds a placeholder row holding only the gas name, which updateRowTemperatures fills in later
     * through the channel map.
     */
    public void addRowTemperatures(int chanelNum, String gasName) {
        channelNumToRowNum.put(chanelNum, table.getRowCount());
        Object[] tableData = new Object[8];
        tableData[tableRowNums.getColumnGasType()] = gasName;
        tableModel.insertRow(table.getRowCount(), tableData);
    }

    /**
     * Registers the row under the port, address and channel key rather than the plain channel, so
     * it can be reached by updateRowCalibrovka2 and by the port-wide updateTableError.
     */
    public void addRow(String portName, int adress, int chanelNum, int serialNumber, String gasName) {
        channelNumToRowNum2.put(new ComAdressChanel(portName, adress, chanelNum), table.getRowCount());
        Object[] tableData = new Object[8];
        tableData[tableRowNums.getColumnSN()] = serialNumber;
        tableData[tableRowNums.getColumnGasType()] = gasName;
        tableModel.insertRow(table.getRowCount(), tableData);
    }

    /**
     * Overwrites only the volts and status cells, and the channel must already be in
     * channelNumToRowNum.
     */
    public void updateRowCalibrovka(int channelNum, String signal, String status) {
        int row = channelNumToRowNum.get(channelNum);
        tableModel.setValueAt(signal, row, tableRowNums.getColumnVolts());
        tableModel.setValueAt(status, row, tableRowNums.getColumnStatus());
    }

    /**
     * When the first column is named "X", the new row starts ticked, so the PGS clear and fixate
     * methods act on it by default.
     */
    public void addRowCalibrovka(int channelNum, int serialNumber, String gasType, String signal, String status) {
        channelNumToRowNum.put(channelNum, table.getRowCount());
        Object[] tableData = new Object[8];
        if (table.getColumnName(0).equals("X")) {
            tableData[0] = true;
        }
        tableData[tableRowNums.getColumnSN()] = serialNumber;
        tableData[tableRowNums.getColumnGasType()] = gasType;
        tableData[tableRowNums.getColumnVolts()] = signal;
        tableData[tableRowNums.getColumnStatus()] = status;
        tableModel.insertRow(table.getRowCount(), tableData);

    }

    /**
     * Assumes a layout of 9 or fewer columns with the checkbox in column 0 and the port name in
     * column 1. The row always starts ticked.
     */
    public void addRowCalibrovka2(String portName, int adress, int chaneel, int serialNumber, String gasType, String signal, String status) {
        channelNumToRowNum2.put(new ComAdressChanel(portName, adress, chaneel), table.getRowCount());
        Object[] tableData = new Object[9];
        tableData[0] = true;
        tableData[1] = portName;
        tableData[tableRowNums.getColumnSN()] = serialNumber;
        tableData[tableRowNums.getColumnGasType()] = gasType;
        tableData[tableRowNums.getColumnVolts()] = signal;
        tableData[tableRowNums.getColumnStatus()] = status;
        tableModel.insertRow(table.getRowCount(), tableData);

    }

    /**
     * Same lookup rule as the other update methods: an unknown channel fails on unboxing the null
     * row index.
     */
    public void updateRow(int channelNum, String cons, String signal, String status) {
        int row = channelNumToRowNum.get(channelNum);
        tableModel.setValueAt(cons, row, tableRowNums.getColumnCons());
        tableModel.setValueAt(signal, row, tableRowNums.getColumnVolts());
        tableModel.setValueAt(status, row, tableRowNums.getColumnStatus());
    }

    /**
     * Finds the row by building a fresh key from port, address and channel, so this must mirror
     * the values given to addRowCalibrovka2.
     */
    public void updateRowCalibrovka2(String portName, int adress, int chaneel, String signal, String status) {
        int row = channelNumToRowNum2.get(new ComAdressChanel(portName, adress, chaneel));
        tableModel.setValueAt(signal, row, tableRowNums.getColumnVolts());
        tableModel.setValueAt(status, row, tableRowNums.getColumnStatus());
    }

    /**
     * Marks every row with the status and replaces cons and volts with "-". Gas type, serial
     * number and any PGS columns are kept.
     */
    public void updateTableError(String status) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(status, i, tableRowNums.getColumnStatus());
            tableModel.setValueAt("-", i, tableRowNums.getColumnCons());
            tableModel.setValueAt("-", i, tableRowNums.getColumnVolts());
        }
    }

    /**
     * Blanks all value cells of one channel's row with "---" and puts the error text in the status
     * column, using the same cons-relative offsets as the temperature rows.
     */
    public void updateTableTemperaturesError(int chanelNum, String errorType) {
        int row = channelNumToRowNum.get(chanelNum);
        tableModel.setValueAt("---", row, tableRowNums.getColumnGasType());
        tableModel.setValueAt("---", row, tableRowNums.getColumnCons() - 1);
        tableModel.setValueAt("---", row, tableRowNums.getColumnCons() - 2);
        tableModel.setValueAt("---", row, tableRowNums.getColumnCons());
        tableModel.setValueAt(errorType, row, tableRowNums.getColumnStatus());
        tableModel.setValueAt("---", row, tableRowNums.getColumnVolts());
    }

    /**
     * Walks every key in the port map and updates each row on the given port and address, whatever
     * its channel. Rows added through the plain-channel map are not reached.
     */
    public void updateTableError(String portName, int adress, String status) {
        for (ComAdressChanel comAdres : channelNumToRowNum2.keySet()) {
            if (comAdres.getPortName().equals(portName) && comAdres.getAdress() == adress) {
                int row = channelNumToRowNum2.get(comAdres);
                tableModel.setValueAt(status, row, tableRowNums.getColumnStatus());
                tableModel.setValueAt("-", row, tableRowNums.getColumnCons());
                tableModel.setValueAt("-", row, tableRowNums.getColumnVolts());
            }
        }
    }

    /**
     * Picks the model and column layout together, so the two always describe the same columns. The
     * multiple-channel types pass their PGS number 1 to 5 to the model factory.
     */
    private void initTable(int type, boolean onCreate) {
        if (type == TYPE_IZMERENIE) {
            tableModel = TablePanelModelCreator.getTableModelIzmerenie(false);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsIzmerenie(false);
        } else if (type == TYPE_CALIBROVKA_SINGLE_CHANNEL) {
            tableModel = TablePanelModelCreator.getTableModelIzmerenieSingleCalib();
            tableRowNums = TablePanelModelCreator.getTableCOlumnsIzmerenieSingleCalib();
        } else if (type == TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS1) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib(1);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
        } else if (type == TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS2) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib(2);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
        } else if (type == TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS3) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib(3);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
        } else if (type == TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS4) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib(4);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
        } else if (type == TYPE_CALIBROVKA_MULTIPLE_CHANNEL_PGS5) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib(5);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
        } else if (type == TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS1) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(1);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
        } else if (type == TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS2) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(2);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
        } else if (type == TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS3) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(3);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
        } else if (type == TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS4) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(4);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
        } else if (type == TYPE_CALIBROVKA2_MULTIPLE_CHANNEL_PGS5) {
            tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(5);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
        } else if (type == TYPE_IZMERENIE_TEMPERATURE_1) {
            tableModel = TablePanelModelCreator.getTableModelTemperatures(false);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsTemperatures(false);
        } else if (type == TYPE_IZMERENIE_TEMPERATURE_2) {
            tableModel = TablePanelModelCreator.getTableModelTemperatures(true);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsTemperatures(true);
        } else if (type == TYPE_IZMERENIE_TEMPERATURE_DETAILS_1) {
            tableModel = TablePanelModelCreator.getTableModelTemperaturesDetails(false);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsTemperaturesDetails(false);
        } else if (type == TYPE_IZMERENIE_TEMPERATURE_DETAILS_2) {
            tableModel = TablePanelModelCreator.getTableModelTemperaturesDetails(true);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsTemperaturesDetails(true);
        } else if (type == TYPE_INFAN) {
            tableModel = TablePanelModelCreator.getTableModelIzmerenie(true);
            tableRowNums = TablePanelModelCreator.getTableCOlumnsIzmerenie(true);
        }else {
            throw new IllegalArgumentException("Не известный аргумент для создания модели таблицы: " + type);
        }


        // Setting the model rebuilds the JTable's columns, so the renderers and widths from
        // setupTableView are applied after this point.
        table.setModel(tableModel);
        // The table and its Escape listener are attached only on the first call, which keeps
        // replaceModel from stacking duplicate listeners.
        if (onCreate) {
            add(table);
            KeyListener keyList = new KeyListener() {

                public void keyTyped(KeyEvent e) {
                }

                // Escape clears the row selection on both key press and key release. The source is
                // cast to JTable because this listener is registered only on the table.
                public void keyPressed(KeyEvent e) {
                    int keyCode = e.getKeyCode();
                    if (keyCode == KeyEvent.VK_ESCAPE) {
                        JTable currentTable = (JTable) e.getSource();
                        currentTable.clearSelection();
                    }
                }

                public void keyReleased(KeyEvent e) {
                    int keyCode = e.getKeyCode();
                    if (keyCode == KeyEvent.VK_ESCAPE) {
                        JTable currentTable = (JTable) e.getSource();
                        currentTable.clearSelection();
                    }
                }
            };
            table.addKeyListener(keyList);
        }
        // setupTableView sets the row height to 25 before changeTableHeight reads it, so the size
        // is computed from the final row height.
        setupTableView(table, tableRowNums);
        changeTableHeight();
    }

    public JTable getTable() {
        return table;
    }

    /**
     * For example, 10 rows at height 25 give a viewport of 250 and a pane locked to 301 in height
     * (12 rows plus 1). The returned value is 276, one extra row, presumably for the header. With
     * no rows, the pane is 51 high.
     */
    public int changeTableHeight() {
        Dimension size = table.getPreferredSize();
        int displayRows = Math.min(table.getRowCount(), MAXIMUM_DISPLAY_ROWS);
        size.height = displayRows * table.getRowHeight();
        int height = (displayRows + 1) * table.getRowHeight() + 1;
        table.setPreferredScrollableViewportSize(size);
        setMaximumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));
        setMinimumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));
        // Putting the table in the viewport after sizing makes the pane's own header area and
        // scroll bars follow the new preferred size.
        setViewportView(table);
        return height;
    }

    /**
     * Does the same sizing as the instance method, but for any table and scroll pane pair, so
     * panes built outside this class get the same 33-row cap.
     */
    public static int changeTableHeight(JTable table, JScrollPane scrollPane) {
        Dimension size = table.getPreferredSize();
        int displayRows = Math.min(table.getRowCount(), MAXIMUM_DISPLAY_ROWS);
        size.height = displayRows * table.getRowHeight();
        int height = (displayRows + 1) * table.getRowHeight() + 1;
        table.setPreferredScrollableViewportSize(size);
        scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));
        scrollPane.setMinimumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));
        scrollPane.setViewportView(table);
        return height;
    }

    /**
     * A single status-aware renderer is shared across the String, Integer, Double and Object
     * column classes, so every cell is centred and the status column gets the renderer's special
     * handling.
     */
    public static void setupTableView(JTable someTable, ColumnsIndexesInfo tableRowNums) {
        DefaultTableCellRenderer centerRenderer = new MyStatusTableCellRenderer(tableRowNums.getColumnStatus());
        centerRenderer.setHorizontalAlignment(JLabel.CENTER);

        someTable.setDefaultRenderer(String.class, centerRenderer);
        someTable.setDefaultRenderer(Integer.class, centerRenderer);
        someTable.setDefaultRenderer(Double.class, centerRenderer);
        someTable.setDefaultRenderer(Object.class, centerRenderer);
        someTable.getTableHeader().setFont(new Font(null, Font.PLAIN, 25));
        someTable.setRowHeight(25);
        // With reordering off, the view column indexes used by table.getValueAt and setValueAt
        // stay equal to the model indexes that tableRowNums gives.
        someTable.getTableHeader().setReorderingAllowed(false);

        TableColumn snColumn = someTable.getColumnModel().getColumn(tableRowNums.getColumnSN());
        snColumn.setMaxWidth(250);
        snColumn.setPreferredWidth(250);

        // The narrow widths are keyed on the column titles "X" and "ПОРТ", so renaming those
        // headers in the model factory silently drops the sizing. The second check needs at least
        // two columns.
        if (someTable.getColumnName(0).equals("X")) {
            TableColumn bolCol = someTable.getColumnModel().getColumn(0);
            bolCol.setMaxWidth(25);
            bolCol.setPreferredWidth(25);
        }

        if (someTable.getColumnName(1).equals("ПОРТ")) {
            TableColumn portColumn = someTable.getColumnModel().getColumn(1);
            portColumn.setMaxWidth(100);
            portColumn.setPreferredWidth(100);
        }

    }

    /**
     * Reads a channel's cell as a number, accepting a comma decimal mark, so "1,25" becomes 1.25.
     * An unmapped channel or a null cell raises NullPointerException, which is turned into an
     * IllegalArgumentException. Text that does not parse gives a different message naming the
     * channel and column.
     */
    public double getValueByChannel(int channel, int dataColumn) throws IllegalArgumentException {
        try {
            int tableRow = channelNumToRowNum.get(channel);
            String strSignal = (String) table.getValueAt(tableRow, dataColumn);
            String newStrTemp = strSignal.replace(",", ".");
            return Double.parseDouble(newStrTemp);
        } catch (NullPointerException ex) {
            throw new IllegalArgumentException("Перед записью прочтите текущие калибровки");
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Ошибка чтения данных по " + channel + " каналу, " + dataColumn + " колонки.");
        }
    }
}
