/*
 * Entry point: builds an AllController2 and calls its createAndShowGUI to start the interface.
 */
package com.ralmetix.jdisplaysmartclient.main;

import com.ralmetix.jdisplaysmartclient.controller.view.AllController2;

public class Main {

    public static void main(String[] args) {
        AllController2 allController = new AllController2();
        allController.createAndShowGUI();
    }
}
