/*
 * Holds one decoded status: a raw status byte plus seven flags, turned into one of the text
 * constants below. whatStatusType picks a single status by a fixed priority, and isContainsPorog
 * builds on it. The raw byte is used only for the hex and bit-string views and is never consulted
 * when choosing the status. The static factories build four presets whose byte and flags are
 * passed separately, so only those presets tie the byte to the flags.
 */
package com.ralmetix.jdisplaysmartclient.dao;

public class StatusObject {
    public static final String NORMA = "НОРМА";
    public static final String POROG_3 = "ПОРОГ_3";
    public static final String POROG_2 = "ПОРОГ_2";
    public static final String POROG_1 = "ПОРОГ_1";
    public static final String SET_NULL = "УСТАНОВИТЕ НОЛЬ";
    public static final String DANNIE_NOT_READY = "ДАННЫЕ НЕ ГОТОВЫ";
    public static final String OTKAZ = "ОТКАЗ";
    public static final String NOT_ACTIVE = "НЕ АКТИВЕН";

    /**
     * Error labels kept apart from the status labels; no method in this class returns them.
     */
    public static final String ERROR_CRC = "CRC";
    public static final String ERROR_CONNECT = "НЕТ ОТКЛИКА";
    public static final String ERROR_ZAVIS = "ЗАВИС";
    public static final String ERROR_EXCEPTION = "EXCEPTION";


    /**
     * Checks in priority order: active first, then otkaz, then dataReady, then minuslObl, then
     * narushenie3 down to narushenie1, so a higher check hides every lower flag. For example
     * getOtkazStatusObject sets every flag true yet yields OTKAZ, and getNeActivenStatusObject has
     * otkaz true but yields NOT_ACTIVE because active is false.
     */
    public String whatStatusType(){
        if (active){
            if (otkaz){
                return OTKAZ;
            }else if (dataReady){
                if (minuslObl){
                    return SET_NULL;
                }
                else {
                    if (narushenie3) return POROG_3;
                    if (narushenie2) return POROG_2;
                    if (narushenie1) return POROG_1;
                    return NORMA;
                }
            }
            else return DANNIE_NOT_READY;

        }else return NOT_ACTIVE;
    }

    public String whatStatusHexString() {
        // toHexString adds no padding, so 0x10 prints as 0x10 but 5 prints as 0x5.
        return "0x"+Integer.toHexString(statusByte);
    }

    private int statusByte;
    private boolean active;
    private boolean otkaz;
    private boolean dataReady;
    private boolean minuslObl;
    private boolean narushenie3;
    private boolean narushenie2;
    private boolean narushenie1;

    public StatusObject(int statusByte, boolean active, boolean otkaz, boolean dataReady, boolean minuslObl, boolean narushenie3, boolean narusenie2, boolean narushenie1) {
        this.statusByte = statusByte;
        this.active = active;
        this.otkaz = otkaz;
        this.dataReady = dataReady;
        this.minuslObl = minuslObl;
        this.narushenie3 = narushenie3;
        this.narushenie2 = narusenie2;
        this.narushenie1 = narushenie1;
    }

    public int getStatusByte() {
        return statusByte;
    }

    public static StatusObject getNormaStatusObject(){
        return new StatusObject(getByteNorma(), true, false, true, false, false, false, false);

    }
    public static StatusObject getOtkazStatusObject(){
        return new StatusObject(getByteOtkaz(), true, true, true, true, true, true, true);
    }

    public static StatusObject getOtrizOblastStatusObject(){
        return new StatusObject(getByteOtrizOblast(), true, false, true, true, false, false, false);
    }

    public static StatusObject getNeActivenStatusObject(){
        return new StatusObject(getByteNeActiven(), false, true, false, false, false, false, false);
    }
    public static Integer getByteNorma(){
        return 0x90;
    }
    public static Integer getByteOtkaz(){
        return 0xC0;
    }
    public static Integer getByteOtrizOblast(){
        return 0x98;
    }

    public static Integer getByteNeActiven(){
        return 0x10;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOtkaz() {
        return otkaz;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public boolean isMinuslObl() {
        return minuslObl;
    }

    public boolean isNarushenie3() {
        return narushenie3;
    }

    public boolean isNarushenie2() {
        return narushenie2;
    }

    public boolean isNarushenie1() {
        return narushenie1;
    }

    @Override
    public String toString() {
        return "StatusObject{" +
                "statusByte=" + statusByte +
                ", active=" + active +
                ", otkaz=" + otkaz +
                ", dataReady=" + dataReady +
                ", minuslObl=" + minuslObl +
                ", narushenie3=" + narushenie3 +
                ", narusenie2=" + narushenie2 +
                ", narushenie1=" + narushenie1 +
                '}';
    }

    /**
     * One builder per object, reused by getStatusBits, which is why that method clears it first.
     */
    private StringBuilder sb = new StringBuilder();

    public String getStatusBits(){
        sb.setLength(0);
        // Emits only the low eight bits, most significant first; for 0x98 this gives 10011000, and
        // any higher bits of statusByte are dropped.
        for (int i = 7; i >= 0; i--) {
            sb.append((statusByte >> i) & 1);
        }
        return sb.toString();
    }

    public boolean isContainsPorog() {
        // True only when the status resolves to a POROG value, so the otkaz preset returns false
        // even though all its narushenie flags are true.
        String status = whatStatusType();
        return status.equals(POROG_1)
                || status.equals(POROG_2)
                || status.equals(POROG_3);

    }


}
