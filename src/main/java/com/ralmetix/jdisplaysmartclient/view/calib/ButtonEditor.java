/*
 * Makes a calibration-table column act as a button. The editor records the row being edited. A
 * click then ends the edit and copies the signal of the row selected in the current device table
 * into that calibration row's signal column, writing it directly with setValueAt. The editor's own
 * value is null, so ending the edit hands null back for the button cell. createButtonRenderer
 * supplies a matching button for cells not being edited.
 */
package com.ralmetix.jdisplaysmartclient.view.calib;

import com.ralmetix.jdisplaysmartclient.view.other.table.DeviceTable;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Кнопка столбца «ТЕКУЩИЙ СИГНАЛ»: нажатие переносит текущий сигнал (мВ) выбранного прибора в
 * «СИГНАЛ (мВ)» той же точки калибровки.
 */
public class ButtonEditor extends DefaultCellEditor {

    private static final String BUTTON_TEXT = "Взять сигнал";
    /**
     * Столбец «СИГНАЛ (мВ)» таблицы калибровки.
     */
    private static final int COLUMN_SIGNAL = 2;

    private final JButton button = new JButton(BUTTON_TEXT);
    private final JTable calibTable;
    private DeviceTable tableForReading;
    /**
     * Set by getTableCellEditorComponent when editing starts and read by the click handler
     * afterwards.
     */
    private int editingRow;

    public ButtonEditor(JCheckBox checkBox, DeviceTable tableForReading, JTable calibTable) {
        super(checkBox);
        this.tableForReading = tableForReading;
        this.calibTable = calibTable;
        button.addActionListener(e -> {
            // Editing is stopped first, so the table has left edit mode before another cell of the
            // same row is written.
            fireEditingStopped();
            copyCurrentSignal(editingRow);
        });
    }

    /**
     * Points later clicks at another device table; each click reads from whichever table was set
     * last.
     */
    public void setTableForReading(DeviceTable tableForReading) {
        this.tableForReading = tableForReading;
    }

    private void copyCurrentSignal(int row) {
        JTable deviceTable = tableForReading.getTable();
        int deviceRow = deviceTable.getSelectedRow();
        // With no device row selected, a click changes nothing.
        if (deviceRow == -1) {
            return;
        }
        // Из модели, так как столбец сигнала в режиме измерения скрыт из вида.
        Object signal = deviceTable.getModel().getValueAt(deviceTable.convertRowIndexToModel(deviceRow),
                tableForReading.getColumnsInfo().getColumnVolts());
        // row is the calibration table's view row, as received in getTableCellEditorComponent.
        calibTable.setValueAt(signal, row, COLUMN_SIGNAL);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editingRow = row;
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    public TableCellRenderer createButtonRenderer() {
        JButton rendererButton = new JButton(BUTTON_TEXT);
        // One button instance serves every cell; value, selection and focus are ignored.
        return (table, value, isSelected, hasFocus, row, column) -> rendererButton;
    }
}
