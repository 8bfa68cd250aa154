/*
 * Keeps one shared manager that owns a map from serial port name to its RSConnector.
 * connectDevices opens each chosen port, replacing any connector already held for it, and starts
 * the search; changePlateMode and setDevicesConnected then apply a mode, an open or a close to
 * every stored connector. The Requestable and Progressable must be set before connectDevices,
 * since it calls the progress handler straight away and hands both to each connector.
 */
package com.ralmetix.jdisplaysmartclient.device.rs;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.controller.view.Progressable;
import com.ralmetix.jdisplaysmartclient.controller.view.Requestable;
import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;

import java.util.HashMap;

import jssc.SerialPortException;
import jssc.SerialPortList;

public class DevicesManager {

    private static volatile boolean created = false;

    private static DevicesManager devicesManager;
    private Progressable progressUpdater;
    private Requestable requestsUpdater;
    HashMap<String, RSConnector> portConnectorts = new HashMap<>();

    /**
     * Creates the instance on the first call, while created is still false, and returns the same
     * one afterwards.
     */
    public static DevicesManager getDevicesManager () {
        if (!created) {
            devicesManager = new DevicesManager();
            created = true;
        }
        return devicesManager;
    }

    private DevicesManager(){}

    public static String[] getAvalibleDevicesNames(){
        // Lists the serial port names jssc finds at this moment; it needs no instance.
        return SerialPortList.getPortNames();
    }

    private void connectDevice(String port){

    }

    public void connectDevices(String[] devices){
        int maxAdress = DisplayPrefferences.getMaxSearchAdress();
        int countRequests = 0;
        for (String device : devices) {
            countRequests+=maxAdress;
        }
        // Sets the progress total to one step per port.
        progressUpdater.progressSetSettingsCountRequests(devices.length);
        for (int i = 0; i < devices.length; i++){
            String device = devices[i];
            try {
                RSConnector rSConnector;
                if (portConnectorts.containsKey(device)){
                    rSConnector = portConnectorts.get(device);
                    // An existing connector is fully closed and, after a one second pause,
                    // replaced by a fresh one rather than reused.
                    rSConnector.disconnectFull(false);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    rSConnector = new RSConnector(device, maxAdress);
                    portConnectorts.put(device, rSConnector);
                }else {
                    // Stored before connect is tried, so a port that then fails stays in the map
                    // and still receives changePlateMode and setDevicesConnected calls.
                    rSConnector = new RSConnector(device, maxAdress);
                    portConnectorts.put(device, rSConnector);
                }

                rSConnector.setBusinessController(requestsUpdater);
                rSConnector.setProgressController(progressUpdater);
                // searchDevices24 runs before connect, and sendNextRequest only after the port is
                // open.
                rSConnector.searchDevices24(maxAdress);
                rSConnector.connect();
                rSConnector.sendNextRequest();
            } catch (SerialPortException ex) {
                // A busy port gets a fixed message; any other failure passes the exception text
                // on, and the loop moves to the next port either way.
                if (ex.getExceptionType().endsWith("Port busy")){
                    progressUpdater.progressNextSettingsStepInitError(device, "ПОРТ ЗАНЯТ", maxAdress);
                }else {
                    progressUpdater.progressNextSettingsStepInitError(device, ex.getMessage(), maxAdress);
                }
            }
        }
    }

    public void changePlateMode(OprosMode oprosMode){
        for (RSConnector rSConnector: portConnectorts.values()){
            rSConnector.setOprosMode(oprosMode);
        }
    }

    public void setDevicesConnected(boolean openedall) throws SerialPortException {
        for (RSConnector rSConnector: portConnectorts.values()){
            if (openedall){
                rSConnector.connect();
                rSConnector.sendNextRequest();
            }else {
                rSConnector.disconectShort(true);
            }
        }
    }

    public void setRequestable(Requestable requestable){
        this.requestsUpdater = requestable;
    }

    public void setProgressable(Progressable progressable){
        this.progressUpdater = progressable;
    }
}
