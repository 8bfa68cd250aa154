/*
 * Holds one channel's telemetry reading: concentration, voltage, a status object and a status
 * byte. Smart sensors also carry calibration coefficients, temperature, min/max ranges, a gas name
 * and a sensor type. The plain constructor sets smartSensor false and the smart one sets it true;
 * both stamp the reception time from the system clock. Static factories build placeholder readings
 * with -1 for concentration and voltage. Static helpers filter lists, list the indexes of readings
 * not marked "НЕ АКТИВЕН", and average voltage across snapshots. After construction only the
 * status object and the reception time can change, and DeviceObject changes the status through the
 * package-private setter.
 */
package com.ralmetix.jdisplaysmartclient.dao;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Данные телеметрии разных каналов.
 */
public class DataTelemetry {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataTelemetry.class);
   
    /**
     * Sensor type codes stored in typeDatchik by the smart constructor; the electrochemistry code
     * drives getElectroHimiaDataTelemetrys and the smart defaults below.
     */
    public static final int DATCHIK_TYPE_ELECKTROHIMIA = 1;
    public static final int DATCHICK_TYPE_TKS = 2;
    public static final int TYPE_OPTIKA = 6;

    private final int channelNum;
    private final double cons;
    private final double milivolts;
    /**
     * Not final: DeviceObject replaces it through setStatusObject to mark a channel inactive
     * without building a new reading.
     */
    private StatusObject statusObject;
    private final int statusByte;

    private double coefAOpor;
    private double coefAIzmer;
    private double signalNoTermo;
    private double temp;
    private double minOpor;
    private double maxOpor;
    private double minIzmer;
    private double maxIzmer;
    private String gasName;
    private boolean smartSensor;
    /**
     * Left at 0 by the plain constructor, so a plain reading never matches any of the type codes
     * above.
     */
    private int typeDatchik;

    /**
     * Milliseconds from System.currentTimeMillis at construction, overridable through
     * setTimeReceived.
     */
    private long timeReceived;

    public int getTypeDatchik() {
        return typeDatchik;
    }

    public static ArrayList<DataTelemetry> getElectroHimiaDataTelemetrys(ArrayList<DataTelemetry> sourceTelemetys ){
        // Iterates a shallow copy of the caller's list; the returned list holds the same
        // DataTelemetry objects, not copies, in source order.
        ArrayList<DataTelemetry> copyTelemetrys = new ArrayList<>(sourceTelemetys);
        ArrayList<DataTelemetry> resultTelemetrys = new ArrayList<>();
        for (DataTelemetry sourceTelemetry : copyTelemetrys) {
            // Both checks are needed: a plain reading has smartSensor false and typeDatchik 0, so
            // it is excluded either way.
            if(sourceTelemetry.isSmartSensor()
                    && sourceTelemetry.getTypeDatchik()==DATCHIK_TYPE_ELECKTROHIMIA){
                 resultTelemetrys.add(sourceTelemetry);
            }
        }
    return resultTelemetrys;
    }
    
    public static DataTelemetry getDefaultNotActiveTelemetry(int chanelNum) {
        // Uses -1 for both concentration and voltage; the plain constructor leaves every smart
        // field at 0 and smartSensor false.
        return new DataTelemetry(chanelNum, -1d, -1d, StatusObject.getNeActivenStatusObject(), StatusObject.getByteNeActiven());
    }

    public static DataTelemetry getDefaultNormaTelemetry(int chanelNum) {
        return new DataTelemetry(chanelNum, -1d, -1d, StatusObject.getNormaStatusObject(), StatusObject.getByteNorma());
    }

    /**
     * Телеметрия смарт-датчика по умолчанию (электрохимия, CO).
     * @param chanelNum
     * @param temperatura
     * @return 
     */
    public static DataTelemetry getDefaultNormaSmartTelemetry(int chanelNum,double temperatura) {
        // Smart reading with both coefficients and all four range bounds set to 12 and gas "CO",
        // so getDiffOpor and getDiffIzmer both return 0.
        return new DataTelemetry(chanelNum, -1d, -1d, StatusObject.getNormaStatusObject(), StatusObject.getByteNorma(),
                StatusObject.getByteNorma(), 12D/*oprTucs*/, 12D/*izmTucs*/, temperatura, 12D, 12D, 12D, 12D, "CO",DATCHIK_TYPE_ELECKTROHIMIA);
    }    
    
    /**
     * Same default, except that the measuring coefficient takes the given signal. The reception
     * time is overwritten with fakeTime after construction, because the constructor always stamps
     * the current clock.
     */
    public static DataTelemetry getDefaultNormaSmartTelemetry(int chanelNum,double temperatura, double signal, long fakeTime) {
        DataTelemetry dataTelemetry = new DataTelemetry(chanelNum, -1d, -1d, StatusObject.getNormaStatusObject(), StatusObject.getByteNorma(),
                StatusObject.getByteNorma(), 12D/*oprTucs*/, signal/*izmTucs*/, temperatura, 12D, 12D, 12D, 12D, "CO",DATCHIK_TYPE_ELECKTROHIMIA);
        dataTelemetry.setTimeReceived(fakeTime);
        return dataTelemetry;
    }
    

    public DataTelemetry(int chanelNum, double cons, double milivolts, StatusObject statusObject, int statusByte) {
        this.channelNum = chanelNum;
        this.cons = cons;
        this.milivolts = milivolts;
        this.statusObject = statusObject;
        this.statusByte = statusByte;
        this.smartSensor = false;
        this.timeReceived = System.currentTimeMillis();
    }

    public DataTelemetry(int chanelNum, double cons, double milivolts, StatusObject statusObject, int statusByte, double coefAOpor,
            double coefAIzmer, double signalNoTermo, double temp, double minOpor, double maxOpor, double minIzmer, double maxIzmer, String gasName, int typeDatchik) {
        this.smartSensor = true;
        this.channelNum = chanelNum;
        this.cons = cons;
        this.milivolts = milivolts;
        this.statusObject = statusObject;
        this.statusByte = statusByte;
        this.coefAOpor = coefAOpor;
        this.coefAIzmer = coefAIzmer;
        this.signalNoTermo = signalNoTermo;
        this.temp = temp;
        this.minOpor = minOpor;
        this.maxOpor = maxOpor;
        this.minIzmer = minIzmer;
        this.maxIzmer = maxIzmer;
        this.gasName = gasName;
        this.typeDatchik = typeDatchik;
        timeReceived = System.currentTimeMillis();
    }

    
    
    /**
     * Returns zero-based list positions, not channel numbers. For example, three readings with
     * only the middle one "НЕ АКТИВЕН" give [0, 2]. The check compares the exact status type
     * string, so any other type counts as active.
     */
    public static ArrayList<Integer> getActiveIndexes(ArrayList<DataTelemetry> dataTelemerys) {
        ArrayList<Integer> activeIndexes = new ArrayList<>();
        for (int i = 0; i < dataTelemerys.size(); i++) {
            if(!dataTelemerys.get(i).getStatusObject().whatStatusType().equals("НЕ АКТИВЕН"))activeIndexes.add(Integer.valueOf(i));
        }
        return activeIndexes;
    }

    public String getGasName() {
        return gasName;
    }
    
    public boolean isSmartSensor() {
        return smartSensor;
    }

    public double getTemp() {
        return temp;
    }

    public double getSignalNoTermo() {
        return signalNoTermo;
    }

    public double getCoefAOpor() {
        return coefAOpor;
    }

    public double getCoefAIzmer() {
        return coefAIzmer;
    }

    public double getMinOpor() {
        return minOpor;
    }

    public double getMaxOpor() {
        return maxOpor;
    }

    public double getMinIzmer() {
        return minIzmer;
    }

    public double getMaxIzmer() {
        return maxIzmer;
    }

    public double getDiffIzmer() {
        return maxIzmer - minIzmer;
    }

  
    public double getDiffOpor() {
        return maxOpor - minOpor;
    }

    
    
    public int getChannelNum() {
        return channelNum;
    }

    public double getCons() {
        return cons;
    }

    public double getMilivolts() {
        return milivolts;
    }

    public StatusObject getStatusObject() {
        return statusObject;
    }

    public int getStatusByte() {
        return statusByte;
    }

    @Override
    public String toString() {
        // Prints milivolts times 1000 with three decimals and grouping in the default locale, e.g.
        // 0.0125 gives "12.500".
        return "channel:" + channelNum + ", temp: " + temp + ", volts:" + String.format("%,.3f", milivolts * 1000);
    }

    /**
     * Copies only the plain fields through the plain constructor. The copy is therefore never a
     * smart sensor and has no temperature, coefficients or gas name. It shares the same
     * StatusObject instance and gets a fresh reception time.
     */
    public DataTelemetry(DataTelemetry dataTelemetry) {
        this(dataTelemetry.getChannelNum(), dataTelemetry.getCons(), dataTelemetry.getMilivolts(), dataTelemetry.getStatusObject(), dataTelemetry.getStatusByte());
    }

    public long getTimeReceived() {
        return timeReceived;
    }

    public void setTimeReceived(long timeReceived) {
        this.timeReceived = timeReceived;
    }

    
    /** 
     * Усредняем вольты, концентрацию и статус берем из последней точки.
     * @param dataTelemetrysArray
     * @param channelNum
     * @return 
     */
    public static DataTelemetry getMiddleVolts(ArrayList<ArrayList<DataTelemetry>> dataTelemetrysArray, int channelNum) {
        // channelNum is used directly as a zero-based index into each snapshot and is also written
        // into the result as its channel number. Example: voltages 1.0, 2.0, 3.0 across three
        // snapshots sum to 6.0 and average to 2.0.
        double middleValue = 0;
        for (int i = 0; i < dataTelemetrysArray.size(); i++) {
            ArrayList<DataTelemetry> dataTelemetrys = dataTelemetrysArray.get(i);
            DataTelemetry dataTelemetry = dataTelemetrys.get(channelNum);
            middleValue += dataTelemetry.getMilivolts();
        }
        LOGGER.info(channelNum + " Middle results: " + middleValue + " div: " + dataTelemetrysArray.size());
        // With an empty outer list this is 0/0, giving NaN, and the next line's get(-1) then
        // throws IndexOutOfBoundsException.
        middleValue /= dataTelemetrysArray.size();
        // Concentration and both status values come from the last snapshot only; only voltage is
        // averaged.
        double latestCons = dataTelemetrysArray.get(dataTelemetrysArray.size() - 1).get(channelNum).getCons();
        StatusObject statusObjec = dataTelemetrysArray.get(dataTelemetrysArray.size() - 1).get(channelNum).getStatusObject();
        int statByte = dataTelemetrysArray.get(dataTelemetrysArray.size() - 1).get(channelNum).getStatusByte();
        // The result is a plain, non-smart reading stamped with the current time.
        return new DataTelemetry(channelNum, latestCons, middleValue, statusObjec, statByte);
    }

    void setStatusObject(StatusObject neActivenStatusObject) {
        this.statusObject = neActivenStatusObject;
    }
}
