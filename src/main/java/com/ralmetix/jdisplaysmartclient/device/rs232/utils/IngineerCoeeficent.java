/*
 * Edits one sensor-coefficient setting kept in two bytes of a device's engineering data.
 * handleReadIngineerData strips the three-byte header and two-byte CRC from an answer and keeps
 * the payload, connector and device map in static fields. readBtnAction requests a read through
 * the stored connector, and btnWriteAction edits a copy of the kept payload and sends it. Byte 3
 * carries the use-coefficient flag in its second-from-left bit, and the second-to-last byte
 * carries the coefficient index in its low three bits. readBtnAction and btnWriteAction throw
 * NullPointerException until handleReadIngineerData has run.
 */
package com.ralmetix.jdisplaysmartclient.device.rs232.utils;

import com.ralmetix.jdisplaysmartclient.dao.AnswerWithRequest;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.device.rs.RSConnector;

import java.util.Arrays;
import java.util.HashMap;

public class IngineerCoeeficent {

    /**
     * Set by handleReadIngineerData and read by readBtnAction; btnWriteAction sends through its
     * own parameter instead.
     */
    private static RSConnector rSConnector;

    /**
     * Prints changeSecondBit results for sample bytes: 0b01000100 with 0 becomes 00000100 (4), and
     * 0b00000100 with 1 becomes 01000100 (68).
     */
    public static void main(String[] args) {

        changeSecondBit(0b01000100, 0b00000000);
        changeSecondBit(0b01000100, 0b00000010);
        changeSecondBit(0b00000100, 0b00000000);
        changeSecondBit(0b00000100, 0b00000001);
    }

    /**
     * Изменяет второй слева бит восьмибитного числа на заданное значение.
     *
     * @param sourceInt  исходное число
     * @param userChoice значение, на которое нужно установить второй бит (0 или ненулевое значение)
     * @return обновленное число
     */
    private static int changeSecondBit(int sourceInt, int userChoice) {
        // Any positive userChoice sets the bit, and zero or negative clears it. Only inputs 0..255
        // give eight characters; larger or negative values give longer strings whose index 1 is
        // not bit 6.
        String newBit = userChoice > 0 ? "1" : "0";
        // Преобразуем число в строку длиной 8
        String binaryString = String.format("%8s", Integer.toBinaryString(sourceInt)).replace(' ', '0');

        // Заменяем второй символ (индекс 1, так как считаем с 0)
        String updatedBinaryString = binaryString.substring(0, 1) + newBit + binaryString.substring(2);

        System.out.println("Исходная строка: " + binaryString);
        System.out.println("Новая строка: " + updatedBinaryString);

        return Integer.parseInt(updatedBinaryString, 2);
    }

    public static void unusedCodeCLBRConfigToBuf(int[] answerBytes) {
        int[] justDataArray = copyArrayWithoutLastTwoAndFirst3Bytes(answerBytes);
        int beforeLastByte = justDataArray[justDataArray.length - 2];
        System.out.println("before last int " + beforeLastByte);
        System.out.println("bits " + intToBinaryStr(beforeLastByte));

        getDatchickCoefFromBits(justDataArray[justDataArray.length - 3], beforeLastByte);

        System.out.println(intToBinaryStr(3));

    }


    /**
     * Only the low three bits of coefIntValue count, divided by ten, giving 0.0 to 0.7; 0b10110101
     * ends in 101, which is 5, so 0.5. countPoints is only printed.
     */
    public static double getDatchickCoefFromBits(int countPoints, int coefIntValue) {//КОЭФФИЦИ ДАТЧИКА

        String countPointStr = intToBinaryStr(countPoints);
        System.out.println("countPoints str " + countPointStr);

        String binary = intToBinaryStr(coefIntValue);
        System.out.println("binary coef full: " + binary);

        //только последние 3 бита
        String lastBits = binary.substring(binary.length() - 3);
        System.out.println("last 3bits " + lastBits);

        // Преобразуем последние 3 бита в целое число
        int intFromBits = Integer.parseInt(lastBits, 2);
        System.out.println("int result " + intFromBits);

        //делим на 10
        double coefFromBits = intFromBits / 10.0;
        System.out.println("coef " + coefFromBits);

        return coefFromBits;
    }

    /**
     * Преобразует целое число в двоичный строковый формат длиной не менее 8 бит, дополняя нулями спереди.
     */
    public static String intToBinaryStr(int num) {
        String binary = Integer.toBinaryString(num);
        while (binary.length() < 8) {
            binary = "0" + binary;
        }
        return binary;
    }

