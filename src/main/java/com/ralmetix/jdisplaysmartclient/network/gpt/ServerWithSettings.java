package com.ralmetix.jdisplaysmartclient.network.gpt;

/**
 * The fields are package-private and not final, so code in this package can change them after
 * construction. Port and address are not validated.
 */
public class ServerWithSettings {

    String adress;
    int port;
    Protocol protocol;

    /**
     * Класс для работы с Server
     * @param adress - IP адрес к которому будут происходить подключения
     * @param port - номер порта
     * @param protocol - протокол
     */
    public ServerWithSettings(String adress, int port, Protocol protocol) {
        this.adress = adress;
        this.port = port;
        this.protocol = protocol;
    }

    public String getAdress() {
        return adress;
    }

    public int getPort() {
        return port;
    }

    public Protocol getProtocol() {
        return protocol;
    }
}
