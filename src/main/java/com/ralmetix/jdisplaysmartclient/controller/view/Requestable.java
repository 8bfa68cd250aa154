/*
 * Declares the messages the core sends to the controller that updates the model and the screen.
 * Calls about a device pass the DeviceObject itself, except errorUpdateData22, the two other error
 * calls, calibrovkaConditionChanged_10 and handleReadIngineerData, which identify it by port name
 * and address.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;

import java.util.ArrayList;

/**
 * Список сообщений,которые может быть отправлено ядром
 * контроллеру,обновляющему модель и отображение.
 */
public interface Requestable {
    void addDevice_24(DeviceObject dev, RSConnector rsConnector);

    /**
     * updateData22 delivers a list of telemetry records for the device, while updateData1B
     * delivers a single record.
     */
    void updateData22(DeviceObject device, ArrayList<DataTelemetry> dataTelemetryArrayList);

    void activeChanged_reloadPanel_34(DeviceObject dev);

    void updateData1B(DeviceObject device, DataTelemetry dataTelemetry);

    void setNullStandOk_30(DeviceObject dev);

    void setNullDatchik_14(DeviceObject dev, int datchornNum);

    void showFlagActiveForm_33(DeviceObject dev, FlagActiveObject flagActive, RSConnector rsConnector);

    void updateSigleCalibPanel_17(DeviceObject device, int chanelNum, PlateCalibrovka newCalibrovka);

    void plateCalibrovkaWriteOk_18(DeviceObject device, int chanelNum);

    /**
     * Errors identify the device by port and address. The 1B and other-request errors also take
     * the request that was sent.
     */
    void errorUpdateData22(String comAdress, int portAdress, String typeError);

    /**
     * The argument order differs from errorUpdateData22: here the error type comes before the
     * address.
     */
    void errorUpdateData1B(String comAdress, String typeError, int portAdress, int[] sendRequest);

    void errorOtherRequests(String comAdress, String typeError, int portAdress, int[] sendRequest);

    void calibrovkaConditionChanged_10(String comAdress, int portAdress, boolean newCalibridovkaCondition);

    void handleReadIngineerData(String comAdress, int portAdress, int chanelNum, double value, boolean active);

}
