/*
 * Builds device answers byte by byte, each ending in a CRC from CRC16CalcSmart. It checks how
 * BytesToData, PlateObjects and CRC16CalcSmart decode them: the search answer into a DeviceObject,
 * a sensor answer into telemetry and status, float byte order, status bit rules, and matching an
 * answer to its request. Bytes are kept as ints from 0 to 255, and each float is added in the
 * reverse of the floatToPic order.
 */
package com.ralmetix.jdisplaysmartclient.device.rs232.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmetix.jdisplaysmartclient.dao.AnswerWithRequest;
import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.StatusObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.jupiter.api.Test;

/**
 * Device answers as MySmartPortReader hands them on: the body followed by its CRC, low byte first.
 */
class BytesToDataTest {

    private static int[] withCrc(List<Integer> body) {
        int[] bytes = body.stream().mapToInt(Integer::intValue).toArray();
        // The CRC covers the whole body and its two bytes come from intTo2Bytes, so any later
        // change to a body byte breaks the match.
        return ArrayUtils.addAll(bytes, CRC16CalcSmart.intTo2Bytes(CRC16CalcSmart.calcCRC16(bytes, bytes.length)));
    }

    private static void addFloat(List<Integer> body, double value) {
        int[] pic = CRC16CalcSmart.floatToPic(value);
        // This is the same reversal that floatsAreReadWithTheExponentByteLast checks against
        // picToFloat32.
        ArrayUtils.reverse(pic);
        for (int b : pic) {
            body.add(b);
        }
    }

    private static int[] answer1B(int status, double volts, double cons, int gasCode) {
        // Four leading bytes, the last being the status, then two floats (signal and
        // concentration), the gas code, two ones and eight zero floats.
        List<Integer> body = new ArrayList<>(List.of(0x01, 0x01, 0x9B, status));
        addFloat(body, volts);
        addFloat(body, cons);
        body.addAll(List.of(gasCode, 1, 1));
        for (int i = 0; i < 8; i++) {
            addFloat(body, 0);
        }
        return withCrc(body);
    }

    @Test
    void searchAnswerGivesTheDevice() {
        // The three bytes 0x11, 0x22, 0x03 carry the serial number low byte first and read back as
        // 0x032211.
        List<Integer> body = new ArrayList<>(List.of(0x00, 0x00, 0xA4, 2, 0, 0, 0, 0x11, 0x22, 0x03));
        // Padded with spaces to 60 characters and encoded in windows-1251, one byte per character,
        // the encoding asciRus decodes with.
        byte[] text = String.format("%-60s", "Газоанализатор  77  датчик").getBytes(Charset.forName("windows-1251"));
        for (byte b : text) {
            body.add(b & 0xFF);
        }
        // Among these, gas code 4 is H2S at index 4 of GAS_NAMES. The units byte 0x05 keeps the
        // low three bits 5, which pick ppm and ZERO_DIGITS in PlateObjects.
        body.addAll(List.of(1, 4, 0x05, 0));
        int[] request = XDisplayRequests.findDevice24();

        DeviceObject device = BytesToData.dataObjectGetter("/dev/ttyUSB1", new AnswerWithRequest(withCrc(body), request));

        assertEquals(0x032211, device.getSerialNumber());
        assertEquals(0xFE, device.getPortAdress());
        assertEquals(1, device.getCountChannels());
        assertTrue(device.getTypePribor().isOTKDatchicks());
        assertEquals("Блок датчиков стационарного прибора", device.getTypePriborDescription());
        assertEquals("ГАП 77", device.getText60Bytes());
        ChanelDetails channel = device.getChanelDetails().get(0);
        assertEquals("H2S", channel.getGasName());
        assertEquals("ppm", channel.getTypeIzmer());
        assertEquals(ChanelDetails.ZERO_DIGITS, channel.getOkruglenie());
        assertEquals(4, channel.getKodGasName());
    }

