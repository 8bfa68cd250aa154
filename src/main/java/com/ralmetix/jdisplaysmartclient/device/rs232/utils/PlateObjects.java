package com.ralmetix.jdisplaysmartclient.device.rs232.utils;

import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.StatusObject;
import com.ralmetix.jdisplaysmartclient.dao.TypePribor;

import java.nio.charset.Charset;

/**
 * Справочники протокола: названия газов, единицы измерения, округление, байт статуса, текст
 * прибора и вид прибора.
 */
public class PlateObjects {

    private PlateObjects() {
    }

    /**
     * Индекс - код газа. Названия пишутся так же, как их знает ChanelDetails.getOkruglenieByGasName.
     */
    private static final String[] GAS_NAMES = {"---", "H2", "CO", "CO2", "H2S", "F2", "Cl2", "HF",
            "NH3", "SO2", "NO2", "O3", "HCN", "NO", "CH4"};

    /**
     * Индекс - младшие 3 бита байта единиц канала.
     */
    private static final String[] TYPES_IZMER = {"мг/м3", "об.%", "мг/л", "мкг/м3", "г/м3", "ppm",
            "НКПР", "Неизвестная величина"};
    private static final int[] ROUNDS = {ChanelDetails.TWO_DIGITS, ChanelDetails.TWO_DIGITS,
            ChanelDetails.THREE_DIGITS, ChanelDetails.ZERO_DIGITS, ChanelDetails.THREE_DIGITS,
            ChanelDetails.ZERO_DIGITS, ChanelDetails.ONE_DIGITS, ChanelDetails.UNKNOWN_DIGITS};

    private static final Charset WIN_1251 = Charset.forName("windows-1251");

    public static String getGasName(int code) {
        if (code < 0 || code >= GAS_NAMES.length) {
            return GAS_NAMES[0];
        }
        return GAS_NAMES[code];
    }

    public static String getTypeIzmer(int code) {
        return TYPES_IZMER[code & 0b0111];
    }

    public static int getRound(int code) {
        return ROUNDS[code & 0b0111];
    }

    /**
     * Биты статуса: 7 - активен, 6 - отказ, 4 - данные готовы, 3 - отрицательная область, 2, 1, 0 -
     * пороги 3, 2, 1. Берутся младшие 8 бит, так что байт со знаком читается так же.
     */
    public static StatusObject readStatusChannelTest(int statusByte, boolean sensorAnswer) {
        int b = statusByte & 0xFF;
        return new StatusObject(b, bit(b, 7), bit(b, 6), bit(b, 4), bit(b, 3), bit(b, 2), bit(b, 1), bit(b, 0));
    }

    private static boolean bit(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    /**
     * Один байт текста прибора: ASCII и кириллица в кодировке windows-1251.
     */
    public static String asciRus(int b) {
        return new String(new byte[]{(byte) b}, WIN_1251);
    }

    public static String detDeviceDescription(int type, int ispolnenie, int osobenost, int dopOsobenost) {
        if (type == TypePribor.BLOKI_DATCHIKOV_STATIONAR_PRIBOROV) {
            return "Блок датчиков стационарного прибора";
        } else if (type == TypePribor.BLOKI_INDIKACII_STACIONAR_PRIBOROV) {
            return "Блок индикации стационарного прибора";
        } else if (type == TypePribor.INFAN) {
            return "Инфан";
        } else if (type == TypePribor.ANY_PLATE_FOR_SENSORS) {
            if (ispolnenie == 0) {
                return "Плата на 33 канала";
            } else if (ispolnenie == 2) {
                return "Температурная плата на 16 каналов";
            }
            return "Плата для датчиков";
        }
        return "Неизвестный прибор: тип " + type + ", исполнение " + ispolnenie
                + ", особенность " + osobenost + ", доп. особенность " + dopOsobenost;
    }
}
