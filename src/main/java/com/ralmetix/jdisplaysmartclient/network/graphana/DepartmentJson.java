/*
 * Prints sample device-to-department JSON to standard output, built two ways: by hand with
 * json-simple objects, and by Jackson pretty-printing an empty DevicesDepartment. main runs the
 * hand-built sample first, then the Jackson one.
 */
package com.ralmetix.jdisplaysmartclient.network.graphana;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;

import java.util.Collection;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DepartmentJson {

    public static void main(String[] args) throws JsonProcessingException {
        createSomeJSON();
        createSomeJson2();
    }

    public static String createDeviceDepartmentString(int serialNumber) {
        return "";
    }

    public static String createDeviceDepartmentString(JDisplayModel model) {

        Collection<DeviceObject> departs = model.getPortObjects().values();
        for (DeviceObject device : departs) {
            int deviceSN = device.getSerialNumber();

        }
        return "";
    }

    /**
     * json-simple's JSONObject and JSONArray extend raw collection types, so put and add raise
     * unchecked warnings that this annotation silences.
     */
    @SuppressWarnings("unchecked")
    private static void createSomeJSON() {
        System.out.println("create some json()");

        JSONObject deviceObject1 = new JSONObject();
        JSONArray array = new JSONArray();

        deviceObject1.put("device_sn", 123);
        deviceObject1.put("department_id", 1);

        JSONObject deviceObject2 = new JSONObject();
        deviceObject2.put("device_sn", 1902002);
        deviceObject2.put("department_id", 3);

        array.add(deviceObject1);
        array.add(deviceObject2);

        JSONObject finalObject = new JSONObject();
        // Wrapping the array under "devices" gives the same top-level shape DevicesDepartment
        // serializes to, with each entry holding device_sn and department_id.
        finalObject.put("devices", array);

        System.out.println(finalObject);
    }

    public static String createSomeJson2() throws JsonProcessingException {
        System.out.println("pretyy object mapper");
        // The no-argument constructor leaves devices empty, so the output is an object with an
        // empty "devices" array.
        DevicesDepartment devDep = new DevicesDepartment();
        ObjectMapper Obj = new ObjectMapper();
        // NON_NULL drops null properties; the devices list starts non-null, so it is still
        // written.
        Obj.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        String jsonStr = Obj.writerWithDefaultPrettyPrinter().writeValueAsString(devDep);
        System.out.println(jsonStr);
        return jsonStr;
    }


}
