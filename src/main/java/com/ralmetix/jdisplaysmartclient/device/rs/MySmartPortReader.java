/*
 * Turns bytes arriving on a jSSC serial port into answers for the request last sent, and hands
 * each result to an RSAnswerBean2. A caller sets the outgoing request with setSendReq. After that,
 * each RXCHAR event first reads a two-byte header whose second byte gives the body length. Once
 * enough bytes are buffered, the event dispatches on element 5 of the request to the handler for
 * that code. Every handler reads the body, checks it against the request through CRC16CalcSmart,
 * and reports one of three outcomes to the bean: the answer for that code, wrongCrc, or exeption.
 * Header state lives in getFirst2Bytes and sizeInfo and is reset only by setSendReq.
 */
package com.ralmetix.jdisplaysmartclient.device.rs;

import com.ralmetix.jdisplaysmartclient.dao.AnswerWithRequest;
import com.ralmetix.jdisplaysmartclient.device.enums.AdressType;
import com.ralmetix.jdisplaysmartclient.device.rs232.utils.CRC16CalcSmart;

import java.util.Arrays;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Events before the first setSendReq are ignored, because getFirst2Bytes starts false and sizeInfo
 * starts at -1. serialEvent returns before touching the still-null sendReq, and those bytes stay
 * in the port buffer.
 */
