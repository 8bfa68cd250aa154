/*
 * Receives every device callback coming from DevicesManager: search answers, telemetry,
 * confirmations of writes and request errors. It records each one in a shared JDisplayModel and
 * passes it on to the settings, measurement and main-frame controllers, mostly by posting work to
 * the Swing event thread. The constructor registers this object as the manager's progress and
 * request listener, and createAndShowGUI then builds the windows and starts a daemon watchdog.
 * Every answer or error refreshes a per-device timestamp in timeUpdated. The watchdog compares
 * these timestamps with a 35 s limit. Failed requests are sorted by the request code stored in the
 * sent frame.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import com.ralmetix.jdisplaysmartclient.controller.LostComConnectionFilter;
import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;
import com.ralmetix.jdisplaysmartclient.device.rs.DevicesManager;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;
import com.ralmetix.jdisplaysmartclient.device.rs232.utils.XDisplayRequests;
import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;
import com.ralmetix.jdisplaysmartclient.view.FlagActiveFrame;
import com.ralmetix.jdisplaysmartclient.view.other.ComProgressUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the single listener object for the device layer and for UI signals, so all shared
 * state below is reached from port threads, the event thread and the watchdog thread.
 */
public class AllController2 implements Progressable, Requestable, ClassSignals {

    private final static Logger LOGGER = LoggerFactory.getLogger(AllController2.class);

    /**
     * Per device key, FALSE means the device's first active-sensor (0x33) answer still has to be
     * stored into its DeviceObject; TRUE means later answers only open the frame. It is filled
     * when a device is added and emptied on each new search.
     */
    HashMap<String, Boolean> initGetActiveInfo = new HashMap<>();
    /**
     * Lock taken in addDevice_24 only while posting the panel-adding task to the event thread.
     */
    final Object panelsAddSynchObject = new  Object();
    /**
     * Counts devices whose panels were added on the event thread since the last search;
     * findDevicesSignal resets it to 0, and reaching 1 switches the main frame to the devices
     * panel.
     */
    volatile int panelsAdded = 0;

    JDisplayModel model = new JDisplayModel();

    /**
     * Last answer-or-error time per device key, written from port threads and read by the
     * watchdog, hence a concurrent map.
     */
    ConcurrentHashMap<String, Long> timeUpdated = new ConcurrentHashMap<>();
    /**
     * Silence limit for the watchdog, 35000 ms = 35 s.
     */
    private final long MAXIMUM_TIMEOUT_MILLIS = 35000;

    /**
     * Decides whether a failed poll of a device or channel should be ignored; its answer drives
     * the skip branches in the error callbacks.
     */
    LostComConnectionFilter lostConnectionFilter;


    /**
     * Built during field initialisation, so it already holds the model and this controller when
     * the constructor body runs.
     */
    IzmerenieControllers izmereniyaControllers = new IzmerenieControllers(model, this);
    SettingsController settingsController = new SettingsController();
    MainFrameController mainFrameController = new MainFrameController();

    /**
     * Registers with the DevicesManager singleton and wires the settings controller to the main
     * frame and to this object; no window exists until createAndShowGUI is called.
     */
    public AllController2() {
        DevicesManager.getDevicesManager().setProgressable(this);
        DevicesManager.getDevicesManager().setRequestable(this);

        lostConnectionFilter = new LostComConnectionFilter(model);

        settingsController.setMainFrameController(mainFrameController);
        settingsController.setAllController2(this);
    }


    /**
     * All GUI work runs on the event thread. The settings GUI is built first because its panel is
     * handed to the main frame, and the watchdog starts only once the frame exists. On a first run
     * the settings panel is shown and the automatic search is skipped; otherwise the skip-settings
     * preference triggers a device search by clicking the search button.
     */
    public void createAndShowGUI(){
        SwingUtilities.invokeLater(() -> {
            settingsController.createGUI();
            izmereniyaControllers.setClassSignals(this);
            mainFrameController.createGUI(settingsController.getSettingsPanel(),
                    izmereniyaControllers.getCalibrovkaPanel(), this);

            createZavisCheckerThread();

            settingsController.setIzmerenieControllers(izmereniyaControllers);

            if (!DisplayPrefferences.isWorkedOnce()){
                mainFrameController.showSettingsPanel();
                return;
            }

            if (DisplayPrefferences.isSkipSettingsAtStart()) {
                izmereniyaControllers.getCalibrovkaPanel().btnSearchGAP.doClick();
            }

        });
    }

