/*
 * Runs a request-and-answer loop over one serial port, sending queued int[] requests one at a
 * time. In each array, index 0 is the device address, index 4 a channel or sensor number and index
 * 5 the request code. sendNextRequest writes the head of the queue on a single sender thread and
 * schedules a timeout. An answer, raised as a property change on RSAnswerBean2, reaches
 * rsAnswerLogic, which cancels that timeout, routes the answer to the business controller, reopens
 * the gate and asks for the next send. When the queue is empty, a new poll cycle is built from
 * portDataObjects for the current polling mode. Other public methods queue one-off requests at the
 * tail or at index 0.
 */
package com.ralmetix.jdisplaysmartclient.device.rs;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.controller.view.Progressable;
import com.ralmetix.jdisplaysmartclient.controller.view.Requestable;
import com.ralmetix.jdisplaysmartclient.dao.AnswerWithRequest;
import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.dao.PlateCalibrovka;
import com.ralmetix.jdisplaysmartclient.device.enums.AdressType;
import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;
import com.ralmetix.jdisplaysmartclient.device.rs232.utils.BytesToData;
import com.ralmetix.jdisplaysmartclient.device.rs232.utils.IngineerCoeeficent;
import com.ralmetix.jdisplaysmartclient.device.rs232.utils.XDisplayRequests;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import jssc.SerialPort;
import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every queued request goes through one lock, requestsAddDeleteSynchObject, and one gate,
 * lastRequestFinished. setProgressController and setBusinessController must be called before any
 * queuing or answering path runs, because those paths call both controllers without null checks.
 * connect must run before sendNextRequest, because sending needs an open port.
 */
public class RSConnector implements Connector {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(RSConnector.class);

    private static final int EIGHT_DATA_BITS = SerialPort.DATABITS_8;
    private static final int ONE_STOP_BITS = SerialPort.STOPBITS_1;
    /**
     * Mark parity forces the ninth bit to 1 and space parity forces it to 0; setPortParams
     * switches between them for the address byte and the body.
     */
    private static final int SAME_MARK_PARITY = SerialPort.PARITY_MARK;
    private static final int SAME_SPACE_PARITY = SerialPort.PARITY_SPACE;
    private static final int SAME_MASK_RXCHAR = SerialPort.MASK_RXCHAR;

    /**
     * Shortest time between the starts of two each-sensor poll cycles: 5 * 1000 = 5000 ms.
     */
    private static final long EACH_SENSOR_TIME_OGRANICHENIE = 5 * 1000;

    /**
     * Static, so it is shared by every connector. It is private and nothing in this class sets it
     * to false, so the send gate in sendNextRequest effectively depends only on
     * lastRequestFinished.
     */
    private static boolean infiniteRequests = true;
    /**
     * Volatile because the sender thread, the timeout thread and the answer listener all write it.
     * False means a request has been written and its answer or timeout is still pending.
     */
    private volatile boolean lastRequestFinished = true;

    private OprosMode oprosMode = OprosMode.PLATE_MODE;

    /**
     * Only searchDevices24 sets this field, and it stays null until then. writeToPort treats any
     * value other than NO_ADRESS_MODE as address mode.
     */
    private AdressType adressType;

    private Progressable progressController;
    private Requestable businessController;

    private final String portName;
    private final SerialPort serialPort;
    private MySmartPortReader smartPortReader;

    /**
     * Queue of pending requests, with the head at index 0. The list is synchronized, but
     * multi-step changes such as reading the head, writing it and removing it are also wrapped in
     * requestsAddDeleteSynchObject so they happen as one unit.
     */
    List<int[]> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * A single thread, so at most one send task runs at a time and writes never overlap.
     */
    private ExecutorService requestSender;
    private ScheduledExecutorService timeOutScheduler;
    /**
     * Timeout of the request currently awaiting an answer. rsAnswerLogic cancels it so that an
     * answer and a no-response report are not both delivered for the same request.
     */
    private ScheduledFuture<?> timerOutLink;

    private long timeWhenStartedEachSensor;
    /**
     * When true, the next each-sensor cycle skips its 5 s wait. prepareEachSensorZprs resets it.
     */
    private boolean justSwitchedEachSensorMode = false;

    final Object requestsAddDeleteSynchObject = new Object();

    /**
     * Known devices keyed by port address. The poll cycles are built from this map, and
     * getTimeOutTimeForRequest and most answer handlers look devices up here. Within this class,
     * entries are added only while handling answer24.
     */
    private final HashMap<Integer, DeviceObject> portDataObjects = new HashMap<>();
    
    private final RSAnswerBean2 rSAnswerBean;

    /**
     * Wires everything together but does not open the port; connect does that. maxAdress is not
     * read here.
     */
    public RSConnector(String portName, int maxAdress) {
        


//подготовим воркер потоки где будут отправлятся запросы и отлавливаться таймаут
        this.rSAnswerBean = new RSAnswerBean2();

        this.portName = portName;
        // The lambda runs rsAnswerLogic on whichever thread fires the change, so answer handling
        // never runs on the sender thread.
        this.rSAnswerBean.addPropertyChangeListener(e -> {
            rsAnswerLogic(e);

        });
        
        serialPort = new SerialPort(portName);
        this.smartPortReader = new MySmartPortReader(serialPort, rSAnswerBean,adressType);
        
        requestSender = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "[requestSending thread for " + portName + ".]");
            }
        });

        // One thread is enough, because at most one request is outstanding at a time.
        timeOutScheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {

                return new Thread(r, "[timeOut waiter thread for " + portName + ".]");
            }
        });
        
    }

