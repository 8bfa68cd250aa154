/*
 * Declares what a device panel must accept: adding a device with its connector, telemetry,
 * whole-device and per-channel errors, calibration curves, write results, zeroing results,
 * calibration state and engineering coefficients, and clearing every device. Apart from addDevice
 * and somethingFreezed, which carries only a number of seconds, each call identifies the device by
 * port name and address rather than by a DeviceObject.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;

import java.util.List;

import javax.swing.JPanel;

public interface DeviceTableMethods {
    void addDevice(DeviceObject dev, RSConnector rsConnector);

    void updateDeviceData(String comName, int adress, DataTelemetry dt);

    void updateChanelDataError(String com, int adress, int chanelNum, String errorType);

    void dataAddedArrayOfDataProcessed(String comName, int adress);

    void updateDeviceDataError(String comName, int adress, String address);

    /**
     * Returns the Swing panel that holds the device view, so a frame can embed it.
     */
    JPanel getCurrentPanel();

    void activeChangedReloadPanel(String comAdress, int portAdress);

    void updateSingleCalibPanel(String comAdress, int portAdress, int chanelNum, int countPoints, List<Double> conses, List<Double> signals);

    void plateCalibrovkaWriteResult(String comAdress, int portAdress, int chanelNum, String timeWrited);

    void devicesUpdatedRemoveAll();

    void setNullDatchickOk(String comAdress, int portAdress, int sensorNum);

    void setNullDatchickBad(String comAdress, int portAdress, int sensorNum, String errorDescription);

    void setCalibrovkaCondition(String comAdress, int portAdress, boolean condition);

    void somethingFreezed(long seconds);

    void updateIngenierCoefficient(String comAdress, int portAdress, int channelNum, double value, boolean active);

}
