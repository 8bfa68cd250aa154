/*
 * Lists network outcome codes, each fixed at creation with a readable description and a flag
 * saying whether it counts as an error. Only SENDED_OK has the flag false, so callers can test
 * isIsError() rather than compare against each constant.
 */
package com.ralmetix.jdisplaysmartclient.network.gpt;

/**
 * Коды сетевых ошибок
 * чтобы быстро посмотреть еррор ли это или нет
 */
public enum NetworkStatuses2 {
    NO_DATA("Нет данных для отправки", true), SENDED_OK("Нормально отправлено", false),
    NO_SN_IN_DATABASE("SN не найден в БД", true), SEND_TIMEOUT("Тайм Аут связи", true),
    JSON_READ_ERROR("JSON Error", true), REPEAT_REQUEST("Повторите запрос позже", true),
    WRONG_SERVER("Не правильный адрес сервера/порта/VPN", true), NO_INTERNET("Отсутствует подключение к интернету", true);

    private final String description;
    private final boolean isError;

    NetworkStatuses2(String description, boolean isError) {
        this.description = description;
        this.isError = isError;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIsError() {
        return isError;
    }
}
