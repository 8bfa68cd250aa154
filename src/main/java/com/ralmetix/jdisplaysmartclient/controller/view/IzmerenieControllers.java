/*
 * Relays messages from the core to the measurement screen: one calibration panel and the
 * per-device progress indicators. Panel-bound calls rebuild the device key from port name and
 * address, look the device up in the model's port map, and forward to the panel only when its type
 * reports isOTKDatchicks. Progress calls fetch the updater lists from the static map held by
 * ComProgressUpdater, keyed by DeviceObject, and call every updater registered for the matching
 * device or port. Every lookup goes through the model's port map, so a device must be registered
 * there before other calls name it.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;
import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;
import com.ralmetix.jdisplaysmartclient.view.calib.JCalibrovkaSmallViewForRewrite;
import com.ralmetix.jdisplaysmartclient.view.other.ComProgressUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Контроллер панели измерения.
 * <p>
 * Класс принимает собщения от ядра и передаёт их панели калибровки и индикаторам прогресса.
 **/
public class IzmerenieControllers {

    /**
     * Set to the AllController in the constructor and replaced by whatever setClassSignals is given.
     */
    ClassSignals classSignals;
    /**
     * The single panel that receives every panel-bound update; it is created with the controller
     * and handed out by both getters, so callers share this one instance.
     */
    private JCalibrovkaSmallViewForRewrite calibrovkaSmallView = new JCalibrovkaSmallViewForRewrite(true);

    JDisplayModel model;

    /**
     * Конструктор панели измерение параметров плиты
     */
    public IzmerenieControllers(JDisplayModel argModel,
                                AllController2 allController) {
        // The panel receives the model and the controller here, before addDevice or any update can
        // be forwarded to it.
        model = argModel;
        calibrovkaSmallView.setDisplayModel(argModel);
        calibrovkaSmallView.setAllController(allController);
        classSignals = allController;
    }


    /**
     * Возвращает количество приборов и количество каналов из модели.
     */
    private int[] getDevicesChannelsCounts() {
        // Slot 0 holds the number of devices in the model and slot 1 the sum of their channel
        // counts; for two devices with 4 and 8 channels the result is {2, 12}, and an empty model
        // gives {0, 0}.
        int[] result = new int[2];

        result[0] = model.getPortObjects().size();
        int channelsCount = 0;
        HashMap<String, DeviceObject> portObjects = model.getPortObjects();
        Collection<DeviceObject> values = portObjects.values();
        for (DeviceObject value : values) {
            channelsCount += value.getCountChannels();
        }
        result[1] = channelsCount;

        return result;
    }


