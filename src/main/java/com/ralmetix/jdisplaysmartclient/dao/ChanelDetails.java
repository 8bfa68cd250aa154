/*
 * Describes how one measurement channel is shown: gas name, unit label, decimal places and numeric
 * codes for gas and unit. Static factories build single default channels or lists of them, and
 * each list element is a separate instance. The boolean overloads of getGasName and getTypeIzmer
 * give Latin-letter forms for known Cyrillic labels and return any other stored text unchanged.
 * getOkruglenieByGasName picks the decimal places for a given gas name.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import java.util.ArrayList;

public class ChanelDetails {

    /**
     * Decimal-place values; UNKNOWN_DIGITS is what getOkruglenieByGasName returns for a name it
     * does not list.
     */
    public final static int FOUR_DIGITS = 4;
    public final static int ZERO_DIGITS = 0;
    public final static int ONE_DIGITS = 1;
    public final static int TWO_DIGITS = 2;
    public final static int THREE_DIGITS = 2;
    public final static int UNKNOWN_DIGITS = 6;
    public final static int FIVE_DIGITS = 2;

    private String gasName;
    private String typeIzmer;
    // округление:(количество знаков после запятой)
    private int okruglenie;
    /**
     * Numeric codes for gas and unit; the three-argument constructor leaves both at 0.
     */
    private int kodGasName;
    private int kodEdIzmer;

    /**
     * Returns countChannels separate H2 channels; zero or a negative count gives an empty list.
     * Package-private, so only dao classes can call it.
     */
    static ArrayList<ChanelDetails> getH2ChanelDetails(int countChannels) {
        ArrayList<ChanelDetails> chanelsDetails = new ArrayList<>();
        for (int i = 0; i < countChannels; i++) {
            chanelsDetails.add(ChanelDetails.getDefaultChanelDetailsH2());
        }
        return chanelsDetails;
    }

    public static ChanelDetails getDefaultChanelDetails() {
        return new ChanelDetails("CO", "mg/m3", 3);

    }

    public static ChanelDetails getDefaultChanelDetailsH2() {
        return new ChanelDetails("H2", "mg", 3);

    }

    /**
     * Like the H2 list but with CO in mg/m3; because each element is its own instance, a setter on
     * one leaves the others unchanged.
     */
    public static ArrayList<ChanelDetails> getDefaultChanelDetails(int countChannels) {

        ArrayList<ChanelDetails> chanelsDetails = new ArrayList<>();
        for (int i = 0; i < countChannels; i++) {
            chanelsDetails.add(getDefaultChanelDetails());
        }
        return chanelsDetails;
    }

    public ChanelDetails(String gasName, String typeIzmer, int okruglenie) {
        this.gasName = gasName;
        this.typeIzmer = typeIzmer;
        this.okruglenie = okruglenie;

    }

    /**
     * Delegates to the three-argument constructor, then sets the two codes.
     */
    public ChanelDetails(String gasName, String typeIzmer, int okruglenie, int kod_gasName, int kod_edIzmer) {

        this(gasName, typeIzmer, okruglenie);
        this.kodGasName = kod_gasName;
        this.kodEdIzmer = kod_edIzmer;
    }

    public int getKodGasName() {
        return kodGasName;
    }

    public int getKodEdIzmer() {
        return kodEdIzmer;
    }

    public String getGasName() {
        return gasName;
    }

    /**
     * Maps the Cyrillic names for temperature, pressure and humidity to Latin spellings; gas
     * formulas and any other name come back unchanged. Throws NullPointerException if gasName was
     * set to null.
     */
    public String getGasName(boolean perenagruska) {
        if (gasName.equals("Температура")) {
            return "Temperatura";
        } else if (gasName.equals("Давление")) {
            return "Davlenie";
        } else if (gasName.equals("Влажность")) {
            return "Vlazhnost";
        } else {
            return gasName;
        }

    }

    public String getTypeIzmer() {
        return typeIzmer;
    }

    public String getTypeIzmer(boolean peregruska) {
        if (typeIzmer.equals("мг/м3")) {
            return "mg/m3";
        } else if (typeIzmer.equals("об.%")) {
            return "%vol";
        } else if (typeIzmer.equals("мг/л")) {
            return "mg/l";
        } else if (typeIzmer.equals("мкг/м3")) {
            return "mkg/m3";
        } else if (typeIzmer.equals("г/м3")) {
            return "g/m3";
        } else if (typeIzmer.equals("ppm")) {
            return "ppm";
        } else if (typeIzmer.equals("НКПР")) {
            return "NKPR";
        } else if (typeIzmer.equals("º\u0421")) {
            return "ºC";
        } else if (typeIzmer.equals("гПа")) {
            return "gPa";
        } else if (typeIzmer.equals("л/мин")) {
            return "l/min";
        } else if (typeIzmer.equals("Неизвестная величина")) {
            return "Neizvestnaya velichina";
        } else {
            return typeIzmer;
        }

    }

    public int getOkruglenie() {
        return okruglenie;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public void setTypeIzmer(String typeIzmer) {
        this.typeIzmer = typeIzmer;
    }

    /**
     * A chain of exact matches. For example, "O2" gives ONE_DIGITS (1), "NH3" gives ZERO_DIGITS
     * (0), and an unlisted name such as "Ar" gives UNKNOWN_DIGITS (6). A null name throws
     * NullPointerException.
     */
    public static int getOkruglenieByGasName(String gasName) {
        if (gasName.equals("H2")) {
            return TWO_DIGITS;
        } else if (gasName.equals("CO")) {
            return TWO_DIGITS;
        } else if (gasName.equals("O2")) {
            return ONE_DIGITS;
        } else if (gasName.equals("CO2")) {
            return TWO_DIGITS;
        } else if (gasName.equals("H2S")) {
            return ONE_DIGITS;
        } else if (gasName.equals("F2")) {
            return TWO_DIGITS;
        } else if (gasName.equals("Cl2")) {
            return ONE_DIGITS;
        } else if (gasName.equals("HF")) {
            return TWO_DIGITS;
        } else if (gasName.equals("NH3")) {
            return ZERO_DIGITS;
        } else if (gasName.equals("SO2")) {
            return ZERO_DIGITS;
        } else if (gasName.equals("HCl")) {
            return ONE_DIGITS;
        } else if (gasName.equals("NO2")) {
            return ONE_DIGITS;
        } else if (gasName.equals("O3")) {
            return ZERO_DIGITS;
        } else if (gasName.equals("HCN")) {
            return TWO_DIGITS;
        } else if (gasName.equals("NO")) {
            return ZERO_DIGITS;
        } else if (gasName.equals("Температура")) {
            return ONE_DIGITS;
        } else if (gasName.equals("Давление")) {
            return ZERO_DIGITS;
        } else if (gasName.equals("Влажность")) {
            return ONE_DIGITS;
        } else if (gasName.equals("---")) {
            return TWO_DIGITS;
        } else if (gasName.equals("CH4")) {
            return TWO_DIGITS;
        }
        return UNKNOWN_DIGITS;
    }

    public void setKodGasName(int kodGasName) {
        this.kodGasName = kodGasName;
    }

    public void setKodEdIzmer(int kodEdIzmer) {
        this.kodEdIzmer = kodEdIzmer;
    }

    @Override
    public String toString() {
        return "ChanelDetails{" + "gasName=" + gasName + ", typeIzmer=" + typeIzmer + ", Okruglenie=" + okruglenie + ", kod_gasName=" + kodGasName + ", kod_edIzmer=" + kodEdIzmer + '}';
    }

}
