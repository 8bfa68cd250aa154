/*
 * Connects the settings panel to per-port preferences and to device search. createGUI builds the
 * panel, attaches the list and button listeners and fills two list models from the ports
 * DevicesManager reports. Ports whose stored ComSearchTypeSpeed has the searching flag go to
 * searchingPorts, and the rest go to removePorts. The change handlers write a ComSearchTypeSpeed
 * back through DisplayPrefferences. globalSearchSellectedPorts hands the searchingPorts names to
 * DevicesManager, and Progressable callbacks are forwarded to the panel's settingsProgressUpdater.
 * createGUI must run before anything that touches settingsPanel, and setAllController2 must run
 * before the search button is pressed.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.dao.ComSearchTypeSpeed;
import com.ralmetix.jdisplaysmartclient.device.rs.DevicesManager;
import com.ralmetix.jdisplaysmartclient.view.settings.JSettingsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Контроллер для панели настройки
 *
 */


public class SettingsController implements Progressable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsController.class);

    public static final String PREFIX = "JDisplay_";
    public static final String NO_ADRESS = "Безадресный режим";
    JSettingsPanel settingsPanel;
    MainFrameController mainFrameController;
    IzmerenieControllers izmerenieControllers;
    AllController2 allController;

    /**
     * Holds the preferences read for each port in the last refresh, in the order DevicesManager
     * returned the names; updateAvaliblePorts2 clears and refills it.
     */
    ArrayList<ComSearchTypeSpeed> comSearchTypeSpeeds = new ArrayList<>();

    public void setMainFrameController(MainFrameController mainFrameController) {
        this.mainFrameController = mainFrameController;
    }

    public void setIzmerenieControllers(IzmerenieControllers izmerenieControllers) {
        this.izmerenieControllers = izmerenieControllers;
        // Reads settingsPanel, so createGUI must already have run or this throws
        // NullPointerException; the panel then shares the calibration panel's progress bar.
        this.settingsPanel.setMainProgressBar(izmerenieControllers.getCalibrovkaPanel().mainProgressBar);
    }

    public void createGUI() {
        settingsPanel = new JSettingsPanel(); //Инициализация интерфейса
        intiElements(); // подключение слушателей
        updateAvaliblePorts2();

    }




    private void intiElements() {

        //Нажали кнопку обновить список COM портов
        settingsPanel.jBtnUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateAvaliblePorts2();
            }

        });//Нажали кнопку Обновить список COM - портов

        settingsPanel.removePortList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the other list below fires that list's listener with no selection; this
                // guard makes that nested call return at once instead of passing null to
                // getValueFromText.
                if (settingsPanel.removePortList.getSelectedValue() == null) {
                    return;
                }
                // Keeps a selection in at most one of the two lists; getAdressSelectedElement
                // checks removePortList first.
                settingsPanel.searchPortList.clearSelection();
                getValueFromText(0, settingsPanel.removePortList.getSelectedValue());
            }
        });

        settingsPanel.searchPortList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (settingsPanel.searchPortList.getSelectedValue() == null) {
                    return;
                }
                settingsPanel.removePortList.clearSelection();
                getValueFromText(0, settingsPanel.searchPortList.getSelectedValue());
            }
        });


        settingsPanel.jBtnSearch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                allController.findDevicesSignal();
            }
        });

    }

    /**
     * Takes the part after the first " : " of the selected row, preferring removePortList over
     * searchPortList, and returns the fixed text when neither list has a selection.
     */
    private String getAdressSelectedElement() {
        if (!settingsPanel.removePortList.isSelectionEmpty()) {
            String text = settingsPanel.removePortList.getSelectedValue();
            return getValueFromText(1, text);
        } else if (!settingsPanel.searchPortList.isSelectionEmpty()) {
            String text = settingsPanel.searchPortList.getSelectedValue();
            return getValueFromText(1, text);
        } else {

            return "Nothing selected";
        }

    }

    public JComponent getSettingsPanel() {
        return settingsPanel;
    }

    /**
     * Rebuilds both list models from scratch, so rows for ports that are no longer reported are
     * dropped. Each row is comSettings.toString(), which is just the port name. Example: names
     * COM1 and COM2 with stored flags true and false put COM1 in searchingPorts and COM2 in
     * removePorts.
     */
    public void updateAvaliblePorts2() {
        System.out.println("update avalible ports");
        settingsPanel.removePorts.clear();
        settingsPanel.searchingPorts.clear();
        comSearchTypeSpeeds.clear();
// сначала сканируем все ComPorts
        String[] portNames = DevicesManager.getAvalibleDevicesNames();
        System.out.println(Arrays.toString(portNames));
        // The try wraps the whole loop, so a read error on one port stops the scan, and later
        // ports stay out of both lists and the cache.
        try {
            for (String portName : portNames) {
                ComSearchTypeSpeed comSettings = DisplayPrefferences.getComSearchTypeSpeed(portName);
                comSearchTypeSpeeds.add(comSettings);
                boolean useInSearch = comSettings.isUseInSearching();
                if (useInSearch) {
                    settingsPanel.searchingPorts.addElement(comSettings.toString());
                } else {
                    settingsPanel.removePorts.addElement(comSettings.toString());
                }
            }

        } catch (JsonProcessingException ex) {
            ex.printStackTrace();
            LOGGER.info("AAA да в чем ошибка я забеаля"+ex);

            AllController2.createNewThreadMessage("Какая то ошибка при чтении настроек порта" + ex, "info msg thread");
        }
    }
    
   /**
    * Only the searching flag comes from the caller; the fixed address mode and speed 9600
    * overwrite whatever was saved for the port before.
    */
   public static void setIsSearchPort(String data, boolean useInSearch){
        //Из строки формата "порт : адрес" берётся имя порта
        LOGGER.info("set is search port");
        String portName = getValueFromText(0, data);
        try {
                DisplayPrefferences.setComSearchTypeSpeed(new ComSearchTypeSpeed(portName, "Адресный режим", 9600, useInSearch));
            } catch (JsonProcessingException ex) {
                AllController2.createNewThreadMessage("Ошибка записи настроек порта", "info msg thread");
            }
    }
    
    
    /**
     * если поменяли адрес
     *
     * @param adressType
     * @param listSellectedValue
     * @param listModel
     * @param sellectedIndex
     */
    public void onAdressComoboBoxChange(String adressType, String listSellectedValue,
            DefaultListModel listModel, int sellectedIndex) {
        //Получить Comport без адреса
        String portName = getValueFromText(0, listSellectedValue);
        // Decided by reference identity: only the panel's own searchingPorts model stores true,
        // and any other model stores false.
        boolean useInSearch = (listModel == settingsPanel.searchingPorts);
        try {
            LOGGER.info("on adressComboChange");
            DisplayPrefferences.setComSearchTypeSpeed(new ComSearchTypeSpeed(portName, adressType, 9600, useInSearch));

        } catch (JsonProcessingException ex) {
            // The list row is still replaced below even when this write fails.
            AllController2.createNewThreadMessage("Ошибка записи настроек порта", "info msg thread");
        }

//Заменить строку списка именем порта
        listModel.setElementAt(portName, sellectedIndex);

    }

    /**
     * Stores the fixed address mode and speed 9600 with the searching flag taken from the model,
     * then replaces the row with the bare port name.
     */
    private void onSpeedComoboBoxChange(String listSellectedValue,
            DefaultListModel listModel, int sellectedIndex) {
        String portName = getValueFromText(0, listSellectedValue);
        getValueFromText(1, listSellectedValue);
        boolean useInSearch = (listModel == settingsPanel.searchingPorts);
        try {
            LOGGER.info("on speed change");
            DisplayPrefferences.setComSearchTypeSpeed(new ComSearchTypeSpeed(portName, "Адресный режим", 9600, useInSearch));

        } catch (JsonProcessingException ex) {
            AllController2.createNewThreadMessage("Ошибка записи настроек порта", "info msg thread");
        }

//Заменить строку списка именем порта
        listModel.setElementAt(portName, sellectedIndex);

    }
    
    
    
    
    
    
    
    

    /**
     * With an empty searchingPorts the user gets a dialog and no connection is tried. Otherwise
     * each row is cut to its part before " : ", and a bare name stays whole. The names then go to
     * the shared DevicesManager in list order.
     */
    public void globalSearchSellectedPorts() {
        DefaultListModel<String> searchingPorts = settingsPanel.searchingPorts;
        if (searchingPorts.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Устройства не найдены. Проверьте актуальность "
                    + "портов, выбранных для поиска ГАП.");
            return;
        }
        String[] portNames = new String[searchingPorts.size()];

        for (int i = 0; i < searchingPorts.size(); i++) {
            String listValue = searchingPorts.get(i);
            String portName = getValueFromText(0, listValue);
            portNames[i] = portName;
        }

        DevicesManager.getDevicesManager().connectDevices(portNames);
    }


    /**
     * Splits on the exact separator " : ". Example: "COM3 : 5" gives "COM3" for order 0 and "5"
     * for order 1. Text without the separator yields itself for order 0 and throws
     * ArrayIndexOutOfBoundsException for order 1.
     */
    public static String getValueFromText(int order, String value) {
        String[] split = value.split(" : ");
        return split[order];

    }

    /**
     * These callbacks pass their arguments unchanged to settingsProgressUpdater; the three
     * progressAddRequests variants below do nothing here.
     */
    @Override
    public void progressNextSettingsStep(String comName, int adress) {

        settingsPanel.settingsProgressUpdater.nextSettingsStep(comName, adress);

    }

    @Override
    public void progressNextSettingsStepError(String comName, String desctiption, int adress) {

        settingsPanel.settingsProgressUpdater.nextSettingsStepError(comName, desctiption, adress);

    }

    @Override
    public void progressNextSettingsStepInitError(String comName, String errorDescription, int countSkip) {

        settingsPanel.settingsProgressUpdater.nextSettingsStepInitError(comName, errorDescription, countSkip);

    }

    @Override
    public void progressSetSettingsCountRequests(int countRequests) {

        settingsPanel.settingsProgressUpdater.setSettingsCountRequests(countRequests);

    }

    @Override
    public void progressAddRequests(String portName, int adress, ArrayList<String> operations) {
    }

    @Override
    public void progressAddRequests(String portName, int adress, int operationsPosition, ArrayList<String> operations) {
    }

    @Override
    public void progressAddRequestsOpross(String portName, int adress, ArrayList<String> operation) {
    }

    @Override
    public void oprosStopped() {

        settingsPanel.settingsProgressUpdater.oprosStopped();
    }

    /**
     * Enabling the button also hides the oprosStopped indication, while disabling leaves it as it
     * is.
     */
    public void setFindDevicesEnabled(boolean enabled) {
        settingsPanel.jBtnSearch.setEnabled(enabled);
        if (enabled) {

            settingsPanel.settingsProgressUpdater.hideOprosStopped();

        }
    }

    /**
     * The search button's listener calls findDevicesSignal on this reference, so this must be set
     * before that button is used.
     */
    public void setAllController2(AllController2 allController2) {
        allController=allController2;
    }

}