    // region [ Progressable.class implements]

    @Override
    public void progressNextSettingsStep(String comName, int adress) {
        // Each search step is posted to the event thread and goes to both the settings and the
        // measurement controllers.
        SwingUtilities.invokeLater(() -> {
            settingsController.progressNextSettingsStep(comName,  adress);
            izmereniyaControllers.progressNextSettingsStep(comName, adress);
        });
    }

    @Override
    public void progressNextSettingsStepError(String comName, String desctiption, int adress) {
        // While ports are marked as not in use, search errors are dropped without reaching either
        // controller.
        if (!DisplayPrefferences.isPortsNotUsing()){
            SwingUtilities.invokeLater(() -> {
                settingsController.progressNextSettingsStepError(comName, desctiption,  adress);
                izmereniyaControllers.progressNextSettingsStepError(comName, desctiption, adress);
            });
        }
    }

    /**
     * Called directly on the caller's thread, not posted to the event thread.
     */
    @Override
    public void progressNextSettingsStepInitError(String comName, String errorDescription, int countSkip) {
        settingsController.progressNextSettingsStepInitError(comName, errorDescription, countSkip);
    }

    /**
     * Passes the expected request count straight to the settings controller on the caller's
     * thread.
     */
    @Override
    public void progressSetSettingsCountRequests(int countRequests) {
        settingsController.progressSetSettingsCountRequests(countRequests);
    }


    /**
     * Used by the request callbacks below to report a failed step; it is suppressed entirely while
     * ports are not in use.
     */
    private void progressNextStepError( String portName,  String description, int adress, String operation){
        if (!DisplayPrefferences.isPortsNotUsing()) {
            SwingUtilities.invokeLater(() -> {
                izmereniyaControllers.progressNextStepError(portName, description, adress, operation);
            });
        }
    }

    /**
     * Reports a finished step to the measurement progress; like the error variant, it is gated on
     * ports being in use.
     */
    private void progressNextStep(String portName, int adress, String operation){
        if (!DisplayPrefferences.isPortsNotUsing()) {
            SwingUtilities.invokeLater(() -> {
                izmereniyaControllers.progressNextStep(portName, adress, operation);
            });
        }
    }


    /**
     * Queues the new operations for this port and address in the measurement progress, on the
     * event thread.
     */
    @Override
    public void progressAddRequests(String portName, int adress, ArrayList<String> operations){
        SwingUtilities.invokeLater(() -> {
            izmereniyaControllers.progressAddRequests(portName, adress, operations);
        });
    }

    /**
     * Same as progressAddRequests but for the polling queue.
     */
    @Override
    public void progressAddRequestsOpross(String portName, int adress, ArrayList<String> operation) {
        SwingUtilities.invokeLater(() -> {
            izmereniyaControllers.progressAddRequestsOpross(portName, adress, operation);
        });
    }

    /**
     * Inserts the operations at the given position of the queue instead of appending them.
     */
    @Override
    public void progressAddRequests(String portName, int adress, int operationsPosition, ArrayList<String> operations) {
        SwingUtilities.invokeLater(() -> {
            izmereniyaControllers.progressAddRequests(portName, adress, operationsPosition, operations);
        });
    }

    // endregion [ Progressable.class implements]

    // region [ requestable.class implements]


    private void secondaryRequestsAfterInit(String portName, DeviceObject dataObject, RSConnector rsConnector) {
        // The key is built as port name, underscore, address, the same form the error callbacks
        // use. Devices that are neither OTK nor Infan types get FALSE, so their first 0x33 answer
        // is stored; all others get TRUE.
        String key = portName + "_" + dataObject.getPortAdress();
        if ((!dataObject.getTypePribor().isOTKDatchicks()) & (!dataObject.getTypePribor().isInfan())){
            initGetActiveInfo.put(key, Boolean.FALSE);
        } else {
            initGetActiveInfo.put(key, Boolean.TRUE);
        }
    }

