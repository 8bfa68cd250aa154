package com.ralmetix.jdisplaysmartclient.controller.view;

import com.ralmetix.jdisplaysmartclient.device.enums.OprosMode;

/**
 *
 *Интерфейс необходимый переопределить любому класссу желающему поучать сообщения от всех других.
 * которое он будет рассылать все классам при событиях
 */
public interface ClassSignals {
    /**
     * Implementations receive these signals from every other class; the interface declares no
     * thread or ordering rules.
     */
    void findDevicesSignal();

    void stopSendingRequest();

    void startSendingRequests();

    void changeRequestsType(OprosMode mode);

    /**
     * Called from the window-closing handler right before System.exit(0), so the work here must
     * finish synchronously.
     */
    void programClosedWriteComLogs();

}
