/*
 * Turns the server's reply to an add request into a list of per-device results, each holding a
 * serial number, an added flag and an error text. The static factory parses the text with
 * json-simple, takes the "result" array, writes that array back to a string and lets Jackson map
 * it to DataAddResponce objects through their no-argument constructor and setters. The outer
 * object only wraps the list, and toString prints every entry for logging.
 */
package com.ralmetix.jdisplaysmartclient.network.graphana;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DataAddResponces {

    List<DataAddResponce> result;

    /**
     * {
     *     "result": [
     *         {
     *             "device_sn": 5150,
     *             "added": true,
     *             "errors": ""
     *         },
     *         {
     *             "device_sn": 1902003,
     *             "added": true,
     *             "errors": ""
     *         }
     *     ]
     * }
     *
     * @param jsonStr ответ сервера
     * @return разобранные ответы по каждому девайсу
     * @throws ParseException
     * @throws JsonProcessingException
     */
    public static DataAddResponces getDataAddResponses(String jsonStr) throws ParseException, JsonProcessingException {

        JSONParser parser = new JSONParser();
        // Malformed text throws ParseException; a top-level array instead of an object fails this
        // cast with ClassCastException.
        JSONObject json = (JSONObject) parser.parse(jsonStr);

        // A reply without "result" yields null here, and the next line then throws
        // NullPointerException.
        JSONArray jsonArray = (JSONArray) json.get("result");
        String resultArray = jsonArray.toJSONString();

        ObjectMapper mapper = new ObjectMapper();
        // The TypeReference keeps the element type, so entries become DataAddResponce objects
        // rather than maps; a key with no matching setter makes readValue throw, as Jackson fails
        // on unknown properties by default.
        ArrayList<DataAddResponce> als = mapper.readValue(resultArray, new TypeReference<ArrayList<DataAddResponce>>() {
        });
        return new DataAddResponces(als);
    }

    public DataAddResponces(List<DataAddResponce> result) {
        this.result = result;
    }

    public DataAddResponces() {
        result = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "DataAddResponces{" +
                "result=" + result +
                '}';
    }

    public List<DataAddResponce> getResult() {
        return result;
    }

    public void setResult(List<DataAddResponce> result) {
        this.result = result;
    }

    /**
     * Static nested class, so Jackson can create it through the no-argument constructor without an
     * outer instance.
     */
    public static class DataAddResponce {

        private int device_sn;
        private boolean added;
        private String errors;

        public DataAddResponce() {
        }

        public DataAddResponce(int device_sn, boolean added, String errors) {
            this.device_sn = device_sn;
            this.added = added;
            this.errors = errors;
        }

        public int getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(int device_sn) {
            this.device_sn = device_sn;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        public String getErrors() {
            return errors;
        }

        public void setErrors(String errors) {
            this.errors = errors;
        }

        @Override
        public String toString() {
            return "DataAddResponce{" +
                    "device_sn=" + device_sn +
                    ", added=" + added +
                    ", errors=" + errors +
                    '}';
        }
    }
}
