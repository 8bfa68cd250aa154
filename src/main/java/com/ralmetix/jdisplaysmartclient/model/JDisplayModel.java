package com.ralmetix.jdisplaysmartclient.model;

import com.ralmetix.jdisplaysmartclient.chart.DeviceCharts;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.view.JChartPanel;

import java.util.HashMap;

/**
 * The chart methods only forward to DeviceCharts. portObjects is a separate map that this class
 * never fills itself.
 */
public class JDisplayModel {

    DeviceCharts deviceCharts;

    public JDisplayModel() {
        deviceCharts = new DeviceCharts();
    }

    private HashMap<String, DeviceObject> portObjects = new HashMap<>();

    /**
     * Добавить новый девайс для рисования его на графиках
     * @param deviceObject информация об девайсе
     */
    public void addDevice(DeviceObject deviceObject) {
        deviceCharts.addDevice(deviceObject);
    }

    /**
     * Наполнить графики информацией об текущем девайсе
     * @param deviceObject информация об девайсе
     * @param dataTelemetry телеметрия девайса
     * @param timeGetted время снятия показаний
     */
    public void fillChart(DeviceObject deviceObject, DataTelemetry dataTelemetry, long timeGetted) {
        deviceCharts.fillChart(deviceObject, dataTelemetry, timeGetted);
    }

    /**
     * при старте чтения данных нужно очистить графики
     */
    public void clearCharts() {
        deviceCharts.clearCharts();
    }

    /**
     * Returns the map itself, not a copy, so whatever callers put in it is what DevicesDepartment
     * reads when it builds department JSON.
     */
    public HashMap<String, DeviceObject> getPortObjects() {
        return portObjects;
    }

    public JChartPanel getConsChart() {
        return deviceCharts.getConsChart();
    }

    public JChartPanel getSignalChart() {
        return deviceCharts.getSignalChart();
    }
}
