/*
 * Converts numbers to and from the four-byte float layouts used on a serial link, splits integers
 * into bytes, and computes and checks the CRC-16 trailer of device frames. floatToPic and
 * floatToIEEE encode a double. picToFloat32 decodes the byte-reversed PIC layout by rearranging it
 * into IEEE order and reading it through iEEE754ToFloat32. getCalibrovkaWriteBytes chains
 * floatToPic, reversal and combineIntArrays to build a calibration payload. The answer checks
 * strip the last two bytes, run calcCRC16 over the rest, split the result with intTo2Bytes, and
 * compare it and the echoed command byte against the request.
 */
package com.ralmetix.jdisplaysmartclient.device.rs232.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CRC16CalcSmart {

    private static final Logger LOGGER = LoggerFactory.getLogger(CRC16CalcSmart.class);

    private CRC16CalcSmart() {
    }

    /**
     * Собирает байты для записи калибровки: начальные данные, пять коэффициентов
     * и сигналы (деленные на 1000) в формате PIC float с обратным порядком байтов.
     *
     * @param crcStartData начальные байты
     * @param conses       коэффициенты (используются первые пять)
     * @param signals      сигналы
     * @return объединенный массив байтов
     */
    public static int[] getCalibrovkaWriteBytes(int[] crcStartData, List<Double> conses, List<Double> signals) {
        // Result length is crcStartData.length plus four per value; with a 3-byte start and two
        // signals that is 3 + 4 * 7 = 31 elements.
        ArrayList<int[]> arrays = new ArrayList<>();
        arrays.add(crcStartData);
        // Exactly five coefficients are read, so a list with fewer throws
        // IndexOutOfBoundsException and extra entries are ignored.
        for (int i = 0; i < 5; i++) {
            int[] arr = floatToPic(conses.get(i));
            // Reversal turns [exponent, sign plus high fraction, middle, low] into low-first
            // order, the same order picToFloat32 expects.
            ArrayUtils.reverse(arr);

            arrays.add(arr);
        }
        for (int i = 0; i < signals.size(); i++) {
            // Signals are scaled down by 1000 before encoding, so 2500.0 is sent as the PIC float
            // of 2.5.
            int[] arr = floatToPic(signals.get(i) / 1000.0);
            ArrayUtils.reverse(arr);

            arrays.add(arr);
        }

        return combineIntArrays(arrays);
    }


    /**
     * Объединяет массивы.
     *
     * @param arrays список массивов
     * @return Объединенный массив.
     */
    public static int[] combineIntArrays(List<int[]> arrays) {
        // An empty list yields an empty array. Each pass allocates a new array holding everything
        // gathered so far plus the next array, so list order becomes byte order.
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
     * Форматирует каждый элемент массива как двузначную шестнадцатеричную строку; ничего не выводит.
     *
     * @param array Массив для форматирования.
     */
    public static void printArrayHexString(int[] array) {
        for (int arrayVal : array) {
            String value = Integer.toHexString(arrayVal);
            value = value.toUpperCase();
            if (value.length() == 1) {
                value = "0".concat(value);
            }
        }
    }

    /**
     * Метод преобразования (кодирования) числа в формат IEEE 754 (4 байта, старший первым).
     */
    public static int[] floatToIEEE(double userValue) {
        // Encodes the value as big-endian single precision; for 1.0 the steps below give e = 0,
        // biased exponent 127, mantissa 0x800000 and bytes 3F 80 00 00.
        double userFloat = 0.0;
        int byte1, byte2, byte3, byte4;
        long mantissa = 0;
        int be;
        double log, power, x;
        int e;

        userFloat = userValue;

        char sign;

        // The sign is split off so the rest works on the magnitude, and it returns later as the
        // top bit of the first byte.
        if (userFloat < 0) {
            sign = 1;
            userFloat = userFloat * (-1);
        } else {
            sign = 0;
        }

        // если значение равно нулю, то все байты тоже равны нулю
        if (userFloat == 0) {
            e = -127;
            byte1 = 0;
            byte2 = 0;
            byte3 = 0;
            byte4 = 0;
            mantissa = 1;
        } else {
            // This is the base-2 log of the magnitude, and the cast plus the correction below turn
            // it into its floor. For 0.3 (log about -1.74) the cast gives -1, which exceeds the
            // log and becomes -2, so x = 0.3 / 0.25 = 1.2 lies in [1, 2).
            log = Math.log(userFloat) / Math.log(2);
            //отбрасываем дробную часть
            e = (int) log;
            // если d < 0, то вниз первое целое меньше второго
            if (e > log) {
                e = e - 1;
            }
            be = e + 127;
            power = Math.pow(2, e);
            x = userFloat / power;

            // Takes 23 binary digits from 2^0 down to 2^-22, shifting after each. The implicit
            // leading one ends at bit 23, fraction bits fill bits 22 to 1, bit 0 stays zero, and
            // any leftover remainder is dropped without rounding.
            for (int k = 0; k > -23; k--) {
                if (x >= Math.pow(2, k)) {
                    mantissa++;
                    x = x - Math.pow(2, k);
                }
                mantissa = mantissa << 1;
            }

            // сборка байтов
            if (sign != 0) {
                byte1 = 0x80;
            } else {
                byte1 = 0x00;
            }

            // Byte 1 holds the sign and the top seven bits of the biased exponent; the exponent's
            // lowest bit goes to the top of byte 2, and the 0x7f0000 mask drops the implicit one
            // at bit 23.
            byte1 = byte1 + ((be & 0xfe) >> 1);

            byte2 = (be & 0x01) << 7;
            byte2 += (((int) mantissa) & 0x7f0000) >> 16;

            byte3 = (((int) mantissa) & 0xff00) >> 8;

            byte4 = ((int) mantissa) & 0xff;

        }

        return new int[]{byte1, byte2, byte3, byte4};

    }


    /**
     * Uses the same digit extraction as floatToIEEE but lays bytes out in PIC order: the whole
     * biased exponent, then sign plus seven high fraction bits, then the middle and low fraction
     * bytes. 1.0 gives 7F 00 00 00, and -2.0 (e = 1) gives 80 80 00 00.
     */
    public static int[] floatToPic(double userValue) {
        double userFloat = 0.0;
        int byte1, byte2, byte3, byte4;
        long mantissa = 0;
        int be;

        double log, power, x;
        int e;

        userFloat = userValue;

        char sign;

        if (userFloat < 0) {
            sign = 1;
            userFloat = userFloat * (-1);
        } else {
            sign = 0;
        }

        // если значение равно нулю, то все байты тоже равны нулю
        if (userFloat == 0) {
            e = -127;
            byte1 = 0;
            byte2 = 0;
            byte3 = 0;
            byte4 = 0;
            mantissa = 1;
        } else {

            log = Math.log(userFloat) / Math.log(2);
            //отбрасываем дробную часть
            e = (int) log;
            // если d < 0, то вниз первое целое меньше второго
            if (e > log) {
                e = e - 1;
            }

            //byte 1
            be = e + 127;

            //вычисление мантиссы
            power = Math.pow(2, e);
            x = userFloat / power;

            for (int k = 0; k > -23; k--) {
                if (x >= Math.pow(2, k)) {
                    mantissa++;
                    x = x - Math.pow(2, k);
                }
                mantissa = mantissa << 1;
            }

            byte1 = be;
            // byte2

            if (sign != 0) {
                byte2 = 0x80;
            } else {
                byte2 = 0x00;
            }

            byte2 += ((((int) mantissa) & 0x7f0000) >> 16);

            // byte3
            byte3 = (((int) mantissa) & 0xff00) >> 8;

            // byte4
            byte4 = ((int) mantissa) & 0xff;

        }

        return new int[]{byte1, byte2, byte3, byte4};

    }

    /**
     * Reads three little-endian bytes into one int, the reverse order of intTo3Bytes, so [0x34,
     * 0x12, 0x01] gives 0x011234. Elements must lie in 0..255 because they are ORed in without
     * masking.
     */
    public static final int bytesToSN(int[] ints) {
        int data = 0;

        data = ints[0];
        data |= (ints[1] << 8);
        data |= (ints[2] << 16);
        return data;
    }

    /**
     * Takes four PIC bytes low byte first, with index 3 the exponent and index 2 the sign and high
     * fraction. The input is copied first, so the caller's array is not altered; fewer than four
     * bytes throws.
     */
    public static float picToFloat32(byte[] picBuf) {
        //  P = (-1)S * X * P2(E-127)
        int size = picBuf.length;
        byte[] picBytes = new byte[size];
        for (int i = 0; i < size; i++) {
            picBytes[i] = picBuf[i];
        }
        boolean xIsNegative; // x|0,1|

        // The sign sits in the top bit of byte 2 and must be saved before that bit is overwritten.
        xIsNegative = ((picBytes[2] & 0xff) > 127);

        // | S | E   | X
        // 1 | 8   | 23 bits
        //remove sign from x
        picBytes[2] = (byte) (picBytes[2] & 0x7f);
        // The exponent's lowest bit moves into the freed top bit of byte 2, then the exponent
        // shifts right and takes the sign as its top bit. PIC 1.0, [00, 00, 00, 7F], becomes [00,
        // 00, 80, 3F], which reads back as 1.0.
        if ((picBytes[3] & 1) > 0) {
            picBytes[2] += (byte) 0x80;
        }
        picBytes[3] = (byte) ((picBytes[3] & 0xff) >> 1);
        if (xIsNegative) {
            picBytes[3] += (byte) 0x80;
        }
        return CRC16CalcSmart.iEEE754ToFloat32(picBytes);
    }

    public static float iEEE754ToFloat32(byte[] buffer) {
        // The first four bytes are read little-endian, as picToFloat32 and the overloads below
        // place them: the sign and exponent byte last. Fewer than four bytes throws
        // BufferUnderflowException.
        ByteBuffer btBuffer = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
        return btBuffer.getFloat();
    }

    public static float iEEE754ToFloat32(int exp, int hi, int midl, int low) {
        // байты в порядке low, midl, hi, exp
        byte[] array = new byte[4];
        // Only the low eight bits of each int survive the byte cast, so 0x17F is stored as 0x7F.
        array[0] = (byte) low;
        array[1] = (byte) midl;
        array[2] = (byte) hi;
        array[3] = (byte) exp;
        return CRC16CalcSmart.iEEE754ToFloat32(array);

    }

    public static float iEEE754ToFloat32(byte exp, byte hi, byte midl, byte low) {
        byte[] array = new byte[4];
        array[0] = low;
        array[1] = midl;
        array[2] = hi;
        array[3] = exp;
        return CRC16CalcSmart.iEEE754ToFloat32(array);
    }

    /**
     * Splits the value into [low, high] by division, so 0xB1C4 gives [0xC4, 0xB1]. Entries stay
     * within byte range only for inputs in 0..0xFFFF, the range calcCRC16 returns.
     */
    public static int[] intTo2Bytes(int intValue) {
        int[] array = new int[2];
        int hiByte = 0;
        int lowByte = 0;
        //получение старшего байта
        hiByte = intValue / 256;
        // получение младшего байта
        lowByte = intValue % 256;
        array[0] = lowByte;//LOW
        array[1] = hiByte;//HI
        return array;
    }

    /**
     * Gives a big-endian split of the low 24 bits, so 0x011234 gives [0x01, 0x12, 0x34]; higher
     * bits are discarded.
     */
    public static int[] intTo3Bytes(int data) {
        //HI MID LOW
        int[] result = new int[3];
        result[0] = (data & 0xff0000) >> 16;
        result[1] = (data & 0xff00) >> 8;
        result[2] = (data & 0xff) >> 0;
        return result;
    }

    /**
     * Вычисление контрольной суммы
     *
     * @param buffer       байты, для которых нужно вычислить
     * @param bufferLength количество байтов для расчета
     * @return контрольная сумма
     */
    public static int calcCRC16(int[] buffer, int bufferLength) {

        // Reflected CRC-16 with initial value 0xFFFF, polynomial 0xA001 and no final XOR, the
        // CRC-16/MODBUS parameters; the ASCII bytes of 123456789 give 0x4B37. Elements must be
        // byte values and bufferLength at most buffer.length. A length of zero returns 0xFFFF.
        int cRCreg = 0xffff;
        int flag = 0;
        int j;
        int n;
        for (n = 0; n < bufferLength; n++) {
            cRCreg = cRCreg ^ buffer[n];
            for (j = 0; j < 8; j++) {
                flag = cRCreg & 0x01;
                cRCreg = cRCreg >> 1;
                if (flag == 1) {
                    cRCreg = cRCreg ^ 0xA001; //polinom
                }
            }
        }
        return cRCreg;
    }


    /**
     * Reads length bytes from startByte as big-endian 32-bit ints, four bytes each, so 00 00 01 02
     * gives 258. Trailing bytes beyond a multiple of four are dropped, and a range past the end is
     * zero-padded by copyOfRange.
     */
    public static int[] getBytesToInt(byte[] answer, int startByte, int length) {
        byte[] copyOfRange = Arrays.copyOfRange(answer, startByte, startByte + length);
        IntBuffer intBuf
                = ByteBuffer.wrap(copyOfRange)
                .order(ByteOrder.BIG_ENDIAN)
                .asIntBuffer();
        int[] array = new int[intBuf.remaining()];
        intBuf.get(array);
        return array;

    }


    /**
     * Вычисляет, совпадает ли вычисленная контрольная сумма с полученным ответом.
     *
     * @param answData ответ прибора
     * @param request  отправленные прибору данные
     * @return true - если ответ сошелся, false - если нет.
     */
    public static boolean checkIfAnswerGoodForRequest(int[] answData, int[] request) {
        try {
            // The answer's CRC covers every byte before its last two, which carry the CRC low byte
            // first. Byte 2 must echo request[5] with bit 7 set.
            int n = answData.length - 1;
            int[] copyCrcBytes = new int[2];
            String info = " ";
            if (request[5] == 0x1B) {
                info = " sensor: " + request[4] + " ";
            }
            // An answer shorter than two bytes makes copyOfRange throw IllegalArgumentException,
            // and one with no index 2 throws ArrayIndexOutOfBoundsException. Both are caught below
            // and reported as false.
            int[] copyData = Arrays.copyOfRange(answData, 0, answData.length - 2);
            // copyCrcBytes ends reversed, with index 0 the last byte (CRC high) and index 1 the
            // one before it (CRC low), hence the crossed comparisons.
            for (int i = 0; i < 2; i++) {
                copyCrcBytes[i] = answData[n];
                n--;
            }
            int[] myCrcBytes = intTo2Bytes(calcCRC16(copyData, copyData.length));

            // For command 0x1B the expected echo is 0x9B.
            int myNumber = request[5] | 0x80;
            int gettedNumber = answData[2];
            LOGGER.debug("mycrcBytes[0]:{}  copyCrcBytes[1]:{}", myCrcBytes[0], copyCrcBytes[1]);
            LOGGER.debug("mycrcBytes[1]:" + myCrcBytes[1] + " copyCrcBytes[0]:" + copyCrcBytes[0]);
            LOGGER.debug(" my number:{} , nedded number:{} ", myNumber, gettedNumber);
            if (myNumber == gettedNumber) {
                if ((myCrcBytes[0] == copyCrcBytes[1]) && (myCrcBytes[1] == copyCrcBytes[0])) {
                    return true;
                } else {
                    LOGGER.info("[CRC Error: Adress: " + request[0] + info
                            + "mycrcBytes:" + myCrcBytes[0] + "  copyCrcBytes:" + copyCrcBytes[1]
                            + " mycrcBytes2:" + myCrcBytes[1] + " copyCrcBytes2:" + copyCrcBytes[0] + " "
                            + myNumber + " - my number| " + gettedNumber + " - nedded number] ");
                    return false;
                }
            } else {
                LOGGER.info("[CRC Error: Adress: " + request[0] + info
                        + "mycrcBytes:" + myCrcBytes[0] + "  copyCrcBytes:" + copyCrcBytes[1]
                        + " mycrcBytes2:" + myCrcBytes[1] + " copyCrcBytes2:" + copyCrcBytes[0] + " "
                        + myNumber + " - my number| " + gettedNumber + " - nedded number] ");
                return false;
            }

        } catch (IllegalArgumentException ex) {
            LOGGER.warn("IllegalArgumentException: check answer good req answer: " + Arrays.toString(answData)
                    + " resuest: " + Arrays.toString(request) + "ex: " + ex);
            return false;
        } catch (ArrayIndexOutOfBoundsException ex) {
            LOGGER.warn("ArrayIndexOutOfBoundsException: check answer good req answer: " + Arrays.toString(answData)
                    + " resuest: " + Arrays.toString(request) + "ex: " + ex);
            return false;
        }

    }

    /**
     * То же, что и проверка выше, но при debug выводит подробности несовпадения.
     *
     * @param answData ответ прибора
     * @param request  отправленные прибору данные
     * @param debug    выводить ли подробности
     * @return true - если ответ сошелся, false - если нет.
     */
    public static boolean checkIfAnswerGoodForRequest(int[] answData, int[] request, boolean debug) {
        // Applies the same two checks as the overload above. Details are logged only when debug is
        // set and a check fails, and caught exceptions go to the standard error stream.
        try {
            int n = answData.length - 1;
            int[] copyCrcBytes = new int[2];
            int[] copyData = Arrays.copyOfRange(answData, 0, answData.length - 2);
            for (int i = 0; i < 2; i++) {
                copyCrcBytes[i] = answData[n];
                n--;
            }
            int[] myCrcBytes = intTo2Bytes(calcCRC16(copyData, copyData.length));
            int myNumber = request[5] | 0x80;
            int gettedNumber = answData[2];
            if (debug && (myNumber != gettedNumber
                    || myCrcBytes[0] != copyCrcBytes[1] || myCrcBytes[1] != copyCrcBytes[0])) {
                LOGGER.info("Bad_request num = " + myNumber);
                LOGGER.info("answer num = " + gettedNumber);
                LOGGER.info("[" + myCrcBytes[0] + "," + myCrcBytes[1] + "] - My crc");
                LOGGER.info("[" + copyCrcBytes[1] + "," + copyCrcBytes[0] + "] - device's crc");
                LOGGER.info("answer bytes: " + Arrays.toString(answData) + " request data: " + Arrays.toString(request));
            }
            if (myNumber != gettedNumber) {
                return false;
            }
            return (myCrcBytes[0] == copyCrcBytes[1]) && (myCrcBytes[1] == copyCrcBytes[0]);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Copies length elements from startByte. A range past the end is zero-padded, and a start
     * beyond the array length throws ArrayIndexOutOfBoundsException.
     */
    public static int[] getBytes(int[] answer, int startByte, int length) {
        return Arrays.copyOfRange(answer, startByte, startByte + length);
    }

    public static byte[] getBytes(byte[] answer, int startByte, int length) {
        return Arrays.copyOfRange(answer, startByte, startByte + length);
    }
}
