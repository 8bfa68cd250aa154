package com.ralmetix.jdisplaysmartclient.version;

/**
 * Версия программы, показываемая в окне «О программе».
 */
public class Version {

    private static final String REVISION = "1.0";
    private static final String DATE = "17.12.2026";

    public static String Rev() {
        return REVISION;
    }

    public static String Date() {
        return DATE;
    }
}