    @Test
    void sensorAnswerGivesTheReading() {
        int[] request = XDisplayRequests.getDeviceDataSensor1B(0xFE, 1);

        // Status 0x90 has bits 7 and 4 set (active and data ready), with no fault, negative-range
        // or threshold bit, so NORMA is expected.
        DataTelemetry telemetry = BytesToData.read22thNewData(new AnswerWithRequest(answer1B(0x90, 0.512, 12.5, 2), request), false);

        assertEquals(1, telemetry.getChannelNum());
        assertEquals("CO", telemetry.getGasName());
        assertEquals(12.5, telemetry.getCons(), 1e-4);
        assertEquals(0.512, telemetry.getMilivolts(), 1e-5);
        assertEquals(StatusObject.NORMA, telemetry.getStatusObject().whatStatusType());
    }

    @Test
    void floatsAreReadWithTheExponentByteLast() {
        int[] pic = CRC16CalcSmart.floatToPic(12.5);
        ArrayUtils.reverse(pic);
        byte[] wire = new byte[pic.length];
        for (int i = 0; i < pic.length; i++) {
            wire[i] = (byte) pic[i];
        }
        assertEquals(12.5, CRC16CalcSmart.picToFloat32(wire), 1e-4);
        // 0x41480000 is the IEEE 754 single-precision pattern of 12.5: exponent 130 minus bias 127
        // gives 3, and mantissa 1.5625 times 8 is 12.5.
        assertEquals(12.5, CRC16CalcSmart.iEEE754ToFloat32(0x41, 0x48, 0, 0), 1e-4);
    }

    @Test
    void statusByteRules() {
        assertEquals(StatusObject.NORMA, PlateObjects.readStatusChannelTest(StatusObject.getByteNorma(), true).whatStatusType());
        assertEquals(StatusObject.SET_NULL, PlateObjects.readStatusChannelTest(StatusObject.getByteOtrizOblast(), true).whatStatusType());
        assertEquals(StatusObject.OTKAZ, PlateObjects.readStatusChannelTest(StatusObject.getByteOtkaz(), true).whatStatusType());
        assertEquals(StatusObject.NOT_ACTIVE, PlateObjects.readStatusChannelTest(StatusObject.getByteNeActiven(), true).whatStatusType());
        // 0x80 is active without data ready. 0x91, 0x93 and 0x97 add threshold bits 0, then 0 and
        // 1, then 0 to 2 to active and ready, and the expected type follows the highest threshold
        // bit set.
        assertEquals(StatusObject.DANNIE_NOT_READY, PlateObjects.readStatusChannelTest(0x80, true).whatStatusType());
        assertEquals(StatusObject.POROG_1, PlateObjects.readStatusChannelTest(0x91, true).whatStatusType());
        assertEquals(StatusObject.POROG_2, PlateObjects.readStatusChannelTest(0x93, true).whatStatusType());
        assertEquals(StatusObject.POROG_3, PlateObjects.readStatusChannelTest(0x97, true).whatStatusType());
        // status22thNewData passes the byte signed, so 0x90 arrives as -112.
        int[] request = XDisplayRequests.getDeviceDataSensor1B(0xFE, 1);
        // The & 0xFF in readStatusChannelTest turns the signed -112 back into 144, 0x90, which
        // gives both NORMA and the status byte checked next.
        assertEquals(StatusObject.NORMA, BytesToData.status22thNewData(
                new AnswerWithRequest(answer1B(0x90, 0.5, 1, 2), request)).whatStatusType());
        assertEquals(0x90, BytesToData.status22thNewData(
                new AnswerWithRequest(answer1B(0x90, 0.5, 1, 2), request)).getStatusByte());
    }

    @Test
    void answerIsCheckedAgainstItsRequest() {
        int[] request = XDisplayRequests.getDeviceDataSensor1B(0xFE, 1);
        int[] good = answer1B(0x90, 0.5, 1, 2);
        assertTrue(CRC16CalcSmart.checkIfAnswerGoodForRequest(good, request, true));

        int[] damaged = good.clone();
        // Flipping one bit in a body byte leaves the appended CRC stale, so the check must fail.
        damaged[5] ^= 0x01;
        assertFalse(CRC16CalcSmart.checkIfAnswerGoodForRequest(damaged, request, true));

        // The intact answer is also rejected for a different request, so the check depends on the
        // request and not only on the CRC.
        assertFalse(CRC16CalcSmart.checkIfAnswerGoodForRequest(good, XDisplayRequests.readSensorCalibrovka17(0xFE, 1), true));
    }
}
