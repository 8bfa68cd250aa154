/*
 * Adds a right-click menu to a table with two items that write true or false into column 0 of each
 * selected row.
 */
package com.ralmetix.jdisplaysmartclient.view.calib;

import com.ralmetix.jdisplaysmartclient.view.other.ColumnsIndexesInfo;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Меню правой кнопки таблиц групповой калибровки: отмечает или снимает отметку (столбец 0) у
 * выделенных строк.
 */
public class PopupMenuForGroupCalibrovka extends JPopupMenu {

    private static final int COLUMN_X = 0;

    public PopupMenuForGroupCalibrovka(JTable table, ColumnsIndexesInfo columnsInfo) {
        JMenuItem check = new JMenuItem("Отметить выделенные");
        check.addActionListener(e -> setSelectedRowsChecked(table, true));
        JMenuItem uncheck = new JMenuItem("Снять отметку с выделенных");
        uncheck.addActionListener(e -> setSelectedRowsChecked(table, false));
        add(check);
        add(uncheck);
        table.setComponentPopupMenu(this);
    }

    private void setSelectedRowsChecked(JTable table, boolean checked) {
        // Both getSelectedRows and setValueAt use view row indices, so the rows match under
        // sorting too. With no selection, nothing changes.
        for (int row : table.getSelectedRows()) {
            table.setValueAt(checked, row, COLUMN_X);
        }
    }
}
