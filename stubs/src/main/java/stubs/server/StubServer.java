/*
 * Stand-in for the app's server (the real one can't be had here): a small HTTP server on 127.0.0.1 that
 * holds its data in memory, seeded from stubs/data/seed.json, and serves each endpoint of the app's
 * service interfaces (see Endpoints) by computing the answer from that state and the request. Answers use
 * the app's envelope {"status":"100","msg":...,"data":...}; files under stubs/data/files are served at
 * /files/, and its web pages (.html) also at their path under the server's address, whatever query follows.
 * Tests and the start command run it in their own JVM.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    public static final String SUCCESS = "100";

    /** One endpoint: computes the answer's data from the request and the server's state. */
    public interface Endpoint {
        JsonElement answer(Request request, JsonObject state);
    }

    /** Thrown by an endpoint to answer with a status other than success. */
    public static final class Failure extends RuntimeException {
        final String status;
        /** The finer reason some refusals carry in the envelope's msgCode. */
        final String msgCode;

        public Failure(String status, String msg) {
            this(status, msg, null);
        }

        public Failure(String status, String msg, String msgCode) {
            super(msg);
            this.status = status;
            this.msgCode = msgCode;
        }
    }

    /** What an endpoint sees of a request: query and form fields in one map, the JSON body, the headers. */
    public static final class Request {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonElement body;
        /** The answer's message where an endpoint sets one (else the usual success message). */
        public String msg;
        final String host;

        Request(String method, String host) {
            this.method = method;
            this.host = host;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** An address on this server for a file under stubs/data/files. */
        public String fileUrl(String name) {
            return "http://" + host + "/files/" + name;
        }
    }

    /** The field's text, or "" where it is missing or null. */
    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The request's field, trimmed; a missing or blank one is refused. */
    static String required(Request request, String name) {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure("101", "缺少参数" + name);
        }
        return value.trim();
    }

    /** One page (from 1) of the rows, size rows a page, with its number and whether more follow. */
    static JsonObject page(Iterable<? extends JsonElement> rows, int page, int size) {
        List<JsonElement> all = new ArrayList<>();
        rows.forEach(all::add);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            result.add(all.get(i));
        }
        JsonObject pageResult = new JsonObject();
        pageResult.addProperty("curPage", page);
        pageResult.addProperty("hasMore", all.size() > page * size);
        JsonObject o = new JsonObject();
        o.add("resultList", result);
        o.add("pageResult", pageResult);
        return o;
    }

    /** The SHA-1 of the text's UTF-8 bytes, as lower-case hex. */
    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private JsonObject state;

    private StubServer(int port) throws IOException {
        reset();
        Endpoints.registerAll(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server on the port once per JVM; later calls give the running one. While another run on
     * this machine holds the port, it waits for it (up to ten minutes).
     */
    public static synchronized StubServer start(int port) throws IOException {
        long deadline = System.currentTimeMillis() + 600_000;
        while (running == null) {
            try {
                running = new StubServer(port);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > deadline) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        return running;
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The data the server holds now; tests may change it. */
    public synchronized JsonObject state() {
        return state;
    }

    /** Back to the seed data: seed.json and each area's seed file that Endpoints names. */
    public synchronized void reset() {
        state = new JsonObject();
        for (String name : Endpoints.SEEDS) {
            try (InputStream in = StubServer.class.getResourceAsStream(name)) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        if (path.startsWith("files/") || path.endsWith(".html")) {
            serveFile(exchange, path.replaceFirst("^files/", ""));
            return;
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"));
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseFields(exchange.getRequestURI().getRawQuery(), request.params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = String.valueOf(request.headers.get("content-type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseFields(body, request.params);
        } else if (type.startsWith("application/json") && !body.isEmpty()) {
            request.body = JsonParser.parseString(body);
        }
        Endpoint endpoint = endpoints.get(path);
        JsonObject answer = new JsonObject();
        int code = 200;
        if (endpoint == null) {
            code = 404;
            answer.addProperty("status", "404");
            answer.addProperty("msg", "no such endpoint: " + path);
        } else {
            try {
                JsonElement data;
                synchronized (this) {
                    data = endpoint.answer(request, state);
                }
                answer.addProperty("status", SUCCESS);
                answer.addProperty("msg", request.msg != null ? request.msg : "成功");
                answer.add("data", data);
            } catch (Failure failure) {
                answer.addProperty("status", failure.status);
                answer.addProperty("msg", failure.getMessage());
                if (failure.msgCode != null) {
                    answer.addProperty("msgCode", failure.msgCode);
                }
            }
        }
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.contains("..") ? null : StubServer.class.getResourceAsStream("files/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try (InputStream file = in) {
            send(exchange, 200, name.endsWith(".png") ? "image/png"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", readAll(file));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseFields(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
