/*
 * Declares the progress messages sent while requests run: settings steps and their errors
 * identified by port name and address, the number of settings requests, operation lists added with
 * or without a position, polling operations, and the end of polling.
 */
package com.ralmetix.jdisplaysmartclient.controller.view;

import java.util.ArrayList;

/**
 * Сообщения о ходе выполнения запросов к приборам.
 */
public interface Progressable {

    void progressNextSettingsStep(String comAdress, int portAdress);

    void progressNextSettingsStepError(String comAdress, String errorCode, int portAdress);

    void progressNextSettingsStepInitError(String comAdress, String errorCode, int portAdress);

    void progressSetSettingsCountRequests(int countRequests);

    void progressAddRequests(String comAdress, int portAdress, ArrayList<String> operations);

    void progressAddRequests(String comAdress, int portAdress, int operationsPosition, ArrayList<String> operations);


    void progressAddRequestsOpross(String comAdress, int portAdress, ArrayList<String> operation);

    void oprosStopped();
}
