/*
 * Maps sensor channel numbers to rows of a table split into four sections, in order Electrohimia,
 * TKS, Optika and Unknown. Each section starts with a label row, followed by its channels in the
 * order they were registered. The prepare methods store each channel's position within its section
 * map, taken as the map's size at insertion. getRowByChannel turns that position into an absolute
 * row by adding label rows and the sizes of the sections above.
 */
package com.ralmetix.jdisplaysmartclient.view.other.table;

import com.ralmetix.jdisplaysmartclient.dao.ComAdressChanel;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RowIdManager {
    Lock lock = new ReentrantLock();

    /**
     * Each map holds channel number to zero-based position within its section.
     */
    private HashMap<Integer, Integer> sensorToRowElectrohimia = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> sensorToRowTKS = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> sensorToRowOptika = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> sensorToRowUnknown = new HashMap<Integer, Integer>();


    public RowIdManager() {

    }


    /**
     * The first channel of a type gets position 0, the next 1, and so on. A channel already
     * present is overwritten with the current size, and the map does not grow. Types matching none
     * of the three constants go to Unknown.
     */
    public void prepareTable(int channelNum, int datchikType) {
        if (datchikType == DataTelemetry.DATCHIK_TYPE_ELECKTROHIMIA) {
            sensorToRowElectrohimia.put(channelNum, sensorToRowElectrohimia.size());
        } else if (datchikType == DataTelemetry.DATCHICK_TYPE_TKS) {
            sensorToRowTKS.put(channelNum, sensorToRowTKS.size());
        } else if (datchikType == DataTelemetry.TYPE_OPTIKA) {
            sensorToRowOptika.put(channelNum, sensorToRowOptika.size());
        } else {
            sensorToRowUnknown.put(channelNum, sensorToRowUnknown.size());
        }
    }

    /**
     * Puts the address in the Unknown section whatever its type.
     */
    public void prepareTableError(int sensorAdress) {
        sensorToRowUnknown.put(sensorAdress, sensorToRowUnknown.size());


    }

    public void prepareTableWrongSensorType(int channelNum, int datchikType) {
        if (datchikType == DataTelemetry.DATCHIK_TYPE_ELECKTROHIMIA) {
            sensorToRowElectrohimia.put(channelNum, sensorToRowElectrohimia.size());
        } else if (datchikType == DataTelemetry.DATCHICK_TYPE_TKS) {
            sensorToRowTKS.put(channelNum, sensorToRowTKS.size());
        } else if (datchikType == DataTelemetry.TYPE_OPTIKA) {
            sensorToRowOptika.put(channelNum, sensorToRowOptika.size());
        } else {
            sensorToRowUnknown.put(channelNum, sensorToRowUnknown.size());
        }
    }

    /**
     * Adds four label rows, one per section, counted even when a section is empty.
     */
    public int getTotalRowsCount() {
        return getCountUnknown() + getCountElectrohimia() +
                getCountOptika() + getCountTKS() + 4;
    }


    public int getElectrohimiaLabelRow() {
        return 0;
    }

    /**
     * Follows the Electrohimia label at row 0 and its channel rows.
     */
    public int getTKSLabelRow() {
        return sensorToRowElectrohimia.size() + 1;
    }

    public int getOptikaLabelRow() {
        return getTKSLabelRow() + sensorToRowTKS.size() + 1;
    }

    public int getUnknownLabelRow() {
        return getOptikaLabelRow() + sensorToRowOptika.size() + 1;
    }

    public int getCountElectrohimia() {
        return sensorToRowElectrohimia.size();
    }

    public int getCountTKS() {
        return sensorToRowTKS.size();
    }

    public int getCountOptika() {
        return sensorToRowOptika.size();
    }

    public int getCountUnknown() {
        return sensorToRowUnknown.size();
    }


    /**
     * Adds one for the section's own label, plus the size and label of each earlier section.
     * Example: with 2 Electrohimia and 3 TKS channels, TKS position 1 gives 1 + 1 + 2 + 1 = 5. An
     * unregistered channel yields -1, and a channel in several maps gets the first match in
     * section order.
     */
    public int getRowByChannel(int channelNum) {
        int row = -1;
        if (sensorToRowElectrohimia.containsKey(channelNum)) {
            row = sensorToRowElectrohimia.get(channelNum) + 1;

        } else if (sensorToRowTKS.containsKey(channelNum)) {
            row = sensorToRowTKS.get(channelNum) + 1 + sensorToRowElectrohimia.size() + 1;


        } else if (sensorToRowOptika.containsKey(channelNum)) {
            row = sensorToRowOptika.get(channelNum) + 1 + sensorToRowElectrohimia.size()
                    + 1 + sensorToRowTKS.size() + 1;

        } else if (sensorToRowUnknown.containsKey(channelNum)) {
            row = sensorToRowUnknown.get(channelNum) + 1 + sensorToRowElectrohimia.size()
                    + 1 + sensorToRowTKS.size() + 1 + sensorToRowOptika.size() + 1;
        }

        return row;
    }

    public void resetAll() {
        sensorToRowElectrohimia.clear();
        sensorToRowOptika.clear();
        sensorToRowTKS.clear();
        sensorToRowUnknown.clear();

    }

    /**
     * Prints an empty ConcurrentHashMap, then the same map holding one ComAdressChanel key mapped
     * to 0, its size before the put.
     */
    public static void main(String[] args) {
        Map<ComAdressChanel, Integer> sensorToRowElectrohimia2 = new ConcurrentHashMap<ComAdressChanel, Integer>();
        System.out.println(sensorToRowElectrohimia2);
        sensorToRowElectrohimia2.put(new ComAdressChanel("Port12", 10, 10), sensorToRowElectrohimia2.size());


        System.out.println(sensorToRowElectrohimia2);
    }


}
