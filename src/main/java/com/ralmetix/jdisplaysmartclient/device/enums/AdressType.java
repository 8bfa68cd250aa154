/*
 * Enum with the two values ADRESS_MODE and NO_ADRESS_MODE.
 */
package com.ralmetix.jdisplaysmartclient.device.enums;

public enum AdressType {
    ADRESS_MODE, NO_ADRESS_MODE;
}
