/*
 * A Swing panel that shows one table per polled device, a five-row calibration table with
 * concentration and signal for the selected device, a coefficient control, and two charts shown as
 * cards. Each device has a CalibInfoPanel in infoPanels and its DeviceObject and RSConnector in
 * devices and connectors, all under the device's key. The DeviceTableMethods callbacks rebuild
 * that key as portName + "_" + portAdress to find them. Selecting a device row sets the shared
 * selection, and the buttons then send read, write, zero and restore requests through that
 * device's connector. Replies come back later through updateSingleCalibPanel,
 * updateIngenierCoefficient, plateCalibrovkaWriteResult and setNullDatchickOk/Bad. setDisplayModel
 * must run before addDevice, because both end in putChartsOnPanel, which reads the display model.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Implements DeviceTableMethods so the controller can push telemetry, errors and calibration
 * replies into the view. blokiDatchikov is fixed at construction and chooses which DeviceTable
 * update overloads run.
 */
public class JCalibrovkaSmallViewResizable extends javax.swing.JPanel implements DeviceTableMethods {

    /**
     * Set only through setAllController. The search button dereferences it, so it has to be set
     * before that button is used.
     */
    AllController2 allController2;
    /**
     * First of the selection triple. Table, device and connector are assigned together in the
     * row-selection listener and cleared together in devicesUpdatedRemoveAll. A null device here
     * is what the buttons' NullPointerException handlers turn into a "choose a device" dialog.
     */
    JTable sellectedTable;
    DeviceObject sellectedDeviceObject;
    RSConnector sellecterRSConnector;
    /**
     * Holds one CalibInfoPanel per device, keyed by DeviceObject.getHashMapKey(). devices and
     * connectors use the same keys. Callbacks for a key that was never added get null from the map
     * and throw NullPointerException.
     */
    HashMap<String, CalibInfoPanel> infoPanels = new HashMap<>();
    /**
     * When true, updateDeviceData and updateDeviceDataError use the overloads that also take port
     * and address, and activeChangedReloadPanel skips rebuilding rows.
     */
    protected boolean blokiDatchikov = false;
    HashMap<String, DeviceObject> devices = new HashMap<>();
    HashMap<String, RSConnector> connectors = new HashMap<>();
    /**
     * A per-device flag that is set to true just before a calibration write is sent.
     * plateCalibrovkaWriteResult reports a result only while the flag is true and then sets it
     * false, so each write started here yields at most one message.
     */
    HashMap<String, Boolean> expectRSAnswer = new HashMap<>();
    /**
     * Editor and renderer of the current-signal column of tableSignalCalib. The row-selection
     * listener points it at whichever device table was selected last.
     */
    public ButtonEditor buttonEditor;
    /**
     * A single flag shared by all devices, not kept per port. The first set-null reply from any
     * device after a request consumes it. It is raised before the request is queued, and
     * volatile, so a quick reply on the port's thread finds it.
     */
    private volatile boolean expectSetNullDatchick = false;
    /**
     * Source of the concentration and signal charts, read by putChartsOnPanel and changeComobos.
     */
    JDisplayModel displayModel;

    /**
     * Besides its own layout, revalidates and refreshes the device-table container, so that tables
     * added or resized since the last pass get drawn.
     */
    @Override
    public void validate() {
        super.validate();
        panelContainerForTables.validate();
        panelContainerForTables.updateUI();
    }

    /**
     * Stores the model and immediately rebuilds the chart cards from it. This is why it must
     * precede addDevice, which rebuilds the cards again.
     */
    public void setDisplayModel(JDisplayModel displayModel) {
        this.displayModel = displayModel;
        putChartsOnPanel();
    }