    /**
     * Compares the number of serials with the number of distinct serials. For example, three
     * devices with serials 5, 5 and 7 give 3 against 2 and raise the message. Because this runs on
     * every added device, the message reappears for each device added while a duplicate is
     * present.
     */
    private void checkIfRepeatedSerialNumbers() {
        List<DeviceObject> devices = new ArrayList<>(model.getPortObjects().values());
        List<Integer> serials = new ArrayList<>();
        for (DeviceObject device: devices) {
            serials.add(device.getSerialNumber());
        }
        Set<Integer> unuqies = new HashSet<>(serials);
        if (unuqies.size() != serials.size()){
            // Если есть повторяющиеся - выводим сообщение
            createNewThreadMessage("В программе присутствуют приборы с одинакомым SN! Дальнейшее использовании программы может быть не корректным \nРекомендуется заменить дублирующие серийные номера", "checkRepatedSNs thread");
        }
    }



    /**
     * Each port answers on its own event thread, and the maps filled here are plain HashMaps, so
     * two ports' search answers are added one at a time.
     */
    @Override
    public synchronized void addDevice_24(DeviceObject deviceObject, RSConnector rsConnector) {
        // Order matters here: the timestamp is stored before the device enters the model map. The
        // watchdog walks the model's keys and reads timeUpdated for each one, so a device is never
        // visible to it without a time.
        String key = deviceObject.getHashMapKey();
        String portName = deviceObject.getPortName();

        progressNextSettingsStep(portName, deviceObject.getPortAdress()); // Do here because this method in another thread
        lostConnectionFilter.deviceAdded(deviceObject);
        timeUpdated.put(key, System.currentTimeMillis());

        secondaryRequestsAfterInit(portName, deviceObject, rsConnector); // here is no gui only secondary actions


        // The device map is filled here on the port thread; model.addDevice and the panel run
        // later on the event thread.
        model.getPortObjects().put(key, deviceObject);

        checkIfRepeatedSerialNumbers(); // here only local methods called
        // above works here because here all in another thread

        synchronized (panelsAddSynchObject){
            // The lock is held only while posting the task. The task itself runs later without it,
            // and panelsAdded is changed only inside these event-thread tasks. After a search
            // reset, the first device processed brings the counter to 1 and shows the devices
            // panel.
            SwingUtilities.invokeLater(() -> {
                model.addDevice(deviceObject);
                izmereniyaControllers.addDevice(deviceObject, rsConnector);

                panelsAdded++;
                mainFrameController.enableDeviceMenuItems();
                if (panelsAdded == 1){
                    mainFrameController.showDevicesPanel();
                }
            });
        }
    }

    @Override
    public void updateData22(DeviceObject deviceObject, ArrayList<DataTelemetry> dataTelemetrys) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();
        String key = deviceObject.getHashMapKey();

        // Refreshing the time first means a device that answers is never reported by the watchdog,
        // whatever happens below.
        timeUpdated.put(key, System.currentTimeMillis());


        // Assumes the device was added by addDevice_24; if the key is absent, get returns null and
        // this call throws.
        model.getPortObjects().get(key).updateDataTelemetrys(dataTelemetrys);

        //  Here we need to check if secondary requests can be sended after get data, here in singly thread

        if (model.getPortObjects().get(key).isCanUpdateAfter22()) {
            this.izmereniyaControllers.updateData22(deviceObject, dataTelemetrys);

            new Exception("we cant get here at client i think").printStackTrace();
            System.exit(22);
        }

        // Passes true to record a successful answer for this device; the returned skip decision is
        // not used here.
        lostConnectionFilter.checkIfCanSkip(portName, adress, true);

