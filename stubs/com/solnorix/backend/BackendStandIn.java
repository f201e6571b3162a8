// Plain stand-in for the plug-in's backend server (which can't be had): it only lets the code run. A JDK HTTP server on
// the loopback address and a free port answers each request path from the JSON file of the same path under a data
// folder, and keeps the requests it got. No settings: the caller gives the folder and points gas.backend at baseUrl().
package com.solnorix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A request for path /a/b is answered from {@code <data>/a/b.json}. The file holds either the reply itself (a JSON
 * object, e.g. {"status":"OK","content":...}), or a JSON list of {"when": {param: value, ...}, "reply": {...}}
 * entries: the first entry whose params all equal those of the request's JSON body (compared as strings; a null
 * value matches a missing param; no "when" matches every request) answers. No file or no match: HTTP 404.
 */
public final class BackendStandIn {

    /** One request received: its path and the params of its JSON body, each as a string (objects and lists as JSON). */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private BackendStandIn(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static BackendStandIn start(File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStandIn backend = new BackendStandIn(server, dataDir);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    /** E.g. http://127.0.0.1:40123 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received so far for one path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    public void clearRequests() {
        requests.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonElement body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(reader);
            }
            Map<String, String> params = new LinkedHashMap<>();
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> param : body.getAsJsonObject().entrySet()) {
                    params.put(param.getKey(), text(param.getValue()));
                }
            }
            requests.add(new Request(path, params));

            File file = new File(dataDir, path + ".json");
            JsonElement reply = null;
            if (!path.contains("..") && file.isFile()) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    reply = pick(JsonParser.parseReader(reader), params);
                }
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            // A malformed data file or request body.
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonElement pick(JsonElement data, Map<String, String> params) {
        if (!data.isJsonArray()) {
            return data;
        }
        for (JsonElement element : data.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement when = entry.get("when");
            boolean matches = true;
            if (when != null && when.isJsonObject()) {
                for (Map.Entry<String, JsonElement> condition : when.getAsJsonObject().entrySet()) {
                    matches &= Objects.equals(text(condition.getValue()), params.get(condition.getKey()));
                }
            }
            if (matches) {
                return entry.get("reply");
            }
        }
        return null;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null
                : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
