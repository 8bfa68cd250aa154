/*
 * Describes a device type by four integer codes and a text description worked out once from them
 * when the object is built. The is-methods classify a device by comparing type, and for the plates
 * also ispolnenie, against the constants here. The static factories build presets with every code
 * but type set to zero. There are no setters, so the codes and the description stay consistent
 * after construction.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import com.ralmetix.jdisplaysmartclient.device.rs232.utils.PlateObjects;

import java.util.ArrayList;
import java.util.List;

public class TypePribor {

    public static final int BLOKI_DATCHIKOV_STATIONAR_PRIBOROV = 2;//Блоки датчиков стационарных приборов
    public static final int BLOKI_INDIKACII_STACIONAR_PRIBOROV = 5;//Блоки индикации стационарных приборов
    /**
     * Unlike the two constants above these are not final, so isInfan and isPlateWithSensors
     * compare against whatever they hold at call time.
     */
    public static int INFAN = 6;
    public static int ANY_PLATE_FOR_SENSORS = 7;

    private int type;
    private int ispolnenie;
    private int osobenost;
    private int dopOsobenost;

    private String description;

    public boolean isInfanRazbavitel(){
        // Looks only at ispolnenie, not at type, so any type with ispolnenie 7, 8 or 9 returns
        // true.
        return ispolnenie == 7 || ispolnenie == 8 || ispolnenie == 9;
    }

    public TypePribor(int type, int ispolnenie, int osobenost, int dopOsobenost) {

        this.type = type;
        this.ispolnenie = ispolnenie;
        this.osobenost = osobenost;
        this.dopOsobenost = dopOsobenost;

        // Computed here and stored; later calls to getDescription do not go to PlateObjects again.
        description = PlateObjects.detDeviceDescription(type, ispolnenie, osobenost, dopOsobenost);

    }



    public List<Integer> getFieldsAsArray(){

        // A new list on every call, in the fixed order type, ispolnenie, osobenost, dopOsobenost.
        List<Integer> deviceFields = new ArrayList<>(4);

        deviceFields.add(type);
        deviceFields.add(ispolnenie);
        deviceFields.add(osobenost);
        deviceFields.add(dopOsobenost);

        return deviceFields;
    }

    public static TypePribor getBlockDatchicovPribor(){
        return new TypePribor(
                BLOKI_DATCHIKOV_STATIONAR_PRIBOROV,
                0,
                0,
                0
        );
    }

    public static TypePribor getInfanPribor(){
        return new TypePribor(
                INFAN,
                0,
                0,
                0
        );
    }

    public static TypePribor getPlateForSensorsPribor(){
        // With ispolnenie 0 this preset also passes isHoina33ChannelsPlate.
        return new TypePribor(
                ANY_PLATE_FOR_SENSORS,
                0,
                0,
                0
        );
    }

    public boolean isInfan(){
        return type == INFAN;
    }

    public boolean isPlateWithSensors(){
        return type == ANY_PLATE_FOR_SENSORS;
    }

    public boolean isBlokiDatchikovSationarPriborov(){
        return type == BLOKI_DATCHIKOV_STATIONAR_PRIBOROV;
    }

    public boolean isBlokiIndicaciiSationarPriborov(){
        return type == BLOKI_INDIKACII_STACIONAR_PRIBOROV;
    }

    public boolean isOTKDatchicks(){
        // True for type 2 or type 5.
        return isBlokiDatchikovSationarPriborov() || isBlokiIndicaciiSationarPriborov();
    }

    public boolean isHoina33ChannelsPlate() {
        return isPlateWithSensors() && ispolnenie==0;
    }

    public boolean isTemperatura16ChannelsPlate(){
        return isPlateWithSensors() && ispolnenie==2;
    }

    public int getType() {
        return type;
    }

    public int getIspolnenie() {
        return ispolnenie;
    }

    public int getOsobenost() {
        return osobenost;
    }

    public int getDopOsobenost() {
        return dopOsobenost;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "TypePribor{" +
                "type=" + type +
                ", ispolnenie=" + ispolnenie +
                ", osobenost=" + osobenost +
                ", dopOsobenost=" + dopOsobenost +
                ", description=" + description +
                '}';
    }
}
