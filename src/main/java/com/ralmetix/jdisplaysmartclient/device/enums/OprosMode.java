/*
 * Two modes, per sensor or per plate, that changePlateMode hands to every connector.
 */
package com.ralmetix.jdisplaysmartclient.device.enums;

public enum OprosMode {
    EACH_SENSOR_MODE, PLATE_MODE;
}
