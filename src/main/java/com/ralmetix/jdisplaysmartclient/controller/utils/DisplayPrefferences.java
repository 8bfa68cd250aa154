/*
 * Keeps the client's settings in the user root node of java.util.prefs, behind static getters and
 * setters. Each setting is stored under "JDisplay_" plus a name, and every getter supplies a
 * default when the key is absent. Settings for each serial port are stored as one JSON string
 * under "JDisplay_" plus the port name. The reset methods remove every key whose name contains a
 * group prefix, so the getters then return their defaults again, and they report the result
 * through AllController2.createNewThreadMessage. The portsNotUsing flag lives only in memory and
 * is never written to preferences.
 */
package com.ralmetix.jdisplaysmartclient.controller.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ralmetix.jdisplaysmartclient.controller.view.AllController2;
import com.ralmetix.jdisplaysmartclient.dao.ComSearchTypeSpeed;

import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayPrefferences {


    private static final Logger LOGGER = LoggerFactory.getLogger(DisplayPrefferences.class);
    /**
     * Default for getMaxSearchAdress when no value has been saved.
     */
    private static final int MAX_SEARCH_ADRESS = 8;

    private static final String PREFIX = "JDisplay_";
    private static final String SEARCH_POSTFIX = "_search";
    /**
     * One preferences node shared by every method; all keys are written to it flat, with no child
     * nodes.
     */
    static Preferences user = Preferences.userRoot();
    private static final int DEFAULT_PREFFERED_DELAY = 1100;
    private static final int DEFAULT_PLATEAU_FINE_TIME = 50;

    /**
     * The default JSON for the port is used when nothing is stored and is also passed to the
     * parser, which can fall back to it.
     */
    public static ComSearchTypeSpeed getComSearchTypeSpeed(String portName) throws JsonProcessingException {
        String key = PREFIX + portName;
        String defaultValue = ComSearchTypeSpeed.getDefaultJSON(portName);
        String portSettingsJson = user.get(key, defaultValue);
        return ComSearchTypeSpeed.getComSearchTypeSpeedFromJson(portSettingsJson, defaultValue);
    }

    public static void setComSearchTypeSpeed(ComSearchTypeSpeed comSearchTypeSpeed) throws JsonProcessingException {
        String key = PREFIX + comSearchTypeSpeed.getPortName();
        // The port name inside the object picks the key, so saving overwrites any earlier settings
        // for the same port.
        String portSettingsJson = ComSearchTypeSpeed.geObjectJSON(comSearchTypeSpeed);
        user.put(key, portSettingsJson);
        LOGGER.info("com search type speed updated-saved :" + comSearchTypeSpeed + " ....use in search:" + comSearchTypeSpeed.isUseInSearching());
    }

    public static int getMaxSearchAdress() {
        String key = PREFIX + "Search_Adress";
        return user.getInt(key, MAX_SEARCH_ADRESS);
    }

    public static void setMaxSearchAdress(int adress) {
        String key = PREFIX + "Search_Adress";
        user.putInt(key, adress);
    }

    public static int getPrefferedRSDelay() {
        String key = PREFIX + "responceDelay";
        return user.getInt(key, DEFAULT_PREFFERED_DELAY);
    }

    public static void setPrefferedRSDelay(int prefferedDelay) {
        String key = PREFIX + "responceDelay";
        user.putInt(key, prefferedDelay);
    }

    /**
     * Defaults to true when the key is absent.
     */
    public static boolean isSkipSettingsAtStart() {
        String key = PREFIX + "skipSettingsAtStart";
        return user.getBoolean(key, true);
    }

    public static void setSkipSettingsAtStart(boolean skip) {
        String key = PREFIX + "skipSettingsAtStart";
        user.putBoolean(key, skip);
    }

    public static boolean isWorkedOnce() {
        String key = PREFIX + "workedOnce";
        return user.getBoolean(key, false);
    }

    public static void setWorkedOnce() {
        String key = PREFIX + "workedOnce";
        user.putBoolean(key, true);
    }

    /**
     * Removing the key, rather than storing false, makes isWorkedOnce fall back to its default of
     * false.
     */
    public static void clearWorked() {
        String key = PREFIX + "workedOnce";
        user.remove(key);
    }

    public static void setSendData(boolean sendData) {
        String key = PREFIX + "sendData";
        user.putBoolean(key, sendData);
    }

    public static boolean isSendData() {
        String key = PREFIX + "sendData";
        return user.getBoolean(key, false);
    }

    public static void setSendPeriod(int sendPeriod) {
        String key = PREFIX + "period";
        user.putInt(key, sendPeriod);
    }

    public static int getSendPeriod() {
        String key = PREFIX + "period";
        // Defaults to 5 when the key is absent.
        return user.getInt(key, 5);
    }

    public static void setSaveSendLogs(boolean saveLogs) {
        String key = PREFIX + "saveServerLogs";
        user.putBoolean(key, saveLogs);
    }

    /**
     * Returns a fixed 50 and reads nothing from preferences.
     */
    public static double getInfanCons() {
    return 50;
    }

    public static void setDepartment(String department) {
        String key = PREFIX + "department";
        user.put(key, department);
    }

    public static String getDepartment() {
        String key = PREFIX + "department";
        return user.get(key, "ОТК");
    }

    public static String[] getServerAdresses() {
        String key = PREFIX + "serverAdresses";
        // The list is stored as one comma-joined string and split back here, so an address
        // containing a comma would split into two entries.
        String serverAdresses = user.get(key, "192.168.10.10,192.168.10.48");
        return serverAdresses.split(",");
    }

    /**
     * Joins the entries with a trailing comma and then cuts off the last character, so {"a","b"}
     * is stored as "a,b". An empty array gives "", and substring(0, -1) then throws, so callers
     * must pass at least one entry.
     */
    public static void setServerAdresses(String[] serverAdress) {
        String result = "";
        for (String serverAdres : serverAdress) {
            result += serverAdres + ",";
        }
        result = result.substring(0, result.length() - 1);
        String key = PREFIX + "serverAdresses";
        user.put(key, result);
    }

    public static void setServerPorts(int[] serverPort) {
        String key = PREFIX + "serverPorts";
        String result = "";
        for (int portNumber : serverPort) {
            result += portNumber + ",";
        }
        result = result.substring(0, result.length() - 1);
        user.put(key, result);
    }

    /**
     * Each comma-separated part is parsed with Integer.valueOf: "58001,8070" gives {58001, 8070}.
     * A part that is not a number throws NumberFormatException.
     */
    public static int[] getServerPorts() {
        String key = PREFIX + "serverPorts";
        String ports = user.get(key, "58001,8070");

        String[] portsArrayStr = ports.split(",");
        int[] portArray = new int[portsArrayStr.length];
        int num = 0;
        for (String port : portsArrayStr) {
            portArray[num] = Integer.valueOf(port);
            num++;
        }
        return portArray;
    }

    /**
     * Uses the same join as the address list; the key "JDisplay_serverProtocol" matches the prefix
     * that resetServerSettings removes.
     */
    public static void setServerProtocols(String[] serverProtocols) {
        String key = PREFIX + "serverProtocol";
        String result = "";
        for (String protocol : serverProtocols) {
            result += protocol + ",";
        }
        result = result.substring(0, result.length() - 1);
        user.put(key, result);
    }

    public static String[] getServerProtocols() {
        String key = PREFIX + "serverProtocol";
        String serverAdresses = user.get(key, "TCP/IP,HTTP");
        return serverAdresses.split(",");
    }



    /**
     * Removes every key containing "JDisplay_" from the user root, which wipes all settings of
     * this class at once. BackingStoreException from keys() is passed up.
     */
    public static void main(String[] args) throws BackingStoreException {
        Preferences pre = Preferences.userRoot();
        LOGGER.info(pre.absolutePath());

        LOGGER.info(Arrays.toString(pre.keys()));

        String[] keys = pre.keys();
        for (String key : keys) {
            if (key.contains("JDisplay_")) {
                pre.remove(key);
            }
        }
    }

    /**
     * Matches the per-port JSON keys whose port name starts with COM, such as "JDisplay_COM3". The
     * match is case-sensitive substring matching, so it can also catch any other key that contains
     * that text.
     */
    public static void resetCOMSettings() {
        try {
            String[] keys = user.keys();
            for (String key : keys) {
                if (key.contains("JDisplay_COM")) {
                    LOGGER.info("key deleted");
                    user.remove(key);
                }
            }
            AllController2.createNewThreadMessage("Все COM настройки сброшены до заводских", "clear data");
        } catch (BackingStoreException ex) {
            AllController2.createNewThreadMessage("Ошибка при удалении СОМ настроек" + ex, "clear data");
        }
    }

    /**
     * Catches serverAdresses, serverPorts and serverProtocol, the three keys that share
     * "JDisplay_server".
     */
    public static void resetServerSettings() {
        try {
            String[] keys = user.keys();
            for (String key : keys) {
                if (key.contains("JDisplay_server")) {
                    LOGGER.info("key deleted : " + key);
                    user.remove(key);
                }
            }
            AllController2.createNewThreadMessage("Все настройки серверов сброшены до заводских", "clear data");
        } catch (BackingStoreException ex) {
            AllController2.createNewThreadMessage("Ошибка при удалении настроек серверов " + ex, "clear data");
        }
    }

    /**
     * Catches termoprogon_ExitCoefficient and termoprogon_minutes, which then fall back to 0.5 and
     * 15.
     */
    public static void resetProgonSettings() {
        try {
            String[] keys = user.keys();
            for (String key : keys) {
                if (key.contains("JDisplay_termoprogon")) {
                    LOGGER.info("key deleted : " + key);
                    user.remove(key);
                }
            }
            AllController2.createNewThreadMessage("Все настройки термопрогона сброшены до заводских", "clear data");
        } catch (BackingStoreException ex) {
            AllController2.createNewThreadMessage("Ошибка при сбросе настроек термопрогона " + ex, "clear data");
        }
    }

    public static double getTermoExitCoefficient() {
        String key = PREFIX + "termoprogon_ExitCoefficient";
        return user.getDouble(key, 0.5);
    }

    public static void setTermoExitCoefficient(double exitCoef) {
        String key = PREFIX + "termoprogon_ExitCoefficient";
        user.putDouble(key, exitCoef);
    }

    public static int getTermoMinutes() {
        String key = PREFIX + "termoprogon_minutes";
        return user.getInt(key, 15);
    }

    public static void setTermoMinutes(int munutes) {
        String key = PREFIX + "termoprogon_minutes";
        user.putInt(key, munutes);
    }

    public static void setDBShortPeriod(int shortPeriod) {
        String key = PREFIX + "DB_short";
        user.putInt(key, shortPeriod);
    }

    public static void setDBLongPeriod(int longPeriod) {
        String key = PREFIX + "DB_long";
        user.putInt(key, longPeriod);
    }

    public static int getDBShortPeriod() {
        String key = PREFIX + "DB_short";
        return user.getInt(key, 20);
    }

    public static int getDBLongPeriod() {
        String key = PREFIX + "DB_long";
        return user.getInt(key, 60);
    }

    /**
     * Catches DB_short and DB_long, which then fall back to 20 and 60.
     */
    public static void resetDBSettings() {
        try {
            String[] keys = user.keys();
            for (String key : keys) {
                if (key.contains("JDisplay_DB")) {
                    LOGGER.info("key deleted : " + key);
                    user.remove(key);
                }
            }
            AllController2.createNewThreadMessage("Все настройки сохранения в журнал сброшены до заводских", "clear data");
        } catch (BackingStoreException ex) {
            AllController2.createNewThreadMessage("Ошибка при сбросе настроек журнала " + ex, "clear data");
        }
    }

    public static int getPlateauFineTime() {
        String key = PREFIX + "PlateauFineTime";
        return user.getInt(key, DEFAULT_PLATEAU_FINE_TIME);
    }

    public static void setPlateauFineTime(int time) {
        String key = PREFIX + "PlateauFineTime";
        user.putInt(key, time);
    }

    /**
     * Volatile so that a write from one thread is seen by others. It resets to false on each start
     * because it is never persisted.
     */
    public static volatile boolean portsNotUsing = false;

    public static boolean isPortsNotUsing() {
        return portsNotUsing;
    }

    public static void setPortsNotUsing(boolean portsNotUsing) {
        DisplayPrefferences.portsNotUsing = portsNotUsing;
    }
}
