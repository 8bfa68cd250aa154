/*
 * Contract for one device connection: open it with connect, queue work through the prepare, read,
 * write and search methods, each aimed at a device address, and push queued work out with
 * sendNextRequest. There are two ways to close, full and short, each told whether to show a
 * progress bar.
 */
package com.ralmetix.jdisplaysmartclient.device.rs;

import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;

import java.util.List;

public interface Connector {

    /**
     * The only method here that declares a checked exception, so callers must handle a failed
     * open.
     */
    public void connect() throws Exception;

    public void sendNextRequest();

    public void setOprosMode(OprosMode oprosMode);

    public void disconnectFull(boolean showProgressBar);

    public void disconectShort(boolean showProgressBar);

    void searchDevices24(int maxAdress);

    void prepareReadActiveSensors33(int adress);

    void prepareWriteActiveSensors34(int adress, int oneEight, int nineSixteen, int sevenTeenTwentyFour, int twentyFiveThirtyTwo);

    void prepareSetNullPlate30(int adress);

    void prepareSetNullDatchick14(int adress, List<Integer> datchicks);

    void readSensorCalibrovka17(int adress, int channelNum);

    void writeSensorCalibrovka18(int adress, int channelNum, int codeGas, int codeIzmer, PlateCalibrovka plateCalibrovka);

    void writeSensorCalibrovka(int adress, List<Integer> channels, List<ChanelDetails> chanelsDetails, List<PlateCalibrovka> calibrovkaDatas);

    void addQueryReadTemperaturaSensorCalib1E(int adress, List<Integer> datchickNumbers, int ispolnenie);

    void addQueryReadTemperaturaSensorCalibToStart1E(int adress);

    void prepareChangeIzmerenieTypeInsideDevice(int adress, boolean calibrovkaType);

    void readJournalDetails11(int adress);

}
