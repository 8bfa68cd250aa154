/*
 * Keeps three chart panels, for concentration, signal and temperature, and registers each device's
 * serial number on all of them. Every telemetry sample is then routed to the panels, keyed by
 * serial and timestamp. Temperature is plotted only for smart sensors. clearCharts swaps in new
 * panels, so callers must fetch them again through the getters.
 */
package com.ralmetix.jdisplaysmartclient.chart;

import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.view.JChartPanel;

public class DeviceCharts {

    JChartPanel consChart = new JChartPanel("Концентрация");
    JChartPanel signalChart = new JChartPanel("Сигнал(мВ)");
    JChartPanel temperaturaChart = new JChartPanel("Температура");
    
    public void addDevice(DeviceObject dev){
        consChart.addDevice(dev.getSerialNumber(), 0);
        signalChart.addDevice(dev.getSerialNumber(), 1);
        temperaturaChart.addDevice(dev.getSerialNumber(), 0);
    }
    public void fillChart(DeviceObject dev, DataTelemetry object, long time){
        int serial = dev.getSerialNumber();
        // The reading is scaled by 1000 before plotting, so 0.0025 becomes 2.5.
        double signal = object.getMilivolts()*1000.0;
        double cons = object.getCons();
        
        
        signalChart.fillChart("", serial, signal, time);
        
        consChart.fillChart("", serial, cons, time);

        if(object.isSmartSensor()){
            double temp = object.getTemp();

            temperaturaChart.fillChart("", serial, temp, time);
        }
    }    
    
    public JChartPanel getConsChart(){
        return consChart;
    }
    public JChartPanel getSignalChart(){
        return signalChart;
    }
    public JChartPanel getTemperaturaChart(){
        return temperaturaChart;
    } 

    /**
     * Panels returned earlier are not emptied; they just stop getting points, because fillChart
     * writes only to the current fields.
     */
    public void clearCharts(){
        consChart = new JChartPanel("Концентрация");
        signalChart = new JChartPanel("Сигнал(мВ)");
        temperaturaChart = new JChartPanel("Температура");
    }
}
