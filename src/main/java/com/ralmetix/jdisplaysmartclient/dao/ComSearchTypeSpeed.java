/*
 * Holds the stored settings of one serial port: address mode, speed and whether it takes part in
 * device search. It converts these to and from JSON with one shared Jackson ObjectMapper. The
 * no-argument constructor and the setters let Jackson build instances, and the getters name the
 * JSON properties. toString returns only the port name, which SettingsController shows as list
 * text.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComSearchTypeSpeed {

    private static final Logger LOGGER = LoggerFactory.getLogger(ComSearchTypeSpeed.class);

    private String portName;
    private String searchAdressType;
    private int speed;
    private boolean useInSearching;

    public ComSearchTypeSpeed() {
    }

    public ComSearchTypeSpeed(String portName, String searchType, int speed, boolean searching) {
        this.portName = portName;
        this.searchAdressType = searchType;
        this.speed = speed;
        this.useInSearching = searching;
    }

    /**
     * One mapper is reused for every conversion and is never reconfigured after creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String geObjectJSON(ComSearchTypeSpeed comSearchTypeSpeed) throws JsonProcessingException {
        return MAPPER.writeValueAsString(comSearchTypeSpeed);

    }

    /**
     * Defaults for a port with no saved settings: address mode "Адресный режим", speed 9600, not
     * used in search.
     */
    public static String getDefaultJSON(String portName) throws JsonProcessingException {
        ComSearchTypeSpeed comSearchTypeSpeed = new ComSearchTypeSpeed(portName,
                "Адресный режим", 9600, false);
        return MAPPER.writeValueAsString(comSearchTypeSpeed);

    }

    /**
     * If json cannot be parsed, defValues is parsed instead, and an exception from that second
     * parse reaches the caller.
     */
    public static ComSearchTypeSpeed getComSearchTypeSpeedFromJson(String json,
            String defValues) throws JsonProcessingException {
        try {
            return MAPPER.readValue(json, ComSearchTypeSpeed.class);
        } catch (JsonProcessingException ex) {
            return MAPPER.readValue(defValues, ComSearchTypeSpeed.class);
        }

    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getSearchAdressType() {
        return searchAdressType;
    }

    public void setSearchAdressType(String searchAdressType) {
        this.searchAdressType = searchAdressType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isUseInSearching() {
        return useInSearching;
    }

    public void setUseInSearching(boolean useInSearching) {
        this.useInSearching = useInSearching;
    }

    @Override
    public String toString() {
        return portName;
    }

}
