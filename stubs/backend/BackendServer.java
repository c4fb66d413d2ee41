// Stand-in for the app's backend: a small HTTP server on loopback that serves the endpoints the
// app's API clients call, computing each answer from the data it holds (seeded from seed.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts with {@link #start()} on 127.0.0.1 at a port chosen by the system; {@link #baseUrl()} is
 * the value to store as the app's host setting. {@code main} runs it as a process.
 */
public final class BackendServer {

    /** Where the seed file lies, relative to the project folder. */
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final BackendStore store;
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(Path seedFile) {
        this.store = new BackendStore(seedFile);
    }

    public BackendServer() {
        this(Paths.get(DEFAULT_SEED));
    }

    /** Starts the server and returns its port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL with its trailing slash, as the app's host setting holds it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Messages the stand-in "sent" (reset links, activation codes, invitations), oldest first. */
    public List<OutgoingMessage> outbox() {
        return store.outbox();
    }

    /** The last heartbeat each device sent (POST sensor/heartbeat), by device id. */
    public synchronized Map<Integer, JsonObject> lastHeartbeats() {
        Map<Integer, JsonObject> heartbeats = new LinkedHashMap<>();
        store.devices.forEach((id, device) -> {
            if (device.lastHeartbeat != null) heartbeats.put(id, device.lastHeartbeat);
        });
        return heartbeats;
    }

    /** When each device last reported its sensor switched on again (POST sensor/activated), by device id. */
    public synchronized Map<Integer, Long> sensorActivations() {
        Map<Integer, Long> activations = new LinkedHashMap<>();
        store.devices.forEach((id, device) -> {
            if (device.sensorActivatedAt > 0) activations.put(id, device.sensorActivatedAt);
        });
        return activations;
    }

    /** The device logs received (POST sensor/devicelog), oldest first. */
    public synchronized List<JsonObject> deviceLogs() {
        return new ArrayList<>(store.deviceLogs);
    }

    /** The requests received ("POST sensor/heartbeat"), oldest first. */
    public List<String> requests() {
        synchronized (store) {
            return new ArrayList<>(requests);
        }
    }

    /** The policy's cover ends now, as its end date passing would: the stand-in refuses its uploads as "Policy lapsed". */
    public synchronized void lapsePolicy(String policyNumber) {
        store.policies.get(policyNumber).addProperty("end", BackendStore.iso(System.currentTimeMillis(), BackendStore.MILLIS_UTC));
    }

    /** The BLE sensor journeys received (POST sensor/blejourney): their metadata, file name and entry count. */
    public synchronized List<JsonObject> bleUploads() {
        return new ArrayList<>(store.bleUploads);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(Paths.get(args.length > 0 ? args[0] : DEFAULT_SEED));
        backend.start();
        System.out.println("Backend stand-in listening at " + backend.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            synchronized (store) {
                requests.add(call.method + " " + call.path);
                if (!CustomerRoutes.route(call, store) && !SensorRoutes.route(call, store)
                        && !FeedbackRoutes.route(call, store)) {
                    call.text(404, "No such endpoint: " + call.method + " " + call.path);
                }
            }
        } catch (HttpError error) {
            call.text(error.status, error.getMessage());
        } catch (RuntimeException error) {
            call.text(400, "Bad request: " + error.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** A message the stand-in "sends" by e-mail or SMS. */
    public static final class OutgoingMessage {
        public final String recipient;
        public final String subject;
        public final String text;

        OutgoingMessage(String recipient, String subject, String text) {
            this.recipient = recipient;
            this.subject = subject;
            this.text = text;
        }

        @Override
        public String toString() {
            return recipient + ": " + subject + ": " + text;
        }
    }

    /** Ends a request with a status and a plain-text body. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path segments, query, headers and body, and the reply helpers. */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final List<String> segments;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            // Clients join base and path with an extra slash at times ("host//api/..."): empty
            // segments are dropped.
            // Read from the request line's text: URI would take "//feedback/..." for a host name.
            String target = exchange.getRequestURI().toString();
            int queryStart = target.indexOf('?');
            String rawPath = queryStart < 0 ? target : target.substring(0, queryStart);
            List<String> parts = new ArrayList<>();
            for (String part : rawPath.split("/")) {
                if (!part.isEmpty()) parts.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
            }
            this.segments = parts;
            this.path = String.join("/", parts);
            String rawQuery = queryStart < 0 ? null : target.substring(queryStart + 1);
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            this.body = exchange.getRequestBody().readAllBytes();
        }

        /** True when the method matches and the path matches the pattern, "*" standing for any segment. */
        boolean is(String expectedMethod, String pattern) {
            if (!method.equalsIgnoreCase(expectedMethod)) return false;
            String[] expected = pattern.split("/");
            if (expected.length != segments.size()) return false;
            for (int i = 0; i < expected.length; i++) {
                if (!expected[i].equals("*") && !expected[i].equalsIgnoreCase(segments.get(i))) return false;
            }
            return true;
        }

        String segment(int index) {
            return segments.get(index);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject jsonBody() {
            JsonElement element = JsonParser.parseString(bodyText());
            // Some clients send the JSON as a quoted string.
            if (element.isJsonPrimitive()) element = JsonParser.parseString(element.getAsString());
            if (!element.isJsonObject()) throw new HttpError(400, "A JSON object is expected");
            return element.getAsJsonObject();
        }

        /** The e-mail and password of the Authorization header ("Basic base64(email:password)"). */
        String[] credentials() {
            String authorization = header("Authorization");
            if (authorization == null) return null;
            String token = authorization.trim();
            if (token.regionMatches(true, 0, "Basic ", 0, 6)) token = token.substring(6).trim();
            try {
                String decoded = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
                int colon = decoded.indexOf(':');
                return colon < 0 ? null : new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
            } catch (IllegalArgumentException notBase64) {
                return null;
            }
        }

        void json(int status, Object value) {
            send(status, "application/json; charset=utf-8",
                    (value instanceof JsonElement ? value.toString() : GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
        }

        void text(int status, String text) {
            send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        private void send(int status, String contentType, byte[] bytes) {
            try {
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                if (bytes.length > 0) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            } catch (IOException closed) {
                // The client went away; nothing more to do.
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " " + Arrays.toString(segments.toArray());
        }
    }
}
