/*
 * Turns RS-232 exchanges into data objects: device identity and channel layout, calibration
 * tables, per-channel telemetry and active-channel bitmasks. Each exchange arrives as an
 * AnswerWithRequest holding the request and answer as int arrays of byte values. Each decoder
 * reads fixed offsets of the answer or request and hands byte groups to PlateObjects and
 * CRC16CalcSmart helpers. Four-byte floats are converted either by bytesToFloatPic (exponent byte
 * first, sign in the second byte) or through ByteBuffer as little-endian IEEE 754. All methods are
 * static and share only the logger and the types label table, so they can be called in any order;
 * floatToIEEE and floatToBytesPic go the other way, from a number to bytes.
 */
package com.ralmetix.jdisplaysmartclient.device.rs232.utils;

import com.ralmetix.jdisplaysmartclient.dao.AnswerWithRequest;
import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.dao.StatusObject;
import com.ralmetix.jdisplaysmartclient.dao.TypePribor;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BytesToData {

    /**
     * Private constructor: the class only holds static decoders.
     */
    private BytesToData() {
    }

    private static Logger LOGGER = LoggerFactory.getLogger(BytesToData.class);

    /**
     * Decodes a device identity answer by fixed positions: bytes 3, 4 and 5 form the TypePribor
     * (byte 5 is passed for both of its last two arguments), bytes 7 to 9 give the serial number,
     * bytes 10 to 69 the 60-character plate text, byte 70 the channel count and bytes 71 up to the
     * last two the channel descriptors. The address is the first request byte. An answer shorter
     * than 73 bytes throws, and with exactly 73 the descriptor list is empty. countChannels is
     * taken from byte 70 and is not checked against the descriptors decoded.
     */
    public static DeviceObject dataObjectGetter(String portName, AnswerWithRequest answerWithRequest) {

        int[] answerBytes = answerWithRequest.getAnswerBytes();
        int[] request = answerWithRequest.getRequestBytes();
        int selfAdress = request[0];
        int[] SN_array = new int[3];
        SN_array[0] = answerBytes[7];
        SN_array[1] = answerBytes[8];
        SN_array[2] = answerBytes[9];
        int deviceType = answerBytes[3];
        int ispolnenie = answerBytes[4];
        int osobenost = answerBytes[5];
        TypePribor typePribor = new TypePribor(deviceType, ispolnenie, osobenost, osobenost);
        int serialNumber = CRC16CalcSmart.bytesToSN(SN_array);
        int[] copyDataMessage = Arrays.copyOfRange(answerBytes, 10, 70);
        String textPalate = read60BytesText(copyDataMessage);
        int[] copyData2 = Arrays.copyOfRange(answerBytes, 71, answerBytes.length - 2);
        ArrayList<ChanelDetails> chanelsDetails = getGasTypeIzmer(copyData2);
        int countChannels = answerBytes[70];
        return new DeviceObject(portName, selfAdress, serialNumber, textPalate, chanelsDetails, typePribor, countChannels);
    }

    /**
     * Walks the descriptors in groups of three: the first byte of a group is the gas code, the
     * second carries the measurement type in its low three bits, and the third is skipped. The
     * index i points at the second byte, so a trailing group needs only two bytes to be read. For
     * 7 bytes, i takes 1 and 4, giving two channels; for 8 bytes, a third channel is built from
     * bytes 6 and 7.
     */
    public static ArrayList<ChanelDetails> getGasTypeIzmer(int[] data) {
        ArrayList<ChanelDetails> formatTypeIzmers = new ArrayList<>();
        int channelNum = 1;
        for (int i = 1; i < data.length; i = i + 3) {
            String gasName = PlateObjects.getGasName(data[i - 1]);

            int startValue = data[i];
            // Only bits 0 to 2 choose the measurement type and the rounding; the full byte is
            // still stored in ChanelDetails.
            int mathValue = startValue & 0b0111;
            String typeIzmer = PlateObjects.getTypeIzmer(mathValue);
            int format = PlateObjects.getRound(mathValue);

            // Channel numbers start at 1, so the 31st, 32nd and 33rd descriptors get fixed names
            // in place of the gas-table lookup, whatever their gas code.
            if (channelNum == 31) {
                gasName = "Температура";
            } else if (channelNum == 32) {
                gasName = "Давление";
            } else if (channelNum == 33) {
                gasName = "Влажность";
            }
            formatTypeIzmers.add(new ChanelDetails(gasName, typeIzmer, format, data[i - 1], data[i]));
            channelNum++;
        }
        return formatTypeIzmers;
    }

    /**
     * Concatenates the arrays in list order, reallocating the result at each step; an empty list
     * gives an empty array.
     */
    private static int[] combineIntArrays(ArrayList<int[]> arrays) {
        int[] result = new int[0];
        for (int i = 0; i < arrays.size(); i++) {
            int[] array = arrays.get(i);
            int[] combine = new int[result.length + array.length];
            System.arraycopy(result, 0, combine, 0, result.length);
            System.arraycopy(array, 0, combine, result.length, array.length);
            result = combine;
        }
        return result;
    }


    /**
     * Reads ten four-byte floats from data starting at index 6 (bytes 6 to 45): the first five go
     * to conses and the last five to signals, so the split is fixed at five each. Each group is
     * reversed before decoding, so its byte at the highest offset becomes the exponent.
     */
    public static PlateCalibrovka getPlateCalibrovka(int[] data) {
        int countPoints = 5;
        int startByte = 6;

        ArrayList<Double> conses = new ArrayList<Double>(3);
        ArrayList<Double> signals = new ArrayList<Double>(3);
        int i = startByte;

        for (int circle = 0; circle < 10; circle++) {
            int[] bytes = CRC16CalcSmart.getBytes(data, i, 4);
            double readResult = bytesToFloatPic(bytes, true);
            if (circle < countPoints) {
                conses.add(readResult);
            } else {
                signals.add(readResult);
            }
            i = i + 4;
        }

        // The point count stored in the result is byte 5, read after the loop; it does not change
        // how many values were read.
        countPoints = data[5];
        return new PlateCalibrovka(countPoints, conses, signals);
    }


    /**
     * In address mode 0 the port address is reported as 0; any other mode uses the first request
     * byte.
     */
    public static int portAdress22thNewData(AnswerWithRequest answerWithRequest, int adressMode) {
        if (adressMode == 0) {
            return 0;
        }
        return answerWithRequest.getRequestBytes()[0];
    }

    /**
     * The sensor id sits one byte later in the request when addressing is on: index 3 for mode 0,
     * index 4 otherwise.
     */
    public static int sensorId22thNewData(AnswerWithRequest answerWithRequest, int adressMode) {
        if (adressMode == 0) {
            return answerWithRequest.getRequestBytes()[3];
        }
        return answerWithRequest.getRequestBytes()[4];
    }

    /**
     * Answer byte 12 holds the gas code, the same offset read22thNewData uses.
     */
    public static String gasName22thNewData(AnswerWithRequest answerWithRequest) throws ArrayIndexOutOfBoundsException {
        int[] dataIntBytes = answerWithRequest.getAnswerBytes();
        return PlateObjects.getGasName(dataIntBytes[12]);
    }

    /**
     * The cast to byte turns status values from 128 to 255 into negative numbers before they reach
     * readStatusChannelTest.
     */
    public static StatusObject status22thNewData(AnswerWithRequest answerWithRequest) throws ArrayIndexOutOfBoundsException {
        int[] dataIntBytes = answerWithRequest.getAnswerBytes();
        return PlateObjects.readStatusChannelTest((byte) dataIntBytes[3], true);
    }

    /**
     * Returns answer byte 13 unchanged, the byte that read22thNewData stores as byteDatchik.
     */
    public static int getDatchikType22thNewData(AnswerWithRequest answerWithRequest) throws ArrayIndexOutOfBoundsException {
        int[] dataIntBytes = answerWithRequest.getAnswerBytes();
        return dataIntBytes[13];
    }

    /**
     * Concentration is the float in answer bytes 8 to 11, decoded reversed so byte 11 is the
     * exponent.
     */
    public static double cons22thNewData(AnswerWithRequest answerWithRequest) throws ArrayIndexOutOfBoundsException {
        int[] dataIntBytes = answerWithRequest.getAnswerBytes();
        int[] bytesCons = CRC16CalcSmart.getBytes(dataIntBytes, 8, 4);
        return BytesToData.bytesToFloatPic(bytesCons, true);
    }

    /**
     * Signal is the float in answer bytes 4 to 7, with byte 7 becoming the exponent after
     * reversal.
     */
    public static double milivolts22thNewData(AnswerWithRequest answerWithRequest) throws ArrayIndexOutOfBoundsException {
        int[] dataIntBytes = answerWithRequest.getAnswerBytes();
        int[] bytesMV = CRC16CalcSmart.getBytes(dataIntBytes, 4, 4);
        return BytesToData.bytesToFloatPic(bytesMV, true);
    }

    /**
     * Debug labels for the eight trailing floats of read22thNewData, indexed by its loop counter,
     * so the array must keep at least eight entries.
     */
    public final static String[] types = {
            "4 Байта MchpFloat Оптика коэф. \"A\" опорного канала",
            "4 Байта MchpFloat Оптика коэф. \"A\" измерительного канала",
            "4 Байта MchpFloat Сигнал без термокомпенсации",
            "4 Байта MchpFloat Температура",
            "4 Байта MchpFloat Минимум сигнала опорного канала",
            "4 Байта MchpFloat Максимум сигнала опорного канала",
            "4 Байта MchpFloat Минимум сигнала измерительного канала",
            "4 Байта MchpFloat Минимум сигнала измерительного канала",
    };

    /**
     * Decodes one sensor's extended telemetry answer by fixed offsets. Status is byte 3, signal
     * bytes 4 to 7, concentration bytes 8 to 11, gas code byte 12, sensor type byte 13 and plate
     * id byte 14 (logged only). Eight reversed-order floats follow in bytes 15 to 46. The channel
     * number is request byte 4 whatever the address mode. With messages set, each field is logged
     * at debug level.
     */
    public static DataTelemetry read22thNewData(AnswerWithRequest answerWithRequest, boolean messages) throws ArrayIndexOutOfBoundsException {
        int[] sendRequest = answerWithRequest.getRequestBytes();
        int[] dataIntBytes = answerWithRequest.getAnswerBytes();
        int channelNum = sendRequest[4];
        int sensorIndex = sendRequest[4];
        double[] sensorData = new double[8];
        StatusObject statusObject = PlateObjects.readStatusChannelTest(dataIntBytes[3], true);
        int[] bytesMV = CRC16CalcSmart.getBytes(dataIntBytes, 4, 4);
        double mvResult = BytesToData.bytesToFloatPic(bytesMV, true);
        int[] bytesCons = CRC16CalcSmart.getBytes(dataIntBytes, 8, 4);
        double consResult = BytesToData.bytesToFloatPic(bytesCons, true);
        String gasName = PlateObjects.getGasName(dataIntBytes[12]);
        // First offset of the eight trailing floats; it advances by four per float, so the last
        // group starts at 43.
        int currentByte = 15;
        if (messages) {
            LOGGER.debug("*************************************");
            LOGGER.debug("Читаю данные для сенсора " + sensorIndex);
            LOGGER.debug("1 Байт статуса: " + dataIntBytes[3]);
            LOGGER.debug("4 Байта MchpFloat Сигнал: " + mvResult);
            LOGGER.debug("4 Байта MchpFloat Концентрация: " + consResult);
            LOGGER.debug("Байт газ: " + dataIntBytes[12]);
            LOGGER.debug(statusObject.whatStatusType());
            LOGGER.debug("Байт Id Type: " + dataIntBytes[13]);
            LOGGER.debug("Байт Id Plate: " + dataIntBytes[14]);
        }
        int byteDatchik = dataIntBytes[13];
        double someCons;
        int[] bytes;

        for (int j = 0; j < 8; j++) {
            // If a group cannot be read, the label and offset are logged and the exception is
            // rethrown, so a short answer yields no DataTelemetry rather than a partly filled one.
            try {
                bytes = CRC16CalcSmart.getBytes(dataIntBytes, currentByte, 4);
                someCons = BytesToData.bytesToFloatPic(bytes, true);
                if (messages) {
                    LOGGER.debug(types[j] + " :" + someCons);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                if (messages) {
                    LOGGER.debug(types[j] + " ");
                    LOGGER.debug("getBytes(copeByteData) ," + currentByte + " , 4 ) would not work |:");
                }
                throw e;
            }

            sensorData[j] = someCons;
            currentByte = currentByte + 4;
        }
        return new DataTelemetry(channelNum, consResult, mvResult, statusObject, dataIntBytes[3], sensorData[0], sensorData[1], sensorData[2], sensorData[3], sensorData[4], sensorData[5], sensorData[6], sensorData[7], gasName, byteDatchik);
    }


    /**
     * Maps each value through PlateObjects.asciRus and joins the results; any length works, and an
     * empty array gives an empty string.
     */
    public static String read60BytesText(int[] data) {
        StringBuilder bld = new StringBuilder();
        String text;
        for (int i = 0; i < data.length; i++) {
            int asciiInt = data[i];
            text = PlateObjects.asciRus(asciiInt);
            bld.append(text);
        }
        return bld.toString();
    }

    /**
     * Decodes a block of channel readings: answer byte 3 is the first channel number, and the
     * payload runs from byte 5 to just before the last two bytes. Each nine-byte record holds a
     * status byte, a signal float and a concentration float, both little-endian IEEE 754. Channel
     * numbers count up from the start value. For an 18-byte payload, i takes 1 and 10, giving two
     * records numbered start and start+1.
     */
    public static ArrayList<DataTelemetry> read22thData(AnswerWithRequest answerWithRequest) {
        int[] answerBytes = answerWithRequest.getAnswerBytes();
        int[] dataIntBytes = Arrays.copyOfRange(answerBytes, 5, answerBytes.length - 2);
        int startChannelIndex = answerBytes[3];
        // The float readers take Java bytes; values above 127 wrap to negative, which keeps the
        // same bit pattern for ByteBuffer.
        byte[] copyByteData = new byte[dataIntBytes.length];
        for (int i = 0; i < dataIntBytes.length; i++) {
            copyByteData[i] = (byte) dataIntBytes[i];
        }
        ArrayList<DataTelemetry> dataTelemetrys = new ArrayList<DataTelemetry>();
        int channelNum = startChannelIndex;

        for (int i = 1; i < copyByteData.length; i = i + 9) {
            // Status is read from the int array, so it is passed without the byte cast that
            // status22thNewData applies.
            int statusTemp = dataIntBytes[i - 1];
            StatusObject statusObject = PlateObjects.readStatusChannelTest(statusTemp, false);
            byte[] bytesMV = CRC16CalcSmart.getBytes(copyByteData, i, 4);
            byte[] bytesCons = CRC16CalcSmart.getBytes(copyByteData, i + 4, 4);
            double mvResult = iEEE754ToFloat32(bytesMV[0], bytesMV[1], bytesMV[2], bytesMV[3]);
            double consResult = iEEE754ToFloat32(bytesCons[0], bytesCons[1], bytesCons[2], bytesCons[3]);
            dataTelemetrys.add(new DataTelemetry(channelNum, consResult, mvResult, statusObject, statusTemp));
            channelNum++;
        }

        return dataTelemetrys;
    }

    /**
     * Rebuilds active-channel flags from the request that set them: request bytes 7 to 10 are
     * bitmasks, bit i of byte 7 giving slot i, bit i of byte 8 slot 8+i, and so on up to slot 31.
     * Slot 32 of the 33-slot array is never written and stays false. For example, byte 7 equal to
     * 5 marks slots 0 and 2. Address mode 0 reports address 0.
     */
    public static FlagActiveObject requestHandler34(String portName, AnswerWithRequest answerWithRequest, int adressMode) {
        int[] sendBytes = answerWithRequest.getRequestBytes();
        int sendAdress = answerWithRequest.getRequestBytes()[0];
        if (adressMode == 0) {
            sendAdress = 0;
        }
        boolean[] isActive = new boolean[33];
        int oneEight = sendBytes[7];
        int nineSixteen = sendBytes[8];
        int sevenTeenTwentyFour = sendBytes[9];
        int twentyFiveThirtyTwo = sendBytes[10];
        int currentId = 0;
        // Only bits 0 to 7 are tested, so any higher bits in the int are ignored.
        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(oneEight).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;

            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(nineSixteen).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(sevenTeenTwentyFour).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(twentyFiveThirtyTwo).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }
        return new FlagActiveObject(portName, sendAdress, isActive);
    }

    /**
     * Same bit unpacking as requestHandler34, but the four mask bytes come from answer bytes 3 to
     * 6, and the address is always the first request byte.
     */
    public static FlagActiveObject requestHandler33(String portName, AnswerWithRequest answerWithRequest) {
        int[] getedBytes = answerWithRequest.getAnswerBytes();
        int sendAdress = answerWithRequest.getRequestBytes()[0];
        boolean[] isActive = new boolean[33];
        int oneEight = getedBytes[3];
        int nineSixteen = getedBytes[4];
        int sevenTeenTwentyFour = getedBytes[5];
        int twentyFiveThirtyTwo = getedBytes[6];
        int currentId = 0;
        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(oneEight).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;

            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(nineSixteen).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(sevenTeenTwentyFour).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(twentyFiveThirtyTwo).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        return new FlagActiveObject(portName, sendAdress, isActive);
    }

    /**
     * Same as the three-argument requestHandler34 without address mode: the address is always the
     * first request byte.
     */
    public static FlagActiveObject requestHandler34(String portName, AnswerWithRequest answerWithRequest) {
        int[] sended = answerWithRequest.getRequestBytes();
        boolean[] isActive = new boolean[33];
        int sendAdress = answerWithRequest.getRequestBytes()[0];
        int oneEight = sended[7];
        int nineSixteen = sended[8];
        int sevenTeenTwentyFour = sended[9];
        int twentyFiveThirtyTwo = sended[10];
        int currentId = 0;
        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(oneEight).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;

            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(nineSixteen).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(sevenTeenTwentyFour).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        for (int i = 0; i < 8; i++) {
            if (BigInteger.valueOf(twentyFiveThirtyTwo).testBit(i)) {
                isActive[currentId] = true;
            } else {
                isActive[currentId] = false;
            }
            currentId++;
        }

        return new FlagActiveObject(portName, sendAdress, isActive);
    }


    /**
     * The bytes are stored back to front and then read big-endian, so exp, the last argument,
     * becomes the most significant byte. read22thData passes wire bytes 0-3 in order, so the wire
     * carries these floats little-endian.
     */
    public static float iEEE754ToFloat32(byte low, byte midl, byte hi, byte exp) {
        byte[] array = new byte[4];
        array[0] = exp;
        array[1] = hi;
        array[2] = midl;
        array[3] = low;
        return iEEE754ToFloat32(array);
    }


    /**
     * ByteBuffer reads big-endian by default, so buffer[0] holds the sign and high exponent bits;
     * only the first four bytes are used, and a shorter array throws BufferUnderflowException.
     */
    public static float iEEE754ToFloat32(final byte[] buffer) {
        ByteBuffer btBuffer = ByteBuffer.wrap(buffer);
        return btBuffer.getFloat();
    }

    /**
     * ArrayUtils.reverse works in place, so the caller's array is left reversed. The first four
     * entries are then used, which for a longer array are its last four in reverse order. With
     * bytes a, b, c, d and reverse set, d becomes the exponent byte.
     */
    public static double bytesToFloatPic(int[] bytes, boolean reverse) {
        if (reverse) {
            ArrayUtils.reverse(bytes);
            return bytesToFloatPic(bytes[0], bytes[1], bytes[2], bytes[3]);
        } else {
            return bytesToFloatPic(bytes[0], bytes[1], bytes[2], bytes[3]);
        }
    }

    /**
     * Encodes a double as a standard IEEE 754 single, most significant byte first: the sign and
     * top seven exponent bits go in the first byte, the last exponent bit and top seven mantissa
     * bits in the second. For 1.0, e=0, be=127 and mantissa 0x800000, giving 63, 128, 0, 0
     * (0x3F800000). Zero, including negative zero, gives four zero bytes. The mantissa and bytes
     * are logged at info level on each call.
     */
    public static int[] floatToIEEE(double userValue) {
        double UserFloat = 0;
        int Byte1, Byte2, Byte3, Byte4;
        long mantissa = 0;
        char endstr = 0x00;
        UserFloat = userValue;
        char sign;

        if (UserFloat < 0) {
            sign = 1;
            UserFloat *= -1;
        } else {
            sign = 0;
        }

        if (UserFloat == 0) {
            int e = -127;
            Byte1 = Byte2 = Byte3 = Byte4 = 0;
            mantissa = 1;
        } else {
            double z = Math.log(UserFloat) / Math.log(2);
            // The cast truncates toward zero, so for negative non-integer logs the decrement makes
            // it a floor: for 0.75, z is about -0.415, e starts at 0 and becomes -1.
            int e = (int) z;
            if (e > z) {
                e--;
            }
            int be = e + 127;
            double x = UserFloat / Math.pow(2, e);
            int k = 0;
            // Twenty-three passes (k from 0 to -22) each set one bit and then shift, leaving the
            // leading 1 at bit 23 and bit 0 always clear; the 2^-23 bit is never computed, so
            // results are truncated, not rounded.
            while (k > -23) {
                if (x >= Math.pow(2, k)) {
                    mantissa += 1;
                    x -= Math.pow(2, k);
                }
                mantissa <<= 1;
                k--;
            }
            Byte1 = sign != 0 ? 0x80 : 0x00;
            Byte1 += (be & 0xFE) >> 1;
            Byte2 = (be & 0x01) << 7;
            // The 0x7F0000 mask drops the implicit leading 1 held at bit 23.
            Byte2 += (int) (mantissa & 0x7F0000) >> 16;
            Byte3 = (int) (mantissa & 0xFF00) >> 8;
            Byte4 = (int) mantissa & 0xFF;

        }
        LOGGER.info("mantissa: " + mantissa);
        LOGGER.info(Byte1 + " " + Byte2 + " " + Byte3 + " " + Byte4);
        return new int[]{Byte1, Byte2, Byte3, Byte4};
    }


    /**
     * Decodes the exponent-first layout: b1 is the biased exponent, the top bit of b2 is the sign,
     * and the low seven bits of b2 with b3 and b4 form the 23-bit fraction. For 0x80, 0x40, 0, 0
     * the exponent is 1 and the mantissa 1.5, giving 3.0; with b2 = 0xC0 the result is -3.0. The
     * masks assume each argument holds a single byte value.
     */
    public static double bytesToFloatPic(int b1, int b2, int b3, int b4) {
        double mantissa = 0;
        int biased_exponent = 0;
        char endstr = 0x00;
        int Byte1 = b1;
        int Byte2 = b2;
        int Byte3 = b3;
        int Byte4 = b4;
        biased_exponent = Byte1;
        int m_Exp = biased_exponent - 127;
        mantissa = ((Byte2 & 0x7F) << 16) + (Byte3 << 8) + Byte4;
        mantissa /= Math.pow(2, 23); //составляем мантиссу из оставшихся 23 битов
        mantissa += 1;
        if ((Byte2 & 0x80) != 0) {
            mantissa *= -1;  //избавляемся от 31 бита и смотрим - отрицательное/положительное
        }
        // All-zero bytes would otherwise decode as 2^-127; this check runs after the arithmetic
        // but returns before that result is used.
        if ((Byte1 + Byte2 + Byte3 + Byte4) == 0) {
            return 0;
        }
        return mantissa * Math.pow(2, m_Exp);
    }

    /**
     * Builds the exponent-first layout that bytesToFloatPic reads, but only logs the four bytes.
     * For 1.0, be=127 and mantissa 0x800000 log as 127 0 0 0, which bytesToFloatPic decodes back
     * to 1.0. The values are Java bytes, so anything above 127 logs as negative; for 2.0 the
     * exponent byte 128 shows as -128.
     */
    private static void floatToBytesPic(double userFloat) {
        double z = 0;
        int e;
        double x;
        long mantissa = 0;
        int k = 0;
        byte Byte1, Byte2, Byte3, Byte4;
        char endstr = 0x00;
        char sign;

        if (userFloat < 0) { //разбираемся со знаком
            sign = 1;
            userFloat *= -1;
        } else {
            sign = 0;
        }

        if (userFloat == 0) {
            e = -127;
            Byte1 = Byte2 = Byte3 = Byte4 = 0;
            mantissa = 1;
        } else {
            z = Math.log(userFloat) / Math.log(2);
            e = (int) z;
            if (e > z) {
                e--;
            }
            byte be = (byte) (e + 127);  //вычисляем порядок
            x = userFloat / Math.pow(2, e);  //приводим к виду 1.bbb..bbb;
            while (k > -23) { //складываем остаток в long
                if (x >= Math.pow(2, k)) {
                    mantissa += 1;
                    x -= Math.pow(2, k);
                }
                mantissa <<= 1;
                k--;
            }
            Byte1 = be;

            Byte2 = (byte) (sign != 0 ? 0x80 : 0x00);  //подстраиваемся под 1 бит знак
            Byte2 += (byte) ((mantissa & 0x7F0000) >> 16); //избавились от 23го бита (мантиссы), сдвигая на 16
            Byte3 = (byte) ((mantissa & 0xFF00) >> 8); //вставляем средний байт
            Byte4 = (byte) (mantissa & 0xFF); //вставляем младший байт
        }
        LOGGER.info(Byte1 + " " + Byte2 + " " + Byte3 + " " + Byte4);
    }

    /**
     * Returns answer byte 3; an answer shorter than four bytes throws.
     */
    public static int templateWriteCalibInfan51(int[] answerBytes) {

        return answerBytes[3];
    }

}
