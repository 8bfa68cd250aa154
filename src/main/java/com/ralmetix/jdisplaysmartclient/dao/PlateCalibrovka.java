/*
 * Stores calibration points for one board channel as parallel lists of concentrations and signals,
 * with an optional serial number and channel number. The constructors chain, each adding one
 * field, and the one-argument constructor leaves both lists null. getCountPoints returns the
 * stored count when it is non-zero. Otherwise it counts the positions where the concentration or
 * the signal is non-zero.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import java.util.ArrayList;

/**
 * Калибровочные точки платы: концентрации и сигналы.
 */
public class PlateCalibrovka {
    private int countPoints;
    private ArrayList<Double> conses;
    private ArrayList<Double> signals;
    private int serialNumber;
    private int chanelNum;

    public int getChanelNum() {
        return chanelNum;
    }

    public void setChanelNum(int chanelNum) {
        this.chanelNum = chanelNum;
    }
    
    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }   
    public PlateCalibrovka(int countPoints){
        this.countPoints = countPoints;
    }

    public PlateCalibrovka(int countPoints, ArrayList<Double> conses, ArrayList<Double> signals) {
        this.countPoints = countPoints;
        this.conses = conses;
        this.signals = signals;
    }

    public PlateCalibrovka(int countPoints, ArrayList<Double> conses, ArrayList<Double> signals, int serialNumber) {
        this(countPoints,conses,signals);
        this.serialNumber = serialNumber;
    }

    public PlateCalibrovka(int countPoints, ArrayList<Double> conses, ArrayList<Double> signals, int serialNumber, int chanelNum) {
        this(countPoints,conses,signals,serialNumber);
        this.chanelNum = chanelNum;
    }    
    
    @Override
    public String toString() {
        return "PlateCalibrovka{" + "countPoints=" + countPoints + ", conses=" + conses + ", signals=" + signals + '}';
    }

    public int getCountPoints() {
        // A stored count of zero falls through to counting. Example: conses [0, 5, 0] and signals
        // [0, 1, 2] give 2, since only position 0 has both values zero. With zero and null lists
        // this throws NullPointerException.
        if(countPoints!=0) return countPoints;
        return calckOtherCountOfPoints();
    }

    private int calckOtherCountOfPoints() {
        int counter = 0;
        // Iterates over the length of conses, so signals must be at least as long; a null element
        // throws NullPointerException when unboxed.
        for (int i = 0; i < conses.size(); i++) {
            Double cons = conses.get(i);
            Double sign = signals.get(i);
            if(cons!= 0 || sign!=0 ) counter++;
        }
        return counter;
    }
    
    

    public void setCountPoints(int countPoints) {
        this.countPoints = countPoints;
    }

    public ArrayList<Double> getConses() {
        return conses;
    }

    public void setConses(ArrayList<Double> conses) {
        this.conses = conses;
    }

    public ArrayList<Double> getSignals() {
        return signals;
    }

    public void setSignals(ArrayList<Double> signals) {
        this.signals = signals;
    }

}
