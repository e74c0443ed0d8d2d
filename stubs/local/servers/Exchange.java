// Small working replacement for the app's own API/image server, the YouTube Data API and the
// Dailymotion API, for local runs and tests; not the real services.
package local.servers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** One request: its query parameters (names case-insensitive) and the ways to answer it. */
final class Exchange {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Ends a request with an HTTP error; the message goes into the API's own error shape. */
    static final class Reject extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Reject(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpExchange http;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Exchange(HttpExchange http) {
        this.http = http;
        String query = http.getRequestURI().getRawQuery();
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!params.containsKey(name)) params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8"); // '+' becomes a space, as the app's queries expect
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    String method() {
        return http.getRequestMethod().toUpperCase(Locale.ROOT);
    }

    /** The decoded path, e.g. "/Images/my wall.png". */
    String path() {
        return http.getRequestURI().getPath();
    }

    /** The parameter's value, or fallback when it is absent. */
    String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    /** The parameter's value; 400 when it is absent or empty. */
    String required(String name) {
        String value = param(name, "");
        if (value.isEmpty()) throw new Reject(400, "Missing parameter " + name);
        return value;
    }

    /** The parameter as a number in [min, max], or fallback when absent; 400 otherwise. */
    int intParam(String name, int fallback, int min, int max) {
        String value = param(name, "");
        if (value.isEmpty()) return fallback;
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Reject(400, "Invalid value for " + name + ": " + value);
    }

    void json(int status, JsonElement body) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] body) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        if (method().equals("HEAD")) {
            http.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            http.sendResponseHeaders(status, -1);
            return;
        }
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers an error in the shape of the API the path belongs to. */
    void error(int status, String message) {
        JsonObject body = new JsonObject();
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        if (path().startsWith("/youtube/")) {
            JsonObject detail = error.deepCopy();
            detail.remove("code");
            detail.addProperty("domain", "global");
            detail.addProperty("reason", status == 403 ? "forbidden" : status == 404 ? "notFound" : "badRequest");
            JsonArray errors = new JsonArray();
            errors.add(detail);
            error.add("errors", errors);
            body.add("error", error);
        } else if (path().startsWith("/dailymotion/")) {
            error.addProperty("type", status == 404 ? "not_found" : "invalid_parameter");
            body.add("error", error);
        } else {
            body.addProperty("Message", message);
        }
        try {
            json(status, body);
        } catch (IOException | RuntimeException ignored) {
            // the client has gone, or an answer was already started
        }
    }

    void close() {
        http.close();
    }
}
