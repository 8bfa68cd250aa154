/*
 * Publishes each outcome of a serial read as a JavaBeans property change, so listeners registered
 * here learn of answers, failed checks and port errors without knowing the reader. Each answer
 * method fires a property named answer plus its request code, with a null old value and the
 * AnswerWithRequest as the new value. wrongCrc fires the same way, while exeption carries the
 * request as the old value and the exception as the new. Listeners run inside each call, on the
 * thread that makes it.
 */
package com.ralmetix.jdisplaysmartclient.device.rs;

import com.ralmetix.jdisplaysmartclient.dao.AnswerWithRequest;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import jssc.SerialPortException;

public class RSAnswerBean2 {

    /**
     * With a null old value, PropertyChangeSupport never suppresses an event as unchanged, so
     * every call reaches the listeners even when the same answer repeats.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * A listener receives every property, so it must branch on getPropertyName to tell answer
     * codes and errors apart.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * The request array travels in the old-value slot: a listener reads getOldValue for the
     * request and getNewValue for the exception. An int array and an exception never compare
     * equal, so this event always fires.
     */
    public void exeption(int[] request, SerialPortException serialPortException) {
        support.firePropertyChange("exeption", request, serialPortException);
    }

    /**
     * The failed answer arrives as the new value, still paired with its request.
     */
    public void wrongCrc(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("wrongCrc", null, answerWithRequest);
    }

    public void handle24Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer24", null, answerWithRequest);
    }

    public void handle22Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer22", null, answerWithRequest);
    }

    public void handle33Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer33", null, answerWithRequest);
    }

    public void handle34Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer34", null, answerWithRequest);
    }
    public void handle1BReq(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer1B", null, answerWithRequest);
    }
    public void handle1EReq(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer1E", null, answerWithRequest);
    }
    public void handle1FReq(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer1F", null, answerWithRequest);
    }
    
    public void handle14Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer14", null, answerWithRequest);
    }

    public void handleSetNull30Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer30", null, answerWithRequest);
    }

    public void handleReadCalib17Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer17", null, answerWithRequest);
    }

    public void handleWriteCalib18Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer18", null, answerWithRequest);
    }

    /**
     * The methods from here down are package-private, so only classes in this package, such as
     * MySmartPortReader, can call them. The ones above are public.
     */
    void handleWriteConsInfan51Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer51", null, answerWithRequest);
    }

    void handleReadConsInfan50Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer50", null, answerWithRequest);
    }

    void handleReadInfanFlashSettings52Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer52", null, answerWithRequest);
    }

    void handleWriteInfanFlashSettings53Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer53", null, answerWithRequest);
    }

    void handleChangeDeviceTypeIzmer10Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer10", null, answerWithRequest);
    }

    void handleReadJournalDetails27Req(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer27", null, answerWithRequest);
    }

    void handleReadIngeneerReq0B(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer0B", null, answerWithRequest);
    }

    void handleWriteIngeneerReq0C(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer0C", null, answerWithRequest);
    }

    void handleRestoreDefaults13(AnswerWithRequest answerWithRequest) {
        support.firePropertyChange("answer13", null, answerWithRequest);
    }

}