    /**
     * blockiDatchicov is stored before initComponents runs. The strip above the device tables is
     * DeviceTable's single-channel header. The current-signal column gets buttonEditor as both
     * renderer and editor.
     */
    public JCalibrovkaSmallViewResizable(boolean blockiDatchicov) {
        this.blokiDatchikov = blockiDatchicov;
        initComponents();
        this.headersPanel.add(DeviceTable.getJustHeader(DeviceTable.CALIBROVKA_SINGLE_CHANNEL));
        buttonEditor = new ButtonEditor(new JCheckBox(""), new DeviceTable(DeviceTable.CALIBROVKA_SINGLE_CHANNEL, true), tableSignalCalib);
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(JLabel.CENTER);
        // The fourth column is looked up by its header text. JTable.getColumn throws
        // IllegalArgumentException if the model's header for that column is renamed.
        tableSignalCalib.getColumn("ТЕКУЩИЙ СИГНАЛ").setCellRenderer(buttonEditor.createButtonRenderer());
        tableSignalCalib.getColumn("ТЕКУЩИЙ СИГНАЛ").setCellEditor(buttonEditor);
        tableSignalCalib.setDefaultRenderer(String.class, centerRenderer);
        tableSignalCalib.setDefaultRenderer(Integer.class, centerRenderer);
        tableSignalCalib.setDefaultRenderer(Double.class, centerRenderer);
        Font tableFont = new Font(null, Font.PLAIN, 25);
        tableSignalCalib.getTableHeader().setFont(tableFont);
        tableSignalCalib.setRowHeight(25);
        // Turns the model's initial null concentration and signal cells into empty strings. The
        // two getCalibrovka methods treat only "" as an unfilled cell, so they depend on this.
        clearTableSignals();
        // Column 0 holds the point numbers and is pinned to 60 pixels.
        TableColumn column5 = tableSignalCalib.getColumnModel().getColumn(0);
        column5.setPreferredWidth(60);
        column5.setMaxWidth(60);
        // The shared header starts with its extra column hidden, matching showHeaders being false.
        DeviceTable.headerPanel.hideColumn();
        // The checkbox shows the stored preference instead of the designer default of selected.
        checkBoxAutoSearchAtStart.setSelected(DisplayPrefferences.isSkipSettingsAtStart());
        mainProgressBar.setVisible(false);
    }

    boolean test = false;

    /**
     * Gives the charts a preferred height of 570 px when the right calibration pane is shown and
     * 690 px when it is hidden, keeping the current width. Only the preferred size changes, so the
     * split panes still decide the final height.
     */
    public void showAsCalibrovka(boolean displayCalibrovka) {
        if (displayCalibrovka) {
            Dimension preferredSize = this.chartsPanel.getPreferredSize();
            this.chartsPanel.setPreferredSize(new Dimension(preferredSize.width, 570));
        } else {
            Dimension preferredSize = this.chartsPanel.getPreferredSize();
            this.chartsPanel.setPreferredSize(new Dimension(preferredSize.width, 690));
        }

        this.panelRightContent.setVisible(displayCalibrovka);
    }

    /**
     * Whether device tables show their extra column. addDevice copies it into each new device
     * panel.
     */
    private boolean showHeaders = false;

    /**
     * Records the choice so devices added later match it, then shows or hides the extra column in
     * every device table that already exists.
     */
    public void changeHeaders(boolean displayCalibrovka) {
        showHeaders = displayCalibrovka;
        Set<Map.Entry<String, CalibInfoPanel>> entrySet = this.infoPanels.entrySet();
        for (Map.Entry<String, CalibInfoPanel> entry : entrySet) {
            if (displayCalibrovka) {
                entry.getValue().deviceTable.showColumn();
            } else {
                entry.getValue().deviceTable.hideColumn();
            }
        }

        // The shared static header follows too, even before any device table exists.
        if (displayCalibrovka) {
            DeviceTable.headerPanel.showColumn();
        } else {
            DeviceTable.headerPanel.hideColumn();
        }
    }

