/*
 * Paints table cells in a bold 24-point font, with rows alternating white and light gray and a
 * fixed colour for selected cells. A cell turns red with white text when it lies in a status
 * column and its text marks a failure. The status columns are either one index shifted by a static
 * offset shared by every instance, or an explicit array of indexes.
 */
package com.ralmetix.jdisplaysmartclient.view.other;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MyStatusTableCellRenderer extends DefaultTableCellRenderer {

    private int statucColumn;
    private int[] statusesColumns;
    /**
     * Shared across all instances and defaulting to -1, so a renderer built with status column 5
     * highlights column 4 until changeStatusColumnCoef sets another offset.
     */
    private static int changeCoef = -1;

    public static void changeStatusColumnCoef(int coef) {
        changeCoef = coef;
    }

    public MyStatusTableCellRenderer(int statusCol) {
        this.statucColumn = statusCol;
    }

    public MyStatusTableCellRenderer(int[] statusCol) {
        this.statusesColumns = statusCol;
    }

    private final static Font tableFont = new Font(null, Font.BOLD, 24);
    private final static Color selectionColor = new Color(184, 207, 229);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setFont(tableFont);
        c.setForeground(Color.black);
        try {
            if (row % 2 == 0) {
                c.setBackground(Color.WHITE);
            } else {
                c.setBackground(Color.LIGHT_GRAY);
            }
            if (isSelected) {
                c.setBackground(selectionColor);
            }

            if (isNeedHiglightCell(column)) {
                // A non-String value throws ClassCastException here; the catch below prints it,
                // and the cell keeps its row colours.
                String text = (String) value;
                if (text != null && isStatusContainsError(text)) {
                    c.setBackground(Color.red);
                    c.setForeground(Color.white);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return c;
    }

    private boolean isStatusContainsError(String text) {
        // The first three markers must match the whole text, while the others may appear anywhere
        // in it.
        return text.equals("НЕТ ОТКЛИКА") || text.equals("ОТКАЗ")
                || text.equals("CRC") || text.contains("ЗАВИС") || text.contains("ПОРОГ_1") || text.contains("ПОРОГ_2") || text.contains("ПОРОГ_3");
    }

    private boolean isNeedHiglightCell(int column) {
        // When the array is given it takes precedence, and the offset is not applied to it.
        if (statusesColumns == null) {
            return column == statucColumn + changeCoef;
        }

        for (int statusesColumn : statusesColumns) {
            if (statusesColumn == column) {
                return true;
            }
        }
        return false;
    }
}