public class MySmartPortReader implements SerialPortEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MySmartPortReader.class);
    /**
     * Receives every outcome: each handler calls one of its methods for each body it reads or
     * fails to read.
     */
    private RSAnswerBean2 rsAnswerBean;
    private int countChannels = -1;//начальное кол-во каналов
    private int sizeIndex = 1;
    /**
     * A value of -1 means the header for the current request has not been read, and it blocks
     * dispatch. Otherwise it is the body length, the header's second byte plus 2. It keeps that
     * value after the body is read until setSendReq clears it.
     */
    private int sizeInfo = -1;

    private SerialPort serialPort;
    /**
     * The request whose answer is expected. Element 5 selects the handler, and the whole array
     * goes along with every answer and error so listeners can pair them.
     */
    private int[] sendReq;
    /**
     * True from setSendReq until the two header bytes have been read.
     */
    private boolean getFirst2Bytes;
    /**
     * Holds byte 3 of the latest answer to code 0x22 that passed the check.
     */
    private int startChannelIndex = -1;
    private AdressType adressType;

    /**
     * All later header and body reads use this port, so it must be the port whose events reach
     * serialEvent.
     */
    public void setSerialPort(SerialPort serialPort) {
        this.serialPort = serialPort;
    }

    /**
     * Stores the port, the bean and the address type; no per-request state exists until setSendReq
     * is called.
     */
    public MySmartPortReader(SerialPort serialPort, RSAnswerBean2 rSAnswerBean, AdressType adressType) {
        this.serialPort = serialPort;
        this.rsAnswerBean = rSAnswerBean;
        this.adressType = adressType;
    }

    /**
     * Must be called for each new request before its answer arrives. Clearing sizeInfo to -1 stops
     * dispatch until the new header is read, so a length left from the previous answer is never
     * applied to the new one.
     */
    public void setSendReq(int[] sendReq) {
        this.sendReq = sendReq;
        getFirst2Bytes = true;//сначала получаем 2 байта
        sizeInfo = -1;
    }

    /**
     * jSSC calls this for each port event, but only RXCHAR events are handled; their value is the
     * number of bytes waiting in the input buffer. A reply can span several events: nothing is
     * read until at least 2 bytes wait, and a handler reads nothing until the count reaches
     * sizeInfo.
     */
    @Override
    public void serialEvent(SerialPortEvent event) {
        if (event.isRXCHAR()) {//If data is available
            if (getFirst2Bytes && event.getEventValue() >= 2) {
                // If this read throws, getFirst2Bytes stays true and sizeInfo stays -1, so the
                // header is tried again on the next event.
                try {
                    int[] eventTest = serialPort.readIntArray(2);
                    // Example: header bytes [x, 6] give sizeInfo 8, so the handler later reads 8
                    // more bytes. The two header bytes are not part of the array the handler
                    // reads.
                    sizeInfo = eventTest[1] + 2;//размер ответа берется из второго байта
                    getFirst2Bytes = false;
                } catch (SerialPortException ex) {
                }
            }
            // Returns until the header of the current request has been read.
            if (sizeInfo == -1)
                return;
            // The code that picks the handler is element 5 of the sent request, not a byte of the
            // answer. A reply is therefore always parsed by the rules for the request last passed
            // to setSendReq.
            int requestNum = sendReq[5];
            // Code 0x00 only logs, and codes not listed do nothing; in both cases no body bytes
            // are read, so they stay in the input buffer.
            switch (requestNum) {
                case 0x00://actually was timeout and i send 00000 here
                    LOGGER.info("actually was timeout and i send 00000 here");
                    break;
                case 0x0C:
                    handle0CReq(event);
                    break;
                case 0x0B:
                    handle0BReq(event);
                    break;
                case 0x13:
                    handle13Req(event);
                    break;
                case 0x22:
                    handle22Req(event);
                    break;
                case 0x24:
                    handle24Req(event);
                    break;
                case 0x17:
                    handle17Req(event);
                    break;
                case 0x18:
                    handle18Req(event);
                    break;
                case 0x50:
                    handleReadConsInfan50Req(event);
                    break;
                case 0x51:
                    handleWriteConsInfan51Req(event);
                    break;
                case 0x52:
                    handleReadInfanFlashSettings52(event);
                    break;
                case 0x53:
                    handleWriteInfanFlashSettings53Req(event);
                    break;
                case 0x10:
                    handleChangeDeviceTypeIzmer10Req(event);
                    break;
                case 0x27:
                    handleReadJournalDetails27Req(event);
                    break;
                case 0x30:
                    handle30Req(event);
                    break;
                case 0x33:
                    handle33Req(event);
                    break;
                case 0x34:
                    handle34Req(event);
                    break;
                case 0x1B:
                    handle1BReq(event);
                    break;
                case 0x1E:
                    handle1EReq(event);
                    break;
                case 0x1F:
                    handle1FReq(event);
                    break;
                case 0x14:
                    handle14Req(event);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Waits until the event reports sizeInfo bytes, then reads them as the body. This is the only
     * handler that calls the two-argument check. On a good answer it stores byte 3 as
     * startChannelIndex and takes byte 4 as the channel count before passing the answer on.
     */
    private void handle22Req(SerialPortEvent event) {
        // With fewer bytes than sizeInfo it returns and waits for a later RXCHAR event to report
        // more.
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);

                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq)) {
                    startChannelIndex = getBytes8[3];
                    int countChannel22 = getBytes8[4];
                    if (startChannelIndex + countChannel22 >= countChannels - 1) {//все данные получены
                    }
                    rsAnswerBean.handle22Req(new AnswerWithRequest(getBytes8, sendReq));

                } else {
                    // The answer goes to wrongCrc together with the request, so a listener can see
                    // which request got the bad reply.
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                // Port errors reach the bean with the request only, since no answer array exists.
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Same flow as the other handlers, but it rejects a bad answer by returning early; the check
     * gets true as its third argument.
     */
    private void handle24Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            if (sizeInfo == -1)
                return;
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (!CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                    return;
                }
                rsAnswerBean.handle24Req(new AnswerWithRequest(getBytes8, sendReq));
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Calls the check with true as the third argument; a passing answer goes to handle33Req, any
     * other to wrongCrc.
     */
    private void handle33Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {

                    rsAnswerBean.handle33Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Same flow as handle33Req, with the passing answer routed to handle34Req.
     */
    private void handle34Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {
                    rsAnswerBean.handle34Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }
    /**
     * Same flow with the true check, plus logging: the answer array on success, and both the
     * request and the answer on failure.
     */
    private void handle1BReq(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {
                    LOGGER.info(" good crc checkNew22Req: " + Arrays.toString(getBytes8));                  
                    rsAnswerBean.handle1BReq(new AnswerWithRequest(getBytes8, sendReq));
                } else {
LOGGER.info("не прошел проверку срц "+Arrays.toString(sendReq));
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                    LOGGER.info(" bad crc check for new22 REQ" + Arrays.toString(getBytes8));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }
    
    /**
     * Passes false as the third argument of the check, as do handle17Req and every handler after
     * it in this class.
     */
    private void handle1EReq(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
               
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handle1EReq(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }
    
    /**
     * Uses the true check; a passing answer goes to handle1FReq.
     */
    private void handle1FReq(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
            
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {
                    rsAnswerBean.handle1FReq(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Unlike the others, it ignores sizeInfo and always reads exactly 5 bytes. If the header
     * announced more, the rest stays in the buffer. Example: a second header byte of 6 gives
     * sizeInfo 8, yet only 5 bytes are read and 3 remain.
     */
    private void handle14Req(SerialPortEvent event) {
        if (event.getEventValue() >= 5) {
            try {
                int[] getBytes8 = serialPort.readIntArray(5);

                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {
                    rsAnswerBean.handle14Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x30 go to handleSetNull30Req, which the bean publishes as answer30.
     */
    private void handle30Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);

                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, true)) {
                    rsAnswerBean.handleSetNull30Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x17 go to handleReadCalib17Req. From this handler on, every one passes
     * false to the check.
     */
    private void handle17Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleReadCalib17Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x18 go to handleWriteCalib18Req.
     */
    private void handle18Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);

                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleWriteCalib18Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * The only handler using the false check that logs a rejected answer before reporting
     * wrongCrc.
     */
    private void handleWriteConsInfan51Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);

                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleWriteConsInfan51Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    LOGGER.info(" bad crc check for 51th req" + Arrays.toString(getBytes8));
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x50 go to handleReadConsInfan50Req, published as answer50.
     */
    private void handleReadConsInfan50Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleReadConsInfan50Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x52 go to handleReadInfanFlashSettings52Req; here the bean method name
     * carries a Req suffix that the handler name lacks.
     */
    private void handleReadInfanFlashSettings52(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleReadInfanFlashSettings52Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x53 go to handleWriteInfanFlashSettings53Req.
     */
    private void handleWriteInfanFlashSettings53Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleWriteInfanFlashSettings53Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x10 go to handleChangeDeviceTypeIzmer10Req, published as answer10.
     */
    private void handleChangeDeviceTypeIzmer10Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleChangeDeviceTypeIzmer10Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x27 go to handleReadJournalDetails27Req, published as answer27.
     */
    private void handleReadJournalDetails27Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleReadJournalDetails27Req(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x0B go to handleReadIngeneerReq0B. The bean method name differs from the
     * handler name, so search by code when tracing.
     */
    private void handle0BReq(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleReadIngeneerReq0B(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x0C go to handleWriteIngeneerReq0C, published as answer0C.
     */
    private void handle0CReq(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);

                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleWriteIngeneerReq0C(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }

    /**
     * Answers to code 0x13 go to handleRestoreDefaults13, published as answer13.
     */
    private void handle13Req(SerialPortEvent event) {
        if (event.getEventValue() >= sizeInfo) {
            try {
                int[] getBytes8 = serialPort.readIntArray(sizeInfo);
                if (CRC16CalcSmart.checkIfAnswerGoodForRequest(getBytes8, sendReq, false)) {
                    rsAnswerBean.handleRestoreDefaults13(new AnswerWithRequest(getBytes8, sendReq));
                } else {
                    rsAnswerBean.wrongCrc(new AnswerWithRequest(getBytes8, sendReq));
                }
            } catch (SerialPortException ex) {
                rsAnswerBean.exeption(sendReq, ex);
            }
        }
    }
}
