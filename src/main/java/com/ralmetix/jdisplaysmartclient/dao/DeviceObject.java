/*
 * Models one polled device at a port address. Its identity fields are fixed at construction, and
 * it holds channel details, per-channel telemetry indexed by channel number minus one, optional
 * activity flags and a calibration-mode flag. Telemetry starts as inactive defaults and is
 * replaced by channel number. Each batch update increments a counter, so a 16-channel temperature
 * board counts as ready only after its second batch. Active counts come from the activity flags or
 * from reading statuses. Equality and hashing use port name, serial number, address and channel
 * count; ordering uses serial number alone.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Данные прибора.
 */
public class DeviceObject implements Comparable<DeviceObject> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceObject.class);
    private final String portName;
    private final int serialNumber;
    private final String text60Bytes;
    private final int portAdress;
    /** Колличество полученных пакетов данных телеметрии; для платы с 16 каналами учитывается только начиная со второго. */
    private int count22thDataReaded = 0;
    /**
     * Held by reference: the copy constructor and getChanelDetails share this list, so
     * updateGasName changes it for every holder.
     */
    private ArrayList<ChanelDetails> chanelDetails;
    private final TypePribor typePribor;
    /**
     * Null until setFlagActiveObject is called; while null, counts and channel lists fall back to
     * all countChannels channels.
     */
    private FlagActiveObject flagActiveObject;
    /**
     * Slot i holds the reading for channel i+1. The length is set to countChannels by the
     * constructor and by resetDataTelemetrys, and updates only call set(), so out-of-range
     * channels are logged and dropped.
     */
    private ArrayList<DataTelemetry> dataTelemetrys;
    private boolean currentDeviceInCalibrovkaMode10 = false;
    private int countChannels;

    public DeviceObject(String portName, int portAdresses, int serialNumber, String text60Bytes,
            ArrayList<ChanelDetails> gasTypesIzmer, TypePribor typePribor, int countChannels) {
        this.serialNumber = serialNumber;
        this.portName = portName;
        this.portAdress = portAdresses;
        this.text60Bytes = text60Bytes;
        this.chanelDetails = gasTypesIzmer;
        this.typePribor = typePribor;
        this.countChannels = countChannels;
        // Seeds one inactive reading for each channel from 1 to countChannels, so every index
        // exists before any update calls set().
        dataTelemetrys = new ArrayList<>(countChannels);
        for (int i = 1; i <= countChannels; i++) {
            dataTelemetrys.add(DataTelemetry.getDefaultNotActiveTelemetry(i));
        }
    }

    /**
     * Builds a new telemetry list that holds the same reading objects, and shares the channel
     * details list. flagActiveObject and the calibration flag are not copied, so they start as
     * null and false.
     */
    public DeviceObject(DeviceObject dataObjectSource) {
        this.portName = dataObjectSource.portName;
        this.serialNumber = dataObjectSource.serialNumber;
        this.text60Bytes = dataObjectSource.text60Bytes;
        this.portAdress = dataObjectSource.portAdress;
        this.chanelDetails = dataObjectSource.chanelDetails;
        this.typePribor = dataObjectSource.typePribor;
        this.dataTelemetrys = new ArrayList<>(dataObjectSource.dataTelemetrys);
        this.countChannels = dataObjectSource.countChannels;
        this.count22thDataReaded = dataObjectSource.count22thDataReaded;
    }

    public FlagActiveObject getFlagActiveObject() {
        return flagActiveObject;
    }

    public boolean isCurrentDeviceInCalibrovkaMode10() {
        return currentDeviceInCalibrovkaMode10;
    }

    public void setCurrentDeviceInCalibrovkaMode10(boolean currentDeviceInCalibrovkaMode10) {
        this.currentDeviceInCalibrovkaMode10 = currentDeviceInCalibrovkaMode10;
    }

    public void setFlagActiveObject(FlagActiveObject flagActiveObject) {
        this.flagActiveObject = flagActiveObject;
    }

    public static DeviceObject getDefaultNotActiveDataObject() {
        // Builds a 33-channel placeholder; as with every factory here, all channels start inactive
        // from the constructor.
        return new DeviceObject("COM1", 1, 3333332, "text60Bytes", ChanelDetails.getDefaultChanelDetails(33), new TypePribor(0, 0, 0, 0), 33);
    }

    public static DeviceObject getDefaultNormaDataObject() {
        // Same arguments as getDefaultNotActiveDataObject, so the telemetry also starts inactive
        // here.
        return new DeviceObject("COM1", 1, 3333332, "text60Bytes", ChanelDetails.getDefaultChanelDetails(33), new TypePribor(0, 0, 0, 0), 33);
    }

    public static DeviceObject getDefaultNormaDataObject(String portName, int portAdress) {
        return new DeviceObject(portName, portAdress, 3333332, "text60Bytes", ChanelDetails.getDefaultChanelDetails(33), new TypePribor(0, 0, 0, 0), 33);
    }

    public static DeviceObject getDefaultNormaDataObject(int countChannels) {
        // Only this overload takes its type from TypePribor.getBlockDatchicovPribor(); the other
        // factories build it from four zeros.
        return new DeviceObject("COM1", 1, 3333332, "text60Bytes", ChanelDetails.getDefaultChanelDetails(countChannels), TypePribor.getBlockDatchicovPribor(), countChannels);
    }

    public static DeviceObject getDefaultNormaDataObject(String portName, int portAdress, int countChannels) {
        return new DeviceObject(portName, portAdress, 3333332, "text60Bytes", ChanelDetails.getDefaultChanelDetails(countChannels), new TypePribor(0, 0, 0, 0), countChannels);
    }
    
    public static DeviceObject getDefaultNormaDataObjectH2(String portName, int portAdress, int countChannels) {
        return new DeviceObject(portName, portAdress, 3333332, "text60Bytes", ChanelDetails.getH2ChanelDetails(countChannels), new TypePribor(0, 0, 0, 0), countChannels);
    }
    
    public static DeviceObject getDefaultNormaDataObject(String portName, int portAdress, int countChannels, int serialNumber) {
        return new DeviceObject(portName, portAdress, serialNumber, "text60Bytes", ChanelDetails.getDefaultChanelDetails(countChannels), new TypePribor(0, 0, 0, 0), countChannels);
    }

    public void updateGasName(String gasName, int chanel) {
        // chanel is one-based; 0 or a value above the details list size throws
        // IndexOutOfBoundsException.
        chanelDetails.get(chanel - 1).setGasName(gasName);
    }

    public int getCountChannels() {
        return countChannels;
    }

    public void updateDataTelemetry(DataTelemetry dataTelemetry) {
        // Only IndexOutOfBoundsException is caught. A channel number of 0 or above countChannels
        // leaves the list unchanged and is logged with a stack trace, while a null reading throws
        // NullPointerException to the caller.
        try {
            int chanelNum = dataTelemetry.getChannelNum();
            dataTelemetrys.set(chanelNum - 1, dataTelemetry);
        } catch (IndexOutOfBoundsException ex) {
            LOGGER.info("время на случай ошибки при обновлении дата телеметри по сути не актуально уже " + new Date());
            ex.printStackTrace();
        }
    }

    /**
     * Returns the live list, so callers see and can change this device's readings directly.
     */
    public ArrayList<DataTelemetry> getDataTelemetrys() {
        return dataTelemetrys;
    }

    @Override
    public String toString() {
        return "DataObject{" + "portName=" + portName + ", SN=" + serialNumber + ", portAdress=" + portAdress + ", countChannels=" + countChannels + '}';
    }

    public String getPortName() {
        return portName;
    }

    public String adressInfo() {
        return "[АДРЕС " + portAdress + "] [" + portName + "] [SN " + serialNumber + "]";
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getText60Bytes() {
        return checkAndReturnString(text60Bytes);
    }

    public static String checkAndReturnString(String input) {
        // Example: "AB  12  CD" splits on runs of two or more spaces into three parts and becomes
        // "ГАП 12". Leading double spaces add an empty first part, so "  X  Y" also gives "ГАП X".
        // A null input throws NullPointerException.
        String[] parts = input.split("\\s{2,}"); // Разделяем строку по 2 и более пробелам

        if (parts.length == 3) {
            // Если строка соответствует формату, вернуть ГАП с номером во второй колонке
            return "ГАП " + parts[1].trim(); // Убираем лишние пробелы и возвращаем
        } else {
            // Иначе вернуть исходную строку
            return input;
        }
    }

    public int getPortAdress() {
        return portAdress;
    }

    public List<ChanelDetails> getChanelDetails() {
        return chanelDetails;
    }

    public TypePribor getTypePribor() {
        return typePribor;
    }

    public String getTypePriborDescription() {
        return typePribor.getDescription();
    }

    public void updateDataTelemetrys(ArrayList<DataTelemetry> dataTelemetrys) {
        // Each reading goes to the slot of its own channel number; the batch is counted once
        // afterwards, even if some entries were dropped as out of range.
        for (DataTelemetry dataTelemetry : dataTelemetrys) {
            updateDataTelemetry(dataTelemetry);
        }
        // Read by isCanUpdateAfter22 and carried over by the copy constructor.
        count22thDataReaded++;
    }
    
     /**
     * Для платы с 16 каналами годится только вторая и последующие пачки данных телеметрии.
     * Для всех остальных приборов достаточно одного обновления телеметрии.
     * @return 
     */
    public boolean isCanUpdateAfter22() {
        // For that board the first batch leaves the count at 1 and gives false; from the second
        // batch on it gives true.
        if (typePribor.isTemperatura16ChannelsPlate()) return count22thDataReaded>1;
        return true;
    }

    //Для платы с 16 каналами считаем по флагам активности, иначе по статусам телеметрии.
    public int getRealActiveCount() {
        if(getTypePribor().isTemperatura16ChannelsPlate()) {
            return getDeviceActiveCount();
        } else {
            int countActive = 0;
            for (DataTelemetry dataTelemetry : dataTelemetrys) {
                // Counts readings by their own status; with no active readings the result is 0.
                if(dataTelemetry.getStatusObject().isActive()) countActive++;  
            }
            return countActive;
        }
    }
    //Колличество активных датчиков по флагам активности; без флагов - все каналы.
    public int getDeviceActiveCount() {
        // Counts every true flag in the array, even past countChannels, whereas
        // getActiveChannelsNums stops at countChannels.
        if(flagActiveObject != null){
            boolean[] isActive = flagActiveObject.getIsActive();
            int activeCount = 0;
            for (boolean active : isActive) if(active) activeCount++;  
            return activeCount;
        } else {
            return countChannels;
        }
    }
    public void updateDataTelemetrysError() {
        for (DataTelemetry value: dataTelemetrys) {
            // Replaces the status in place, keeping each reading's concentration, voltage and
            // status byte. Holders sharing these objects also see the change, including copies and
            // the list from getDataTelemetrys.
            value.setStatusObject(StatusObject.getNeActivenStatusObject());
        }
    }

    public void updateDataTelemetrysError(int chanelNum) {
        // chanelNum is one-based; out-of-range values throw IndexOutOfBoundsException here, since
        // this method does not catch it.
        DataTelemetry dataTelemetry = dataTelemetrys.get(chanelNum - 1);
        dataTelemetry.setStatusObject(StatusObject.getNeActivenStatusObject());
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal devices hash alike.
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this.portName);
        hash = 83 * hash + this.serialNumber;
        hash = 83 * hash + this.portAdress;
        hash = 83 * hash + this.countChannels;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeviceObject other = (DeviceObject) obj;
        if (this.serialNumber != other.serialNumber) {
            return false;
        }
        if (this.portAdress != other.portAdress) {
            return false;
        }
        if (this.countChannels != other.countChannels) {
            return false;
        }
        if (!Objects.equals(this.portName, other.portName)) {
            return false;
        }
        return true;
    }

    /**
     * Выключаем все каналы прибора.
     */
    public void somethingFreezed() {
        for (int chanelNum = 1; chanelNum <= countChannels; chanelNum++) {
            // Installs new inactive objects instead of editing statuses, so copies still holding
            // the old readings keep their previous status.
            updateDataTelemetry(DataTelemetry.getDefaultNotActiveTelemetry(chanelNum));
        }
    }
    
    //проверяем нужно ли ожидать второй пакет данных для 16 канала и если это не так то содержит ли прибор активную телеметрию
    public boolean isContainsDataForNetwork() {
        // A 16-channel board with fewer than two batches reports nothing, even if some readings
        // are active.
        if(!isCanUpdateAfter22()) return false;     
        return isContainsActiveTelemetry();
    }

    //по этим данным смотрим отключен ли прибор.
    private boolean isContainsActiveTelemetry() {
        for (DataTelemetry dataTelemetry : dataTelemetrys) {
            if(dataTelemetry.getStatusObject().isActive()) return true;
        }
        return false;
    }

    /**
     *  Ключ для хеш-мапа. 
     * @return 
     */
    public String getHashMapKey() {
        // Port name and address only, so devices that differ only in serial number or channel
        // count share a key.
        return portName + "_" + portAdress;
    }

    /**
     * Собираем только активные(включенные) каналы. Если флаг null, то возвращаем все каналы.
     * @return 
     */
    public ArrayList<Integer> getActiveChannelsNums() {
        ArrayList<Integer> channelsNums = new ArrayList<>();
        if(getFlagActiveObject()!=null){
            boolean[] isActive = flagActiveObject.getIsActive();
            // Flag index i maps to channel i+1, and the scan stops at the first active flag past
            // countChannels. Example: flags [true, false, true, true] with countChannels 3 give
            // [1, 3].
            for (int i = 0; i < isActive.length; i++) {
                if(isActive[i]) {
                    int channelNum = i+1;
                    if(channelNum > countChannels) return channelsNums;
                    channelsNums.add(channelNum);
                }
            }
        } else{
            for (int i = 0; i < countChannels; i++) {
                int channelNum = i+1;
                channelsNums.add(channelNum);
            }
        }
        return channelsNums;
    }

    public void oprosModeChanged(OprosMode oprosMode) {
        // PLATE_MODE changes nothing; EACH_SENSOR_MODE sets every reading's status inactive in
        // place; other modes do nothing.
        if(oprosMode == OprosMode.PLATE_MODE){
        } 
        if(oprosMode == OprosMode.EACH_SENSOR_MODE){
            for (DataTelemetry dataTelemetry : dataTelemetrys) {
                dataTelemetry.setStatusObject(StatusObject.getNeActivenStatusObject());
            }
        }
    }

    @Override
    public int compareTo(DeviceObject deviceObject) {
        // Orders devices ascending by serial number alone.
        return serialNumber - deviceObject.getSerialNumber();
    }

    /**
     * Не активируем сразу.
     */
    public void resetDataTelemetrys() {
        // Replaces the list object itself, so a list obtained earlier from getDataTelemetrys, or
        // held by a copy, keeps the old readings.
        dataTelemetrys = new ArrayList<>(countChannels);
        for (int i = 1; i <= countChannels; i++) {
            dataTelemetrys.add(DataTelemetry.getDefaultNotActiveTelemetry(i));
        }
        System.out.println("data telemetry reseted (after set active)" + new Date());
    }
}
