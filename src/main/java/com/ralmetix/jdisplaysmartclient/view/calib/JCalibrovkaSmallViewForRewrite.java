/*
 * Builds a Swing panel that lists connected devices in per-device tables on the left and, on the
 * right, edits the calibration points of the selected one: a concentration and a millivolt signal
 * per point, with charts below. addDevice stores each device's table panel, DeviceObject and
 * RSConnector under one key in three maps. Telemetry and reply callbacks rebuild that key from a
 * port name and an address to find the matching entry. Selecting a row in any table
 * makes it the only selection, stores the device and connector in the sellected* fields and sends
 * read requests. The buttons then use those fields to read, write, zero or restore calibration,
 * and replies to writes and zeroing are reported only when a flag shows this view asked for them.
 * setDisplayModel must run before the first addDevice, and setAllController before the search
 * button is used.
 */
package com.ralmetix.jdisplaysmartclient.view.calib;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.controller.utils.JDisplayMath;
import com.ralmetix.jdisplaysmartclient.controller.view.AllController2;
import com.ralmetix.jdisplaysmartclient.controller.view.DeviceTableMethods;
import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;
import com.ralmetix.jdisplaysmartclient.device.rs232.utils.IngineerCoeeficent;
import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;
import com.ralmetix.jdisplaysmartclient.view.ASecretFrame;
import com.ralmetix.jdisplaysmartclient.view.JChartPanel;
import com.ralmetix.jdisplaysmartclient.view.other.table.DeviceTable;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JCalibrovkaSmallViewForRewrite extends JPanel implements DeviceTableMethods {

    /**
     * Table of the device whose row was last selected; null until a selection happens, and
     * getSellectedChanel treats null as "no device chosen".
     */
    JTable sellectedTable;
    /**
     * Device behind sellectedTable; set together with it and sellecterRSConnector by the selection
     * listener, so the three always refer to the same device.
     */
    DeviceObject sellectedDeviceObject;
    RSConnector sellecterRSConnector;
    /**
     * Per-device table panels keyed by DeviceObject.getHashMapKey(); devices and connectors use
     * the same keys and are filled and cleared together.
     */
    HashMap<String, CalibInfoPanel> infoPanels = new HashMap<>();
    /**
     * Chooses which DeviceTable overloads updateDeviceData and updateDeviceDataError call, and
     * whether activeChangedReloadPanel rebuilds the table after clearing it.
     */
    protected boolean blokiDatchikov = false;

    HashMap<String, DeviceObject> devices = new HashMap<>();
    HashMap<String, RSConnector> connectors = new HashMap<>();
    /**
     * Per-device flag set just before a calibration write is sent; plateCalibrovkaWriteResult
     * reports a result only while it is true and then resets it, so unrequested or repeated
     * replies are ignored.
     */
    HashMap<String, Boolean> expectRSAnswer = new HashMap<>();

    public ButtonEditor buttonEditor;
    /**
     * One-shot flag for sensor zeroing: setNullDatchick sets it before queueing the request, and
     * the first Ok or Bad reply, on the port's thread, clears it. Replies that arrive while it is
     * false show no message.
     */
    private volatile boolean expectSetNullDatchick = false;
    JDisplayModel displayModel;

    /**
     * Also validates and repaints the scroll content holding the device tables, so panels added or
     * resized outside the normal layout pass show up.
     */
    @Override
    public void validate() {
        super.validate();
        panelContainerForTables.validate();
        panelContainerForTables.updateUI();
    }

    /**
     * putChartsOnPanel reads the charts from this model, so the model must be set before
     * addDevice, which calls putChartsOnPanel again.
     */
    public void setDisplayModel(JDisplayModel displayModel) {
        this.displayModel = displayModel;
        putChartsOnPanel();
    }

    /**
     * The constructor only builds the widgets; devices arrive later through addDevice, and the
     * charts arrive through setDisplayModel.
     */
    public JCalibrovkaSmallViewForRewrite(boolean blokiDatchikov) {
        this.blokiDatchikov = blokiDatchikov;
        initComponents();

        headersPanel.add(DeviceTable.getJustHeader(DeviceTable.CALIBROVKA_SINGLE_CHANNEL));
        // The editor is given the calibration table so it can work with the fourth column;
        // setTableForReading later points it at the selected device's table.
        buttonEditor = new ButtonEditor(new JCheckBox(""), new DeviceTable(DeviceTable.CALIBROVKA_SINGLE_CHANNEL, true), tableSignalCalib);

        // Renderer used for all plain cells: it keeps the default look but switches the font to
        // bold 18 pt, and it is centered below.
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                c.setFont(c.getFont().deriveFont(Font.BOLD, 18f));
                return c;
            }
        };
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // The fourth column gets its renderer and editor from ButtonEditor instead of the centered
        // text renderer.
        tableSignalCalib.getColumn("ТЕКУЩИЙ СИГНАЛ").setCellRenderer(buttonEditor.createButtonRenderer());
        tableSignalCalib.getColumn("ТЕКУЩИЙ СИГНАЛ").setCellEditor(buttonEditor);

        tableSignalCalib.setDefaultRenderer(String.class, centerRenderer);
        tableSignalCalib.setDefaultRenderer(Integer.class, centerRenderer);
        tableSignalCalib.setDefaultRenderer(Double.class, centerRenderer);

        tableSignalCalib.getTableHeader().setFont(new Font(null, Font.PLAIN, 25));
        tableSignalCalib.setRowHeight(25);
        // The model starts with null in the concentration and signal columns; replacing them with
        // empty strings lets the getters compare cells with "" without failing on null.
        clearTableSignals();

        // Column 0 holds the point number 1–5, so it is capped at 60 px and the other columns
        // share the rest.
        TableColumn column5 = tableSignalCalib.getColumnModel().getColumn(0);
        column5.setPreferredWidth(60);
        column5.setMaxWidth(60);

        // The shared static header starts hidden to match showHeaders being false, so it agrees
        // with the tables that addDevice will create.
        DeviceTable.headerPanel.hideColumn();

        // Overrides the checkbox's designer default (true) with the stored preference; the
        // checkbox handler writes changes back.
        checkBoxAutoSearchAtStart.setSelected(DisplayPrefferences.isSkipSettingsAtStart());

        mainProgressBar.setVisible(false);

    }
    boolean test = false;

    public void showAsCalibrovka(boolean displayCalibrovka) {
        // Hides or shows the whole right side: calibration table, action buttons and smoothing
        // coefficient panel.
        panelRightContent.setVisible(displayCalibrovka);
    }
    private boolean showHeaders = false;
    AllController2 allController2;

    /**
     * Remembers the choice for tables added later and applies it to every existing table and to
     * the shared header, even before any device panel exists.
     */
    public void changeHeaders(boolean displayCalibrovka) {
        showHeaders = displayCalibrovka;
        final Set<Map.Entry<String, CalibInfoPanel>> entrySet = infoPanels.entrySet();
        for (Map.Entry<String, CalibInfoPanel> entry : entrySet) {
            if (displayCalibrovka) {
                entry.getValue().deviceTable.showColumn();
            } else {
                entry.getValue().deviceTable.hideColumn();
            }
        }
        if (displayCalibrovka) {
            DeviceTable.headerPanel.showColumn();
        } else {
            DeviceTable.headerPanel.hideColumn();
        }
    }

    /**
     * Each device table gets its own listener, which captures that table's device, connector and
     * key so a selection change knows which device it belongs to.
     */
    private void addTableSelectListenerToTable(final DeviceTable deviceTable, final DeviceObject deviceObject, final RSConnector rSConnector) {
        deviceTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            String currentKey = deviceObject.getHashMapKey();

            @Override
            public void valueChanged(ListSelectionEvent lse) {
                // Checked before the adjusting test, so every selection event fires this message
                // while calibration mode is not allowed, and nothing else happens.
                if (!ASecretFrame.allowShowCalibrovka) {
                    JOptionPane.showMessageDialog(null, "Для чтения калибровочных значений перейдите в режим калибровки!");
                    return;
                }

                if (!lse.getValueIsAdjusting()) {

                    int selRow = deviceTable.getTable().getSelectedRow();
                    // No row selected: reset the right side to its empty state; the stored
                    // sellected* fields keep their previous values.
                    if (selRow == -1) {
                        clearTableSignals();
                        labelChanelNum.setText("«Х» COM");
                        comboBox.setSelectedIndex(-1);

                        return;
                    }

                    // Channel is fixed at 1 for these reads, the same value getSellectedChanel
                    // returns.
                    int chanelNum = 1;

                    // Clearing another table's selection fires that table's listener with no row,
                    // which resets the label, signal table and combo. Doing this before filling
                    // them in keeps that reset from overwriting the new selection.
                    final Set<Map.Entry<String, CalibInfoPanel>> entrySet = infoPanels.entrySet();
                    for (Map.Entry<String, CalibInfoPanel> entry : entrySet) {
                        if (entry.getKey().equals(currentKey)) {
                            continue;
                        }
                        entry.getValue().deviceTable.getTable().clearSelection();
                    }

                    sellectedTable = deviceTable.getTable();
                    sellectedDeviceObject = deviceObject;
                    sellecterRSConnector = rSConnector;

                    panelContainerForTables.validate();
                    panelContainerForTables.updateUI();

                    final String info = "[" + deviceObject.getPortName() + "] [SN " + deviceObject.getSerialNumber() + "]";
                    labelChanelNum.setText(info);
                    buttonEditor.setTableForReading(deviceTable);

                    // Rows are emptied before the read, so points that the reply does not fill
                    // stay blank instead of showing the previous device's values.
                    clearTableSignals();
                    // Only the requests are sent here; this method does not wait for or handle the
                    // replies.
                    rSConnector.readSensorCalibrovka17(deviceObject.getPortAdress(), chanelNum);
                    rSConnector.prepareReadIngeneerInfoB(deviceObject.getPortAdress(), chanelNum);

                }

            }
        });
    }

    @Override
    public void addDevice(DeviceObject deviceObject, RSConnector rSConnector) {
        btnStopOpros.setEnabled(true);
        CalibInfoPanel infoPanel = new CalibInfoPanel(deviceObject);
        if (showHeaders) {
            infoPanel.deviceTable.showColumn();
        } else {
            infoPanel.deviceTable.hideColumn();
        }

        infoPanel.deviceTable.setDeviceObject(deviceObject);
        addTableSelectListenerToTable(infoPanel.deviceTable, deviceObject, rSConnector);

        String key = deviceObject.getHashMapKey();

        infoPanels.put(key, infoPanel);
        devices.put(key, deviceObject);
        connectors.put(key, rSConnector);
        panelContainerForTables.add(infoPanel);
        panelContainerForTables.validate();
        panelContainerForTables.updateUI();

        putChartsOnPanel();
    }

    @Override
    public void updateDeviceData(String portName, int portAdress, DataTelemetry dataTelemetry) {
        // Key is port name plus "_" plus address, e.g. "COM3" and 1 give "COM3_1"; it must
        // equal a key that addDevice stored, or the lookup returns null and the call fails.
        String key = portName + "_" + portAdress;
        if (this.blokiDatchikov) {
            infoPanels.get(key).deviceTable.updateData(portName, portAdress, dataTelemetry);

        } else {
            infoPanels.get(key).deviceTable.updateData(dataTelemetry);

        }
        panelContainerForTables.validate();
        panelContainerForTables.updateUI();
    }

    @Override
    public void updateChanelDataError(String portName, int portAdress, int channelNum, String errorType) {
        String key = portName + "_" + portAdress;
        infoPanels.get(key).deviceTable.updateRowError(portName, portAdress, channelNum, errorType);
    }

    /**
     * Empties only the concentration and signal columns; the point number and the fourth column
     * are left untouched.
     */
    public void clearTableSignals() {
        for (int i = 0; i < tableSignalCalib.getRowCount(); i++) {
            tableSignalCalib.setValueAt("", i, 1);
            tableSignalCalib.setValueAt("", i, 2);
        }
    }

    /**
     * Reads column 1 top to bottom: rows with an empty cell in either column are skipped, Double
     * cells are taken as is, and other strings are parsed after turning a decimal comma into a
     * point ("1,5" gives 1.5). Text that is not a number throws NumberFormatException, and no
     * values at all throws IllegalArgumentException, whose message callers extend.
     */
    public ArrayList<Double> getCalibrovkaConsesForDevice() throws NumberFormatException {
        final ArrayList<Double> conses = new ArrayList<>();

        for (int i = 0; i < tableSignalCalib.getRowCount(); i++) {
            // A point counts only when both its cells are filled, so the two lists pair by row.
            if ("".equals(tableSignalCalib.getValueAt(i, 1)) || "".equals(tableSignalCalib.getValueAt(i, 2))) {
                continue;
            }
            Object tableCons = tableSignalCalib.getValueAt(i, 1);
            if (tableCons instanceof Double) {
                conses.add((Double) tableCons);
            } else {
                String consValue = (String) tableSignalCalib.getValueAt(i, 1);
                consValue = consValue.replace(",", ".");
                conses.add(Double.valueOf(consValue));
            }
        }

        // Raised when every row was empty; because NumberFormatException is also an
        // IllegalArgumentException, callers catch both with one clause.
        if (conses.isEmpty()) {
            throw new IllegalArgumentException("Не заполненная таблица с концентрациями");
        }

        return conses;
    }

    /**
     * Same rules as the concentration reader, applied to column 2; both readers skip the same
     * rows, so the two lists pair value for value by table row.
     */
    public ArrayList<Double> getCalibrovkaSignalsForDevice() throws NumberFormatException {
        final ArrayList<Double> signals = new ArrayList<>();

        for (int i = 0; i < tableSignalCalib.getRowCount(); i++) {
            // A point counts only when both its cells are filled, so the two lists pair by row.
            if ("".equals(tableSignalCalib.getValueAt(i, 1)) || "".equals(tableSignalCalib.getValueAt(i, 2))) {
                continue;
            }

            Object tableSignal = tableSignalCalib.getValueAt(i, 2);
            if (tableSignal instanceof Double) {
                signals.add((Double) tableSignal);
            } else {
                String signalValue = (String) tableSignalCalib.getValueAt(i, 2);
                signalValue = signalValue.replace(",", ".");
                signals.add(Double.valueOf(signalValue));
            }
        }

        if (signals.isEmpty()) {
            throw new IllegalArgumentException("Не заполненная таблица с сигналами");
        }

        return signals;
    }

    /**
     * Writes one point's concentration and signal text into the given row; the row must be within
     * the five table rows.
     */
    public void updateRightTableAtSingleCalib(String cons, String signals, int row) {
        tableSignalCalib.setValueAt(cons, row, 1);
        tableSignalCalib.setValueAt(signals, row, 2);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tableAndCalibPanel = new javax.swing.JPanel();
        panelContent = new javax.swing.JPanel();
        headersPanel2 = new javax.swing.JPanel();
        controlsPanel = new javax.swing.JPanel();
        btnSearchGAP = new javax.swing.JButton();
        checkBoxAutoSearchAtStart = new javax.swing.JCheckBox();
        btnStopOpros = new javax.swing.JButton();
        mainProgressBar = new javax.swing.JProgressBar();
        headersPanel = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        panelContainerForTables = new javax.swing.JPanel();
        panelRightContent = new javax.swing.JPanel();
        labelChanelNum = new javax.swing.JLabel();
        btnUpdate = new javax.swing.JButton();
        btnWriteToDevice = new javax.swing.JButton();
        btnSetNull = new javax.swing.JButton();
        btnSetZavod = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tableSignalCalib = new javax.swing.JTable();
        panelCoefSglazhivaniya = new javax.swing.JPanel();
        btnWriteIngenierCoef = new javax.swing.JButton();
        comboBox = new javax.swing.JComboBox<String>();
        btnUpdateEngeneerCoef = new javax.swing.JButton();
        chartsPanel = new javax.swing.JPanel();

        // Layout: device tables and the calibration side sit side by side across the top (NORTH),
        // and the charts fill the CENTER.
        setLayout(new java.awt.BorderLayout());

        tableAndCalibPanel.setPreferredSize(new java.awt.Dimension(1215, 280));
        tableAndCalibPanel.setLayout(new javax.swing.BoxLayout(tableAndCalibPanel, javax.swing.BoxLayout.LINE_AXIS));

        panelContent.setMinimumSize(new java.awt.Dimension(100, 200));
        panelContent.setPreferredSize(new java.awt.Dimension(600, 200));
        panelContent.setLayout(new java.awt.BorderLayout());

        headersPanel2.setMinimumSize(new java.awt.Dimension(100, 35));
        headersPanel2.setPreferredSize(new java.awt.Dimension(600, 70));
        headersPanel2.setLayout(new java.awt.GridLayout(0, 1));

        java.awt.FlowLayout flowLayout1 = new java.awt.FlowLayout(java.awt.FlowLayout.LEFT);
        flowLayout1.setAlignOnBaseline(true);
        controlsPanel.setLayout(flowLayout1);

        btnSearchGAP.setText("Поиск ГАП");
        btnSearchGAP.setFocusPainted(false);
        btnSearchGAP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSearchGAPActionPerformed(evt);
            }
        });
        controlsPanel.add(btnSearchGAP);

        checkBoxAutoSearchAtStart.setSelected(true);
        checkBoxAutoSearchAtStart.setText("Автопоиск при запуске");
        checkBoxAutoSearchAtStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxAutoSearchAtStartActionPerformed(evt);
            }
        });
        controlsPanel.add(checkBoxAutoSearchAtStart);

        btnStopOpros.setText("Остановить опрос");
        btnStopOpros.setEnabled(false);
        btnStopOpros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopOprosActionPerformed(evt);
            }
        });
        controlsPanel.add(btnStopOpros);

        mainProgressBar.setMaximumSize(new java.awt.Dimension(32767, 25));
        mainProgressBar.setMinimumSize(new java.awt.Dimension(250, 25));
        mainProgressBar.setPreferredSize(new java.awt.Dimension(250, 25));
        controlsPanel.add(mainProgressBar);

        // Grid with one column: the search and progress controls above, the table header panel
        // below.
        headersPanel2.add(controlsPanel);

        headersPanel.setLayout(new java.awt.BorderLayout());
        headersPanel2.add(headersPanel);

        panelContent.add(headersPanel2, java.awt.BorderLayout.NORTH);

        // Device tables stack vertically; dataAddedArrayOfDataProcessed sets each panel's sizes so
        // this box gives it a fixed height.
        panelContainerForTables.setLayout(new javax.swing.BoxLayout(panelContainerForTables, javax.swing.BoxLayout.Y_AXIS));
        jScrollPane2.setViewportView(panelContainerForTables);

        panelContent.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        tableAndCalibPanel.add(panelContent);

        panelRightContent.setPreferredSize(new java.awt.Dimension(692, 300));

        labelChanelNum.setText("«Х» COM");

        btnUpdate.setText("Обновить");
        btnUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateActionPerformed(evt);
            }
        });

        btnWriteToDevice.setText("Записать");
        btnWriteToDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnWriteToDeviceActionPerformed(evt);
            }
        });

        btnSetNull.setText("Установка нуля");
        btnSetNull.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetNullActionPerformed(evt);
            }
        });

        btnSetZavod.setText("Восстановить заводские");
        btnSetZavod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetZavodActionPerformed(evt);
            }
        });

        // Five fixed calibration points numbered 1–5; the number of rows limits how many points
        // updateSingleCalibPanel can show.
        tableSignalCalib.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {new Integer(1), null, null, null},
                {new Integer(2), null, null, null},
                {new Integer(3), null, null, null},
                {new Integer(4), null, null, null},
                {new Integer(5), null, null, null}
            },
            new String [] {
                "ПГС", "КОНЦЕНТРАЦИЯ", "СИГНАЛ (мВ)", "ТЕКУЩИЙ СИГНАЛ"
            }
        ) {
            // Column classes decide which default renderer applies: Integer for the point number,
            // String for the three others.
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            // Point numbers are read-only; concentration, signal and the fourth column can be
            // edited.
            boolean[] canEdit = new boolean [] {
                false, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableSignalCalib);

        panelCoefSglazhivaniya.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(187, 187, 187), 1, true), "Коэффициент сглаживания"));
        panelCoefSglazhivaniya.setForeground(new java.awt.Color(187, 187, 187));

        btnWriteIngenierCoef.setText("Записать");
        btnWriteIngenierCoef.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnWriteIngenierCoefActionPerformed(evt);
            }
        });

        // Index order matters: index 0 means off and indexes 1–7 stand for 0.1–0.7, the mapping
        // used by updateIngenierCoefficient and passed to IngineerCoeeficent as the selected
        // index.
        comboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Отключен", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7" }));

        btnUpdateEngeneerCoef.setText("Обновить");
        btnUpdateEngeneerCoef.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateEngeneerCoefActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelCoefSglazhivaniyaLayout = new javax.swing.GroupLayout(panelCoefSglazhivaniya);
        panelCoefSglazhivaniya.setLayout(panelCoefSglazhivaniyaLayout);
        panelCoefSglazhivaniyaLayout.setHorizontalGroup(
            panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCoefSglazhivaniyaLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(comboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnUpdateEngeneerCoef, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnWriteIngenierCoef, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelCoefSglazhivaniyaLayout.setVerticalGroup(
            panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCoefSglazhivaniyaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnUpdateEngeneerCoef)
                    .addComponent(btnWriteIngenierCoef)
                    .addComponent(comboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout panelRightContentLayout = new javax.swing.GroupLayout(panelRightContent);
        panelRightContent.setLayout(panelRightContentLayout);
        panelRightContentLayout.setHorizontalGroup(
            panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelRightContentLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelRightContentLayout.createSequentialGroup()
                        .addComponent(labelChanelNum, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnUpdate)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnWriteToDevice)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSetNull)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSetZavod)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)
                    .addComponent(panelCoefSglazhivaniya, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelRightContentLayout.setVerticalGroup(
            panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelRightContentLayout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 176, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelChanelNum)
                    .addComponent(btnUpdate)
                    .addComponent(btnWriteToDevice)
                    .addComponent(btnSetNull)
                    .addComponent(btnSetZavod))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelCoefSglazhivaniya, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 3, Short.MAX_VALUE))
        );

        tableAndCalibPanel.add(panelRightContent);

        add(tableAndCalibPanel, java.awt.BorderLayout.NORTH);

        chartsPanel.setMinimumSize(new java.awt.Dimension(0, 300));
        chartsPanel.setPreferredSize(new java.awt.Dimension(600, 400));
        // Card layout holds the concentration chart as the first card and the signal chart as the
        // last; putChartsOnPanel adds them in that order and changeComobos relies on it.
        chartsPanel.setLayout(new java.awt.CardLayout());
        add(chartsPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sends restore defaults for channel 1 of the selected device. No selection surfaces either as
     * IllegalArgumentException from getSellectedChanel or as NullPointerException, and both show
     * the same prompt.
     */
    private void btnSetZavodActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSetZavodActionPerformed

        try {
            int sellectedChannel = getSellectedChanel();
            int portAdress = sellectedDeviceObject.getPortAdress();
            sellecterRSConnector.restoreDefaults13(portAdress, sellectedChannel);
        } catch (NullPointerException | IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для восстановления заводских");
        }
    }//GEN-LAST:event_btnSetZavodActionPerformed

    /**
     * Plate-type devices are zeroed as a whole board; other devices are zeroed per channel. A null
     * selected device lands in the NullPointerException branch.
     */
    private void btnSetNullActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSetNullActionPerformed

        try {
            if (sellectedDeviceObject.getTypePribor().isHoina33ChannelsPlate()) {
                setNullPlate();
            } else {
                setNullDatchick();
            }
        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для установки нуля");
        }


    }//GEN-LAST:event_btnSetNullActionPerformed

    /**
     * Clears the point columns, then asks the selected device to send its calibration again; any
     * failure in choosing the channel is shown with the exception message.
     */
    private void btnUpdateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpdateActionPerformed

        try {
            int sellectedChannel = getSellectedChanel();
            int portAdress = sellectedDeviceObject.getPortAdress();
            clearTableSignals();
            sellecterRSConnector.readSensorCalibrovka17(portAdress, sellectedChannel);
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage() + " для обновления");
        }


    }//GEN-LAST:event_btnUpdateActionPerformed

    /**
     * Collects both columns, trims the longer list to the shorter one's length, asks for
     * confirmation and only then sends the write, with gas and unit codes taken from the channel's
     * details.
     */
    private void btnWriteToDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnWriteToDeviceActionPerformed
        try {

            int sellectedChannel = getSellectedChanel();
            String hashMapKey = sellectedDeviceObject.getHashMapKey();
            // Channels are 1-based here, so channel 1 reads list index 0.
            final ChanelDetails channelDetails = sellectedDeviceObject.getChanelDetails().get(sellectedChannel - 1);
            final ArrayList<Double> conses = getCalibrovkaConsesForDevice();
            final ArrayList<Double> signals = getCalibrovkaSignalsForDevice();

            // Extra values are dropped from the end: 4 concentrations and 3 signals leave 3
            // points, the fourth concentration discarded.
            if (conses.size() != signals.size()) {
                if (conses.size() > signals.size()) {
                    int diff = conses.size() - signals.size();
                    for (int i = 0; i < diff; i++) {
                        conses.remove(conses.size() - 1);
                    }
                } else {
                    int diff = signals.size() - conses.size();
                    for (int i = 0; i < diff; i++) {
                        signals.remove(signals.size() - 1);
                    }
                }
            }

            if (showConfirmDialog(sellectedChannel, conses, signals)) {
                final PlateCalibrovka plateCalibrovka = new PlateCalibrovka(conses.size(), conses, signals);

                // The flag is set before sending so a fast reply is already expected when
                // plateCalibrovkaWriteResult runs.
                expectRSAnswer.put(hashMapKey, true);
                sellecterRSConnector.writeSensorCalibrovka18(sellectedDeviceObject.getPortAdress(), sellectedChannel, channelDetails.getKodGasName(), channelDetails.getKodEdIzmer(), plateCalibrovka);
            }
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage() + " для записи");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Не предвиденная ошибка " + ex.getMessage() + " для записи");
        }


    }//GEN-LAST:event_btnWriteToDeviceActionPerformed

    /**
     * Clears the combo first so it stays blank until a reply sets it, then requests the
     * coefficient for sensor 1.
     */
    private void btnUpdateEngeneerCoefActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpdateEngeneerCoefActionPerformed
        comboBox.setSelectedIndex(-1);
        try {
            int sensorNum = 1;
            int portAdress = sellectedDeviceObject.getPortAdress();

            sellecterRSConnector.prepareReadIngeneerInfoB(portAdress, sensorNum);

        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для чтения коэффициента");
        }
    }//GEN-LAST:event_btnUpdateEngeneerCoefActionPerformed

    /**
     * Writes the coefficient matching the combo's current index for sensor 1, then immediately
     * requests it back so the combo shows what the device reports.
     */
    private void btnWriteIngenierCoefActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnWriteIngenierCoefActionPerformed
        try {

            int sensorNum = 1;
            int selectedIndex = comboBox.getSelectedIndex();
            int portAdress = sellectedDeviceObject.getPortAdress();
            IngineerCoeeficent.btnWriteAction(sellecterRSConnector, portAdress, sensorNum, selectedIndex);
            sellecterRSConnector.prepareReadIngeneerInfoB(portAdress, sensorNum);
        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для записи коэффициента");
        }
    }//GEN-LAST:event_btnWriteIngenierCoefActionPerformed

    /**
     * Requires setAllController to have been called. Disables the stop button, which addDevice
     * enables again when a device is found.
     */
    private void btnSearchGAPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSearchGAPActionPerformed
        allController2.findDevicesSignal();
        btnStopOpros.setEnabled(false);
    }//GEN-LAST:event_btnSearchGAPActionPerformed

    /**
     * Stores the checkbox state right away, so the preference follows every click.
     */
    private void checkBoxAutoSearchAtStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxAutoSearchAtStartActionPerformed
        DisplayPrefferences.setSkipSettingsAtStart(checkBoxAutoSearchAtStart.isSelected());
    }//GEN-LAST:event_checkBoxAutoSearchAtStartActionPerformed

    private void btnStopOprosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStopOprosActionPerformed
    }//GEN-LAST:event_btnStopOprosActionPerformed

    /**
     * Only checks that a device table and a row in it are selected, throwing
     * IllegalArgumentException otherwise; the channel returned is always 1.
     */
    private int getSellectedChanel() {
        if (sellectedTable == null) {
            throw new IllegalArgumentException("Устройство не выбрано ");
        }
        int sellectedRow = sellectedTable.getSelectedRow();
        if (sellectedRow == -1) {
            throw new IllegalArgumentException("Устройство не выбрано ");
        }

        return 1;
    }

    @Override
    public void dataAddedArrayOfDataProcessed(String portName, int portAdress) {
        final String key = portName + "_" + portAdress;

        infoPanels.get(key).deviceTable.dataAdded(portName, portAdress);
        final int height = infoPanels.get(key).deviceTable.changeTableHeight();
        final JPanel infoPanel = infoPanels.get(key);
        infoPanel.setMaximumSize(new Dimension(panelContainerForTables.getMaximumSize().width, height + 30));
        infoPanel.setMinimumSize(new Dimension(panelContainerForTables.getMinimumSize().width, height + 30));
        infoPanel.setPreferredSize(new Dimension(panelContainerForTables.getPreferredSize().width, height + 30));
    }

    @Override
    public void updateDeviceDataError(String portName, int portAdress, String error) {
        String key = portName + "_" + portAdress;
        if (this.blokiDatchikov) {
            infoPanels.get(key).deviceTable.updateRowError(portName, portAdress, error);

        } else {
            infoPanels.get(key).deviceTable.updateRowError(error);
        }
    }

    @Override
    public JPanel getCurrentPanel() {
        return this;
    }

    @Override
    public void activeChangedReloadPanel(String portName, int portAdress) {
        String key = portName + "_" + portAdress;
        infoPanels.get(key).deviceTable.clearRows();
        if (!this.blokiDatchikov) {
            infoPanels.get(key).deviceTable.createTableByActive2();

        }
    }

    /**
     * Shows the point count and both lists and returns true only for the first option; pressing
     * the second button or closing the dialog (index -1) returns false.
     */
    private boolean showConfirmDialog(int sellectedChannel, ArrayList<Double> conses, ArrayList<Double> signals) {
        String deskription = "Количество точек: " + conses.size() + "\n";
        deskription = deskription + "Концентрации: " + conses + "\n";
        deskription = deskription + "Сигналы: " + signals;
        Object[] options = {"Да",
            "Отмена"};
        int n = JOptionPane.showOptionDialog(null,
                "Записать калибровку в прибор?\n" + deskription,
                "Запись калибровки",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, //do not use a custom Icon
                options, //the titles of buttons
                options[0]); //default button title
        return n == 0;
    }

    @Override
    public void updateSingleCalibPanel(String portName, int adress, int chanelNum, int countPoints, List<Double> conses, List<Double> signals) {
        String key = portName + "_" + adress;
        DeviceObject deviceObject = devices.get(key);

        // The channel's details give the rounding rule for concentrations, via
        // JDisplayMath.roundConsStr.
        ChanelDetails chanelDetail = deviceObject.getChanelDetails().get(chanelNum - 1);

        for (int i = 0; i < countPoints; i++) {

            double cons = conses.get(i);
            double signal = signals.get(i);
            String consStr = JDisplayMath.roundConsStr(cons, chanelDetail);

            // The signal is multiplied by 1000 to fill the millivolt column and then rounded to 3
            // digits, e.g. 0.0125 becomes 12.5 before rounding.
            signal = signal * 1000;
            String miVoltsString = JDisplayMath.roundXDigitsStr(signal, 3);
            tableSignalCalib.setValueAt(consStr, i, 1);
            tableSignalCalib.setValueAt(miVoltsString, i, 2);
        }
    }

    @Override
    public void plateCalibrovkaWriteResult(String portName, int adress, int chanelNum, String result) {
        String key = portName + "_" + adress;

        if (expectRSAnswer.containsKey(key) && expectRSAnswer.get(key)) {
            expectRSAnswer.put(key, false);
        } else {
            return;
        }

        if (result.equals("Ok")) {
            AllController2.createNewThreadMessage("Калибровка успешна записана в ГАП", "запись мелкой калибровки тред");
        } else {
            AllController2.createNewThreadMessage("Ошибка записи калибровки в ГАП: " + result, "запись мелкой калибровки тред");
        }
    }

    @Override
    public void devicesUpdatedRemoveAll() {
        panelContainerForTables.removeAll();
        infoPanels.clear();
        devices.clear();
        connectors.clear();
        expectRSAnswer.clear();
        // The removed devices can no longer be selected, so the buttons ask for a new choice.
        sellectedTable = null;
        sellectedDeviceObject = null;
        sellecterRSConnector = null;
    }

    @Override
    public void setNullDatchickOk(String portName, int portAdress, int sensorNum) {

        if (this.expectSetNullDatchick) {
            expectSetNullDatchick = false;
        } else {
            return;
        }

        AllController2.createNewThreadMessage("Установка нуля " + sensorNum + " датчику успешно произведена!", "thread info msg");

    }

    @Override
    public void setNullDatchickBad(String portName, int portAdress, int sensorNum, String errorType) {
        if (this.expectSetNullDatchick) {
            expectSetNullDatchick = false;
        } else {
            return;
        }
        AllController2.createNewThreadMessage("Установка нуля " + sensorNum + " - Ошибка!:" + errorType, "thread info msg");

    }

    /**
     * The confirmation runs on a separate thread, and the selected device and connector are read
     * only after the user answers, so a selection changed while the dialog is open is the one that
     * gets zeroed. This path does not set expectSetNullDatchick.
     */
    private void setNullPlate() {

        final Thread zeroThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Object[] options = {"Да",
                    "Нет"};
                int n = JOptionPane.showOptionDialog(null,
                        "Установить нуль сигналов плате?",
                        "Установка нуля",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null, //do not use a custom Icon
                        options, //the titles of buttons
                        options[0]); //default button title
                if (n == 0) {
                    int portAdress = sellectedDeviceObject.getPortAdress();

                    sellecterRSConnector.prepareSetNullPlate30(portAdress);

                }
            }
        }, "Спросить про установку нуля тред");
        zeroThread.start();



    }

    /**
     * Channel validation happens before the thread starts, so a missing selection produces a
     * message instead of a dialog. The captured channel is effectively final for use inside the
     * Runnable.
     */
    private void setNullDatchick() {
        try {
            int sellectedChannel = getSellectedChanel();

            final Thread zeroThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Object[] options = {"Да",
                        "Нет"};
                    int n = JOptionPane.showOptionDialog(null,
                            "Установить нуль сигналов " + sellectedChannel + "  каналу?",
                            "Установка нуля",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null, //do not use a custom Icon
                            options, //the titles of buttons
                            options[0]); //default button title
                    if (n == 0) {

                        int portAdress = sellectedDeviceObject.getPortAdress();

                        ArrayList<Integer> chanels = new ArrayList<>();
                        chanels.add(sellectedChannel);
                        // The reply flag is raised once the user confirms, before the request is
                        // queued, so a quick reply finds it.
                        expectSetNullDatchick = true;
                        sellecterRSConnector.prepareSetNullDatchick14(portAdress, chanels);

                    }
                }
            }, "Спросить про установку нуля тред");
            zeroThread.start();
        } catch (IllegalArgumentException ex) {
            AllController2.createNewThreadMessage(ex.getMessage() + " для установки нуля датчику", "someInfoThread");
        }
    }

    @Override
    public void setCalibrovkaCondition(String portName, int portAdress, boolean isCalibrovka) {
        String key = portName + "_" + portAdress;
        infoPanels.get(key).deviceTable.setIsCalibrovkaCase10Zprs(isCalibrovka);

    }

    @Override
    public void somethingFreezed(long timeNotUpdated) {
        System.out.println("idk small calib freezed");
    }

    /**
     * Sends the switch-to-calibration request to every registered device, finding each connector
     * through the device's own map key.
     */
    void changeDevicesToCalibCondition() {
        final Collection<DeviceObject> values = devices.values();
        for (DeviceObject value : values) {

            connectors.get(value.getHashMapKey()).prepareChangeIzmerenieTypeInsideDevice(value.getPortAdress(), true);

        }
    }

    @Override
    public void updateIngenierCoefficient(String portName, int adress, int channel, double coef, boolean useCoeff) {

        if (coef == 0) {
            comboBox.setSelectedIndex(0);
        } else if (useCoeff) {
            if (coef == 0.1) {
                comboBox.setSelectedIndex(1);
            } else if (coef == 0.2) {
                comboBox.setSelectedIndex(2);
            } else if (coef == 0.3) {
                comboBox.setSelectedIndex(3);
            } else if (coef == 0.4) {
                comboBox.setSelectedIndex(4);
            } else if (coef == 0.5) {
                comboBox.setSelectedIndex(5);
            } else if (coef == 0.6) {
                comboBox.setSelectedIndex(6);
            } else if (coef == 0.7) {
                comboBox.setSelectedIndex(7);
            }
        } else {
            comboBox.setSelectedIndex(0);
        }

    }

    /**
     * Type 0 shows the concentration card, and any other value shows the signal card. Before
     * switching, the shown chart takes the checkbox states of the chart being hidden, so chosen
     * series carry over.
     */
    private void changeComobos(int type) {
        final JChartPanel consChart = displayModel.getConsChart();
        final JChartPanel signalChart = displayModel.getSignalChart();
        if (type == 0) {
            consChart.setCheckBoxes(signalChart.getCheckBoxes());
            CardLayout card = (CardLayout) chartsPanel.getLayout();
            card.first(chartsPanel);

        } else {
            signalChart.setCheckBoxes(consChart.getCheckBoxes());
            CardLayout card = (CardLayout) chartsPanel.getLayout();
            card.last(chartsPanel);

        }

    }

    /**
     * Rebuilds the chart cards from displayModel each time it is called, which includes every
     * addDevice. Each chart's combo listener reacts only while that chart allows it, switches
     * cards by the combo's index and resets the chart.
     */
    public void putChartsOnPanel() {
        chartsPanel.removeAll();
        final JChartPanel consChart = displayModel.getConsChart();
        final JChartPanel signalChart = displayModel.getSignalChart();

        final ActionListener actionCons = new ActionListener() {
            private int counter = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (consChart.isAllowReactSN()) {
                    counter++;
                    System.out.println("========");
                    System.out.println("Action hapen for cons combos! " + counter);
                    int typeIndex = consChart.getComboBoxConsSignal().getSelectedIndex();
                    System.out.println(consChart.getStartData() + " and and type: " + typeIndex);
                    changeComobos(typeIndex);
                    consChart.resetToStart();
                }
            }
        };
        consChart.addComboActionListener(actionCons);
        final ActionListener actionSignal = new ActionListener() {
            private int counter = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (signalChart.isAllowReactSN()) {
                    counter++;
                    System.out.println("========");
                    System.out.println("Action hapen for signal combos! " + counter);
                    int typeIndex = signalChart.getComboBoxConsSignal().getSelectedIndex();
                    System.out.println(signalChart.getStartData() + " and and type: " + typeIndex);
                    changeComobos(typeIndex);
                    signalChart.resetToStart();
                }
            }
        };
        signalChart.addComboActionListener(actionSignal);

        // Adding concentration first makes it the first card and signal the last, which
        // changeComobos relies on through first and last.
        chartsPanel.add(consChart, "cons");
        chartsPanel.add(signalChart, "signal");
        CardLayout card = (CardLayout) chartsPanel.getLayout();
        card.first(chartsPanel);

        chartsPanel.validate();
        chartsPanel.updateUI();
    }

    /**
     * Needed by the search button, which calls findDevicesSignal on this controller.
     */
    public void setAllController(AllController2 allController) {
        this.allController2 = allController;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton btnSearchGAP;
    public javax.swing.JButton btnSetNull;
    public javax.swing.JButton btnSetZavod;
    public javax.swing.JButton btnStopOpros;
    public javax.swing.JButton btnUpdate;
    private javax.swing.JButton btnUpdateEngeneerCoef;
    private javax.swing.JButton btnWriteIngenierCoef;
    public javax.swing.JButton btnWriteToDevice;
    /**
     * Card container for the two charts, filled by putChartsOnPanel.
     */
    private javax.swing.JPanel chartsPanel;
    private javax.swing.JCheckBox checkBoxAutoSearchAtStart;
    /**
     * Smoothing coefficient choice; index -1 means cleared while waiting for a reply.
     */
    private javax.swing.JComboBox<String> comboBox;
    private javax.swing.JPanel controlsPanel;
    private javax.swing.JPanel headersPanel;
    private javax.swing.JPanel headersPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    public javax.swing.JLabel labelChanelNum;
    public javax.swing.JProgressBar mainProgressBar;
    private javax.swing.JPanel panelCoefSglazhivaniya;
    /**
     * Vertical box holding one CalibInfoPanel per device, in the order the devices were added.
     */
    public javax.swing.JPanel panelContainerForTables;
    private javax.swing.JPanel panelContent;
    private javax.swing.JPanel panelRightContent;
    private javax.swing.JPanel tableAndCalibPanel;
    /**
     * Calibration point table with five rows: point number, concentration text, signal in
     * millivolts and the ButtonEditor column.
     */
    protected javax.swing.JTable tableSignalCalib;
    // End of variables declaration//GEN-END:variables
}
