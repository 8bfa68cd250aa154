/*
 * Checks that setDisplayModel places both charts of a new JDisplayModel inside a
 * JCalibrovkaSmallViewResizable, and that the cons chart is visible afterwards.
 */
package com.ralmetix.jdisplaysmartclient.view.calib;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetix.jdisplaysmartclient.model.JDisplayModel;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JCalibrovkaSmallViewResizableTest {

    @Test
    void displayModelPutsItsChartsOnThePanel() throws Exception {
        JDisplayModel model = new JDisplayModel();
        AtomicBoolean placed = new AtomicBoolean();
        // The view is built and inspected on the event thread, and invokeAndWait blocks until that
        // is done, so the flag is set before the assertions read it.
        SwingUtilities.invokeAndWait(() -> {
            JCalibrovkaSmallViewResizable view = new JCalibrovkaSmallViewResizable(false);
            view.setDisplayModel(model);
            placed.set(SwingUtilities.isDescendingFrom(model.getConsChart(), view)
                    && SwingUtilities.isDescendingFrom(model.getSignalChart(), view));
        });
        assertTrue(placed.get());
        assertTrue(model.getConsChart().isVisible());
    }
}