        progressNextStep(portName, adress, "Опрос прибора");
    }

    @Override
    public void activeChanged_reloadPanel_34(DeviceObject deviceObject) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();

        // The confirmation dialog runs on its own thread, so the panel reload and the progress
        // step go ahead without waiting for the user to close it.
        new Thread(() -> JOptionPane.showMessageDialog(null,
                "Запись активности успешно произведена \nТаблица будет автоматически обновлена."))
                .start();

        // Reloads the measurement panel for this port and address on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                AllController2.this.izmereniyaControllers.activeChangedReloadPanel(portName, adress);
            }
        });

        progressNextStep(portName, adress, "Запись активности " + adress);
    }


    @Override
    public void updateData1B(DeviceObject deviceObject, DataTelemetry dataTelemetry) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();
        String key = deviceObject.getHashMapKey();

        // One timestamp serves both the watchdog map and the chart point, so they agree.
        long timeGetted = System.currentTimeMillis();
        timeUpdated.put(key, timeGetted);


        // A device missing from the model only prints the exception; the chart, panel, filter and
        // progress steps still run.
        try{
            model.getPortObjects().get(key).updateDataTelemetry(dataTelemetry);
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        model.fillChart(deviceObject, dataTelemetry, timeGetted);

        izmereniyaControllers.updateData1B(deviceObject, dataTelemetry);

        // Channel-level success report, keyed by the channel number carried in the telemetry.
        lostConnectionFilter.checkIfCanSkip(portName, adress, dataTelemetry.getChannelNum(), true);

        progressNextStep(portName, adress, "Опрос ГАП");
    }

    @Override
    public void setNullStandOk_30(DeviceObject deviceObject) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();

        // Shown on a separate thread so this callback does not block on the dialog.
        createNewThreadMessage("Установка нуля платы успешно произведена.",
                "Установка нуля информационное сообщение");

        progressNextStep(portName, adress, "Установка нуля " + adress);
    }

    @Override
    public void showFlagActiveForm_33(DeviceObject deviceObject, FlagActiveObject flagActiveObject, RSConnector rsConnector) {
        String key = deviceObject.getHashMapKey();
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();

        // Objects.equals treats a missing key as not FALSE, so a device absent from the map, for
        // example after clearFindedDevices, goes to the else branch. Only the first answer for a
        // FALSE device is stored and sent to the measurement controllers. The flag is then set to
        // TRUE so later answers open the shared FlagActiveFrame.
        if (Objects.equals(this.initGetActiveInfo.get(key), Boolean.FALSE)) {
            model.getPortObjects().get(key).setFlagActiveObject(flagActiveObject);
            this.initGetActiveInfo.put(key, Boolean.TRUE);

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    AllController2.this.izmereniyaControllers.showFlagActiveForm(deviceObject, flagActiveObject, rsConnector);
                }
            });
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    FlagActiveFrame.getFlagActiveFrameInstance().showGUI(flagActiveObject, rsConnector);
                }
            });
        }

        progressNextStep(portName, adress, "Чтение активности " + adress);
    }

    @Override
    public void updateSigleCalibPanel_17(DeviceObject deviceObject, int chanelNum, PlateCalibrovka plateCalib) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();

        // Called on the callback thread, not posted to the event thread.
        izmereniyaControllers.updateSigleCalibPanel(portName, adress, chanelNum, plateCalib);
        progressNextStep(portName, adress, "Чтение калибровки " + chanelNum + " канала");
    }

    @Override
    public void plateCalibrovkaWriteOk_18(DeviceObject deviceObject, int chanelNum) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();

        // "Ok" marks success; a failed 0x18 write reaches the same method from errorOtherRequests
        // with the error text instead.
        izmereniyaControllers.plateCalibrovkaWriteResult(portName, adress, chanelNum, "Ok");
        progressNextStep(portName, adress, "Запись калибровки " + chanelNum + " канала");
    }


    @Override
    public void errorUpdateData22(String portName, int adress, String type) {
        // The timestamp is refreshed on errors too, so the watchdog measures total silence rather
        // than failed polls: a device that keeps failing is never reported as frozen.
        String key = portName + "_" + adress;
        timeUpdated.put(key, System.currentTimeMillis());
        boolean checkIfCanSkip = lostConnectionFilter.checkIfCanSkip(portName, adress, false);
        if (checkIfCanSkip){    // TRUE if we must ignore an error
            progressNextStep(portName, adress, "Опрос прибора");
        } else {
            // When the error is not skipped, the device's telemetry is marked as failed; the
            // lookup throws if the device was never added.
            DeviceObject lastDataObject = model.getPortObjects().get(portName + "_" + adress);
            lastDataObject.updateDataTelemetrysError();

            izmereniyaControllers.errorUpdateData22(portName, adress, type);
            progressNextStepError(portName, type, adress, "Опрос прибора");
        }

    }

    @Override
    public void errorUpdateData1B(String portName, String errorType, int adress, int[] sendRequest) {
        String key = portName + "_" + adress;

        // Element 4 of the sent frame is read as the channel number, so the array needs at least
        // five elements. This method does not touch timeUpdated itself; the path through
        // errorOtherRequests refreshes it first.
        int chanelNum = sendRequest[4];

        // Fetched before the filter is asked but used only in the reporting branch, where a
        // missing device throws.
        DeviceObject dataObject = model.getPortObjects().get(key);

        boolean checkIfCanSkip = lostConnectionFilter.checkIfCanSkip(portName, adress, chanelNum,false);
        if (checkIfCanSkip){    // TRUE if we must ignore an error
            progressNextStep(portName, adress, "Опрос ГАП ");
        } else {
            dataObject.updateDataTelemetrysError(chanelNum);
            izmereniyaControllers.errorUpdateDataTemperatures1B(portName, adress, chanelNum, errorType);

            progressNextStepError(portName, errorType, adress, "Опрос ГАП ");
        }

    }

    @Override
    public void errorOtherRequests(String portName, String errorType, int adress, int[] sendRequest) {

        // Every failed request kind refreshes the device's time before being sorted.
        String key = portName + "_" + adress;
        timeUpdated.put(key, System.currentTimeMillis());

        // Element 5 of the sent frame holds the request code and element 4 the channel or sensor
        // number. The branches compare the code with each request's value in turn, and any
        // unmatched code falls through to the last branch.
        int requestNum = sendRequest[5];
        if (requestNum == XDisplayRequests.Requests.GET_CHANNEL_DATA_1B.getRequest()) {
            // Channel-data failures reuse the full 1B error handling, including the
            // lost-connection filter.
            errorUpdateData1B(portName, errorType, adress, sendRequest);
        } else if (requestNum == XDisplayRequests.Requests.CHANGE_CALIBROVKA_MODE_10.getRequest()) {
            createNewThreadMessage("Ошибка! " + errorType + " изменение типа Калибровки прибора  для " + portName + " адрес:" + adress +
                    "\nотправленый запрос:" + Arrays.toString(sendRequest), "Error 0x10 req message thread");
            progressNextStepError(portName, errorType, adress,"Установка режима " + adress + " адрес");
        } else if (requestNum == XDisplayRequests.Requests.FIND_DEVICE_24.getRequest()) {
            // Search (0x24) failures go to the settings progress, which applies its own
            // ports-in-use gate.
            progressNextSettingsStepError(portName, errorType, adress);
        } else if (requestNum == XDisplayRequests.Requests.READ_JOURNAL_PARAMS_11.getRequest()) {
            // Journal-parameter failures only show a message; no progress step is reported.
            createNewThreadMessage("Чтение деталей журнала " + errorType, "thread info msg");
        } else if (requestNum == XDisplayRequests.Requests.SET_NULL_PLATE_30.getRequest()) {
            createNewThreadMessage(errorType + " установка нуля плате  для " + portName + " адрес:" + adress,
                    "Error 0x30 req message thread");
            progressNextStepError(portName, errorType, adress, "Установка нуля " + adress + " адрес");
        } else if (requestNum == XDisplayRequests.Requests.READ_ACTIVE_SENSORS_33.getRequest()) {
            createNewThreadMessage("Ошибка " + errorType + " чтения активных ГАП  для " + portName + " адрес:" + adress,
                    "Error 0x33 req message thread");
            progressNextStepError(portName, errorType, adress, "Чтение активности " + adress + " адрес");
        } else if (requestNum == XDisplayRequests.Requests.WRITE_ACTIVE_SENSORS_34.getRequest()) {
            createNewThreadMessage("Ошибка записи активных ГАП " + errorType + " для " + portName + " адрес:" + adress,
                    "Error 0x34 req message thread");
            progressNextStepError(portName, errorType,adress,  "Запись активности " + adress + " адрес");
        } else if (requestNum == XDisplayRequests.Requests.READ_TEMPERATURA_CALIBROVKA_1E.getRequest()) {
            int chanelNum = sendRequest[4];
            createNewThreadMessage("Ошибка чтения температурной калибровки " + errorType + " для " + portName + " адрес:" + adress +
                            " канал: " + chanelNum, "Error 0x1E req message thread");
            progressNextStepError(portName, errorType, adress,  "Чтение Т° калибровки " + chanelNum);
        } else if (requestNum == XDisplayRequests.Requests.WRITE_SENSOR_CALIBROVKA_18.getRequest()) {
            int chanelNum = sendRequest[4];
            // A failed calibration write reaches the same panel method as a successful one, with
            // the error text in place of "Ok".
            izmereniyaControllers.plateCalibrovkaWriteResult(portName, adress, chanelNum, errorType);
            progressNextStepError(portName, errorType, adress,  "Запись калибровки " + portName);
        }  else if (requestNum == XDisplayRequests.Requests.READ_SENSOR_CALIBROVKA_17.getRequest()) {
            int chanelNum = sendRequest[4];
            createNewThreadMessage("Ошибка чтения калибровки " + errorType + " для " + portName + " адрес:" + adress,
                    "Error 0x17 req message thread");
            progressNextStepError(portName, errorType, adress,  "Чтение калибровки " + chanelNum + " канала");
        } else if (requestNum == XDisplayRequests.Requests.SET_NULL_DATCHICK_14.getRequest()) {
            int sensorNum = sendRequest[4];
            // Any exception from the panel or the progress call is printed; the progress error is
            // then not reported.
            try {
                izmereniyaControllers.setNullDatchikBad(portName, adress, sensorNum, errorType);
                progressNextStepError(portName, errorType, adress, "Установка нуля датчику  " + sensorNum);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestNum == XDisplayRequests.Requests.GET_DEVICE_DATA_22.getRequest()) {
            // Unlike errorUpdateData22, this path only reports progress and leaves the device's
            // telemetry untouched.
            progressNextStepError(portName, errorType, adress, "Чтение данных");
        } else if (requestNum == XDisplayRequests.Requests.READ_ENGINEER_INFO_0B.getRequest()) {
            // The value at element 4 is shown as the channel in the timeout message.
            createNewThreadMessage("Тайм аут чтения инженерных настроек " + sendRequest[4] + " канал", "thread info msg");
            progressNextStepError(portName, errorType, adress, "Чтение инженерных  ");
        } else if (requestNum == XDisplayRequests.Requests.WRITE_ENGINEER_INFO_0C.getRequest()) {
            createNewThreadMessage("Тайм аут запись инженерных настроек " + sendRequest[4] + " канал", "thread info msg");
            progressNextStepError(portName, errorType, adress, "Запись инженерных  ");
        } else {
            // Codes that match no known request are reported with their numeric value.
            createNewThreadMessage("Не известный запрос тайм аут " + requestNum, "thread info msg");
            progressNextStepError(portName, errorType, adress, "Неизвестный  ");
        }


    }

    /**
     * Each call starts a new named thread that shows a modal message and ends when it is
     * dismissed. The caller never waits, and several calls open several dialogs at once.
     */
    public static void createNewThreadMessage(final String message, String threadName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(null,
                        message);

            }
        }, threadName).start();
    }

    public void clearFindedDevices() {
        // timeUpdated is not cleared here; stale entries stay but are ignored, because the
        // watchdog only walks keys still in the model.
        model.getPortObjects().clear();
        model.clearCharts();
        initGetActiveInfo.clear();

        izmereniyaControllers.clearFindedDevices();

        // Errors from clearing the shared progress-updater list are logged and do not stop the
        // reset.
        try{
            ComProgressUpdater.comProgressUpdaters.clear();
        }catch (Exception ex){
            LOGGER.error("IDK some possible error at start, not initilized class isk", ex);
        }
    }


    // endregion [ requestable.class implements]

    //region [ ClassSignals.class implements]
    @Override
    public void findDevicesSignal() {
        // тут распределяем сигнал дальше
        settingsController.updateAvaliblePorts2();
        // Panels are disabled and all found-device state is cleared before the new search starts.
        // panelsAdded is reset so the first device found again shows the devices panel.
        mainFrameController.disableDevicePanels();
        clearFindedDevices();
        panelsAdded = 0;
        settingsController.globalSearchSellectedPorts();
    }

    @Override
    public void stopSendingRequest() {
        // If disconnecting throws, the find-devices setting is left unchanged and the port error
        // is shown in a dialog.
        try {
            DevicesManager.getDevicesManager().setDevicesConnected(false);
            settingsController.setFindDevicesEnabled(false);
        } catch (SerialPortException ex) {
            ex.printStackTrace();
            createNewThreadMessage(ex.getMessage(), "close port btn");
        }

    }

    @Override
    public void startSendingRequests() {
        // If connecting throws, the find-devices setting is not enabled, the port name and error
        // type are shown, and the stop-polling button text is reset after a one-second delay on
        // another thread.
        try {
            DevicesManager.getDevicesManager().setDevicesConnected(true);
            settingsController.setFindDevicesEnabled(true);
        } catch (SerialPortException ex) {
            createNewThreadMessage("Ошибка подключения ГАП по " + ex.getPort().getPortName() + " " + ex.getExceptionType(), "comconect error");
            String text = izmereniyaControllers.getCalibrovkaPanel().btnStopOpros.getText();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    AllController2.this.izmereniyaControllers.getCalibrovkaPanel().btnStopOpros.setText("Запустить опрос");
                }
            }).start();
            System.out.println(text);
            System.out.println(text.equals("Остановить опрос"));
        }
    }



    @Override
    public void changeRequestsType(OprosMode oprosMode) {
        // The device manager switches mode first, then the measurement controllers are told.
        DevicesManager.getDevicesManager().changePlateMode(oprosMode);
        izmereniyaControllers.changedRequestsType(oprosMode);
    }

    @Override
    public void oprosStopped() {
        // Both the settings and the measurement controllers are notified that polling has stopped.
        settingsController.oprosStopped();
        izmereniyaControllers.oprosStopped();
    }

    //endregion [ ClassSignals.class implements]



    //region [ Controllers.class implements]
    @Override
    public void setNullDatchik_14(DeviceObject deviceObject, int sensorNum) {
        int adress = deviceObject.getPortAdress();
        String portName = deviceObject.getPortName();
        // Marks the sensor zeroing as successful in the measurement panel and then advances the
        // progress.
        izmereniyaControllers.setNullDatchikOk(portName, adress, sensorNum);

        progressNextStep(portName, adress, "Установка нуля датчику" + sensorNum);
    }

    //endregion [ Controllers.class implements]

    // region [ Zavis implements]

    private void createZavisCheckerThread() {
        // Each pass sleeps one second, then checks every device in the model against its last
        // answer time.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.sleep(1000);
                        long timeNow = System.currentTimeMillis(); // get here to not get many time

                        // Port threads may add devices while this loop walks the key set; the
                        // resulting ConcurrentModificationException ends the pass, and the next
                        // pass retries a second later. A key without a timestamp would fail on
                        // unboxing and is logged by the general catch.
                        for (String key: model.getPortObjects().keySet()) {
                            long checkTime = AllController2.this.timeUpdated.get(key);
                            // The limit is compared with a difference of currentTimeMillis values.
                            // For example, a last update 40000 ms ago is reported as frozen for
                            // 40 s, while one 30000 ms ago is not. Nothing is reported at all
                            // while ports are not in use.
                            if ((!DisplayPrefferences.isPortsNotUsing()) && (timeNow - checkTime > MAXIMUM_TIMEOUT_MILLIS)) {
                                // Converted to whole seconds by integer division; for example,
                                // 40999 ms gives 40.
                                long timeNotUpdated = (timeNow - checkTime) / 1000;

                                DeviceObject deviceObject = AllController2.this.model.getPortObjects().get(key);
                                // Marks the device as frozen and tells the measurement controllers
                                // how long it has been silent. This repeats every second until the
                                // device answers or errors again.
                                deviceObject.somethingFreezed();

                                AllController2.this.izmereniyaControllers.somethingFreezed(
                                        deviceObject.getPortName(),
                                        deviceObject.getPortAdress(),
                                        timeNotUpdated);
                            }
                        }

                    } catch (ConcurrentModificationException ex){
                        // here we must just skip this ex
                    } catch (Exception ex) {
                        LOGGER.info("zavis checke rthread got arror a bit" + ex);
                        ex.printStackTrace();
                    }
                }
            }
        }, "Zavis Checker thread");
        // A daemon thread, so this endless loop does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }




    // endregion [ Zavis implements]



    @Override
    public void programClosedWriteComLogs() {
    }

    @Override
    public void calibrovkaConditionChanged_10(String portName, int adress,  boolean calibrovkaCondition) {
        // The device must already be in the model, or this lookup throws. The label shown in the
        // progress step depends on the reported mode.
        String key = portName + "_" + adress;
        model.getPortObjects().get(key).setCurrentDeviceInCalibrovkaMode10(calibrovkaCondition);
        izmereniyaControllers.calibrovkaConditionChanged10(portName, adress, calibrovkaCondition);

        String type = "";
        if (calibrovkaCondition){
            type = "Калибровка";
        } else {
            type = "Измерение";
        }
        progressNextStep(portName, adress, "Установка режима " + type);
    }

    @Override
    public void handleReadIngineerData(String portName, int adress, int sensNum, double coefficent, boolean useCoefficient) {
        // Forwards the coefficient and its use flag for one sensor, then advances the progress.
        izmereniyaControllers.updateIngenierCoefficient(portName, adress, sensNum, coefficent, useCoefficient);
        progressNextStep(portName, adress, "Чтение инженерных настроек ");
    }



}
