package com.ralmetix.jdisplaysmartclient.network.gpt;

/**
 * Либо отправляем по TCP пакетам, либо по HTTP
 */
public enum Protocol {
    /**
     * The transport is only carried by ServerWithSettings; nothing here selects it.
     */
    TCP, HTTP
}
