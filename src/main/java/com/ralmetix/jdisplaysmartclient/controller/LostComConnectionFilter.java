/*
 * Counts failed polls in a row for each device and each device channel, and decides whether a
 * failed reading may still be tolerated. Device keys are "port_address" and channel keys are
 * "port_address_channel". deviceAdded must run before a device is checked, because it seeds these
 * counters and the per-serial tallies. Each check also passes through logAboutCondition, which
 * counts good and bad polls per serial number for devices that are not 16-channel temperature
 * plates. makeLostConnectionLogs turns those tallies into a text report.
 */
package com.ralmetix.jdisplaysmartclient.controller;

import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LostComConnectionFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger(LostComConnectionFilter.class);
    public static final int SKIP_COUNT_LIMIT = 3;
    JDisplayModel model;
    HashMap<String, Integer> skippedCounts = new HashMap<>();
    HashMap<String, Integer> skippedChannelsCounts = new HashMap<>();
    /**
     * Good and bad poll totals per serial number; deviceAdded gives both maps the same keys, and
     * only for devices that are not 16-channel plates.
     */
    HashMap<Integer, Integer> serialFines = new HashMap<>();
    HashMap<Integer, Integer> serialBads = new HashMap<>();

    public LostComConnectionFilter(JDisplayModel model) {
        this.model = model;

    }

    public void deviceAdded(DeviceObject deviceObject) {
        // Seeding at the limit, not zero, means a new device tolerates no failure before its first
        // fine poll: one bad poll gives 4, which is over 3.
        skippedCounts.put(deviceObject.getHashMapKey(), SKIP_COUNT_LIMIT);
        if(!deviceObject.getTypePribor().isTemperatura16ChannelsPlate()) {
            serialFines.put(deviceObject.getSerialNumber(), 0);
            serialBads.put(deviceObject.getSerialNumber(), 0);
        }
        int countChannels = deviceObject.getCountChannels();
        for (int channelNum = 1; channelNum <= countChannels; channelNum++) {
            skippedChannelsCounts.put(deviceObject.getHashMapKey() + "_" + channelNum, SKIP_COUNT_LIMIT);
        }
    }

    private int getMaxLimitByDevice(String portName, int adress) {
        DeviceObject deviceObject = model.getPortObjects().get(portName + "_" + adress);
        if (deviceObject.getTypePribor().isTemperatura16ChannelsPlate()) {
            return 0;
        } else {
            return SKIP_COUNT_LIMIT;
        }
    }

    /**
     * Returns true while the failure run stays within the limit: with limit 3, a fine poll sets 0,
     * then bad polls give 1, 2 and 3 (true) and then 4 (false). For 16-channel plates the limit is
     * 0, so any bad poll returns false. An unseeded key or an unknown device throws, which is
     * printed, and the method returns false.
     */
    public boolean checkIfCanSkip(String portName, int adress, boolean fine) {
        try {
            String key = portName + "_" + adress;
            int skipedCount = skippedCounts.get(key);
            if (fine) {
                skipedCount = 0;
            } else {
                skipedCount = skipedCount + 1;
            }
            logAboutCondition(portName, adress, fine);
            skippedCounts.put(key, skipedCount);
            return skipedCount <= getMaxLimitByDevice(portName, adress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The count is kept per channel, but the limit comes from the whole device. A null error from
     * an unseeded key or an unknown device reseeds the key at the limit and returns true.
     */
    public boolean checkIfCanSkip(String portName, int adress, int channel, boolean fine) {

        try {
            String key = portName + "_" + adress + "_" + channel;
            int skipedCount = skippedChannelsCounts.get(key);

            if (fine) {
                skipedCount = 0;
            } else {
                skipedCount = skipedCount + 1;
            }
            logAboutCondition(portName, adress, fine);
            skippedChannelsCounts.put(key, skipedCount);
            return skipedCount <= getMaxLimitByDevice(portName, adress);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            String key = portName + "_" + adress + "_" + channel;
            skippedChannelsCounts.put(key, SKIP_COUNT_LIMIT);
        }
        return true;
    }


    private void logAboutCondition(String portName, int adress, boolean condition) {
        try {
            if (!model.getPortObjects().get(portName + "_" + adress).getTypePribor().isTemperatura16ChannelsPlate()) {
                int serialNumber = model.getPortObjects().get(portName + "_" + adress).getSerialNumber();
                if (condition) {
                    // For a device whose serial was never seeded, get returns null and unboxing it
                    // throws; the catch below prints that error.
                    serialFines.put(serialNumber, serialFines.get(serialNumber) + 1);
                } else {
                    serialBads.put(serialNumber, serialBads.get(serialNumber) + 1);
                }
            }
        } catch (NullPointerException ex) {
            System.out.println("exeption at log method " + ex);
        }
    }

    public String makeLostConnectionLogs() {
        LOGGER.warn("make lostConnection logs!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        String report = "Программа закрыта, отчет по связи с приборами Ok/Bad :\n";
        // Lists only serials in serialFines, one line each, such as "SN: 123:10/2" for ten good
        // polls and two bad ones.
        for (Integer serialNum : serialFines.keySet()) {
            int good = serialFines.get(serialNum);
            int bad = serialBads.get(serialNum);
            report += "SN: " + serialNum + ":" + good + "/" + bad + "\n";
        }
        report += "-------";
        return report;
    }
}
