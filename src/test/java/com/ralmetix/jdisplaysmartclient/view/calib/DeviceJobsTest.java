/*
 * Runs the whole program against two scripted devices on pseudo-terminals. It checks search,
 * polling, the calibration password, copying a live signal, writing and reading back calibration,
 * and stopping and restarting the poll. Setup writes the port settings to user preferences before
 * the program starts, then finds the main window and the calibration view. The tests run in the
 * set order and share that one running program, so each relies on state left by the earlier ones,
 * such as unlocked calibration and the selected device. Helpers poll conditions for up to 30
 * seconds and read Swing components on the event thread.
 */
package com.ralmetix.jdisplaysmartclient.view.calib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.controller.view.AllController2;
import com.ralmetix.jdisplaysmartclient.dao.ComSearchTypeSpeed;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.view.ASecretFrame;
import com.ralmetix.jdisplaysmartclient.view.JDisplayForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The search, polling and calibration jobs, through AllController2 as Main joins it, against two
 * device stand-ins (stubs/device-standin.sh) on pseudo-terminals.
 */
@TestMethodOrder(OrderAnnotation.class)
class DeviceJobsTest {

    /**
     * The paths where each scripted device's terminal link appears; startStandIn waits until the
     * link exists.
     */
    private static final String PORT_1 = "/dev/ttyUSB7";
    private static final String PORT_2 = "/dev/ttyUSB8";
    /**
     * Kept so that stopStandIns can end each script together with its child processes.
     */
    private static final List<Process> STAND_INS = new ArrayList<>();
    private static JDisplayForm form;
    private static JCalibrovkaSmallViewForRewrite view;

