/*
 * Drives one JProgressBar from a queue of pending operation names. Callers add the expected
 * operations, then report each finished one through nextStep, nextStepTimeOut, nextStepException
 * or nextStepWrongCRC; each call drops the head of the queue, sets the bar to the share completed
 * and shows the operation text in green or red. The constructor records each updater in a static
 * map keyed by device, so several bars can belong to one device. Separately, nextSettingsStep and
 * nextSettingsStepError show progress over an address range, while oprosStopped and oprosZavis
 * mark a stopped or hung poll.
 */
package com.ralmetix.jdisplaysmartclient.view.other;

import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JProgressBar;

public class ComProgressUpdater {

    private JProgressBar portProgressBar;
    /**
     * Holds operations still pending, while currentCountRequests counts all operations added since
     * the last reset; their difference is the number done.
     */
    private ArrayList<String> operationsList = new ArrayList<>();
    private int currentCountRequests;
    private static final Color back = new Color(238, 238, 238);
    private static final Color fore = new Color(163, 184, 204);
    private static final Color green = Color.GREEN.darker().darker().darker();
    /**
     * Flipped on every nextStep-style call whatever the outcome, so with fewer than three requests
     * the suffix alternates between one and two dots and repeated updates visibly change.
     */
    private boolean dotCondtion = false;
    public static Map<DeviceObject, ArrayList<ComProgressUpdater>> comProgressUpdaters = new HashMap<>();

    public static Map<DeviceObject, ArrayList<ComProgressUpdater>> getComProgressUpdaters() {
        return comProgressUpdaters;
    }

    public ComProgressUpdater(DeviceObject deviceObject, JProgressBar progressBar) {
        if (!comProgressUpdaters.containsKey(deviceObject)) {
            comProgressUpdaters.put(deviceObject, new ArrayList<>());
        }
        comProgressUpdaters.get(deviceObject).add(ComProgressUpdater.this);
        progressBar.setStringPainted(true);
        progressBar.setMaximum(100);
        progressBar.setVisible(true);
        portProgressBar = progressBar;
    }

    public void addProgress(int startIndex, ArrayList<String> operations) {
        currentCountRequests += operations.size();
        // ArrayList.addAll inserts the new names at startIndex, ahead of the entries already
        // there, and throws IndexOutOfBoundsException if startIndex exceeds the queue length.
        operationsList.addAll(startIndex, operations);
    }

    public void addProgressOpross(ArrayList<String> operations) {
        // Unlike addProgress, this replaces the queue and resets the total, so the percentage
        // restarts from the new list; with fewer than three operations the bar is filled at once.
        operationsList.clear();
        currentCountRequests = operations.size();
        operationsList.addAll(operations);
        if (currentCountRequests < 3) {
            portProgressBar.setValue(100);
        }
    }

    public void addProgress(ArrayList<String> operations) {
        currentCountRequests += operations.size();
        operationsList.addAll(operations);
    }

    private double calcPercentage() {
        // Below three requests, including zero, progress is shown as full, which also keeps the
        // division away from a zero total. Example: 10 requests with 4 still queued gives (10 - 4)
        // / 10 * 100 = 60.
        if (currentCountRequests < 3) {
            return 100;
        }
        return (double) (currentCountRequests - operationsList.size()) / currentCountRequests * 100;
    }

    public void nextStepTimeOut(String operation) {
        String dots = "";
        if (dotCondtion) {
            dots = " - TO ..";
        } else {
            dots = " - TO . ";
        }
        dotCondtion = !dotCondtion;
        boolean addDots = currentCountRequests < 3;
        // When the queue is already empty nothing on the bar changes, though the dot toggle above
        // has still flipped.
        if (!operationsList.isEmpty()) {
            if (addDots) {
                operation = operation + dots;
            } else {
                operation = operation + " ТО";
            }
            operationsList.remove(0);
            int percentage = (int) calcPercentage();
            portProgressBar.setValue(percentage);
            portProgressBar.setString(operation);
            portProgressBar.setForeground(Color.red);
        }
    }

    private static final Color YELLOW = new Color(255, 153, 0);

    public void oprosStopped() {
        portProgressBar.setForeground(YELLOW);
        portProgressBar.setString("Опрос остановлен");
    }

    public void oprosZavis(long time) {
        System.out.println(" progress bar zavis idk  " + time);
        portProgressBar.setForeground(Color.red);
        portProgressBar.setValue(100);
        portProgressBar.setString("Завис " + time + " сек");
    }

    public void nextStep(String operation) {
        String dots = "";
        if (dotCondtion) {
            dots = " - OK ..";
        } else {
            dots = " - OK . ";
        }
        dotCondtion = !dotCondtion;
        boolean addDots = currentCountRequests < 3;
        if (!operationsList.isEmpty()) {
            if (addDots) {
                operation = operation + dots;
            }
            operationsList.remove(0);
            int percentage = (int) calcPercentage();
            portProgressBar.setValue(percentage);
            portProgressBar.setString(operation);
            // The background is reset here and in the settings steps only; the failure variants
            // change just the foreground.
            portProgressBar.setBackground(back);
            portProgressBar.setForeground(green);
        }
    }

    public void nextStepException(String operation) {
        String dots = "";
        if (dotCondtion) {
            dots = " - Ошибка ..";
        } else {
            dots = " - Ошибка . ";
        }
        dotCondtion = !dotCondtion;
        boolean addDots = currentCountRequests < 3;
        if (!operationsList.isEmpty()) {
            if (addDots) {
                operation = operation + dots;
            } else {
                operation = operation + " Ошибка";
            }
            operationsList.remove(0);
            int percentage = (int) calcPercentage();
            portProgressBar.setValue(percentage);
            portProgressBar.setString(operation);
            portProgressBar.setForeground(Color.red);
        }
    }

    public void nextStepWrongCRC(String operation) {
        String dots = "";
        if (dotCondtion) {
            dots = " - CRC ..";
        } else {
            dots = " - CRC . ";
        }
        dotCondtion = !dotCondtion;
        boolean addDots = currentCountRequests < 3;
        if (!operationsList.isEmpty()) {
            if (addDots) {
                operation = operation + dots;
            } else {
                operation = operation + " CRC";
            }
            operationsList.remove(0);
            int percentage = (int) calcPercentage();
            portProgressBar.setValue(percentage);
            portProgressBar.setString(operation);
            portProgressBar.setForeground(Color.red);
        }
    }

    public void nextSettingsStep(int adress, int maxSearchAdress) {
        double percentage = calcSettingsPercentage(adress, maxSearchAdress);
        portProgressBar.setValue((int) percentage);
        portProgressBar.setBackground(back);
        portProgressBar.setForeground(green);
        portProgressBar.setString("Поиск ГАП ");
    }

    public void nextSettingsStepError(int adress, int maxSearchAdress, String deskription) {
        double percentage = calcSettingsPercentage(adress, maxSearchAdress);
        portProgressBar.setValue((int) percentage);
        portProgressBar.setBackground(back);
        portProgressBar.setForeground(Color.red);
        portProgressBar.setString("Поиск ГАП " + deskription);
    }

    private static double calcSettingsPercentage(double countDone, double countMax) {
        // Reduces to countDone / countMax * 100; for example address 32 of 128 gives 100 - 75 =
        // 25. The int arguments are widened to double, so the division does not truncate.
        double result = (countMax - countDone) / countMax * 100;
        return 100 - result;
    }
}
