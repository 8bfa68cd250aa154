/*
 * Holds four integer device-type codes and a description that starts as an empty string; the class
 * has no setter, so getDescription always returns "".
 */
package com.ralmetix.jdisplaysmartclient.dao;

/**
 * Типы приборов.
 */
public class DeviceType {
    private final int type;
    private final int ispolnenie;
    private final int osobenosti;
    private final int dopOsobenosti;
    private String description;

    public DeviceType(int type, int ispolnenie, int osobenosti, int dopOsobenosti) {
        this.type = type;
        this.ispolnenie = ispolnenie;
        this.osobenosti = osobenosti;
        this.dopOsobenosti = dopOsobenosti;
        this.description = "";
    }

    public int getType() {
        return type;
    }

    public int getIspolnenie() {
        return ispolnenie;
    }

    public int getOsobenosti() {
        return osobenosti;
    }

    public int getDopOsobenosti() {
        return dopOsobenosti;
    }

    public String getDescription() {
        return description;
    }
}
