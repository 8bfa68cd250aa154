/*
 * Edits which of 32 sensors at one device address are active. One shared window is filled from a
 * FlagActiveObject by showGUI. Its write button packs the checkboxes into four bytes and hands
 * them, with the address, to the RSConnector given in that same showGUI call. Both fields are
 * replaced on each showGUI, so a write goes to the device shown last.
 */
package com.ralmetix.jdisplaysmartclient.view;

import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Общее окно флагов активности датчиков одного порта и адреса. Запись упаковывает флаги так же,
 * как их читает BytesToData.requestHandler34: бит 0 первого байта - датчик 1.
 */
public class FlagActiveFrame extends JFrame {

    private static final int COUNT_SENSORS = 32;

    /**
     * Created on the first getFlagActiveFrameInstance call and returned by every later one.
     */
    private static FlagActiveFrame instance;

    final JCheckBox[] checkBoxes = new JCheckBox[COUNT_SENSORS];
    final JButton btnWrite = new JButton("Записать");
    private FlagActiveObject flagActiveObject;
    private RSConnector rsConnector;

    public static FlagActiveFrame getFlagActiveFrameInstance() {
        if (instance == null) {
            instance = new FlagActiveFrame();
        }
        return instance;
    }

    private FlagActiveFrame() {
        // Zero rows with eight columns wraps the 32 boxes into four rows, one row per packed byte.
        JPanel boxesPanel = new JPanel(new GridLayout(0, 8));
        for (int i = 0; i < COUNT_SENSORS; i++) {
            checkBoxes[i] = new JCheckBox(String.valueOf(i + 1));
            boxesPanel.add(checkBoxes[i]);
        }
        add(boxesPanel, BorderLayout.CENTER);
        add(btnWrite, BorderLayout.SOUTH);
        btnWrite.addActionListener(e -> writeActive());
        pack();
    }

    /**
     * Reads the first 32 entries of getIsActive, so that array must hold at least 32 values. It
     * must run before the write button is used, because writeActive reads the object and connector
     * set only here.
     */
    public void showGUI(FlagActiveObject flagActiveObject, RSConnector rsConnector) {
        this.flagActiveObject = flagActiveObject;
        this.rsConnector = rsConnector;
        setTitle("Активные датчики " + flagActiveObject.getPortName() + " адрес " + flagActiveObject.getAdress());
        boolean[] isActive = flagActiveObject.getIsActive();
        for (int i = 0; i < COUNT_SENSORS; i++) {
            checkBoxes[i].setSelected(isActive[i]);
        }
        setVisible(true);
    }

    private void writeActive() {
        int[] bytes = new int[4];
        for (int i = 0; i < COUNT_SENSORS; i++) {
            if (checkBoxes[i].isSelected()) {
                // Checkbox i sets bit i % 8 of byte i / 8; sensor 10 (i = 9) sets bit 1 of the
                // second byte, value 2.
                bytes[i / 8] |= 1 << (i % 8);
            }
        }
        rsConnector.prepareWriteActiveSensors34(flagActiveObject.getAdress(), bytes[0], bytes[1], bytes[2], bytes[3]);
    }
}
