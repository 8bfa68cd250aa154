/*
 * Checks two things. A single-channel calibration DeviceTable must keep one row for each
 * indication-block DeviceObject it is given, in the order given. For the calibration and
 * temperature-details models that TablePanelModelCreator builds, each column index reported by the
 * paired ColumnsIndexesInfo getter must point at the expected header, class and editability.
 */
package com.ralmetix.jdisplaysmartclient.view.other.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.TypePribor;
import com.ralmetix.jdisplaysmartclient.view.other.ColumnsIndexesInfo;
import com.ralmetix.jdisplaysmartclient.view.other.TablePanelModelCreator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The device tables and the models that TablePanelModelCreator builds for them.
 */
class DeviceTableTest {

    @Test
    void eachIndicationBlockGetsRowsOfItsOwn() {
        DeviceTable deviceTable = new DeviceTable(DeviceTable.CALIBROVKA_SINGLE_CHANNEL, true);
        deviceTable.setDeviceObject(indicationBlock("/dev/ttyUSB2", 1902001, "CO"));
        // The two blocks differ in port and serial, so their rows must stay separate, and the
        // asserts expect them in call order with 1902001 in row 0.
        deviceTable.setDeviceObject(indicationBlock("/dev/ttyUSB1", 1902002, "H2S"));

        // The cast requires DeviceTable to install a DefaultTableModel; any other model fails the
        // test with a ClassCastException.
        DefaultTableModel model = (DefaultTableModel) deviceTable.getTable().getModel();
        assertEquals(2, model.getRowCount());
        // The int argument boxes to Integer, so the cell must hold an Integer equal to the serial,
        // not a Long or a String.
        assertEquals(1902001, model.getValueAt(0, 0));
        assertEquals(1902002, model.getValueAt(1, 0));
        assertEquals("H2S", model.getValueAt(1, 1));
    }

    private static DeviceObject indicationBlock(String port, int serial, String gas) {
        // List.of gives an immutable list, so the single channel is copied into an ArrayList; each
        // block gets exactly one channel with the given gas and the unit мг/м3.
        ArrayList<ChanelDetails> channels = new ArrayList<>(List.of(new ChanelDetails(gas, "мг/м3", 1)));
        return new DeviceObject(port, 254, serial, "", channels,
                new TypePribor(TypePribor.BLOKI_INDIKACII_STACIONAR_PRIBOROV, 0, 0, 0), 1);
    }

    @Test
    void modelColumnsMatchTheirIndexes() {
        assertPgsColumns(TablePanelModelCreator.getTableModelMultipleCalib(1), TablePanelModelCreator.getTableCOlumnsMultipleCalib());
        assertPgsColumns(TablePanelModelCreator.getTableModelMultipleCalib2(1), TablePanelModelCreator.getTableCOlumnsMultipleCalib2());
        // Both variants of the temperature-details model are checked, so headers must line up with
        // indexes whether personalized is true or false.
        for (boolean personalized : new boolean[]{true, false}) {
            DefaultTableModel model = TablePanelModelCreator.getTableModelTemperaturesDetails(personalized);
            ColumnsIndexesInfo columns = TablePanelModelCreator.getTableCOlumnsTemperaturesDetails(personalized);
            assertEquals("ТИП ГАЗА", model.getColumnName(columns.getColumnGasType()));
            assertEquals("C", model.getColumnName(columns.getColumnCons()));
            assertEquals("S", model.getColumnName(columns.getColumnVolts()));
            assertEquals("СТАТУС", model.getColumnName(columns.getColumnStatus()));
        }
    }

    private static void assertPgsColumns(DefaultTableModel model, ColumnsIndexesInfo columns) {
        assertEquals("ПГС №1", model.getColumnName(columns.getColumnPGS()));
        // Editability of the PGS column is probed on row 0 only.
        assertTrue(model.isCellEditable(0, columns.getColumnPGS()));
        assertEquals(String.class, model.getColumnClass(columns.getColumnPGS()));
        assertEquals(String.class, model.getColumnClass(columns.getColumnGasType()));
    }
}
