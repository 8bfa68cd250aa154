/*
 * Sends JSON to the HTTP server named in the saved server list, using Apache HttpClient. Each
 * request method resolves the base URL through getBaseUrl, opens a new default client, sends to
 * one fixed path, logs the status line, content type and body, and closes client and response
 * together. The comment and data posts then parse the reply into DataAddResponces and log it,
 * while the department requests log only the raw text. main posts a hard-coded sample of two
 * comments.
 */
package com.ralmetix.jdisplaysmartclient.network.graphana;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.network.gpt.Protocol;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphanaPatternHTTP {

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphanaPatternHTTP.class);
    /**
     * Charset for every request body, so Cyrillic text such as comment bodies is encoded as UTF-8.
     */
    private static final String UTF = "UTF-8";
    private static final String CONTENT_TYPE = "Content-type";
    private static final String APPLICATION_JSON = "application/json";

    public static void main(String[] args) throws IOException, ParseException {

        // Sample request in the comments format with two entries, the second carrying empty text.
        String testJSONComment = "{\n" +
                "\"comments\":[" + "\n" +
                "{\n" +
                "\"datetime\": 1668507742,\n" +
                "\"device_sn\": 1902001,\n" +
                "\"channel\": 1,\n" +
                "\"text\": \"Какой-то комментарий\"\n" +
                "},\n" +
                "{\n" +
                "\"datetime\": 1668509742,\n" +
                "\"device_sn\": 1902002,\n" +
                "\"channel\": 2,\n" +
                "\"text\": \"\"\n" +
                "}\n" +
                "]\n" +
                "}";
        sendSomeComment(testJSONComment);
    }

    /**
     * Адрес сервера из настроек: запись списка серверов, чей протокол HTTP.
     */
    private static String getBaseUrl() {
        // Index i of the three arrays describes the same server, so adresses and ports must be at
        // least as long as protocols or the loop throws ArrayIndexOutOfBoundsException.
        String[] protocols = DisplayPrefferences.getServerProtocols();
        String[] adresses = DisplayPrefferences.getServerAdresses();
        int[] ports = DisplayPrefferences.getServerPorts();
        for (int i = 0; i < protocols.length; i++) {
            if (protocols[i].equals(Protocol.HTTP.name())) {
                return "http://" + adresses[i] + ":" + ports[i];
            }
        }
        // No HTTP entry, including an empty list, ends the caller with this unchecked exception
        // before any request object is built.
        throw new IllegalStateException("В настройках нет сервера с протоколом HTTP");
    }

    public static void sendSomeComment(String comments) throws IOException, ParseException {
        LOGGER.trace("======= send all data http");
        // A fresh client per call, closed by the try-with-resources below along with the response.
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(getBaseUrl() + "/v1/comments/add/");
        httpPost.setHeader(CONTENT_TYPE, APPLICATION_JSON);

        // Passing the charset encodes the body as UTF-8 rather than the entity's default.
        StringEntity stringEntityComment = new StringEntity(comments, UTF);

        httpPost.getRequestLine();
        httpPost.setEntity(stringEntityComment);

        // try-with-resources closes the response and the client, releasing the connection and its
        // pool even when parsing the body throws.
        try (httpClient; CloseableHttpResponse response = httpClient.execute(httpPost)) {
            // The status is only logged; a non-2xx reply still goes on to body parsing.
            LOGGER.debug(response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            Header headers = entity.getContentType();
            LOGGER.debug("headers:{}", headers);
            // Decodes with the charset the response declares, or ISO-8859-1 when it declares none.
            String resultString = EntityUtils.toString(entity);
            LOGGER.debug(resultString);
            // A reply not shaped as {"result": [...]} throws ParseException or a Jackson exception
            // out of this method, after both resources have closed.
            DataAddResponces dataAddResponceses = DataAddResponces.getDataAddResponses(resultString);
            LOGGER.debug(dataAddResponceses.toString());
        }
    }


    /**
     * Этот метод отправит данные Графане
     * {
     *   "throttle_interval": 15
     *   "data": [
     *   (пример)
     *     {
     *       "device_sn": 123456,
     *       "version": 12,
     *       "parameter": [
     *         {
     *           "parameter_number": 0,
     *           "value": 25,
     *           "normalvalue": 12,
     *           "unit": "Bell or Barn",
     *           "channel": 1
     *         },
     *         {
     *           "parameter_number": 0,
     *           "value": 25,
     *           "normalvalue": 12,
     *           "unit": "Bell or Barn",
     *           "channel": 1
     *         },
     *         {
     *           "parameter_number": 0,
     *           "value": 25,
     *           "normalvalue": 12,
     *           "unit": "Bell or Barn",
     *           "channel": 1
     *         }
     *       ]
     *     }
     *   ]
     * }
     */
    public static void sendAllDataExample(String data) throws IOException, ParseException {
        LOGGER.debug("======= send all data http");
        CloseableHttpClient httpClient = HttpClients.createDefault();
        // Same flow as sendSomeComment but posts to the data endpoint; the reply is read with the
        // same per-device result parser.
        HttpPost httpPost = new HttpPost(getBaseUrl() + "/v1/data/add/");
        httpPost.setHeader(CONTENT_TYPE, APPLICATION_JSON);

        StringEntity stringEntity = new StringEntity(data, UTF);

        httpPost.getRequestLine();
        httpPost.setEntity(stringEntity);

        // Both resources close on exit, even when reading or parsing the reply throws.
        try (httpClient; CloseableHttpResponse response = httpClient.execute(httpPost)) {
            LOGGER.debug(response.getStatusLine().toString());

            HttpEntity entity = response.getEntity();
            Header headers = entity.getContentType();
            LOGGER.debug("headers:{}", headers);
            String resultString = EntityUtils.toString(entity);
            LOGGER.debug(resultString);

            DataAddResponces dataAddResponceses = DataAddResponces.getDataAddResponses(resultString);
            LOGGER.debug(dataAddResponceses.toString());
        }
    }

    /**
     * Выгружаем из сети информацию по отделам
     */
    public static void exampleGetDepartmentIds() throws IOException {
        LOGGER.debug("graphana get department info");
        CloseableHttpClient httpClient = HttpClients.createDefault();
        // A GET with no body, so no content type header or entity is set.
        HttpGet request = new HttpGet(getBaseUrl() + "/v1/departments/list/");

        try (httpClient; CloseableHttpResponse response = httpClient.execute(request)) {

            // Get HttpResponse Status
            LOGGER.debug(response.getStatusLine().toString());

            HttpEntity entity = response.getEntity();
            Header headers = entity.getContentType();
            LOGGER.debug(headers.toString());

            // The department list is only logged at debug level; nothing is parsed or returned to
            // the caller.
            String result = EntityUtils.toString(entity);
            LOGGER.debug(result);
        }
    }

    /**
     * Этот метод отправит данные Графане о отделе девайса
     */
    public static void exampleAddDeviceDepartment() throws IOException {
        LOGGER.debug("graphana add device department");
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(getBaseUrl() + "/v1/devices/add/");
        httpPost.setHeader(CONTENT_TYPE, APPLICATION_JSON);

        // Hard-coded body in the DevicesDepartment shape; ids 1 and 3 are what getDepartmentID
        // gives for the names in the inline notes.
        String exampleData =
                "{"
                        + "\n"
                + "\"devices\":["
                        + "\n"

                        // ОТК
                        + "{"
                        + "\n"
                        + "\"device_sn\": 123,"
                        + "\n"
                        + "\"department_id\": 1"
                        + "\n"
                        + "},"
                        + "\n"

                        // СНАП
                        + "{"
                        + "\n"
                        + "\"device_sn\": 1902002,"
                        + "\n"
                        + "\"department_id\": 3"
                        + "\n"
                        + "}"
                        + "\n"
                        + "]"
                        + "}";
        try {
            StringEntity stringEntity = new StringEntity(exampleData, UTF);

            httpPost.getRequestLine();

            // send a JSON data
            httpPost.setEntity(stringEntity);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        // Executed after the body is attached; the reply is logged but not parsed.
        try (httpClient; CloseableHttpResponse response = httpClient.execute(httpPost)) {
            // Get HttpResponse Status
            LOGGER.debug(response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            Header headers = entity.getContentType();
            LOGGER.debug(headers.toString());
            String result = EntityUtils.toString(entity);
            LOGGER.debug(result);
        }
    }
}
