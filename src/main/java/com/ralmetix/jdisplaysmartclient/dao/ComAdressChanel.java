/*
 * Identifies one channel by port name, device address and channel number. equals and hashCode
 * compare all three fields, so equal triples act as the same key in hash-based collections. A null
 * port name is allowed in both methods.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import java.util.Objects;

public class ComAdressChanel {

    String portName;
    int adress;
    int chanelNum;

    public ComAdressChanel(String portName, int adress, int chanelNum) {
        this.portName = portName;
        this.adress = adress;
        this.chanelNum = chanelNum;
    }

    public String getPortName() {
        return portName;
    }

    public int getAdress() {
        return adress;
    }

    public int getChanelNum() {
        return chanelNum;
    }

    /**
     * Combines the same three fields that equals compares; a null portName adds 0 through
     * Objects.hashCode.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + Objects.hashCode(this.portName);
        hash = 53 * hash + this.adress;
        hash = 53 * hash + this.chanelNum;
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
        final ComAdressChanel other = (ComAdressChanel) obj;
        if (this.adress != other.adress) {
            return false;
        }
        if (this.chanelNum != other.chanelNum) {
            return false;
        }
        if (!Objects.equals(this.portName, other.portName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ComAdressChanel{" + "portName=" + portName + ", adress=" + adress + ", chanelNum=" + chanelNum + '}';
    }

}
