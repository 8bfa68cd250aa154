/*
 * Builds the JSON body for posting one comment about a device's readings. The static helper wraps
 * a single DeviceComment, stamped with the current time, in a DeviceComments, and Jackson
 * pretty-prints it through the getters as a "comments" array whose entry carries device_sn,
 * channel, text and datetime.
 */
package com.ralmetix.jdisplaysmartclient.network.graphana;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Комментарий к показаниям в телеметрии
 */
public class DeviceComments {

    /**
     * {
     *   "comments": [{
     *     "datetime": 1668507742,
     *     "device_sn":  1902001,
     *     "channel":  1,
     *     "text": "Какой-то комментарий"
     *   },
     *   {
     *     "datetime": 1669107742,
     *     "device_sn":  1902001,
     *     "channel":  2,
     *     "text": ""
     *   }]
     * }
     */
    private List<DeviceComment> comments = new ArrayList<>();

    /**
     * For serial 1902001, channels [1, 2] and text "ok", the result holds one comment whose
     * "channel" is the array [ 1, 2 ], since the list is written as a JSON array.
     */
    public static String getDeviceCommentsJson(int serialNumber, ArrayList<Integer> channels, String comment) throws JsonProcessingException {

        DeviceComments deviceComments = new DeviceComments(serialNumber, channels, comment);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(deviceComments);
    }

    public List<DeviceComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<DeviceComment> comments) {
        this.comments = comments;
    }

    /**
     * The channels list is stored by reference, not copied, so changes to it before serialization
     * appear in the JSON.
     */
    public DeviceComments(int serialNumber, ArrayList<Integer> channels, String comment) {

        // datetime is taken in Unix seconds, as in the format above, at construction, not at send
        // time.
        long timeComment = System.currentTimeMillis() / 1000;
        comments.add(new DeviceComment(serialNumber, channels, comment, timeComment));
    }

    /**
     * Inner class, so each instance belongs to an enclosing DeviceComments; Jackson still
     * serializes it through its getters.
     */
    public class DeviceComment {

        private int device_sn;
        private List<Integer> channel;
        private String text;
        /**
         * Unix seconds, as computed by the outer constructor.
         */
        private long datetime;

        public DeviceComment(int device_sn, List<Integer> channel, String text, long datetime) {
            this.device_sn = device_sn;
            this.channel = channel;
            this.text = text;
            this.datetime = datetime;
        }

        public long getDatetime() {
            return datetime;
        }

        public void setDatetime(long datetime) {
            this.datetime = datetime;
        }

        public int getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(int device_sn) {
            this.device_sn = device_sn;
        }

        public List<Integer> getChannel() {
            return channel;
        }

        public void setChannel(List<Integer> channel) {
            this.channel = channel;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
