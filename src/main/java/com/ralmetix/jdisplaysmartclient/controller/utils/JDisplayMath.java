/*
 * Rounds doubles to a given number of decimal places and formats them as text for the display. The
 * rounding scales by a power of ten, rounds half up with Math.round and scales back. The string
 * variants format the result with String.format, so the decimal separator follows the default
 * locale. Most of them return the literal "0,0" when the rounded value is zero; the two
 * termoprogon variants have no such case.
 */
package com.ralmetix.jdisplaysmartclient.controller.utils;

import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;

public class JDisplayMath {

    private JDisplayMath() {
    }

    /**
     * Example: 1.25 with places 1 gives 12.5, which rounds to 13 and returns 1.3. Binary doubles
     * can make a value just below a half round down. Places above 18 overflow the long factor.
     */
    public static double roundxDigits(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * округление по количеству цифр после запятой.
     */
    public static String roundXDigitsStr(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);

        value = value * factor;
        long tmp = Math.round(value);
        double temp = (double) tmp / factor;
        // With places 4, 1.23456 becomes 1.2346, formatted as "1,2346" or "1.2346".
        // Any value that rounds to zero returns the literal "0,0" whatever places is.
        if (temp == 0) {
            return "0,0";
        }
        return String.format("%." + places + "f", temp);
    }

    /**
     * Округление расхода по количеству знаков, заданному в ChanelDetails для газа канала.
     *
     * @param chanelDetails канал, содержащий инфу о названии газа, откуда берется округление
     * @return округленное значение
     */
    public static double roundCons(double sourceCons, ChanelDetails chanelDetails) {
        String gasName = chanelDetails.getGasName();
        int roundNum = ChanelDetails.getOkruglenieByGasName(gasName);
        return roundxDigits(sourceCons, roundNum);
    }

    /**
     * Takes its decimal places from the channel's gas name, like roundCons, but returns formatted
     * text.
     */
    public static String roundConsStr(double sourceCons, ChanelDetails chanelDetails) {
        String gasName = chanelDetails.getGasName();
        int roundNum = ChanelDetails.getOkruglenieByGasName(gasName);
        return roundXDigitsStr(sourceCons, roundNum);
    }

    public static String roundInfanConsStr(double sourceCons) {
        return roundXDigitsStr(sourceCons, 3);
    }

    public static String roundTemperatureStr(double temperature) {
        // Rounds to three places first, then "%.1f" rounds again to one place: 21.46 gives "21,5"
        // or "21.5" depending on locale.
        double endTemp = roundxDigits(temperature, 3);
        if (endTemp == 0) {
            return "0,0";
        }
        return String.format("%.1f", endTemp);
    }

    public static String roundSignalNoTemeratureStr(double signalNoTermo) {
        double endSignal = roundxDigits(signalNoTermo, 3);
        if (endSignal == 0) {
            return "0,0";
        }
        return String.format("%.3f", endSignal);
    }

    /**
     * Has no zero special case, so 0 formats as "0,000" or "0.000" rather than "0,0".
     */
    public static String roundSignalTermoprogon(double signal) {
        double endSignal = roundxDigits(signal, 3);
        return String.format("%.3f", endSignal);
    }

    public static String roundTempTermoprogon(double temp) {
        double endTemp = roundxDigits(temp, 3);
        return String.format("%.1f", endTemp);
    }
}
