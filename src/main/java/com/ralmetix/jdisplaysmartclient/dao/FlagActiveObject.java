/*
 * Holds per-channel activity flags for one port and address, where array index i is channel i+1.
 * The array is stored and returned by reference, so later changes made through it by the caller
 * show through.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Флаги активности каналов. 
 * То какие датчики активны, а какие нет.
 */
public class FlagActiveObject {
    private String portName;
    private int adress;
    private boolean[] isActive;

    public FlagActiveObject(String portName, int adress, boolean[] isActive) {
        this.portName = portName;
        this.adress = adress;
        this.isActive = isActive;
    }

    public String getPortName() {
        return portName;
    }

    public int getAdress() {
        return adress;
    }

    public boolean[] getIsActive() {
        return isActive;
    }

    /**
     * возвращаем номера активных каналов, начиная с 1.
     * @return 
     */
    public int[] getOnlyActiveChannels(){
        int countActive = 0;
        for (boolean active : isActive) {
            if(active) countActive++;
        }
        ArrayList<Integer> channels = new ArrayList<>();
        // Channel numbers start at 1 and advance for every flag. Example: flags [false, true,
        // true] give [2, 3], and an all-false or empty array gives an empty array.
        int channel = 1;
        for (boolean active : isActive) {
            if(active) channels.add(channel);
            channel++;
        }
        return channels.stream().filter(i -> i != null).mapToInt(i -> i).toArray();
    }

    @Override
    public String toString() {
        return "FlagActiveObject{" + "portName=" + portName + ", adress=" + adress + "size= " + isActive.length + ", isActive=" + Arrays.toString(isActive) + '}';
    }
    
}