    public static int[] copyArrayWithoutLastTwoAndFirst3Bytes(int[] originalArray) {
        // At least six elements are needed so one data byte remains; an 8-element answer keeps
        // indexes 3 to 5.
        if (originalArray.length <= 5) {
            throw new IllegalArgumentException("Original array less 5 bytes,something wrong");
        }
        int numElementsToRemoveFromStart = 3;//убираем первые 3
        int numElementsToRemoveFromEnd = 2;
        // создаем новый массив, который будет короче на пять ячеек (первые три и последние две)
        int[] resultArray = new int[originalArray.length - numElementsToRemoveFromEnd - numElementsToRemoveFromStart];
        // копируем все элементы, кроме первых трех и последних двух
        System.arraycopy(originalArray, numElementsToRemoveFromStart, resultArray, 0, resultArray.length);
        return resultArray;
    }

    /**
     * байты данных из последнего ответа прибора (без заголовка и контрольной суммы)
     */
    private static int[] latestData;


    private static HashMap<Integer, DeviceObject> portDataObjects;


    public static void handleReadIngineerData(HashMap<Integer, DeviceObject> portDataObjects, AnswerWithRequest answerWithRequest,
                                              RSConnector connector) {
        rSConnector = connector;
        // The answer needs at least nine bytes so the payload has an index 3. Each call replaces
        // the stored payload.
        latestData = copyArrayWithoutLastTwoAndFirst3Bytes(answerWithRequest.getAnswerBytes());
        IngineerCoeeficent.portDataObjects = portDataObjects;


        System.out.println("latest data after read: " + Arrays.toString(latestData));


        int cheeckBoxValue = latestData[3];
        String binaryString = String.format("%8s", Integer.toBinaryString(cheeckBoxValue)).replace(' ', '0');
        System.out.println(cheeckBoxValue + " Binary representation (8 bits): " + binaryString);

        System.out.println(latestData[2] + "_" + Integer.toBinaryString(latestData[2]));

        int adress = answerWithRequest.getRequestBytes()[0];
        // HashMap.get returns null for an address not in the map, so such an address throws
        // NullPointerException here.
        portDataObjects.get(adress).getSerialNumber();
        int sensNum = answerWithRequest.getRequestBytes()[4];

        int beforeBeforeLastByte = latestData[latestData.length - 3];

        int beforeLastByte = latestData[latestData.length - 2];

        getDatchickCoefFromBits(beforeBeforeLastByte, beforeLastByte);

    }


    public static void readBtnAction(int adress, int sensorNum) {
        rSConnector.prepareReadIngeneerInfoB(adress, sensorNum);


    }


    public static void btnWriteAction(RSConnector rSConnector, int adress, int sensorNum, int coeffIndex) {

        // With coeffIndex 5, a second-to-last byte of 0b11110000 becomes 0b11110101 (245), and a
        // flag byte of 0b00000100 becomes 0b01000100 (68).
        int beforeLastByte = latestData[latestData.length - 2];
        int resultByte = makeNewInt(coeffIndex, beforeLastByte);

        int useCoefficient3rdByte = latestData[3];
        useCoefficient3rdByte = changeSecondBit(useCoefficient3rdByte, coeffIndex);

        // Создание нового массива той же длины, что и исходный
        int[] copiedData = new int[latestData.length];

        // Копирование содержимого с помощью System.arraycopy
        System.arraycopy(latestData, 0, copiedData, 0, latestData.length);
        // Edits go into the copy so latestData keeps the values as read.
        copiedData[3] = useCoefficient3rdByte;
        System.out.println("copied data: " + Arrays.toString(copiedData));
        copiedData[copiedData.length - 2] = resultByte;
        System.out.println("::: reult byte " + resultByte);
        rSConnector.prepareWriteIngineerInfo0C(adress, sensorNum, copiedData);
    }


    /**
     * Собирает байт из старших 5 бит sourceByte и младших 3 бит intForLast3Bits.
     */
    private static int makeNewInt(int intForLast3Bits, int sourceByte) {
        // Only the low three bits of intForLast3Bits are used, so 9 (1001) writes 001; sourceByte
        // must be 0..255 for the top five bits to line up.
        String source = intToBinaryStr(sourceByte);
        String other = intToBinaryStr(intForLast3Bits);
        System.out.println("source " + source);
        System.out.println("just int " + other);

        String result = source.substring(0, source.length() - 3) + other.substring(other.length() - 3);
        System.out.println("combined " + result + " int: " + Integer.parseInt(result, 2));
        return Integer.parseInt(result, 2);
    }


    /**
     * Matches testing data[3] & 0x40 for values 0..255. The array needs at least four elements.
     */
    public static boolean shouldUseCoefficient(int[] data) {
        int selectedValue = data[3];

        String binaryString = String.format("%8s", Integer.toBinaryString(selectedValue)).replace(' ', '0');

        //бит разрешения использовать коэффициент - второй слева
        char secondCharacter = binaryString.charAt(1);
        if (secondCharacter == '1') {
            return true;
        } else {
            return false;
        }

    }
}
