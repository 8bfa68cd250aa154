package com.ralmetix.jdisplaysmartclient.view.calib;

import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.view.other.ComProgressUpdater;
import com.ralmetix.jdisplaysmartclient.view.other.table.DeviceTable;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Панель одного найденного прибора: строка с адресом и прогрессом опроса, под ней таблица прибора
 * без заголовка (общий заголовок стоит над всеми панелями).
 */
public class CalibInfoPanel extends JPanel {

    DeviceTable deviceTable = new DeviceTable(DeviceTable.CALIBROVKA_SINGLE_CHANNEL, true);

    public CalibInfoPanel(DeviceObject deviceObject) {
        setLayout(new BorderLayout());

        JPanel infoLine = new JPanel(new BorderLayout());
        infoLine.add(new JLabel(deviceObject.adressInfo()), BorderLayout.WEST);
        JProgressBar progressBar = new JProgressBar();
        new ComProgressUpdater(deviceObject, progressBar);
        infoLine.add(progressBar, BorderLayout.CENTER);

        add(infoLine, BorderLayout.NORTH);
        add(deviceTable.getScrollPane(), BorderLayout.CENTER);
    }
}