    /**
     * Метод принимающий от ядра сообщение - добавить найденый прибор.
     * Добавляет найденый прибор на панель,
     * а о неподдерживаемом приборе сообщает пользователю.
     */
    public void addDevice(DeviceObject dev, RSConnector rsConnector) {
        // Only devices whose type reports isOTKDatchicks are placed on the panel; any other type
        // produces a message that includes the text from getText60Bytes.
        if (dev.getTypePribor().isOTKDatchicks()) {
            calibrovkaSmallView.addDevice(dev, rsConnector);
            int[] devicesChannelsCounts = getDevicesChannelsCounts();
            int devicesCount = devicesChannelsCounts[0];
            int channelsCount = devicesChannelsCounts[1];
        } else {
            // The dialog is modal and blocks until dismissed, so it runs on its own thread and
            // addDevice returns to the caller at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, "Было найдено устройство,отображение которого не предусмотренно в данном ПО\n" + dev.getText60Bytes());
                }
            }).start();

        }
    }

    void showFlagActiveForm(DeviceObject dev, FlagActiveObject flagActive, RSConnector rsConnector) {
        String hashMapKey = dev.getHashMapKey();
    }


    void updateData22(DeviceObject dev, ArrayList<DataTelemetry> data) {
        String hashMapKey = dev.getHashMapKey();
        int portAdress = dev.getPortAdress();
        String comName = dev.getPortName();
    }


    /**
     * Обновляет данные прибора.
     */
    void updateData1B(DeviceObject dev, DataTelemetry data) {
        String hashMapKey = dev.getHashMapKey();
        int portAdress = dev.getPortAdress();
        String comName = dev.getPortName();

        // The device's type is read from the model's entry under its key, so a key missing from
        // the map makes get return null and this line throw NullPointerException.
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            // The values are pushed first and the processed notice follows, so the panel has the
            // new data before it is told it was added.
            calibrovkaSmallView.updateDeviceData(comName, portAdress, data);
            calibrovkaSmallView.dataAddedArrayOfDataProcessed(comName, portAdress);
        }
    }


    ///Ошибки при обновлении данных 1B
    void errorUpdateDataTemperatures1B(String comAdress, int portAdress, int channelAdress, String errorType) {

        // The key is the port name, an underscore and the address, so port "COM3" with address 5
        // gives "COM3_5"; it must match a key in the model's port map or the lookup below returns
        // null and throws NullPointerException.
        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            calibrovkaSmallView.updateChanelDataError(comAdress, portAdress, channelAdress, errorType);
        }
    }

    ///Ошибки при опросе 22
    void errorUpdateData22(String comAdress, int portAdress, String typeError) {
        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            // The composed key is passed as the panel's third argument.
            calibrovkaSmallView.updateDeviceDataError(comAdress, portAdress, hashMapKey);
        }
    }


    public void somethingFreezed(String comAdress, int portAdress, long secondsNotUpdated) {
        // Unlike the other panel calls this one is not filtered by device type: the panel only
        // receives the number of seconds, and the given device's progress indicators are then sent
        // a timeout step.
        calibrovkaSmallView.somethingFreezed(secondsNotUpdated);
        // Passing "НЕТ ОТКЛИКА" as the error code routes each updater to nextStepTimeOut in
        // progressNextStepError, with "Орос ГАП " as the step text.
        progressNextStepError(comAdress, "НЕТ ОТКЛИКА", portAdress, "Орос ГАП ");
    }

    public void clearFindedDevices() {
        calibrovkaSmallView.devicesUpdatedRemoveAll();
    }

    void plateCalibrovkaWriteResult(String comAdress,
                                    int portAdress,
                                    int chanelNum,
                                    String writedTime) {
        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            calibrovkaSmallView.plateCalibrovkaWriteResult(comAdress, portAdress, chanelNum, writedTime);
        }
    }

    //смена кнопки и статусы канала
    void calibrovkaConditionChanged10(String comAdress, int portAdress, boolean newCondition) {
        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            calibrovkaSmallView.setCalibrovkaCondition(comAdress, portAdress, newCondition);
        }
    }

    //Изменилась калибровка,поэтому обновляем данные
    void updateSigleCalibPanel(String comAdress, int portAdress, int channelNum, PlateCalibrovka calibrovkaNow) {

        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            // The calibration object is unpacked into its point count and the lists from getConses
            // and getSignals, so the panel never holds the PlateCalibrovka itself.
            calibrovkaSmallView.updateSingleCalibPanel(comAdress, portAdress, channelNum,
                    calibrovkaNow.getCountPoints(),
                    calibrovkaNow.getConses(),
                    calibrovkaNow.getSignals());

        }

    }

    //Обновился ингенирный коэфициент
    void updateIngenierCoefficient(String comAdress, int portAdress, int channelNum, double value, boolean active) {
        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {
            calibrovkaSmallView.updateIngenierCoefficient(comAdress, portAdress, channelNum, value, active);

        }
    }

    void activeChangedReloadPanel(String comAdress, int portAdress) {
        String hashMapKey = comAdress + "_" + portAdress;
    }


    void progressAddRequests(String comAdress, int portAdress, int operationsPosition, ArrayList<String> operations) {

        String hashMapKey = comAdress + "_" + portAdress;
        DeviceObject dev = model.getPortObjects().get(hashMapKey);


        // The updater map is static and owned by ComProgressUpdater, so every caller sees the same
        // registrations; a device with no entry in it receives no progress update.
        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        if (comProgressUpdaters.containsKey(dev)) {

            ArrayList<ComProgressUpdater> comProgUpdaters = comProgressUpdaters.get(dev);

            for (ComProgressUpdater comProgressUpdater : comProgUpdaters) {


                // Each updater of the device receives the same operation list together with its
                // position.
                comProgressUpdater.addProgress(operationsPosition, operations);


            }
        }
    }

    void progressAddRequestsOpross(String comAdress, int portAdress, ArrayList<String> operation) {
        String hashMapKey = comAdress + "_" + portAdress;
        DeviceObject dev = model.getPortObjects().get(hashMapKey);


        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        if (comProgressUpdaters.containsKey(dev)) {

            ArrayList<ComProgressUpdater> comProgUpdaters = comProgressUpdaters.get(dev);

            for (ComProgressUpdater comProgressUpdater : comProgUpdaters) {


                // Polling operations go through addProgressOpross rather than addProgress.
                comProgressUpdater.addProgressOpross(operation);


            }
        }
    }

    void progressAddRequests(String comAdress, int portAdress, ArrayList<String> operations) {

        String hashMapKey = comAdress + "_" + portAdress;
        DeviceObject dev = model.getPortObjects().get(hashMapKey);


        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        if (comProgressUpdaters.containsKey(dev)) {

            ArrayList<ComProgressUpdater> comProgUpdaters = comProgressUpdaters.get(dev);

            for (ComProgressUpdater comProgressUpdater : comProgUpdaters) {

                // Here the operations are handed over without a position, through the two-argument
                // addProgress.
                comProgressUpdater.addProgress(operations);
            }

        }
    }


    void progressNextStep(String comAdress, int portAdress, String stepDescription) {


        String hashMapKey = comAdress + "_" + portAdress;
        DeviceObject dev = model.getPortObjects().get(hashMapKey);

        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        if (comProgressUpdaters.containsKey(dev)) {

            ArrayList<ComProgressUpdater> comProgUpdaters = comProgressUpdaters.get(dev);

            for (ComProgressUpdater comProgressUpdater : comProgUpdaters) {


                comProgressUpdater.nextStep(stepDescription);


            }
        }
    }

    void progressNextStepError(String comAdress, String errorCode, int portAdress, String stepDescription) {


        String hashMapKey = comAdress + "_" + portAdress;
        DeviceObject dev = model.getPortObjects().get(hashMapKey);

        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        if (comProgressUpdaters.containsKey(dev)) {

            ArrayList<ComProgressUpdater> comProgUpdaters = comProgressUpdaters.get(dev);

            for (ComProgressUpdater comProgressUpdater : comProgUpdaters) {

                // The error code is matched by substring in a fixed order: "CRC" is tested before
                // "НЕТ ОТКЛИКА", so a code containing both counts as a CRC error, and any other
                // code, for example "EXCEPTION", goes to nextStepException.
                if (errorCode.contains("CRC")) {
                    comProgressUpdater.nextStepWrongCRC(stepDescription);
                } else if (errorCode.contains("НЕТ ОТКЛИКА")) {
                    comProgressUpdater.nextStepTimeOut(stepDescription);
                } else {
                    comProgressUpdater.nextStepException(stepDescription);
                }


            }
        }
    }


    void progressNextSettingsStepError(String comAdress, String errorCode, int portAdress) {


        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        Set<Map.Entry<DeviceObject, ArrayList<ComProgressUpdater>>> entrySet = comProgressUpdaters.entrySet();

        for (Map.Entry<DeviceObject, ArrayList<ComProgressUpdater>> entry : entrySet) {
            // Devices are matched by port name only, so every device registered on "COM3" gets the
            // step whatever its own address; the address being reported need not belong to any
            // registered device.
            if (entry.getKey().getPortName().equals(comAdress)) {

                ArrayList<ComProgressUpdater> comProgUpdaters = entry.getValue();

                for (ComProgressUpdater comProgUpdater : comProgUpdaters) {
                    // Each updater gets the address being processed, the value from
                    // DisplayPrefferences.getMaxSearchAdress() and the error code.
                    comProgUpdater.nextSettingsStepError(portAdress, DisplayPrefferences.getMaxSearchAdress(), errorCode);
                }
            }
        }
    }

    void progressNextSettingsStep(String comAdress, int portAdress) {


        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();

        Set<Map.Entry<DeviceObject, ArrayList<ComProgressUpdater>>> entrySet = comProgressUpdaters.entrySet();

        for (Map.Entry<DeviceObject, ArrayList<ComProgressUpdater>> entry : entrySet) {
            if (entry.getKey().getPortName().equals(comAdress)) {

                ArrayList<ComProgressUpdater> comProgUpdaters = entry.getValue();

                for (ComProgressUpdater comProgUpdater : comProgUpdaters) {
                    comProgUpdater.nextSettingsStep(portAdress, DisplayPrefferences.getMaxSearchAdress());
                }
            }
        }
    }


    void oprosStopped() {
        Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = ComProgressUpdater.getComProgressUpdaters();
        // The loop walks the model's devices, not the updater map, so updaters registered for
        // devices no longer in the model are not told that polling stopped.
        Collection<DeviceObject> values = model.getPortObjects().values();
        for (DeviceObject devi : values) {

            if (comProgressUpdaters.containsKey(devi)) {

                ArrayList<ComProgressUpdater> comProgUpdaters = comProgressUpdaters.get(devi);

                for (ComProgressUpdater comProgUpdater : comProgUpdaters) {
                    comProgUpdater.oprosStopped();
                }
            }
        }
    }


    public JCalibrovkaSmallViewForRewrite getCalibrovkaSmallView() {
        return calibrovkaSmallView;
    }

    void setNullDatchikOk(String comAdress, int portAdress, int sensorNum) {
        String hashMapKey = comAdress + "_" + portAdress;
        // Same lookup and type filter as the other panel calls: the device must already be in the
        // model under its "port_address" key.
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {

            calibrovkaSmallView.setNullDatchickOk(comAdress, portAdress, sensorNum);
        }
    }

    void setNullDatchikBad(String comAdress, int portAdress, int sensorNum, String message) {
        String hashMapKey = comAdress + "_" + portAdress;
        if (model.getPortObjects().get(hashMapKey).getTypePribor().isOTKDatchicks()) {

            calibrovkaSmallView.setNullDatchickBad(comAdress, portAdress, sensorNum, message);
        }
    }

    private HashMap<String, ComProgressUpdater> comUpdatersTemperatures = new HashMap<>();

    /**
     * Replaces the receiver set in the constructor; only the latest one is kept.
     */
    void setClassSignals(ClassSignals current) {
        classSignals = current;

    }

    void changedRequestsType(OprosMode newMode) {
        // Only switching to PLATE_MODE changes the panel, by putting the charts on it; every other
        // mode is ignored here.
        if (newMode == OprosMode.PLATE_MODE) {
            calibrovkaSmallView.putChartsOnPanel();

        }
    }

    /**
     * Returns the same instance as getCalibrovkaSmallView.
     */
    JCalibrovkaSmallViewForRewrite getCalibrovkaPanel() {
        return calibrovkaSmallView;
    }

}
