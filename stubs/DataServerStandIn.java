/*
 * Stand-in for the data server that GraphanaPatternHTTP talks to (the real one is not reachable
 * here). JDK only: java stubs/DataServerStandIn.java [port], default 8070, on 127.0.0.1.
 *
 * POST /v1/comments/add/, /v1/data/add/, /v1/devices/add/ answer {"result":[{"device_sn":...,
 * "added":...,"errors":...}]}, one entry per device_sn found in the posted JSON; a body that is not
 * valid JSON gets 400. GET /v1/departments/list/ lists the departments it knows.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataServerStandIn {

    static final Map<Integer, String> DEPARTMENTS = new LinkedHashMap<>();

    static {
        DEPARTMENTS.put(1, "ОТК");
        DEPARTMENTS.put(3, "СНАП");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8070;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/comments/add/", exchange -> add(exchange, "comments"));
        server.createContext("/v1/data/add/", exchange -> add(exchange, "data"));
        server.createContext("/v1/devices/add/", exchange -> add(exchange, "devices"));
        server.createContext("/v1/departments/list/", DataServerStandIn::departments);
        server.start();
        System.err.println("data server stand-in on 127.0.0.1:" + port);
    }

    static void departments(HttpExchange exchange) throws IOException {
        StringBuilder json = new StringBuilder("{\"departments\":[");
        for (Map.Entry<Integer, String> entry : DEPARTMENTS.entrySet()) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"id\":").append(entry.getKey()).append(",\"name\":\"").append(entry.getValue()).append("\"}");
        }
        reply(exchange, 200, json.append("]}").toString());
    }

    static void add(HttpExchange exchange, String listName) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object parsed;
        try {
            parsed = new Parser(body).parseWhole();
        } catch (RuntimeException ex) {
            reply(exchange, 400, "{\"error\":\"not valid JSON: " + ex.getMessage().replace("\"", "'") + "\"}");
            return;
        }
        Object list = parsed instanceof Map ? ((Map<?, ?>) parsed).get(listName) : null;
        if (!(list instanceof List)) {
            reply(exchange, 400, "{\"error\":\"no list " + listName + "\"}");
            return;
        }
        StringBuilder result = new StringBuilder("{\"result\":[");
        for (Object item : (List<?>) list) {
            if (!(item instanceof Map) || !(((Map<?, ?>) item).get("device_sn") instanceof Number)) {
                continue;
            }
            Map<?, ?> entry = (Map<?, ?>) item;
            long serial = ((Number) entry.get("device_sn")).longValue();
            String errors = "";
            if (listName.equals("devices")) {
                Object department = entry.get("department_id");
                if (!(department instanceof Number) || !DEPARTMENTS.containsKey(((Number) department).intValue())) {
                    errors = "unknown department " + (department instanceof Number ? ((Number) department).intValue() : department);
                }
            }
            result.append(result.charAt(result.length() - 1) == '[' ? "" : ",")
                    .append("{\"device_sn\":").append(serial)
                    .append(",\"added\":").append(errors.isEmpty())
                    .append(",\"errors\":\"").append(errors).append("\"}");
        }
        reply(exchange, 200, result.append("]}").toString());
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Small JSON reader: objects, arrays, strings, numbers, true, false, null. */
    static class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        Object parseWhole() {
            Object value = value();
            skipSpace();
            if (pos != text.length()) {
                throw new IllegalArgumentException("extra text at " + pos);
            }
            return value;
        }

        Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (peek() == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (next() == ',');
                pos--;
                expect('}');
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (peek() == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (next() == ',');
                pos--;
                expect(']');
                return list;
            } else if (c == '"') {
                return string();
            } else if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            } else if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            } else if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            // Any run of sign, digit, dot and exponent characters is scanned, and only
            // Double.valueOf judges it. A leading '+' or leading zeros such as 007 are therefore
            // accepted here, unlike standard JSON, which forbids both. Every number comes back as
            // a Double.
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + pos);
            }
            return Double.valueOf(text.substring(start, pos));
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            char c;
            while ((c = next()) != '"') {
                if (c == '\\') {
                    char e = next();
                    if (e == 'u') {
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    } else {
                        sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        char peek() {
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            return text.charAt(pos);
        }

        char next() {
            char c = peek();
            pos++;
            return c;
        }

        void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("expected '" + c + "' at " + (pos - 1));
            }
        }
    }
}