    @BeforeAll
    static void startProgram() throws Exception {
        startStandIn(PORT_1, "--sn", "1902005", "--gas", "4");
        startStandIn(PORT_2, "--sn", "1902006");
        for (String port : List.of(PORT_1, PORT_2)) {
            // Both ports are marked for searching at 9600 baud, in the mode named "Адресный
            // режим".
            DisplayPrefferences.setComSearchTypeSpeed(new ComSearchTypeSpeed(port, "Адресный режим", 9600, true));
        }
        DisplayPrefferences.setWorkedOnce();
        DisplayPrefferences.setSkipSettingsAtStart(true);
        // Flushed so the preferences reach the backing store before the program reads them.
        Preferences.userRoot().flush();

        new AllController2().createAndShowGUI();

        // The window is found by polling Frame.getFrames for a showing JDisplayForm.
        form = await(() -> Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof JDisplayForm && f.isShowing()).map(f -> (JDisplayForm) f).findFirst().orElse(null));
        view = onEdt(() -> {
            form.setSize(1400, 900);
            // find walks the component tree depth-first and returns the first
            // JCalibrovkaSmallViewForRewrite.
            return find(form, JCalibrovkaSmallViewForRewrite.class);
        });
    }

    @AfterAll
    static void stopStandIns() {
        for (Process standIn : STAND_INS) {
            // Descendants are ended first, because Process.destroy on the bash process does not
            // reach the processes it started.
            standIn.descendants().forEach(ProcessHandle::destroy);
            standIn.destroy();
        }
    }

    private static void startStandIn(String port, String... options) throws Exception {
        List<String> command = new ArrayList<>(List.of("bash", "stubs/device-standin.sh", port));
        command.addAll(List.of(options));
        STAND_INS.add(new ProcessBuilder(command).inheritIO().start());
        File link = new File(port);
        // The terminal link must exist before the program searches, so setup waits for it.
        await(() -> link.exists() ? link : null);
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            T value = condition.call();
            // A result counts as met when it is non-null and not Boolean.FALSE. This lets one
            // helper serve lookups that return an object and boolean checks alike; a false keeps
            // it polling every 200 ms.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("condition not met in 30 s");
    }

    /**
     * Runs the action on the event thread with invokeAndWait and rethrows its exception on the
     * calling thread; the atomic references carry the result and the error out of the lambda.
     */
    private static <T> T onEdt(Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(action.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /**
     * Depth-first, in component order; returns the first match found or null if none.
     */
    private static <T> T find(Container root, Class<T> type) {
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CalibInfoPanel panelOf(String port) {
        // Panels are keyed by port name and address 254, as in "/dev/ttyUSB7_254".
        return view.infoPanels.get(port + "_254");
    }

    private static Object value(String port, int column) {
        // Reads model row 0, the panel's only device row.
        return panelOf(port).deviceTable.getTable().getModel().getValueAt(0, column);
    }

    private static Object cell(String port, int column) throws Exception {
        return onEdt(() -> value(port, column));
    }

    private static double number(Object cell) {
        // Takes the text before the first space and accepts a comma as the decimal separator, so
        // "12,50 мг/м3" gives 12.5.
        return Double.parseDouble(cell.toString().split(" ")[0].replace(",", "."));
    }

    @Test
    @Order(1)
    void searchFindsBothDevicesAndPollingFillsTheirRows() throws Exception {
        // Waits until both panels exist and each holds one row, which requires the search to have
        // found both devices.
        await(() -> onEdt(() -> panelOf(PORT_1) != null && panelOf(PORT_2) != null
                && panelOf(PORT_1).deviceTable.getTable().getRowCount() == 1
                && panelOf(PORT_2).deviceTable.getTable().getRowCount() == 1));

        assertEquals(1902005, cell(PORT_1, 0));
        assertEquals("H2S", cell(PORT_1, 1));
        // Concentration is shown as a number, a space and the unit.
        assertTrue(cell(PORT_1, 2).toString().endsWith(" мг/м3"));
        assertEquals("НОРМА", cell(PORT_1, 4));
        assertEquals(1902006, cell(PORT_2, 0));
        assertEquals("CO", cell(PORT_2, 1));

        Object firstSignal = cell(PORT_1, 3);
        // A later change of the signal cell shows that polling keeps updating the row.
        await(() -> !firstSignal.equals(cell(PORT_1, 3)));
        JProgressBar progress = onEdt(() -> find(panelOf(PORT_2), JProgressBar.class));
        await(() -> onEdt(() -> progress.getString().startsWith("Опрос ГАП")));
    }

    @Test
    @Order(2)
    void calibrationOpensOnlyWithThePassword() throws Exception {
        onEdt(() -> {
            form.calibrovkaMenuItem.doClick();
            return null;
        });
        // Waits for a showing ASecretFrame opened by the menu click.
        ASecretFrame secretFrame = await(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof ASecretFrame && w.isShowing()).map(w -> (ASecretFrame) w).findFirst().orElse(null));
        // A wrong entry must leave the flag false and the calibration table hidden. The dialog
        // stays open, so the same window takes the next entry.
        enterPassword(secretFrame, "12345");
        assertFalse(ASecretFrame.allowShowCalibrovka);
        assertFalse(onEdt(() -> view.tableSignalCalib.isShowing()));

        // The accepted entry must unlock and show the calibration table, and the device table then
        // has 5 columns.
        enterPassword(secretFrame, "57575");
        assertTrue(ASecretFrame.allowShowCalibrovka);
        assertTrue(onEdt(() -> view.tableSignalCalib.isShowing()));
        assertEquals(5, onEdt(() -> panelOf(PORT_1).deviceTable.getTable().getColumnCount()));

        // Once accepted, the menu opens calibration without asking again.
        onEdt(() -> {
            form.jMenuItemIzmerenie.doClick();
            return null;
        });
        // Switching to measurement hides the calibration table.
        assertFalse(onEdt(() -> view.tableSignalCalib.isShowing()));
        onEdt(() -> {
            form.calibrovkaMenuItem.doClick();
            return null;
        });
        assertTrue(onEdt(() -> view.tableSignalCalib.isShowing()));
        // No password window opens the second time, since the static flag stays true.
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ASecretFrame && w.isShowing()));
    }

    private static void enterPassword(ASecretFrame secretFrame, String password) throws Exception {
        onEdt(() -> {
            // find takes the first JPasswordField and the first JButton in the dialog, which holds
            // one of each.
            find(secretFrame, JPasswordField.class).setText(password);
            find(secretFrame, JButton.class).doClick();
            return null;
        });
    }

    @Test
    @Order(3)
    void buttonCopiesTheLiveSignalIntoThePoint() throws Exception {
        onEdt(() -> {
            panelOf(PORT_1).deviceTable.getTable().setRowSelectionInterval(0, 0);
            return null;
        });
        // The selection reads the device's calibration: the factory points, 400 and 600 mV.
        await(() -> onEdt(() -> "600.000".equals(view.tableSignalCalib.getValueAt(1, 2).toString().replace(",", "."))));

        Object[] copiedAndLive = onEdt(() -> {
            JTable calibTable = view.tableSignalCalib;
            // Editing column 3 installs the button editor for row 1, so the click copies into row
            // 1's signal column.
            calibTable.editCellAt(1, 3);
            ((JButton) calibTable.getEditorComponent()).doClick();
            return new Object[]{calibTable.getValueAt(1, 2), value(PORT_1, 3)};
        });
        // The copied value must equal the selected device's live signal and differ from the stored
        // point, showing it came from the device.
        assertEquals(copiedAndLive[1], copiedAndLive[0]);
        assertNotEquals("600.000", copiedAndLive[0].toString().replace(",", "."));
    }

    @Test
    @Order(4)
    void writtenCalibrationIsReadBackAndUsed() throws Exception {
        List<List<Double>> points = onEdt(() -> {
            view.clearTableSignals();
            // Rows 0 and 2 give points (0, 450) and (50, 550); row 1 has no concentration and is
            // dropped, as the asserted lists show.
            view.updateRightTableAtSingleCalib("0", "450", 0);
            // A point with no concentration is left out of both lists.
            view.updateRightTableAtSingleCalib("", "500", 1);
            view.updateRightTableAtSingleCalib("50", "550", 2);
            ArrayList<Double> conses = view.getCalibrovkaConsesForDevice();
            ArrayList<Double> signals = view.getCalibrovkaSignalsForDevice();
            List<List<Double>> read = List.of(List.copyOf(conses), List.copyOf(signals));
            // What "Записать" sends once its confirmation is answered.
            view.sellecterRSConnector.writeSensorCalibrovka18(view.sellectedDeviceObject.getPortAdress(), 1,
                    4, 0, new PlateCalibrovka(conses.size(), conses, signals));
            return read;
        });
        assertEquals(List.of(List.of(0.0, 50.0), List.of(450.0, 550.0)), points);
        // The write queues behind the poll, while "Обновить" goes first: read once it has gone out.
        Thread.sleep(3000);
        onEdt(() -> {
            view.btnUpdate.doClick();
            return null;
        });
        // Reading back 550.000 and 50 for row 1 shows the device stored the new points.
        await(() -> onEdt(() -> "550.000".equals(view.tableSignalCalib.getValueAt(1, 2).toString().replace(",", "."))));
        assertEquals(50.0, number(onEdt(() -> view.tableSignalCalib.getValueAt(1, 1))));

        // Waits for fresh poll results computed with the new calibration.
        Thread.sleep(3000);
        Object[] consAndSignal = onEdt(() -> new Object[]{value(PORT_1, 2), value(PORT_1, 3)});
        // Through points (0, 450) and (50, 550) the line rises 50 per 100 mV, so a signal of 510
        // gives (510 − 450) / 100 × 50 = 30.
        double expected = (number(consAndSignal[1]) - 450) / 100 * 50;
        assertEquals(expected, number(consAndSignal[0]), 0.1);
    }

    @Test
    @Order(5)
    void stoppingThePollShowsItOnTheProgress() throws Exception {
        JProgressBar progress = onEdt(() -> find(panelOf(PORT_1), JProgressBar.class));
        onEdt(() -> {
            view.btnStopOpros.doClick();
            return null;
        });
        // After stopping, the progress reads "Опрос остановлен" and the button offers "Запустить
        // опрос".
        await(() -> onEdt(() -> "Опрос остановлен".equals(progress.getString())));
        assertEquals("Запустить опрос", onEdt(() -> view.btnStopOpros.getText()));
    }

    @Test
    @Order(6)
    void everyRestartOfThePollBringsBothPortsBack() throws Exception {
        // Eight cycles, each of restart, two changes of both signals, stop and pause.
        for (int cycle = 0; cycle < 8; cycle++) {
            onEdt(() -> {
                // This click restarts the poll, which the previous test or cycle left stopped.
                view.btnStopOpros.doClick();
                return null;
            });
            // A port whose reader died still shows the one answer that was waiting in it.
            for (int reading = 0; reading < 2; reading++) {
                Object[] before = {cell(PORT_1, 3), cell(PORT_2, 3)};
                // Both ports must show a new signal value before the next reading is awaited.
                await(() -> !before[0].equals(cell(PORT_1, 3)) && !before[1].equals(cell(PORT_2, 3)));
            }
            onEdt(() -> {
                view.btnStopOpros.doClick();
                return null;
            });
            // The pause lets the stopped poll wind down before the next restart.
            Thread.sleep(2000);
        }
    }
}
