/*
 * Starts a helper data server as a separate java process on a free local port and points the
 * settings at it. It then runs GraphanaPatternHTTP.main with standard error captured and looks for
 * the parsed reply in that log. A second test checks the datetime field of the comment JSON
 * against the clock.
 */
package com.ralmetix.jdisplaysmartclient.network.graphana;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sample comment of GraphanaPatternHTTP.main goes to the server that the settings name, here
 * the data-server stand-in (stubs/DataServerStandIn.java) on this machine.
 */
class GraphanaPatternHTTPTest {

    @Test
    void commentGoesToTheSetServerAndItsResultIsParsed() throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket is closed right away so the child
        // process can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the source file directly with the java launcher; inheritIO sends the child's output
        // to this test's console.
        Process server = new ProcessBuilder("java", "stubs/DataServerStandIn.java", String.valueOf(port)).inheritIO().start();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            waitForServer(port);
            DisplayPrefferences.setServerAdresses(new String[]{"127.0.0.1", "127.0.0.1"});
            // Of the two entries, only the second names the helper's port.
            DisplayPrefferences.setServerPorts(new int[]{58001, port});

            // Standard error is swapped only around main and restored in finally, even if main
            // throws.
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            GraphanaPatternHTTP.main(new String[0]);
        } finally {
            System.setErr(err);
            // Runs on failure too, so the child java process does not outlive the test.
            server.destroy();
        }
        String logged = log.toString(StandardCharsets.UTF_8);
        assertTrue(logged.contains("DataAddResponces{result=[DataAddResponce{device_sn=1902001, added=true, errors=}, "
                + "DataAddResponce{device_sn=1902002, added=true, errors=}]}"), logged);
    }

    @Test
    void commentTimeIsInUnixSeconds() throws Exception {
        // Times in whole seconds are taken before and after the call, so any second in between
        // passes; a millisecond value would be about 1000 times too large and fail.
        long before = System.currentTimeMillis() / 1000;
        String json = DeviceComments.getDeviceCommentsJson(1902001, new ArrayList<>(List.of(1)), "");
        long after = System.currentTimeMillis() / 1000;
        long datetime = new ObjectMapper().readTree(json).get("comments").get(0).get("datetime").asLong();
        assertTrue(datetime >= before && datetime <= after, json);
    }

    private static void waitForServer(int port) throws InterruptedException {
        // Up to 150 tries, 200 ms apart, gives the server about 30 seconds to start before the
        // test fails.
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        throw new AssertionError("data server stand-in did not start");
    }
}
