/*
 * Table model for group calibration rows, whose headers grow with the number of gas mixtures,
 * given as count from 1 to 5. A count of 1 gives 6 columns and a count of 5 gives 10. Column type
 * and editability are looked up by index in fixed 11-entry arrays, so only their first
 * getColumnCount entries are used.
 */
package com.ralmetix.jdisplaysmartclient.view.other;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class TableModelGroupCalib extends DefaultTableModel implements 
        TableModelListener {
    
    protected String[] columnNames;
    /**
     * Column 0 is Boolean, so JTable renders it as a checkbox. Columns 3 and 4 are typed String,
     * and the mixture columns from index 5 on are Double.
     */
    protected Class[] types = new Class[]{Boolean.class, Integer.class, Integer.class, String.class, String.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class};
    protected Object[][] data;
    /**
     * Only the checkbox and columns 6 to 10 can be edited, so the first mixture column at index 5
     * is read-only. With count 3, only index 6 and 7 among the mixtures exist and are editable.
     */
    protected boolean[] dataAllow = new boolean[]{true, false, false, false, false, false, true, true, true, true, true};

    /**
     * Any count outside 1–5 leaves columnNames null, so getColumnCount and getColumnName would
     * then throw NullPointerException.
     */
    public TableModelGroupCalib(int count) {
        if (count == 1) {
            columnNames = new String[]{
                "V",
                "СЕРИЙНЫЙ НОМЕР",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ (мВ)", 
                "ПГС № 1"
            };
        } else if (count == 2) {
            columnNames = new String[]{
                "V",
                "СЕРИЙНЫЙ НОМЕР",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ (мВ)",
                "ПГС № 1",
                "ПГС № 2"
      
            };
        } else if (count == 3) {
            columnNames = new String[]{
                "V",
                "СЕРИЙНЫЙ НОМЕР",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ (мВ)", 
                "ПГС № 1",
                "ПГС № 2",
                "ПГС № 3"
            };
        } else if (count == 4) {
            columnNames = new String[]{
                "V",
                "СЕРИЙНЫЙ НОМЕР",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ (мВ)", 
                "ПГС № 1",
                "ПГС № 2",
                "ПГС № 3",
                "ПГС № 4"

            };
        } else if (count == 5) {
            columnNames = new String[]{
                "V",
                "СЕРИЙНЫЙ НОМЕР",
                "ТИП ГАЗА",
                "КОНЦЕНТРАЦИЯ",
                "СИГНАЛ (мВ)", 
                "ПГС № 1",
                "ПГС № 2",
                "ПГС № 3",
                "ПГС № 4",
                "ПГС № 5"

            };
        }

        data = new Object[0][];
        addTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent tme) {
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return types[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        return dataAllow[columnIndex];
    }
}