//Ищество приборов в случае если они просто находятся прямо в этом порту
    @Override
    public void searchDevices24(int maxAdress) {
        // Queues one findDevice24 request and reports it to progress. maxAdress only selects the
        // addressing mode: 0 gives NO_ADRESS_MODE, and any other value, for example 3, gives
        // ADRESS_MODE with the same request. Nothing is written until sendNextRequest runs.
        synchronized (requestsAddDeleteSynchObject) {
            
            if (maxAdress == 0) {
                adressType = AdressType.NO_ADRESS_MODE;
                requests.add(XDisplayRequests.findDevice24());
                ArrayList<String> operations = new ArrayList<>();
                operations.add("Поиск ГАП");
                progressController.progressAddRequests(portName, 0, operations);
            } else {
                adressType = AdressType.ADRESS_MODE;
                requests.add(XDisplayRequests.findDevice24());
                ArrayList<String> operations = new ArrayList<>();
                operations.add("Поиск приборов  адрес");
                progressController.progressAddRequests(portName, 1, operations);
            }

        }

    }

    /**
     * Switching from each-sensor to plate empties the whole queue, including one-off requests.
     * Switching from plate to each-sensor notifies every known device. Every call, even one with
     * the mode already in use, then builds and appends a new poll cycle.
     */
    @Override
    public void setOprosMode(OprosMode oprosMode) {

        // The & operator evaluates both comparisons here, which gives the same result as &&.
        if (this.oprosMode == OprosMode.EACH_SENSOR_MODE & oprosMode == OprosMode.PLATE_MODE) {
            synchronized (requestsAddDeleteSynchObject) {
                requests.clear();
            }

        }

        if (this.oprosMode == OprosMode.PLATE_MODE & oprosMode == OprosMode.EACH_SENSOR_MODE) {
            // These values are read without requestsAddDeleteSynchObject.
            Collection<DeviceObject> values = portDataObjects.values();
            for (DeviceObject value : values) {
                value.oprosModeChanged(oprosMode);
            }
        }

        this.oprosMode = oprosMode;
        
        // Set before prepareGetDataRequests, so only the cycle built for the switch skips the 5 s
        // wait; that cycle clears the flag again.
        justSwitchedEachSensorMode = true;
        prepareGetDataRequests();

        LOGGER.debug("----- {} opros mode setted on {} \\n\\n\\n--------", serialPort.getPortName(), oprosMode);

    }

  
    
    /**
     * Opens the port if needed, sets 9600 8N1 with mark parity, enables notification on received
     * characters, holds DTR and RTS low, rebuilds executors that were shut down, opens the send
     * gate and attaches the reader.
     */
    @Override
    public void connect() throws SerialPortException {

        if (!serialPort.isOpened()) {
            serialPort.openPort();

        }

        setPortParams(true);
        serialPort.setEventsMask(SerialPort.MASK_RXCHAR);

        serialPort.setDTR(false);
        serialPort.setRTS(false);

        // Both executors are rebuilt here because the disconnect methods shut them down with
        // shutdownNow, and a terminated executor cannot be reused. This comes before the listener
        // is attached: an answer already waiting in the reopened port is handled at once, and its
        // handler hands the next request to requestSender.
        if (requestSender.isTerminated()) {
            requestSender = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "[requestSending thread for " + portName + ".]");
                }
            });

        }
        if (timeOutScheduler.isTerminated()) {
            timeOutScheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "[timeOut waiter thread for " + portName + ".]");
                }
            });

        }
        // Nothing is outstanding on a freshly opened port: a request still awaiting its answer
        // when the port was closed lost its timeout with the old scheduler.
        lastRequestFinished = true;
        try {
            // jssc throws when a listener is already attached to the open port, so the catch lets
            // a repeated connect on an open port finish normally.
            serialPort.addEventListener(smartPortReader);

        } catch (SerialPortException ex) {
            System.out.println("I DONT FUCKING CARE WHAT YOU ALREADY ADDED SKIP EXCEPTION");

        }
        LOGGER.debug("connect sucksessful {}", portName);

    }

    /**
     * Order matters: shutdownNow interrupts a send task that is sleeping or waiting, and the
     * scheduler is stopped so that no timeout fires into a closed port. The progress callback is
     * sent only if the port was actually open, and a close failure is logged without being thrown.
     */
    @Override
    public void disconnectFull(boolean showProgressBar) {

        LOGGER.debug("DIsconnect {}", Thread.currentThread().getName());

        requestSender.shutdownNow();
        // With the device map cleared, a reconnect has nothing to poll until answer24 handling
        // registers devices again.
        portDataObjects.clear();
        
        timeOutScheduler.shutdownNow();
        
        synchronized (requestsAddDeleteSynchObject) {
            requests.clear();
        }

        try {
            if (serialPort.isOpened()) {
                serialPort.closePort();
                if (showProgressBar) {
                    progressController.oprosStopped();
                }
            }

        } catch (SerialPortException ex) {
            LOGGER.error("Error disconnect full ", ex);
            ex.printStackTrace();
        }

        LOGGER.debug("Dissconnected sucksessfully");
    }

    /**
     * Because portDataObjects is kept, the first empty-queue check after connect rebuilds a poll
     * cycle for the same devices without searching for them again.
     */
    @Override 
    public void disconectShort(boolean showProgressBar) {
        //как disconnectFull, но без очистки portDataObjects
        LOGGER.debug("DIsconnect {}", Thread.currentThread().getName());

        requestSender.shutdownNow();

        timeOutScheduler.shutdownNow();

        synchronized (requestsAddDeleteSynchObject) {
            requests.clear();
        }

        try {
            if (serialPort.isOpened()) {
                serialPort.closePort();
                if (showProgressBar) {
                    progressController.oprosStopped();
                }
            }

        } catch (SerialPortException ex) {
            LOGGER.error("Error disconnect short ", ex);
            ex.printStackTrace();
        }

        LOGGER.debug("Dissconnected short sucksessfully");
    }
    /**
     * Time of the last write to each address, in epoch milliseconds. It is never cleared, so the
     * spacing carries over across disconnects.
     */
    private HashMap<Integer, Long> adressTimeSended = new HashMap<>();
    
    
    /**
     * Sleeps on the sender thread so that two writes to the same address are at least the
     * preferred RS delay apart. For example, with a delay of 100 ms, a last write at 1000 and a
     * current time of 1040, diff is 40 and the sleep lasts 60 ms. An address never written before
     * passes with no wait. The caller holds requestsAddDeleteSynchObject, so queuing from other
     * threads blocks during the sleep.
     */
    private void coolDownWaiter(int[] sendRequest){
        long delayBetweenRequests = DisplayPrefferences.getPrefferedRSDelay();
        int adress = sendRequest[0];
        if(adressTimeSended.containsKey(adress)){
            long timeSendedRequest = adressTimeSended.get(adress);
            long timeNow = System.currentTimeMillis();
            LOGGER.debug("so i got adress {} and it's value {} , would check if wee need sleep, time now : {}",adress, timeSendedRequest,timeNow);
            long diff = timeNow - timeSendedRequest;
            if(diff <= delayBetweenRequests){
                try {
                    LOGGER.debug("adress {} device at port not much time gone , so i sleep {} between sending requests, current delay is {}",adress, delayBetweenRequests-diff,delayBetweenRequests);
                    TimeUnit.MILLISECONDS.sleep(delayBetweenRequests - diff);
                    LOGGER.debug("sleep done");
                } catch (InterruptedException ex) {
                    LOGGER.error("Error sleep between requests",ex);
                    
                }
                
                
            }
            
        }
        
    }

    /**
     * Submitting the work instead of sending directly returns at once to the listener, timeout or
     * UI caller and keeps all writes on one thread. If an answer is still pending, the task does
     * nothing, and that answer or its timeout calls back here. This must not be called between a
     * disconnect and the next connect, because the shut-down executor rejects new tasks.
     */
    @Override
    public void sendNextRequest() {
        requestSender.submit(new Runnable() {

            @Override
            public void run() {

                LOGGER.debug("___send next request " + infiniteRequests + " " + lastRequestFinished);
                if (infiniteRequests & lastRequestFinished) {
                    if (!requests.isEmpty()) {

                        // The purge runs outside the lock and adds about 200 ms of pauses before
                        // every write.
                        purgePortBeforeRequest();
                        synchronized (requestsAddDeleteSynchObject) {
                            // The head is only read here and removed after the write. Holding the
                            // lock means no insertion at index 0 can slip in between, so a head
                            // insertion from elsewhere always lands ahead of every request not yet
                            // written.
                            int[] request = requests.get(0);
                            
                            coolDownWaiter(request);
                            
                            try {
                                writeToPort(request);
                                LOGGER.debug("Write done idk");
                                lastRequestFinished = false;

                            } catch (SerialPortException ex) {
                                LOGGER.debug("Обычно происходит при перепоиске прибора когда запрос фейлится из за закрытия порта", ex);
                                ex.printStackTrace();
                            }

                            // If writeToPort threw, the request is still dropped and its timeout
                            // is still scheduled, while lastRequestFinished stays true.
                            requests.remove(0);
                            // For any request code other than 0x24, the address at index 0 must
                            // already be in portDataObjects, because the delay lookup reads that
                            // device's type.
                            timerOutLink = timeOutScheduler.schedule(getTimeOutTask(request), getTimeOutTimeForRequest(request), TimeUnit.MILLISECONDS);

                        }

                    } else {
                        // An empty queue starts a new cycle. If devices are known, that cycle
                        // submits another send, which keeps the polling loop going.
                        prepareGetDataRequests();
                    }
                }
            }
        });

    }
    /**
     * The byte at index 0 is never part of the body. For example, {5, a, b, c} in address mode
     * writes 5 with mark parity, waits 15 ms, switches to space parity, waits 15 ms and writes {a,
     * b, c}. In no-address mode only {a, b, c} is written, with no parity. After either write, the
     * address's send time is updated for coolDownWaiter and the reader is given the request just
     * written.
     */
    private void writeToPort(int[] sendRequest) throws SerialPortException {

        //запрос отправляется без первого байта (адреса); в адресном режиме адрес уходит отдельно с mark-чётностью, остальное со space-чётностью
        if (adressType == AdressType.NO_ADRESS_MODE) {
            serialPort.setParams(getBaudrateSpeed(), EIGHT_DATA_BITS, ONE_STOP_BITS, SerialPort.PARITY_NONE);
            int[] noAressRequest = new int[sendRequest.length - 1];
            System.arraycopy(sendRequest, 1, noAressRequest, 0, noAressRequest.length);

            serialPort.writeIntArray(noAressRequest);
        } else {
            int[] noAressRequest = new int[sendRequest.length - 1];
            System.arraycopy(sendRequest, 1, noAressRequest, 0, noAressRequest.length);
            
            setPortParams(true);
            serialPort.writeInt(sendRequest[0]);
                                            try {
                                                Thread.sleep(15);
                                            } catch (InterruptedException ex) {
                                            }
                                            setPortParams(false);
                                            try {
                                                Thread.sleep(15);
                                            } catch (InterruptedException ex) {
                                            }
                                            
            serialPort.writeIntArray(noAressRequest);
        }
        
        int adress = sendRequest[0];
        LOGGER.debug("request sended for adress {}", adress);
        updateTimeSendedRequest(sendRequest);
        smartPortReader.setSendReq(sendRequest);

    }

    /**
     * Overwrites the previous time for the address, so only the latest write counts.
     */
    private void updateTimeSendedRequest(int[] request){
        long currentTime = System.currentTimeMillis();
        int adress = request[0];
        adressTimeSended.put(adress, currentTime);
        LOGGER.debug(" {} adress updated with value {}",adress, currentTime);
    }

    /**
     * Interrupts during either pause are swallowed, and the purge still runs.
     */
    private void purgePortBeforeRequest() {

        //пауза до и после очистки буферов порта
        try {
            Thread.sleep(170);
        } catch (InterruptedException ex) {
        }

        purgePortMethods(false);

        try {
            Thread.sleep(30);
        } catch (InterruptedException ex) {
        }

    }

    /**
     * The baud rate is fixed at 9600 for both parity settings and for the no-address mode.
     */
    private int getBaudrateSpeed() {
        return SerialPort.BAUDRATE_9600;
    }

    /**
     * Passing true selects mark parity, which connect uses as the starting state and writeToPort
     * uses for the address byte. Passing false selects space parity, which is used for the request
     * body.
     */
    private void setPortParams(boolean startOrAdressCase) throws SerialPortException {

        if (startOrAdressCase) {
            serialPort.setParams(getBaudrateSpeed(), EIGHT_DATA_BITS, ONE_STOP_BITS, SAME_MARK_PARITY);
        } else {
            serialPort.setParams(getBaudrateSpeed(), EIGHT_DATA_BITS, ONE_STOP_BITS, SAME_SPACE_PARITY);
        }

    }

    /**
     * With logging on, the concatenation runs the purges in the order RXCLEAR, RXABORT, TXABORT,
     * TXCLEAR. Without logging, the aborts come before the clears. Failures are logged and not
     * thrown.
     */
    private void purgePortMethods(boolean printConsole) {
        if (printConsole) {

            try {
                LOGGER.debug("purgeAllData: " + serialPort.getPortName() + " " + serialPort.purgePort(SerialPort.PURGE_RXCLEAR) + " " + serialPort.purgePort(SerialPort.PURGE_RXABORT) + " " + serialPort.purgePort(SerialPort.PURGE_TXABORT) + "  " + serialPort.purgePort(SerialPort.PURGE_TXCLEAR));
            } catch (SerialPortException ex) {
                LOGGER.error("purge port ex:" + ex);
            }

        } else {

            try {
                serialPort.purgePort(SerialPort.PURGE_RXABORT);
                serialPort.purgePort(SerialPort.PURGE_RXCLEAR);
                serialPort.purgePort(SerialPort.PURGE_TXABORT);
                serialPort.purgePort(SerialPort.PURGE_TXCLEAR);
            } catch (SerialPortException ex) {
                LOGGER.error("purge port ex:" + ex);
            }

        }
    }

    /**
     * The task runs on the scheduler thread only if no answer has cancelled it within the delay.
     * It purges the port, reports "no response" according to the request code and then reopens the
     * gate so that polling continues. For example, an unanswered 0x24 request produces
     * progressNextSettingsStepError after 350 ms.
     */
    private Runnable getTimeOutTask(int[] sendReq) {
        int adress = sendReq[0];
        int sendRequest = sendReq[5];
        int sensorNum = sendReq[4];

        return new Runnable() {

            @Override
            public void run() {
                purgePortMethods(false);
                
                switch (sendRequest) {
                    // The case labels are decimal: 27, 34, 36 and 39 are 0x1B, 0x22, 0x24 and
                    // 0x27. Case 39 and the default branch make the same call.
                    case 27:
                        businessController.errorUpdateData1B(portName,"НЕТ ОТКЛИКА",adress,sendReq);
                        break;
                    case 34:
                        businessController.errorUpdateData22(portName,adress,"НЕТ ОТКЛИКА");
                        break;
                    case 36:
                        progressController.progressNextSettingsStepError(portName, "НЕТ ОТКЛИКА", adress);
                        System.out.println("TIME OUT 24 REQUEST FUQING");
                        LOGGER.debug(portName + " TimeOut 24th req, adress" + adress);
                        break;
                    case 39:
                        businessController.errorOtherRequests(portName,"НЕТ ОТКЛИКА", adress, sendReq);
                        break;
                    default:
                        businessController.errorOtherRequests(portName, "НЕТ ОТКЛИКА",adress,sendReq);
                        break;
                }

                lastRequestFinished = true;
                sendNextRequest();
            }
        };

    }

    /**
     * A 0x24 request waits 350 ms without consulting portDataObjects, because those requests can
     * target devices not yet registered. Any other request needs its device in the map: for
     * example, a request to a device whose type returns true for isBlokiIndicaciiSationarPriborov
     * waits 750 ms, and other devices wait 450 ms.
     */
    private long getTimeOutTimeForRequest(int[] request) {
        if (request[5] == 0x24) {
            return 350;
        }
        int adress = request[0];
        if (portDataObjects.get(adress).getTypePribor().isBlokiIndicaciiSationarPriborov()) {
            return 750;
        }
        return 450;

    }

    /**
     * Runs on the sender thread when the queue empties and on the caller's thread from
     * setOprosMode.
     */
    private void prepareGetDataRequests() {

        if (oprosMode == OprosMode.PLATE_MODE) {
            preparePlate22thZprs();
        } else {
            prepareEachSensorZprs();
        }

    }
    
    
    //возвращает количество подготовленных запросов, сами запросы и операции добавляются в переданные списки
    private int prepare1BRequest(DeviceObject deviceObject, ArrayList<String> operations, ArrayList<int[]> resultRequests) {
        // Channel numbers on the wire are 1-based. For example, with 4 channels and isActive
        // {true, false, true, true}, the requests go to channels 1, 3 and 4, and the method
        // returns 3. Without flags, every channel from 1 to the count is requested. isActive must
        // be at least as long as getCountChannels.
        int countRequests = 0;
        int adress = deviceObject.getPortAdress();
        if (deviceObject.getFlagActiveObject() != null) {
            FlagActiveObject flagActiveObject = deviceObject.getFlagActiveObject();
            boolean[] isActive = flagActiveObject.getIsActive();
            for (int i = 0; i < deviceObject.getCountChannels(); i++) {
                if (isActive[i]) {
                    int[] request = XDisplayRequests.getDeviceDataSensor1B(adress, i + 1);
                    resultRequests.add(request);
                    operations.add("Опрос ГАП ");
                    countRequests++;
                }
            }
        } else {

            int countChannels = deviceObject.getCountChannels();
            for (int chanelNum = 1; chanelNum <= countChannels; chanelNum++) {
                int[] request = XDisplayRequests.getDeviceDataSensor1B(adress, chanelNum);
                resultRequests.add(request);
                operations.add("Опрос ГАП ");
                countRequests++;
            }
        }
        return countRequests;
    }

    /**
     * Appends one 1B request per selected channel for every device and reports each device's batch
     * to progress. It then limits how often cycles start when more than two requests were queued
     * and the mode was not just switched. For example, if the last cycle started at 10000 and it
     * is now 13200, 3200 ms have passed and the method sleeps 1800 ms. On the sender thread, this
     * sleep also delays any one-off requests queued meanwhile.
     */
    private void prepareEachSensorZprs() {
        int countRequests = 0;
        synchronized (requestsAddDeleteSynchObject) {
            for (Integer adress : portDataObjects.keySet()) {

                ArrayList<String> operations = new ArrayList<>();
                ArrayList<int[]> preparedRequests = new ArrayList<>();

                DeviceObject deviceObject = portDataObjects.get(adress);
                countRequests += prepare1BRequest(deviceObject, operations, preparedRequests);
                
                for (int[] preparedRequest : preparedRequests) {
                    requests.add(preparedRequest);
                }
                progressController.progressAddRequestsOpross(portName, adress, operations);
            }

        }

        // With two requests or fewer, cycles run back to back with no wait.
        if (countRequests > 2 & !justSwitchedEachSensorMode) {
            
            long timeNow = System.currentTimeMillis();
            if (timeNow - timeWhenStartedEachSensor <= EACH_SENSOR_TIME_OGRANICHENIE) {
                long diff = timeNow - timeWhenStartedEachSensor;
                diff = EACH_SENSOR_TIME_OGRANICHENIE - diff;
                try {
                    LOGGER.debug("5 сек не прошло посплю не много до 5 сек и заново цикл опроса " + diff);
                    Thread.sleep(diff);
                } catch (InterruptedException ex) {
                    LOGGER.error("new each zapros 5 sec sleep interupted ", ex);
                    ex.printStackTrace();
                }

            }

        }
        // The start time is stamped after any sleep, so the next cycle measures its 5 s from here.
        timeWhenStartedEachSensor = System.currentTimeMillis();
        justSwitchedEachSensorMode = false;

        // With no devices, no send is submitted, and the loop stays idle until another caller
        // triggers sendNextRequest.
        if (!portDataObjects.isEmpty()) {
            sendNextRequestAfter1BZprs();
        }

    }

    private void sendNextRequestAfter1BZprs() {
        sendNextRequest();
    }

    private void preparePlate22thZprs(DeviceObject deviceObject, ArrayList<String> operations, ArrayList<int[]> preparedRequests) {

            int adress = deviceObject.getPortAdress();
            int countChannels = deviceObject.getCountChannels();

            // For example, a device with 32 channels gets two requests, built with true and with
            // false, while a device with 8 channels gets one request sized for 8. Each request
            // adds one progress entry.
            if (countChannels > 26) {
                //для приборов с количеством каналов более 26 данные 22 запроса читаются в два запроса
                int[] request = XDisplayRequests.getDeviceData22(adress, true);
                int[] request2 = XDisplayRequests.getDeviceData22(adress, false);
                preparedRequests.add(request);
                preparedRequests.add(request2);

                operations.add("Опрос прибора");
                operations.add("Опрос прибора");

            } else {
                int[] request = XDisplayRequests.getDeviceData22(adress, countChannels);
                preparedRequests.add(request);

                operations.add("Опрос прибора");
            }
    }

    /**
     * Devices whose type returns true for isOTKDatchicks are polled channel by channel with 1B
     * requests even in plate mode, and all other devices get 22 requests. Each device's requests
     * are appended together and reported per address.
     */
    private void preparePlate22thZprs() {
        synchronized (requestsAddDeleteSynchObject) {
            for (Integer adress : portDataObjects.keySet()) {
                DeviceObject dataObject = portDataObjects.get(adress);

                ArrayList<String> operations = new ArrayList<>();
                ArrayList<int[]> preparedRequests = new ArrayList<>();

                
                if (dataObject.getTypePribor().isOTKDatchicks()) {
                    prepare1BRequest(dataObject, operations, preparedRequests);
                } else {
                    preparePlate22thZprs(dataObject, operations, preparedRequests);
                }

                for (int[] preparedRequest : preparedRequests) {
                    requests.add(preparedRequest);
                }
                
                progressController.progressAddRequestsOpross(portName, adress, operations);
            }
        }
        if (!portDataObjects.isEmpty()) {

            sendNextRequestAfterCreate22thZprs();

        }

    }

    private void sendNextRequestAfterCreate22thZprs() {
        sendNextRequest();
    }

    /**
     * Runs on the listener thread before the gate reopens, so any delay here holds up the next
     * send. Examples are the 300 ms pause after answer34 and the dialogs shown directly for
     * answer27 and answer53, which block until dismissed. Answers 13 and 0C show their dialogs on
     * new threads to avoid this.
     */
    private void answerHandleBusines(String propertyName, int adress, int request, AnswerWithRequest answerWithRequest) {
        DataTelemetry dataTelemetry;
        ArrayList<DataTelemetry> dataTelemetrys;
        switch (propertyName) {
            case "answer30":
                businessController.setNullStandOk_30(portDataObjects.get(adress));
                break;
            case "exeption":
                businessController.errorOtherRequests(portName,"EXCEPTION",adress,answerWithRequest.getRequestBytes());
                break;
            case "wrongCrc":
                businessController.errorOtherRequests(portName,"CRC",adress,answerWithRequest.getRequestBytes());

                break;
            case "answer24":
                // Every found device is reported to the business controller. Only devices whose
                // type returns true for isOTKDatchicks are stored for polling and advance the
                // settings progress.
                DeviceObject dataObject = BytesToData.dataObjectGetter(portName, answerWithRequest);

                LOGGER.debug("sn {}, count channels {}, chanel details {} ", dataObject.getSerialNumber(), dataObject.getCountChannels(), dataObject.getChanelDetails());
                LOGGER.debug(dataObject.getText60Bytes());
                businessController.addDevice_24(dataObject, this);

                if (dataObject.getTypePribor().isOTKDatchicks()) {
                    portDataObjects.put(dataObject.getPortAdress(), dataObject);
                    progressController.progressNextSettingsStep(portName, adress);
                }

                DisplayPrefferences.setWorkedOnce();

                break;
            case "answer22":
                // A 22 answer that arrives after a switch to each-sensor mode is dropped.
                if (oprosMode == OprosMode.PLATE_MODE) {
                    dataTelemetrys = BytesToData.read22thData(answerWithRequest);
                    businessController.updateData22(portDataObjects.get(adress), dataTelemetrys);
                } else {
                    LOGGER.debug("Похоже переключили тип опроса = не зачем эти 22 данные обрабатывать уже");
                }
                break;
            case "answer33":
                FlagActiveObject flagActiveObject = BytesToData.requestHandler33(serialPort.getPortName(), answerWithRequest);
                businessController.showFlagActiveForm_33(portDataObjects.get(adress), flagActiveObject, this);
                break;
            case "answer34":
                FlagActiveObject flagActiveObject2 = BytesToData.requestHandler34(serialPort.getPortName(), answerWithRequest);
                // The new flags take effect at the next cycle, because prepare1BRequest reads
                // getFlagActiveObject. In each-sensor mode, the queue is emptied so that the rest
                // of the old cycle is not sent. That also discards any queued one-off requests.
                portDataObjects.get(adress).setFlagActiveObject(flagActiveObject2);

                LOGGER.warn("Обновлены списки активности ГАП, дополнительно очистил полученные ранее значения datatelemetry");

                portDataObjects.get(adress).resetDataTelemetrys();

                if (oprosMode == OprosMode.EACH_SENSOR_MODE) {
                    synchronized (requestsAddDeleteSynchObject) {
                        requests.clear();
                    }
                }

                businessController.activeChanged_reloadPanel_34(portDataObjects.get(adress));
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                }
                break;
            case "answer1B":
                dataTelemetry = BytesToData.read22thNewData(answerWithRequest, false);
                businessController.updateData1B(portDataObjects.get(adress),dataTelemetry);
                break;

            case "answer10":
                // The condition comes from the request sent, not from the answer: it is true when
                // request byte 6 is 0x02.
                int calibType = answerWithRequest.getRequestBytes()[6];
                boolean calibrovkaCondition = calibType == 0x02;
                businessController.calibrovkaConditionChanged_10(portName,adress,calibrovkaCondition);
                
                break;

            case "answer27":
                JOptionPane.showMessageDialog(null, "11 запрос про журнал отлично отпработал что то там");
                break;

            case "answer0B":
                System.out.println(Arrays.toString(answerWithRequest.getAnswerBytes()));
                int[] latestData = IngineerCoeeficent.copyArrayWithoutLastTwoAndFirst3Bytes(answerWithRequest.getAnswerBytes());
                                  
                int sensNum = answerWithRequest.getRequestBytes()[4];

                // The coefficient is built from the third-to-last and second-to-last values of
                // latestData, so latestData needs at least three entries. The sensor number comes
                // from request index 4.
                int beforeBeforeLastByte = latestData[latestData.length - 3];
                int beforeLastByte = latestData[latestData.length - 2];

                double coefficent = IngineerCoeeficent.getDatchickCoefFromBits(beforeBeforeLastByte, beforeLastByte);

                IngineerCoeeficent.handleReadIngineerData(portDataObjects, answerWithRequest, this);

                boolean useCoeficient = false;
                useCoeficient = IngineerCoeeficent.shouldUseCoefficient(latestData);

                businessController.handleReadIngineerData(portName,adress,sensNum,coefficent,useCoeficient);
        
                break;
                
            case "answer13":
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int[] answerBytes = answerWithRequest.getAnswerBytes();
                        // The outcome is the third-to-last byte of the answer: 0 means there is
                        // nothing to restore, and any other value means success.
                        int result = answerBytes[answerBytes.length - 3];
                        String text = "";
                        if (result == 0) {
                            text = "нет данных для восстановления";
                        } else {
                            text = "успешно";
                        }

                        System.out.println("answer bytes 13 req " + Arrays.toString(answerBytes));
                        JOptionPane.showMessageDialog(null, "Сброс до заводских: " + text);
                    }

                }).start();
                break;

            case "answer0C":
                new Thread(new Runnable() {
                    @Override

                    public void run() {
                        JOptionPane.showMessageDialog(null, "Запись инженерных калибровок ОК");
                    }
                }).start();

                break;

            case "answer14":
                int sensorNumm = answerWithRequest.getRequestBytes()[4];
                businessController.setNullDatchik_14(portDataObjects.get(adress),sensorNumm);

                break;

            case "answer53":

                JOptionPane.showMessageDialog(null, "53th req answer: Хорошо по идеи " + Arrays.toString(answerWithRequest.getAnswerBytes()));

                break;

            case "answer17":

                PlateCalibrovka plateCalib = BytesToData.getPlateCalibrovka(answerWithRequest.getAnswerBytes());
                // The channel is taken from request index 4 here, but from answer index 1 in
                // answer18.
                int chanellNum = answerWithRequest.getRequestBytes()[4];
                businessController.updateSigleCalibPanel_17(portDataObjects.get(adress),chanellNum,plateCalib);
                
                break;

            case "answer18":
                int chanelNum = answerWithRequest.getAnswerBytes()[1];
                businessController.plateCalibrovkaWriteOk_18(portDataObjects.get(adress),chanelNum);
                
                break;

            default: 
                // The logged Exception exists only to put a stack trace for an unknown property
                // name into the info log.
                LOGGER.info("some fake exeption for default case to track from stack trace", new Exception("default case"));
        }

    }

    /**
     * The timeout is cancelled first so that it cannot also report "no response" and reopen the
     * gate. The address and request code come from the request bytes at index 0 and index 5,
     * whether or not the answer itself was readable. The gate reopens only after the handler
     * returns.
     */
    private void rsAnswerLogic(PropertyChangeEvent e) {

        timerOutLink.cancel(true);
       
        
        String propertyName = e.getPropertyName();
        // The "exeption" event carries the request as the old value and the exception as the new one.
        AnswerWithRequest answerWithRequest = e.getNewValue() instanceof AnswerWithRequest
                ? (AnswerWithRequest) e.getNewValue() : new AnswerWithRequest(null, (int[]) e.getOldValue());
        int adress = answerWithRequest.getRequestBytes()[0];
         
        int request = answerWithRequest.getRequestBytes()[5];
        answerHandleBusines(propertyName, adress, request, answerWithRequest);

        lastRequestFinished = true;
        sendNextRequest();
    }

    /**
     * Inserts the request at index 0 so that it runs before the rest of the poll cycle. In this
     * class, every insertion at index 0 reports with the four-argument progressAddRequests and a
     * third argument of 0, and every tail append uses the three-argument form.
     */
    @Override
    public void prepareReadActiveSensors33(int adress) {

        synchronized (requestsAddDeleteSynchObject) {
            int[] requestik = XDisplayRequests.readActiveSensors33(adress);
            requests.add(0, requestik);

            ArrayList<String> operation = new ArrayList<>(1);
            operation.add("Чтение активности " + adress + " адрес");
            progressController.progressAddRequests(portName, adress, 0, operation);
        }

    }

    public OprosMode getOprosMode() {
        return oprosMode;
    }

    /**
     * Appends the request at the tail, so it runs after whatever is already queued, including the
     * rest of the current poll cycle.
     */
    public void prepareReadInfanConsRab_50(int portAdress) {
        synchronized (requestsAddDeleteSynchObject) {
            int[] requestik = XDisplayRequests.prepareReadInfanConsRab50(portAdress);
            requests.add(requestik);
            ArrayList<String> operation = new ArrayList<>(1);
            operation.add("Infan чтение рабочейС " + portAdress + " адрес");
            progressController.progressAddRequests(portName, portAdress, operation);
        }
    }

    /**
     * consValue and forsageOn go straight into the request builder. The request is appended at the
     * tail.
     */
    public void prepareWriteInfanConsRab_51(int portAdress, double consValue, boolean forsageOn) {
        synchronized (requestsAddDeleteSynchObject) {
            int[] requestik = XDisplayRequests.prepareWriteInfanConsRab51(portAdress, consValue, forsageOn);
            requests.add(requestik);
            ArrayList<String> operation = new ArrayList<>(1);
            operation.add("Infan запись " + portAdress + " адрес");
            progressController.progressAddRequests(portName, portAdress, operation);

        }
    }

    /**
     * Appended at the tail, like the other Infan requests.
     */
    public void prepareReadInfanFlashSettings_52(int portAdress) {
        synchronized (requestsAddDeleteSynchObject) {
            int[] requestik = XDisplayRequests.prepareReadInfanFlashSettings52(portAdress);
            requests.add(requestik);
            ArrayList<String> operation = new ArrayList<>(1);
            operation.add("Infan чтение flash " + portAdress + " адрес");
            progressController.progressAddRequests(portName, portAdress, operation);

        }
    }

    /**
     * Appended at the tail. The answer is handled as answer30, which reports to setNullStandOk_30.
     */
    @Override
    public void prepareSetNullPlate30(int plateAdress) {
        synchronized (requestsAddDeleteSynchObject) {
            int[] request = XDisplayRequests.setNullPlate30(plateAdress);
            requests.add(request);
            ArrayList<String> operation = new ArrayList<>(1);
            operation.add("Установка нуля " + plateAdress + " адрес");
            progressController.progressAddRequests(portName, plateAdress, operation);
        }
    }

    @Override
    public void prepareSetNullDatchick14(int plateAdress, List<Integer> channelsNum) {
        // The batch is built outside the lock and added in one step, so its requests stay next to
        // each other in list order. An empty list queues nothing but still reports an empty
        // operation list.
        ArrayList<int[]> reqQuery = new ArrayList<>();
        ArrayList<String> operations = new ArrayList<>();

        for (Integer chanelNum : channelsNum) {
            int[] requestik = XDisplayRequests.setNullDatchik14(plateAdress, chanelNum);
            reqQuery.add(requestik);
            operations.add("Установка нуля датчику " + chanelNum);
        }

        synchronized (requestsAddDeleteSynchObject) {
            requests.addAll(reqQuery);
            progressController.progressAddRequests(portName, plateAdress, operations);

        }
    }

    @Override
    public void addQueryReadTemperaturaSensorCalib1E(int plateAdress, List<Integer> activeSensrs, int addIndex) {
        // An empty list shows a dialog and queues nothing. Otherwise one request per sensor is
        // appended at the tail, in list order. addIndex is not read.
        if (!activeSensrs.isEmpty()) {
            ArrayList<int[]> reqQuery = new ArrayList<>();
            ArrayList<String> operations = new ArrayList<>();
            for (int i = 0; i < activeSensrs.size(); i++) {
                int datchik = activeSensrs.get(i);
                int[] requestik = XDisplayRequests.readTemperaturaCalib1E(plateAdress, datchik);
                operations.add("Чтение Т° калибровки " + datchik);
                reqQuery.add(requestik);
            }

            synchronized (requestsAddDeleteSynchObject) {
                requests.addAll(reqQuery);
                progressController.progressAddRequests(portName, plateAdress, operations);

            }
        } else {
            JOptionPane.showMessageDialog(null, "Отсутствуют активные ГАП");
        }

    }

    @Override
    public void addQueryReadTemperaturaSensorCalibToStart1E(int plateAdress) {
        // plateAdress must be in portDataObjects. A sensor number is the telemetry entry's 0-based
        // position plus one. For example, entries [smart and active, not smart, smart and active]
        // give sensors 1 and 3. Because & evaluates both sides, getStatusObject is called on every
        // entry. The batch is inserted at index 0 in that order.
        ArrayList<int[]> reqQuery = new ArrayList<>();
        ArrayList<String> operations = new ArrayList<>();
        DeviceObject deviceObject = portDataObjects.get(plateAdress);
        ArrayList<DataTelemetry> dataTelemetrys = deviceObject.getDataTelemetrys();
        int i = 0;

        for (DataTelemetry dataTelemetry : dataTelemetrys) {
            if (dataTelemetry.isSmartSensor() & dataTelemetry.getStatusObject().isActive()) {
                int[] requestik = XDisplayRequests.readTemperaturaCalib1E(plateAdress, i + 1);
                reqQuery.add(requestik);
                operations.add("Чтение Т° калибровки " + (i + 1));
            }

            i++;
        }

        if (!reqQuery.isEmpty()) {
            synchronized (requestsAddDeleteSynchObject) {
                requests.addAll(0, reqQuery);
                progressController.progressAddRequests(portName, plateAdress, 0, operations);

            }
        } else {
            JOptionPane.showMessageDialog(null, "Отсутствуют активные ГАП");
        }

    }

    @Override
    public void prepareWriteActiveSensors34(int adress, int oneEight, int nineSixteen, int sevenTeenTwentyFour, int twentyFiveThirtyTwo) {
        // Inserted at index 0. The matching answer34 handler stores the new flags, and in
        // each-sensor mode it empties the queue.
        int[] requestik = XDisplayRequests.writeActiveSensors34(adress, oneEight, nineSixteen, sevenTeenTwentyFour, twentyFiveThirtyTwo);
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(0, requestik);

            ArrayList<String> operation = new ArrayList<>();
            operation.add("Установка активности " + adress);
            progressController.progressAddRequests(portName, adress, 0, operation);
        }
    }

    /**
     * This returns null before searchDevices24 has run.
     */
    public AdressType getAdressType() {
        return adressType;
    }

    @Override
    public void readSensorCalibrovka17(int adress, int channelNum) {
        // Inserted at index 0. The answer is handled as answer17 and fills the single calibration
        // panel.
        int[] requestik = XDisplayRequests.readSensorCalibrovka17(adress, channelNum);
        ArrayList<String> operations = new ArrayList<>();
        operations.add("Чтение калибровки " + channelNum + " канала");
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(0, requestik);
            progressController.progressAddRequests(portName, adress, 0, operations);
        }
    }

    public void restoreDefaults13(int portAdress, int sellectedChannel) {
        // Inserted at index 0. The answer is handled as answer13 and shows the result in a dialog.
        int[] requestik = XDisplayRequests.restoreDefaults13(portAdress, sellectedChannel);
        ArrayList<String> operations = new ArrayList<>();
        operations.add("Восстановление заводских " + sellectedChannel + " канала");
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(0, requestik);
            progressController.progressAddRequests(portName, portAdress, 0, operations);
        }
    }

    @Override
    public void readJournalDetails11(int portAdress) {
        // Appended at the tail.
        int[] requestik = XDisplayRequests.readJournalDetails27(portAdress);
        ArrayList<String> operations = new ArrayList<>();
        operations.add("Чтение журнала");
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(requestik);
            progressController.progressAddRequests(portName, portAdress, operations);
        }
    }

    @Override
    public void prepareChangeIzmerenieTypeInsideDevice(int portAdress, boolean calibrovkaType) {
        // portAdress must be in portDataObjects. If the device already reports the requested mode,
        // nothing is queued and no progress entry is added.
        DeviceObject deviceObject = portDataObjects.get(portAdress);
        boolean currentCalibrovkaMode = deviceObject.isCurrentDeviceInCalibrovkaMode10();

        //если прибор уже в нужном режиме, запрос не отправляется
        if (currentCalibrovkaMode == calibrovkaType) {
            LOGGER.debug("Мы и так в этом режиме ничо не делаю");
            return;
        }

        int[] requestik = XDisplayRequests.changeIzmerenieType10(portAdress, calibrovkaType);
        ArrayList<String> operations = new ArrayList<>();
        String type = "";
        if (calibrovkaType) {
            type = "Калибровка";
        } else {
            type = "Измерение";
        }
        operations.add("Установка режима " + type);
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(requestik);
            progressController.progressAddRequests(portName, portAdress, operations);
        }

    }

    public void prepareReadIngeneerInfoB(int portAdress, int sensorNum) {
        // Appended at the tail. The answer0B handler reads the sensor number back from request
        // index 4.
        int[] requestik = XDisplayRequests.readEngineerInfo0B(portAdress, sensorNum);
        LOGGER.warn("add request readIngeneerInfo: " + Arrays.toString(requestik));
        ArrayList<String> operations = new ArrayList<>();
        operations.add("Чтение инженерных настроек ");
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(requestik);
            progressController.progressAddRequests(portName, portAdress, operations);
        }
    }

    public void prepareWriteIngineerInfo0C(int adress, int sensorAdr, int[] copiedData) {
        // copiedData goes into the request builder, and the request is appended at the tail. The
        // answer is handled as answer0C.
        int[] requestik = XDisplayRequests.writeEngineerInfo0C(adress, sensorAdr, copiedData);
        LOGGER.warn("add request write IngeneerInfo: " + Arrays.toString(requestik));
        ArrayList<String> operations = new ArrayList<>();
        operations.add("Запись инженерных настроек ");
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(requestik);
            progressController.progressAddRequests(portName, adress, operations);
        }
    }

    @Override
    public void writeSensorCalibrovka18(int portAdresses, int channelNum, int code_gas, int code_izmer, PlateCalibrovka plateCalibrovka) {
        // Counts, concentrations and signals are taken from plateCalibrovka. The request is
        // appended at the tail and is answered as answer18.
        int[] requestik = XDisplayRequests.writeSensorCalibrovka18(portAdresses, channelNum, code_gas, code_izmer, plateCalibrovka.getCountPoints(), plateCalibrovka.getConses(), plateCalibrovka.getSignals());
        LOGGER.debug("end request write calib: " + Arrays.toString(requestik));
        ArrayList<String> operations = new ArrayList<>();

        operations.add("Запись калибровки " + channelNum + " канала");
        synchronized (requestsAddDeleteSynchObject) {
            requests.add(requestik);
            progressController.progressAddRequests(portName, portAdresses, operations);
        }
    }

    @Override
    public void writeSensorCalibrovka(int portAdresses, List<Integer> channels, List<ChanelDetails> chanelsDetails, List<PlateCalibrovka> calibrovkaDatas) {

        ArrayList<int[]> reqQuery = new ArrayList<>();
        ArrayList<String> operations = new ArrayList<>();

        // channels and calibrovkaDatas are paired by index, while chanelsDetails is indexed by
        // channel number minus one. For example, channels [2, 5] read details at 1 and 4 and
        // calibrations at 0 and 1. The whole batch is appended at once.
        for (int i = 0; i < channels.size(); i++) {

            int channelNum = channels.get(i);
            int codeGas = chanelsDetails.get(channelNum - 1).getKodGasName();
            int codeIzmer = chanelsDetails.get(channelNum - 1).getKodEdIzmer();
            PlateCalibrovka plateCalibrovka = calibrovkaDatas.get(i);

            int[] requestik = XDisplayRequests.writeSensorCalibrovka18(portAdresses, channelNum, codeGas, codeIzmer, plateCalibrovka.getCountPoints(), plateCalibrovka.getConses(), plateCalibrovka.getSignals());
            operations.add("Запись калибровки «" + channelNum + "» канал");
            reqQuery.add(requestik);
        }
        synchronized (requestsAddDeleteSynchObject) {
            requests.addAll(reqQuery);
            progressController.progressAddRequests(portName, portAdresses, operations);

        }

    }

    /**
     * Only portName counts, matching equals. For a null name this returns 59 * 7 + 0 = 413.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.portName);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RSConnector other = (RSConnector) obj;
        return Objects.equals(this.portName, other.portName);
    }

    /**
     * Must be set before any queuing method or searchDevices24, because those report to it without
     * a null check.
     */
    public void setProgressController(Progressable progressUpdater) {
        this.progressController = progressUpdater;
    }

    /**
     * Must be set before answers or timeouts arrive, because both call it without a null check.
     */
    public void setBusinessController(Requestable businessController) {
        this.businessController = businessController;
    }
    
    
}
