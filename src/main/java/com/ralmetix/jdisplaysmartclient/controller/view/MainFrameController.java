/*
 * Builds the main window and wires its controls to application-wide signals. createGUI must run
 * first: it creates the form that every other method uses, puts the settings and calibration
 * panels into it, and attaches the listeners that toggle polling, switch screens and close the
 * program. User actions reach the rest of the program only through the ClassSignals receiver
 * passed in, while each screen change also sets the status column through
 * MyStatusTableCellRenderer.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;
import com.ralmetix.jdisplaysmartclient.view.ASecretFrame;
import com.ralmetix.jdisplaysmartclient.view.JDisplayForm;
import com.ralmetix.jdisplaysmartclient.view.calib.JCalibrovkaSmallViewForRewrite;
import com.ralmetix.jdisplaysmartclient.view.other.MyStatusTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

/**
 * Контроллер основной формы.
 * Управляет отображением панелей,или включая кнопки для выбора пенелей.
 */
public class MainFrameController {
    JDisplayForm form;

    void showSettingsPanel() {
        form.showSettingsPanel();
        form.validate();
    }

    public void createGUI(JComponent settingsPanel, final JCalibrovkaSmallViewForRewrite panelCalib, final ClassSignals classSignals) {
        form = new JDisplayForm();
        form.putSettingPanel(settingsPanel);
        form.putCalibrovkaPanel(panelCalib);

        panelCalib.btnStopOpros.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Polling state is kept only in the button label: while it reads "Остановить
                // опрос" a click stops requests, marks the ports as not in use and flips the label
                // to "Запустить опрос", and the next click reverses all three.
                boolean stopOpros = panelCalib.btnStopOpros.getText().equals("Остановить опрос");
                if (stopOpros) {
                    DisplayPrefferences.setPortsNotUsing(true);
                    classSignals.stopSendingRequest();
                    panelCalib.btnStopOpros.setText("Запустить опрос");
                } else {
                    DisplayPrefferences.setPortsNotUsing(false);
                    classSignals.startSendingRequests();
                    panelCalib.btnStopOpros.setText("Остановить опрос");
                }
            }
        });

        form.jMenuItemIzmerenie.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MyStatusTableCellRenderer.changeStatusColumnCoef(-1);
                form.showIzmerenie();

                // Choosing the measurement screen also asks the receiver for PLATE_MODE requests.
                classSignals.changeRequestsType(OprosMode.PLATE_MODE);

            }

        });

        form.calibrovkaMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The static allowShowCalibrovka flag skips the password frame; otherwise the
                // panel appears only from the passwordOk callback, and notOk leaves the current
                // screen as it is.
                if (ASecretFrame.allowShowCalibrovka) {
                    form.showCalibPanel();
                    MyStatusTableCellRenderer.changeStatusColumnCoef(0);
                } else {
                    ASecretFrame aSecretFrame = new ASecretFrame(new PasswordResultAction() {
                        @Override
                        public void passwordOk() {
                            form.showCalibPanel();
                            MyStatusTableCellRenderer.changeStatusColumnCoef(0);
                        }

                        @Override
                        public void notOk() {

                        }
                    });
                    aSecretFrame.setVisible(true);
                }
            }
        });

        form.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Logs are written before System.exit, because exit ends the process and nothing
                // after it runs.
                classSignals.programClosedWriteComLogs();
                System.exit(0);
            }
        });

        form.setVisible(true);
        // The form opens on the measurement screen with the same status column setting as the
        // measurement menu item, but without changing the request type.
        form.showIzmerenie();
        MyStatusTableCellRenderer.changeStatusColumnCoef(-1);
    }

    /**
     * Callback handed to the password frame, which reports the outcome of the password check
     * through it.
     */
    public interface PasswordResultAction {
        void passwordOk();

        void notOk();
    }

    public void disableDevicePanels() {
        form.enableDeviceMenuItems(false);
        form.validate();
    }

    public void showDevicesPanel() {
        form.showIzmerenie();
        form.validate();
        MyStatusTableCellRenderer.changeStatusColumnCoef(-1);
    }

    public void enableDeviceMenuItems() {
        form.enableDeviceMenuItems(true);
    }


}
