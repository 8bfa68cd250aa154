/*
 * Builds the settings panel once for the whole class and shows it in an 800 by 600 window. Model
 * edits run through invokeAndWait on the event thread. Drag and drop is driven by real mouse
 * events from java.awt.Robot. Results are read back from the saved preferences or from a copy of
 * the list model taken on the event thread. Both tests share the one controller and window, so
 * each refills the lists it uses before acting.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.dao.ComSearchTypeSpeed;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The settings panel as SettingsController builds it, in a window of its own.
 */
class SettingsControllerTest {

    /**
     * One controller serves every test; showPanel creates its panel before any test runs.
     */
    private static final SettingsController CONTROLLER = new SettingsController();
    private static JFrame frame;

    @BeforeAll
    static void showPanel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CONTROLLER.createGUI();
            frame = new JFrame();
            // A message dialog that another test left open must not block the mouse here.
            frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            frame.add(CONTROLLER.getSettingsPanel());
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void closePanel() throws Exception {
        // The window is disposed on the event thread after the last test.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void chosenAddressTypeIsSaved() throws Exception {
        DefaultListModel<String> searching = CONTROLLER.settingsPanel.searchingPorts;
        SwingUtilities.invokeAndWait(() -> {
            searching.clear();
            searching.addElement("COM4");
            // The saved setting is read straight back afterwards; it must hold the chosen type and
            // mark COM4 for searching, since COM4 is in the searching list.
            CONTROLLER.onAdressComoboBoxChange(SettingsController.NO_ADRESS, "COM4", searching, 0);
        });
        ComSearchTypeSpeed saved = DisplayPrefferences.getComSearchTypeSpeed("COM4");
        assertEquals(SettingsController.NO_ADRESS, saved.getSearchAdressType());
        assertTrue(saved.isUseInSearching());
    }

    @Test
    void dragWithinAListMovesThePort() throws Exception {
        JList<String> excluded = CONTROLLER.settingsPanel.removePortList;
        // fill completes on the event thread, so the list shows COM1, COM2, COM3 before the robot
        // starts.
        fill(CONTROLLER.settingsPanel.removePorts);
        // Down the excluded list: COM1 is dropped between COM2 and COM3.
        drag(excluded, 0, 2);
        // Dropping at the top of row 2 inserts before COM3; taking COM1 off the front then gives
        // COM2, COM1, COM3.
        assertEquals(List.of("COM2", "COM1", "COM3"), items(CONTROLLER.settingsPanel.removePorts));

        JList<String> checked = CONTROLLER.settingsPanel.searchPortList;
        fill(CONTROLLER.settingsPanel.searchingPorts);
        // Up the checked list: COM3 is dropped above COM1.
        drag(checked, 2, 0);
        assertEquals(List.of("COM3", "COM1", "COM2"), items(CONTROLLER.settingsPanel.searchingPorts));
    }

    private static void fill(DefaultListModel<String> ports) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ports.clear();
            for (String port : List.of("COM1", "COM2", "COM3")) {
                ports.addElement(port);
            }
        });
    }

    private static List<String> items(DefaultListModel<String> ports) throws Exception {
        Object[][] copy = new Object[1][];
        // toArray runs on the event thread; the one-slot array carries its result out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> copy[0] = ports.toArray());
        // Arrays.copyOf turns the Object[] into a String[], so the result compares equal to a List
        // of strings.
        return Arrays.asList(Arrays.copyOf(copy[0], copy[0].length, String[].class));
    }

    /**
     * Drags row from with the mouse to the insert position to: the top edge of that row.
     */
    private static void drag(JList<String> list, int from, int to) throws Exception {
        Point[] points = new Point[2];
        SwingUtilities.invokeAndWait(() -> {
            Point origin = list.getLocationOnScreen();
            Rectangle source = list.getCellBounds(from, from);
            Rectangle target = list.getCellBounds(to, to);
            // Points are screen coordinates, 20 pixels in from the list's left edge. The start is
            // the source row's vertical centre; the drop point is 2 pixels below the top of the
            // target row.
            points[0] = new Point(origin.x + 20, origin.y + (int) source.getCenterY());
            points[1] = new Point(origin.x + 20, origin.y + target.y + 2);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        robot.mouseMove(points[0].x, points[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // A separate click first selects the source row, and waitForIdle lets it take effect
        // before the press that begins the drag.
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // The pointer moves in ten even steps, offset 2 pixels sideways, with pauses between
            // them; a 60-pixel drag moves 6 pixels per step.
            robot.mouseMove(points[0].x + 2, points[0].y + (points[1].y - points[0].y) * i / steps);
            robot.delay(60);
        }
        robot.mouseMove(points[1].x, points[1].y);
        // The pauses before and after release let the drop and the model update finish before the
        // assertions read the list.
        robot.delay(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(500);
        robot.waitForIdle();
    }
}
