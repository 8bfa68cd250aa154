/*
 * Shows the progress of a device search on two progress bars at once: the one in the port settings
 * and the main one at the bottom. Two separate counters drive it. The step counter is set by
 * setTotalSteps and advanced by deviceDetected and portInitializationError, which queue the bar
 * updates on the Swing event thread. The request counter is reset by setSettingsCountRequests, and
 * each nextSettingsStep variant turns it into a 0–100 percentage. setMainProgressBar must be
 * called before any method that touches mainProgressBar.
 */
package com.ralmetix.jdisplaysmartclient.view.other;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SettingsProgressUpdater {

    /**
     * Prefix for the bar text during a search; each step adds the port name and, on errors, the
     * error description.
     */
    private final String POISK = "Поиск ГАП";
    //цвета нашей джлбл при поиске приборов на ос.
    private static final Color back = new Color(238, 238, 238);
    /**
     * back is the background painted on successful percentage steps; fore is the foreground
     * hideOprosStopped restores.
     */
    private static final Color fore = new Color(163, 184, 204);
  
    //цвет остановки процесса опроса
    private static final Color YELLOW = new Color(255, 153, 0);
    
    /**
     * Foreground for successful percentage steps; failed steps paint red instead.
     */
    private static final Color green = Color.GREEN.darker().darker().darker();
    //джлбл поиска которую мы рисуем в настрйоках на портах 
    private final JProgressBar settingsProgressBar;
    //нижняя основная
    private JProgressBar mainProgressBar;

    /**
     * Kept as double so calcSettingsPercentage divides in floating point: 1 done of 3 gives 33.33,
     * shown as 33, where integer division would give 0.
     */
    private double settingsCountRequests;
    private double settingsCountDone;
    
    
    /**
     * Step counter, measured against totalSteps rather than against 100; moveStepsForward keeps
     * currentStep at or below totalSteps.
     */
    private int totalSteps;
    private int currentStep;

    //список запросов описание операций опроса
    private List<String> operationsQuery = new ArrayList<>();
    
    private boolean dotCondtion = false;

    /**
     * A maximum of 100 lets the percentage methods fill the whole bar; setTotalSteps later
     * replaces it with the step count.
     */
    public SettingsProgressUpdater(JProgressBar settingsProgressBar) {
        this.settingsProgressBar = settingsProgressBar;
        settingsProgressBar.setStringPainted(true);
        settingsProgressBar.setMaximum(100);

    }

    /**
     * Restarts the step count at 0. The new maximum is applied on the event thread, and both bars
     * take it, so mainProgressBar must already be set.
     */
    public synchronized void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
        currentStep = 0;
        SwingUtilities.invokeLater(() -> {
            settingsProgressBar.setMaximum(totalSteps);
            mainProgressBar.setMaximum(totalSteps);

        });

    }

    public synchronized void deviceDetected(String com, int adres, String message) {
        updateProgressBar(message, Color.GREEN);

    }

    /**
     * A port that fails to open skips all of its addresses. The bar advances one step and then
     * getMaxSearchAdress more, clamped to totalSteps.
     */
    public synchronized void portInitializationError(String com, int adres, String message) {
        updateProgressBar(message, Color.RED);
        moveStepsForward(DisplayPrefferences.getMaxSearchAdress());

    }

    /**
     * The lambda reads currentStep when it runs on the event thread, not when it is queued, so it
     * shows the count as it stands then. That count may already include the step added below.
     */
    private void updateProgressBar(String message, Color color) {
        SwingUtilities.invokeLater(() -> {
            settingsProgressBar.setValue(currentStep);
            mainProgressBar.setValue(currentStep);

            settingsProgressBar.setString(message);
            mainProgressBar.setString(message);

            settingsProgressBar.setStringPainted(true);
            mainProgressBar.setStringPainted(true);

            settingsProgressBar.setForeground(color);
            mainProgressBar.setForeground(color);

        });
        moveStepsForward(1);

    }

    /**
     * Clamping keeps the value within the bar maximum. With totalSteps 10 and currentStep 8, a
     * skip of 5 leaves 10, not 13.
     */
    private void moveStepsForward(int steps) {

        currentStep += steps;

        if (currentStep > totalSteps) {
            currentStep = totalSteps;
        }

    }

    /**
     * Also sets the bar maximum back to 100 to match the percentage scale.
     */
    public void setMainProgressBar(JProgressBar mainProgressBar) {
        this.mainProgressBar = mainProgressBar;
        mainProgressBar.setStringPainted(true);
        mainProgressBar.setMaximum(100);

    }

    /**
     * Must come before the nextSettingsStep calls; it resets the done count and shows both bars at
     * 0.
     */
    public void setSettingsCountRequests(int settingsCountRequests) {
        this.settingsCountRequests = settingsCountRequests;
        this.settingsCountDone = 0;
        settingsProgressBar.setValue(0);
        settingsProgressBar.setVisible(true);

        mainProgressBar.setValue(0);
        mainProgressBar.setVisible(true);
        System.out.println("main progress bar set visible set settings cout request");

    }

    public void nextSettingsStep(String comName, int adress) {
        settingsCountDone++;
        settingsProgressBar.setVisible(true);
        settingsProgressBar.setString(POISK + " " + comName);

        mainProgressBar.setVisible(true);
        System.out.println("next settings step mainProgressBar.setVisible");

        mainProgressBar.setString(POISK + " " + comName);

        // With 8 requests, the third step gives 3 / 8 * 100 = 37.5, and the cast writes 37.
        double percentage = calcSettingsPercentage(settingsCountDone, settingsCountRequests);
        settingsProgressBar.setValue((int) percentage);

        settingsProgressBar.setBackground(back);
        settingsProgressBar.setForeground(green);

        mainProgressBar.setValue((int) percentage);
        mainProgressBar.setBackground(back);
        mainProgressBar.setForeground(green);

        hideIfNeeded();
    }

    /**
     * Fires once the done count reaches the request count. After a 5-second wait, the hiding runs
     * on the event thread, and each bar is hidden and cleared only if it does not still show the
     * text set by oprosStopped.
     */
    private void hideIfNeeded() {
        if (settingsCountDone >= settingsCountRequests) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {

                    }

                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            if (!settingsProgressBar.getString().equals("Опрос остановлен")) {
                                settingsProgressBar.setVisible(false);
                                settingsProgressBar.setString("");
                            }

                            if (!mainProgressBar.getString().equals("Опрос остановлен")) {
                                mainProgressBar.setVisible(false);
                                mainProgressBar.setString("");
                            }

                        }
                    });
                }
            }, "Hide settings progress Thread")
                    .start();

        }
    }

    public void nextSettingsStepError(String comName, int adress) {
        settingsCountDone++;
        settingsProgressBar.setVisible(true);
        settingsProgressBar.setString(POISK + " " + comName);

        mainProgressBar.setVisible(true);
        System.out.println("next settings step error mainProgressBar.setVisible");

        mainProgressBar.setString(POISK + " " + comName);

        double percentage = calcSettingsPercentage(settingsCountDone, settingsCountRequests);
        settingsProgressBar.setValue((int) percentage);

        settingsProgressBar.setForeground(Color.red);

        mainProgressBar.setValue((int) percentage);
        mainProgressBar.setForeground(Color.red);

        hideIfNeeded();
    }

    /**
     * Same as the overload above, but the error description is added to the text on both bars.
     */
    public void nextSettingsStepError(String comName, String errorDescription, int adress) {
        settingsCountDone++;
        settingsProgressBar.setVisible(true);
        settingsProgressBar.setString(POISK + " " + comName + " " + errorDescription);

        mainProgressBar.setVisible(true);
        System.out.println("next settings step error 2 mainProgressBar.setVisible");
        mainProgressBar.setString(POISK + " " + comName + " " + errorDescription);

        double percentage = calcSettingsPercentage(settingsCountDone, settingsCountRequests);
        settingsProgressBar.setValue((int) percentage);

        settingsProgressBar.setForeground(Color.red);
        mainProgressBar.setValue((int) percentage);
        mainProgressBar.setForeground(Color.red);

        hideIfNeeded();
    }

    /**
     * Zero requests make the quotient infinite or NaN, so setSettingsCountRequests should get a
     * positive count.
     */
    private static double calcSettingsPercentage(double countDone, double countMax) {

        return countDone / countMax * 100.0;
    }

    /**
     * Share of requests no longer in the list: with countMax 10 and 4 descriptions left, (10 - 4)
     * / 10 * 100 = 60.
     */
    private static double calcOprosPercentage(double countMax, List<String> requestsDescription) {

        double result = (countMax - requestsDescription.size()) / countMax * 100.0;
        System.out.println("result" + result);
        return result;
    }

    /**
     * Advances the count by countSkip at once, so a port that fails to initialise for 3 addresses
     * moves the bar as if 3 steps had finished.
     */
    public void nextSettingsStepInitError(String comName, String errorDescription, int countSkip) {
        settingsCountDone += countSkip;
        settingsProgressBar.setVisible(true);
        settingsProgressBar.setString(POISK + " " + comName + " - " + errorDescription);

        mainProgressBar.setVisible(true);
        System.out.println("next settings step intin error mainProgressBar.setVisible");
        mainProgressBar.setString(POISK + " " + comName + " - " + errorDescription);

        double percentage = calcSettingsPercentage(settingsCountDone, settingsCountRequests);
        settingsProgressBar.setValue((int) percentage);
        settingsProgressBar.setForeground(Color.red);

        mainProgressBar.setValue((int) percentage);
        mainProgressBar.setForeground(Color.red);

        hideIfNeeded();
    }

    /**
     * The yellow text set here is what hideIfNeeded checks, so it stays on screen until
     * hideOprosStopped clears it.
     */
    public void oprosStopped() {

        settingsProgressBar.setVisible(true);
        settingsProgressBar.setForeground(YELLOW);
        settingsProgressBar.setString("Опрос остановлен");

        mainProgressBar.setVisible(true);
        mainProgressBar.setForeground(YELLOW);
        mainProgressBar.setString("Опрос остановлен");

    }

    public void hideOprosStopped() {
        settingsProgressBar.setString("");
        settingsProgressBar.setForeground(fore);
        settingsProgressBar.setVisible(false);

        mainProgressBar.setString("");
        mainProgressBar.setForeground(fore);
        mainProgressBar.setVisible(false);

    }
}