    /**
     * Row selection in a device table drives the right pane. It makes this device the shared
     * selection and requests its calibration points and coefficient. The replies fill the pane
     * later through updateSingleCalibPanel and updateIngenierCoefficient.
     */
    private void addTableSelectListenerToTable(DeviceTable deviceTable, DeviceObject deviceObject, RSConnector rSConnector) {
        deviceTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Captured when the listener is built, so the clearing loop can recognise and skip
            // this listener's own table.
            String currentKey = deviceObject.getHashMapKey();

            @Override
            public void valueChanged(ListSelectionEvent lse) {
                // ASecretFrame.allowShowCalibrovka is a static gate. While it is false, any
                // selection change only shows a dialog and sends nothing.
                if (!ASecretFrame.allowShowCalibrovka) {
                    JOptionPane.showMessageDialog(null, "Для чтения калибровочных значений перейдите в режим калибровки!");
                    return;
                }

                // Skips the intermediate events fired while a selection is still changing, so a
                // settled selection sends one pair of requests.
                if (!lse.getValueIsAdjusting()) {
                    int selRow = deviceTable.getTable().getSelectedRow();
                    // An empty selection blanks the right table and resets both labels. The other
                    // tables' listeners take this same path when the loop below clears their
                    // selection.
                    if (selRow == -1) {
                        clearTableSignals();
                        labelChanelNum.setText("«Х» COM");
                        labelCurrentIngenierCoef.setText("Текущий: ");
                        return;
                    }
                    // Fixed at 1, the same single channel that getSellectedChanel returns.
                    int chanelNum = 1;
                    // Clearing every other table keeps one device selected at a time. Their
                    // listeners run inside this loop and reset the labels. Because this device's
                    // label is written after the loop, its text is the one that remains.
                    Set<Map.Entry<String, CalibInfoPanel>> entrySet = infoPanels.entrySet();
                    for (Map.Entry<String, CalibInfoPanel> entry : entrySet) {
                        if (entry.getKey().equals(this.currentKey)) {
                            continue;
                        }
                        entry.getValue().deviceTable.getTable().clearSelection();
                    }

                    // The three fields are replaced together, so the buttons act on one device's
                    // table, object and connector.
                    sellectedTable = deviceTable.getTable();
                    sellectedDeviceObject = deviceObject;
                    sellecterRSConnector = rSConnector;

                    panelContainerForTables.validate();
                    panelContainerForTables.updateUI();
                    // Builds the label as port and serial in brackets; for example port COM3 and
                    // serial 1024 give "[COM3] [SN 1024]".
                    String info = "[" + deviceObject.getPortName() + "] [SN " + deviceObject.getSerialNumber() + "]";
                    labelChanelNum.setText(info);
                    buttonEditor.setTableForReading(deviceTable);
                    // Old points are blanked before the read goes out, so rows the reply does not
                    // fill stay empty instead of showing the previous device's values.
                    clearTableSignals();
                    // Two requests per selection: the calibration points first, then the
                    // coefficient. Both are answered asynchronously through the connector.
                    rSConnector.readSensorCalibrovka17(deviceObject.getPortAdress(), chanelNum);
                    rSConnector.prepareReadIngeneerInfoB(deviceObject.getPortAdress(), chanelNum);
                }
            }
        });
    }

    /**
     * Wraps the device in a CalibInfoPanel whose extra column follows showHeaders, attaches the
     * selection listener, and files panel, device and connector under the device's key. A second
     * device with the same key replaces the map entries, while both panels stay in the container.
     * The chart cards are rebuilt on every call.
     */
    @Override
    public void addDevice(DeviceObject deviceObject, RSConnector rSConnector) {
        // Adding a device re-enables the stop button that the search button disabled.
        this.btnStopOpros.setEnabled(true);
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
        this.panelContainerForTables.add(infoPanel);
        this.panelContainerForTables.validate();
        this.panelContainerForTables.updateUI();
        putChartsOnPanel();
    }

    /**
     * Finds the panel by key. For example, port COM3 at address 5 gives "COM3_5", which has to
     * equal what getHashMapKey returned in addDevice, or get returns null and the call throws
     * NullPointerException.
     */
    @Override
    public void updateDeviceData(String portName, int portAdress, DataTelemetry dataTelemetry) {
        String key = portName + "_" + portAdress;
        if (blokiDatchikov) {
            this.infoPanels.get(key).deviceTable.updateData(portName, portAdress, dataTelemetry);
        } else {
            this.infoPanels.get(key).deviceTable.updateData(dataTelemetry);
        }
        this.panelContainerForTables.validate();
        this.panelContainerForTables.updateUI();
    }

    /**
     * Forwards a per-channel error to the device's table, found with the same port_address key as
     * the other callbacks.
     */
    @Override
    public void updateChanelDataError(String portName, int portAdress, int channelNum, String errorType) {
        String key = portName + "_" + portAdress;
        this.infoPanels.get(key).deviceTable.updateRowError(portName, portAdress, channelNum, errorType);
    }

    /**
     * Blanks only the concentration and signal columns. Point numbers in column 0 and the
     * current-signal column 3 keep their contents.
     */
    public void clearTableSignals() {
        for (int i = 0; i < tableSignalCalib.getRowCount(); i++) {
            tableSignalCalib.setValueAt("", i, 1);
            tableSignalCalib.setValueAt("", i, 2);
        }
    }

    /**
     * Throws IllegalArgumentException when no table has been selected or its row selection is
     * empty; callers append their own suffix to its message. With a selected row the channel is
     * always 1.
     */
    private int getSellectedChanel() {
        if (this.sellectedTable == null) {
            throw new IllegalArgumentException("Устройство не выбрано ");
        }
        int sellectedRow = this.sellectedTable.getSelectedRow();
        if (sellectedRow == -1) {
            throw new IllegalArgumentException("Устройство не выбрано ");
        }
        return 1;
    }

    /**
     * Reads column 1 top to bottom. Double cells are taken as they are. Strings get comma turned
     * into dot, so "12,5" becomes 12.5, and rows with an empty cell in either column are skipped.
     * Text that is not a number throws NumberFormatException, which is a subclass of
     * IllegalArgumentException.
     */
    public ArrayList<Double> getCalibrovkaConsesForDevice() throws NumberFormatException {
        ArrayList<Double> conses = new ArrayList<>();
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
        }//End for
        if (conses.isEmpty()) {
            throw new IllegalArgumentException("Не заполненная таблица с концентрациями");
        }

        return conses;
    }

    /**
     * Reads column 2 under the same rules as getCalibrovkaConsesForDevice: Double cells are kept,
     * commas in text become dots, and rows with either cell empty are skipped. When no row remains
     * it throws IllegalArgumentException.
     */
    public ArrayList<Double> getCalibrovkaSignalsForDevice() throws NumberFormatException {
        ArrayList<Double> signals = new ArrayList<>();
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
        }//End for
        if (signals.isEmpty()) {
            throw new IllegalArgumentException("Не заполненная таблица с сигналами");
        }
        return signals;
    }

    /**
     * Writes one point into the right table. row has to lie between 0 and 4, the model's five
     * rows.
     */
    public void updateRightTableAtSingleCalib(String cons, String signals, int row) {
        this.tableSignalCalib.setValueAt(cons, row, 1);
        this.tableSignalCalib.setValueAt(signals, row, 2);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // jSplitPane1 stacks the upper area above the chart cards. Inside the upper area,
        // jSplitPane2 puts the device tables on the left and the calibration pane on the right.
        jSplitPane1 = new javax.swing.JSplitPane();
        chartsPanel = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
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
        labelCurrentIngenierCoef = new javax.swing.JLabel();
        btnWriteIngenierCoef = new javax.swing.JButton();
        comboBox = new javax.swing.JComboBox<String>();
        btnUpdateEngeneerCoef = new javax.swing.JButton();

        jSplitPane1.setDividerLocation(50);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setResizeWeight(0.5);

        // putChartsOnPanel and changeComobos show the charts as cards.
        chartsPanel.setLayout(new java.awt.CardLayout());

        jSplitPane1.setBottomComponent(chartsPanel);

        jSplitPane2.setDividerLocation(50);
        jSplitPane2.setResizeWeight(0.5);

        panelContent.setMinimumSize(new java.awt.Dimension(100, 200));
        panelContent.setPreferredSize(new java.awt.Dimension(600, 200));
        panelContent.setLayout(new java.awt.BorderLayout());

        headersPanel2.setMinimumSize(new java.awt.Dimension(100, 35));
        headersPanel2.setPreferredSize(new java.awt.Dimension(600, 70));
        // A one-column grid, with the button row on top and the shared device-table header below
        // it.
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

        headersPanel2.add(controlsPanel);

        headersPanel.setLayout(new java.awt.BorderLayout());
        headersPanel2.add(headersPanel);

        panelContent.add(headersPanel2, java.awt.BorderLayout.NORTH);

        // Device panels stack top to bottom. Their heights are pinned by
        // dataAddedArrayOfDataProcessed.
        panelContainerForTables.setLayout(new javax.swing.BoxLayout(panelContainerForTables, javax.swing.BoxLayout.Y_AXIS));
        jScrollPane2.setViewportView(panelContainerForTables);

        panelContent.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jSplitPane2.setLeftComponent(panelContent);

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

        // Five calibration points numbered 1 to 5. Columns 1 to 3 are declared String, which is
        // why the getters parse text, and column 0 is the only read-only column.
        tableSignalCalib.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {1, null, null, null},
                {2, null, null, null},
                {3, null, null, null},
                {4, null, null, null},
                {5, null, null, null}
            },
            new String [] {
                "ПГС", "КОНЦЕНТРАЦИЯ", "СИГНАЛ (мВ)", "ТЕКУЩИЙ СИГНАЛ"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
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

        labelCurrentIngenierCoef.setText("Текущий:");

        btnWriteIngenierCoef.setText("Записать");
        btnWriteIngenierCoef.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnWriteIngenierCoefActionPerformed(evt);
            }
        });

        // Index 0 carries the same text the coefficient label shows when the coefficient is off,
        // and indexes 1 to 7 carry 0.1 to 0.7. The write handler sends the selected index, not the
        // text.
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
                .addContainerGap()
                .addGroup(panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labelCurrentIngenierCoef, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(comboBox, 0, 1, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btnWriteIngenierCoef, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnUpdateEngeneerCoef, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(344, 344, 344))
        );
        panelCoefSglazhivaniyaLayout.setVerticalGroup(
            panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCoefSglazhivaniyaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCurrentIngenierCoef)
                    .addComponent(btnUpdateEngeneerCoef))
                .addGap(18, 18, 18)
                .addGroup(panelCoefSglazhivaniyaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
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
                        .addGroup(panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(panelCoefSglazhivaniya, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane1))
                        .addContainerGap())
                    .addGroup(panelRightContentLayout.createSequentialGroup()
                        .addGroup(panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelChanelNum)
                            .addGroup(panelRightContentLayout.createSequentialGroup()
                                .addComponent(btnUpdate)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnWriteToDevice)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnSetNull)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnSetZavod)))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        panelRightContentLayout.setVerticalGroup(
            panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelRightContentLayout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 176, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelChanelNum)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelRightContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnUpdate)
                    .addComponent(btnWriteToDevice)
                    .addComponent(btnSetNull)
                    .addComponent(btnSetZavod))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelCoefSglazhivaniya, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        jSplitPane2.setRightComponent(panelRightContent);

        jSplitPane1.setLeftComponent(jSplitPane2);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 1148, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Re-reads the selected device's calibration points. Without a selection, getSellectedChanel
     * throws and the dialog shows its message plus a suffix. Because the table is blanked first,
     * an unanswered read leaves it empty.
     */
    private void btnUpdateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateActionPerformed
        try {
            int sellectedChannel = getSellectedChanel();
            int portAdress = this.sellectedDeviceObject.getPortAdress();
            clearTableSignals();
            this.sellecterRSConnector.readSensorCalibrovka17(portAdress, sellectedChannel);
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage() + " для обновления");
        }
    }//GEN-LAST:event_btnUpdateActionPerformed

    /**
     * Collects the points, asks for confirmation, and sends them with the channel's gas and unit
     * codes from ChanelDetails. Parse errors and an empty table arrive as
     * IllegalArgumentException. Other failures, such as a device with no channel details, land in
     * the generic handler.
     */
    private void btnWriteToDeviceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnWriteToDeviceActionPerformed

        try {
            int sellectedChannel = getSellectedChanel();
            String hashMapKey = sellectedDeviceObject.getHashMapKey();
            // sellectedChannel is 1 here, so this takes the device's first ChanelDetails entry.
            ChanelDetails channelDetails = sellectedDeviceObject.getChanelDetails().get(sellectedChannel - 1);

            ArrayList<Double> conses = getCalibrovkaConsesForDevice();
            ArrayList<Double> signals = getCalibrovkaSignalsForDevice();
            // Removes trailing values from the longer list until the lengths match. For example,
            // five concentrations and three signals lose the last two concentrations, so the point
            // count sent equals the shorter list.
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
                // The flag is raised before the write is queued, so plateCalibrovkaWriteResult
                // accepts the answer to this write.
                PlateCalibrovka plateCalibrovka = new PlateCalibrovka(conses.size(), conses, signals);
                this.expectRSAnswer.put(hashMapKey, true);
                this.sellecterRSConnector.writeSensorCalibrovka18(this.sellectedDeviceObject.getPortAdress(), sellectedChannel, channelDetails.getKodGasName(), channelDetails.getKodEdIzmer(), plateCalibrovka);
            }
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage() + " для записи");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Не предвиденная ошибка " + ex.getMessage() + " для записи");
        }
    }//GEN-LAST:event_btnWriteToDeviceActionPerformed

    /**
     * Plate-type devices get a zero of the whole plate, and others get a zero of the selected
     * channel. With no device selected, sellectedDeviceObject is null and the resulting
     * NullPointerException is shown as a dialog.
     */
    private void btnSetNullActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSetNullActionPerformed
        try {
            if (this.sellectedDeviceObject.getTypePribor().isHoina33ChannelsPlate()) {
                setNullPlate();
            } else {
                setNullDatchick();

            }
        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для установки нуля");
        }
    }//GEN-LAST:event_btnSetNullActionPerformed

    /**
     * Asks the selected device to restore defaults on channel 1. A missing selection can surface
     * as IllegalArgumentException from getSellectedChanel or as NullPointerException, and either
     * gives the same dialog.
     */
    private void btnSetZavodActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSetZavodActionPerformed
        try {
            int sellectedChannel = getSellectedChanel();
            int portAdress = this.sellectedDeviceObject.getPortAdress();
            this.sellecterRSConnector.restoreDefaults13(portAdress, sellectedChannel);
        } catch (NullPointerException | IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для восстановления заводских");
        }
    }//GEN-LAST:event_btnSetZavodActionPerformed

    /**
     * Sends the combo index as the coefficient for sensor 1, then reads the coefficient back. The
     * label is refreshed by updateIngenierCoefficient with the value the device reports.
     */
    private void btnWriteIngenierCoefActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnWriteIngenierCoefActionPerformed
        try {
            int sensorNum = 1;
            int selectedIndex = this.comboBox.getSelectedIndex();
            int portAdress = this.sellectedDeviceObject.getPortAdress();
            IngineerCoeeficent.btnWriteAction(this.sellecterRSConnector, portAdress, sensorNum, selectedIndex);
            this.sellecterRSConnector.prepareReadIngeneerInfoB(portAdress, sensorNum);
        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для записи коэффицента");
        }
    }//GEN-LAST:event_btnWriteIngenierCoefActionPerformed

    private void btnUpdateEngeneerCoefActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateEngeneerCoefActionPerformed
        // The label is blanked first, so it stays blank if the device never answers.
        this.labelCurrentIngenierCoef.setText("Текущий: ");
        try {
            int sensorNum = 1;
            int portAdress = sellectedDeviceObject.getPortAdress();
            this.sellecterRSConnector.prepareReadIngeneerInfoB(portAdress, sensorNum);
        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(null, "Выберите устройство для чтения коэффициента");
        }

    }//GEN-LAST:event_btnUpdateEngeneerCoefActionPerformed

    /**
     * Starts a new device search through the controller. The stop button stays disabled until
     * addDevice enables it again.
     */
    private void btnSearchGAPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSearchGAPActionPerformed
        allController2.findDevicesSignal();
        this.btnStopOpros.setEnabled(false);


    }//GEN-LAST:event_btnSearchGAPActionPerformed

    /**
     * Saves the checkbox state as the preference the constructor shows on the next start.
     */
    private void checkBoxAutoSearchAtStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxAutoSearchAtStartActionPerformed

        DisplayPrefferences.setSkipSettingsAtStart(checkBoxAutoSearchAtStart.isSelected());
    }//GEN-LAST:event_checkBoxAutoSearchAtStartActionPerformed

    private void btnStopOprosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStopOprosActionPerformed
    }//GEN-LAST:event_btnStopOprosActionPerformed

    /**
     * Lets the device table take in the new data and recompute its height. Minimum, maximum and
     * preferred height of the wrapper are then all set to that height plus 30 px, so the vertical
     * BoxLayout gives it exactly that height; a table height of 120 gives a 150 px panel. Widths
     * are taken from the container's own sizes.
     */
    @Override
    public void dataAddedArrayOfDataProcessed(String portName, int portAdress) {
        String key = portName + "_" + portAdress;
        this.infoPanels.get(key).deviceTable.dataAdded(portName, portAdress);
        int height = this.infoPanels.get(key).deviceTable.changeTableHeight();
        JPanel infoPanel = this.infoPanels.get(key);
        infoPanel.setMaximumSize(new Dimension(this.panelContainerForTables.getMaximumSize().width, height + 30));
        infoPanel.setMinimumSize(new Dimension(this.panelContainerForTables.getMinimumSize().width, height + 30));
        infoPanel.setPreferredSize(new Dimension(this.panelContainerForTables.getPreferredSize().width, height + 30));
    }

    /**
     * Uses the same overload choice as updateDeviceData: with blokiDatchikov the table also
     * receives port and address.
     */
    @Override
    public void updateDeviceDataError(String portName, int portAdress, String error) {
        String key = portName + "_" + portAdress;
        if (blokiDatchikov) {
            this.infoPanels.get(key).deviceTable.updateRowError(portName, portAdress, error);
        } else {
            this.infoPanels.get(key).deviceTable.updateRowError(error);
        }
    }

    @Override
    public JPanel getCurrentPanel() {
        return this;
    }

    /**
     * Empties the device's rows. They are rebuilt with createTableByActive2 only when
     * blokiDatchikov is false.
     */
    @Override
    public void activeChangedReloadPanel(String portName, int portAdress) {
        String key = portName + "_" + portAdress;
        this.infoPanels.get(key).deviceTable.clearRows();
        if (!blokiDatchikov) {
            this.infoPanels.get(key).deviceTable.createTableByActive2();
        }
    }

    /**
     * Lists channel, point count and both lists in the message. It returns true only when the
     * first button is chosen, so closing the dialog, which returns -1, counts as cancel.
     */
    private boolean showConfirmDialog(int sellectedChannel, ArrayList<Double> conses, ArrayList<Double> signals) {
        String deskription = "№ канала: " + sellectedChannel + "\n";
        deskription += "Количество точек: " + conses.size() + "\n";
        deskription += "Концентрации: " + conses + "\n";
        deskription += "Сигналы: " + signals;

        Object[] options = {"Да", "Отмена"};
        int n = JOptionPane.showOptionDialog(null,
                "Записать калибровку в прибор?\n" + deskription,
                "Запись калибровки",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        return n == 0;
    }

    /**
     * Fills rows 0 to countPoints-1 from a reply. Both lists need at least countPoints values, and
     * countPoints must not exceed the five rows. Concentrations are rounded by the channel's
     * ChanelDetails at index chanelNum-1. Signals are scaled by 1000 and rounded to three digits,
     * so 0.0125 becomes 12.5 before rounding. Rows past countPoints keep their contents, which are
     * blank after the clear that precedes each read.
     */
    @Override
    public void updateSingleCalibPanel(String portName, int adress, int chanelNum, int countPoints, List<Double> conses, List<Double> signals) {
        String key = portName + "_" + adress;
        DeviceObject deviceObject = this.devices.get(key);
        ChanelDetails chanelDetail = deviceObject.getChanelDetails().get(chanelNum - 1);
        for (int i = 0; i < countPoints; i++) {
            double cons = conses.get(i);
            double signal = signals.get(i);
            String consStr = JDisplayMath.roundConsStr(cons, chanelDetail);
            signal = signal * 1000;//Переводим в милливольты
            String miVoltsString = JDisplayMath.roundXDigitsStr(signal, 3);
            tableSignalCalib.setValueAt(consStr, i, 1);
            tableSignalCalib.setValueAt(miVoltsString, i, 2);
        }

    }

    /**
     * Only the exact text "Ok" counts as success, and any other text is shown as the error.
     * Replies for keys never written, or arriving after the flag was reset, produce no message.
     */
    @Override
    public void plateCalibrovkaWriteResult(String portName, int adress, int chanelNum, String result) {
        String key = portName + "_" + adress;
        // containsKey guards the unboxing of get, which would throw NullPointerException for a key
        // with no entry.
        if (this.expectRSAnswer.containsKey(key)) {
            if (this.expectRSAnswer.get(key)) {
                this.expectRSAnswer.put(key, false);
                if (result.equals("Ok")) {
                    AllController2.createNewThreadMessage("Калибровка успешна записана в " + chanelNum + " канал", "запись мелкой калибровки тред");
                } else {
                    AllController2.createNewThreadMessage("Ошибка записи калибровки в " + chanelNum + " канал: " + result, "запись мелкой калибровки тред");
                }
            }
        }
    }

    @Override
    public void devicesUpdatedRemoveAll() {
        this.panelContainerForTables.removeAll();
        this.infoPanels.clear();
        this.devices.clear();
        this.connectors.clear();
        this.expectRSAnswer.clear();
        // The removed devices can no longer be selected, so the buttons ask for a new choice.
        this.sellectedTable = null;
        this.sellectedDeviceObject = null;
        this.sellecterRSConnector = null;
    }

    /**
     * Because the flag is shared, the reply's port and address are not compared, and only
     * sensorNum appears in the message.
     */
    @Override
    public void setNullDatchickOk(String portName, int portAdress, int sensorNum) {
        if (expectSetNullDatchick) {
            expectSetNullDatchick = false;
            AllController2.createNewThreadMessage("Установка нуля " + sensorNum + " датчику успешно произведена!", "thread info msg");
        }
    }

    /**
     * Consumes the same shared flag as setNullDatchickOk, so whichever reply arrives first reports
     * and any later reply is silent.
     */
    @Override
    public void setNullDatchickBad(String portName, int portAdress, int sensorNum, String errorType) {
        if (expectSetNullDatchick) {
            expectSetNullDatchick = false;
            AllController2.createNewThreadMessage("Установка нуля " + sensorNum + " - Ошибка!:" + errorType, "thread info msg");
        }
    }

    /**
     * The question and the request run on a separate thread. The device and connector are read
     * when the user answers, so they are whatever is selected at that moment, not at the button
     * press.
     */
    private void setNullPlate() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                Object[] options = {"Да", "Нет"};
                int n = JOptionPane.showOptionDialog(null,
                        "Установить нуль сигналов плате?",
                        "Установка нуля",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);

                if (n == 0) {
                    int portAdress = sellectedDeviceObject.getPortAdress();
                    sellecterRSConnector.prepareSetNullPlate30(portAdress);
                }
            }
        }, "Спросить про установку нуля тред");
        t.start();
    }

    /**
     * The channel is taken on the calling thread, so a missing selection is reported through a
     * message thread before any dialog opens. After confirmation the request carries a one-element
     * channel list.
     */
    private void setNullDatchick() {


        try {
            int sellectedChannel = getSellectedChanel();

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    Object[] options = {"Да", "Нет"};
                    int n = JOptionPane.showOptionDialog(null,
                            "Установить нуль сигналов " + sellectedChannel + "  каналу?",
                            "Установка нуля",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);

                    if (n == 0) {
                        int portAdress = sellectedDeviceObject.getPortAdress();
                        ArrayList<Integer> chanels = new ArrayList<>();
                        chanels.add(sellectedChannel);
                        expectSetNullDatchick = true;
                        sellecterRSConnector.prepareSetNullDatchick14(portAdress, chanels);
                    }
                }
            }, "Спросить про установку нуля тред");
            t.start();
        } catch (IllegalArgumentException ex) {

            AllController2.createNewThreadMessage(ex.getMessage() + " для установки нуля датчику", "someInfoThread");

        }
    }

    /**
     * Passes the calibration flag to the device's table, found by port and address.
     */
    @Override
    public void setCalibrovkaCondition(String portName, int portAdress, boolean isCalibrovka) {
        String key = portName + "_" + portAdress;
        this.infoPanels.get(key).deviceTable.setIsCalibrovkaCase10Zprs(isCalibrovka);
    }

    /**
     * Only logs; a freeze report changes nothing in this view.
     */
    @Override
    public void somethingFreezed(long timeNotUpdated) {
        System.out.println("idk small calib freezed");
    }

    /**
     * Asks every known device to switch into calibration mode, each through the connector filed
     * under the same key in connectors.
     */
    void changeDevicesToCalibCondition() {
        Collection<DeviceObject> values = this.devices.values();
        for (DeviceObject value : values) {
            connectors.get(value.getHashMapKey()).prepareChangeIzmerenieTypeInsideDevice(value.getPortAdress(), true);
        }
    }

    /**
     * The coefficient is shown only when it is non-zero and useCoeff is true; for example 0.3 with
     * useCoeff true gives "Текущий: 0.3". Every other case shows the disabled text. Port, address
     * and channel are not checked, so the latest reply from any device sets the label.
     */
    @Override
    public void updateIngenierCoefficient(String portName, int adress, int channel, double coef, boolean useCoeff) {
        if (coef == 0) {
            labelCurrentIngenierCoef.setText("Текущий: Отключен");
        } else {
            if (useCoeff) {
                labelCurrentIngenierCoef.setText("Текущий: " + coef);
            } else {
                labelCurrentIngenierCoef.setText("Текущий: Отключен");
            }
        }
    }

    /**
     * Index 0 shows the first card, the concentration chart, after copying the signal chart's
     * checkboxes into it. Any other index shows the last card, the signal chart, with the copy
     * going the other way, so the series selection carries across the switch. Card order comes
     * from putChartsOnPanel adding cons before signal.
     */
    private void changeComobos(int type) {
        JChartPanel consChart = this.displayModel.getConsChart();
        JChartPanel signalChart = this.displayModel.getSignalChart();
        if (type == 0) {
            consChart.setCheckBoxes(signalChart.getCheckBoxes());
            CardLayout card = (CardLayout) this.chartsPanel.getLayout();
            card.first(this.chartsPanel);
        } else {
            signalChart.setCheckBoxes(consChart.getCheckBoxes());
            CardLayout card = (CardLayout) this.chartsPanel.getLayout();
            card.last(this.chartsPanel);
        }

    }

    /**
     * Clears the card panel, then adds the concentration chart as the first card and the signal
     * chart as the second. Each chart gets a combo listener that switches cards through
     * changeComobos. A listener acts only while its chart's isAllowReactSN is true, and it calls
     * resetToStart after switching.
     */
    public void putChartsOnPanel() {
        this.chartsPanel.removeAll();
        JChartPanel consChart = this.displayModel.getConsChart();
        JChartPanel signalChart = this.displayModel.getSignalChart();

        ActionListener actionCons = new ActionListener() {
            // Numbers the handled events for the log output only.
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

        ActionListener actionSignal = new ActionListener() {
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

        this.chartsPanel.add(consChart, "cons");
        this.chartsPanel.add(signalChart, "signal");

        CardLayout card = (CardLayout) this.chartsPanel.getLayout();
        card.first(this.chartsPanel);
        this.chartsPanel.validate();
        this.chartsPanel.updateUI();

    }

    /**
     * Has to be called before the search button is pressed, since that handler uses the
     * controller.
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
    private javax.swing.JButton btnWriteIngenierCoef;
    public javax.swing.JButton btnWriteToDevice;
    private javax.swing.JPanel chartsPanel;
    private javax.swing.JComboBox<String> comboBox;
    private javax.swing.JPanel controlsPanel;
    private javax.swing.JPanel headersPanel;
    private javax.swing.JPanel headersPanel2;
    private javax.swing.JButton btnUpdateEngeneerCoef;
    private javax.swing.JCheckBox checkBoxAutoSearchAtStart;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    public javax.swing.JLabel labelChanelNum;
    private javax.swing.JLabel labelCurrentIngenierCoef;
    public javax.swing.JProgressBar mainProgressBar;
    private javax.swing.JPanel panelCoefSglazhivaniya;
    /**
     * Vertical box of CalibInfoPanel wrappers, one per device added through addDevice.
     */
    public javax.swing.JPanel panelContainerForTables;
    private javax.swing.JPanel panelContent;
    private javax.swing.JPanel panelRightContent;
    /**
     * The five-point calibration table of the right pane, read by the two getCalibrovka methods
     * and filled by updateSingleCalibPanel.
     */
    protected javax.swing.JTable tableSignalCalib;
    // End of variables declaration//GEN-END:variables
}
