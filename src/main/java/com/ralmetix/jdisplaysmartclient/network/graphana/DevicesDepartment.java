/*
 * Builds the JSON body that binds device serial numbers to department ids. Each DeviceDepartment
 * reads the saved department name from DisplayPrefferences when it is constructed and maps it to a
 * number, so entries take the setting current at build time. Lists are filled from one serial
 * number or from every device in a JDisplayModel's port map, and the static helper pretty-prints
 * the single-serial case with Jackson.
 */
package com.ralmetix.jdisplaysmartclient.network.graphana;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Привязки оборудования к отделам в формате JSON.
 */
public class DevicesDepartment {

    private List<DeviceDepartment> devices = new ArrayList<>();

    public DevicesDepartment() {
    }

    public static String getDeviceDepartmentJson(int serialNumber) throws JsonProcessingException {

        DevicesDepartment devices = new DevicesDepartment(serialNumber);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(devices);
    }

    /**
     * One entry per map value, in unspecified HashMap order; an empty map leaves the list empty,
     * and two devices with one serial give two entries.
     */
    public DevicesDepartment(JDisplayModel model) {

        Collection<DeviceObject> allDevices = model.getPortObjects().values();
        for (DeviceObject device : allDevices) {
            devices.add(new DeviceDepartment(device.getSerialNumber()));
        }
    }

    public DevicesDepartment(int serialNumber) {

        devices.add(new DeviceDepartment(serialNumber));
    }

    public List<DeviceDepartment> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceDepartment> devices) {
        this.devices = devices;
    }

    public class DeviceDepartment {

        private int device_sn;
        private int department_id;

        public DeviceDepartment(int device_sn) {
            this.device_sn = device_sn;
            String department = DisplayPrefferences.getDepartment();
            this.department_id = getDepartmentID(department);
        }

        public int getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(int device_sn) {
            this.device_sn = device_sn;
        }

        public int getDepartment_id() {
            return department_id;
        }

        public void setDepartment_id(int department_id) {
            this.department_id = department_id;
        }

        /**
         * Exact, case-sensitive match: "СНАП" gives 3, while any unmatched name falls back to 1,
         * the same id as "ОТК"; a null name throws NullPointerException on the first equals.
         */
        private int getDepartmentID(String department) {

            if (department.equals("ОТК")) {
                return 1;
            } else if (department.equals("Химики")) {
                return 2;
            } else if (department.equals("СНАП")) {
                return 3;
            } else if (department.equals("Разработчики")) {
                return 4;
            }
            return 1;
        }
    }
}
