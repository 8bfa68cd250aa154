/*
 * Adds one single-channel device to a new DeviceCharts. It then checks that each of the three
 * charts (concentration, signal and temperature) shows exactly one checkbox, labelled with the
 * device's serial number.
 */
package com.ralmetix.jdisplaysmartclient.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.TypePribor;
import com.ralmetix.jdisplaysmartclient.view.JChartPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeviceChartsTest {

    @Test
    void everyChartShowsTheAddedDevice() {
        DeviceCharts charts = new DeviceCharts();
        charts.addDevice(new DeviceObject("/dev/ttyUSB1", 254, 1902001, "",
                new ArrayList<>(List.of(new ChanelDetails("CO", "мг/м3", 1))), TypePribor.getBlockDatchicovPribor(), 1));

        for (JChartPanel chart : List.of(charts.getConsChart(), charts.getSignalChart(), charts.getTemperaturaChart())) {
            assertEquals(1, chart.getCheckBoxes().size());
            // The label is the third DeviceObject constructor argument written as plain text.
            assertEquals("1902001", chart.getCheckBoxes().get(0).getText());
        }
    }
}
