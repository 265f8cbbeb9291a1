package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's cloud backend, which can't be had: a small HTTP server on loopback
 * that keeps its own state (ServerState) and answers the app's POST endpoints with the envelope
 * {"ok":1,"code":200,"msg":"","data":...}. Only the start command and the tests run it.
 *
 * Adding an endpoint is one call: server.post("/path", call -> data) for a call that needs a
 * signed-in user (an unknown or expired "token" answers HTTP 401), or server.open(...) for one
 * that does not. The handler reads call.body, changes or reads server.state, and returns the data
 * object, which is serialised as "data"; throwing ApiError answers ok 0 with its code and message.
 * server.raw(...) answers its data without the envelope (the ad server's API).
 * The endpoint groups (Hub, App, Account, Device, Message, Storage, Ad) register theirs in install().
 */
public class BackendServer {

    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** A failed call: the envelope gets ok 0 with this code and message. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its JSON body and, for signed-in endpoints, the caller's account. */
    public static class Call {
        public final JsonObject body;
        public ServerState.Account account;

        Call(JsonObject body) {
            this.body = body;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public String need(String key) throws ApiError {
            String value = str(key);
            if (value.isEmpty()) {
                throw new ApiError(400, "missing " + key);
            }
            return value;
        }
    }

    private static class Route {
        final Endpoint endpoint;
        final boolean signedIn;
        final boolean raw;

        Route(Endpoint endpoint, boolean signedIn) {
            this(endpoint, signedIn, false);
        }

        Route(Endpoint endpoint, boolean signedIn, boolean raw) {
            this.endpoint = endpoint;
            this.signedIn = signedIn;
            this.raw = raw;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final ServerState state = new ServerState();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private SocketServer socket;

    private BackendServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one), with its Socket.IO endpoint beside it. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http);
        http.createContext("/", server::dispatch);
        http.start();
        server.socket = SocketServer.start(server.state);
        server.install();
        return server;
    }

    private void install() {
        HubEndpoints.install(this);
        AppEndpoints.install(this);
        AccountEndpoints.install(this);
        DeviceEndpoints.install(this);
        SettingsEndpoints.install(this);
        MessageEndpoints.install(this);
        StorageEndpoints.install(this);
        AdEndpoints.install(this);
    }

    public void post(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, true));
    }

    public void open(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, false));
    }

    /** An endpoint that answers its data as it is, without the envelope: byte[] as a PNG, else JSON. */
    public void raw(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, false, true));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The url the app's Socket.IO client connects to (the hub's "reg"). */
    public String socketUrl() {
        return socket.url();
    }

    /** Pushes a Socket.IO event to every app connection of user userId. */
    public void emit(long userId, String event, Object data) {
        socket.emit(userId, event, data);
    }

    /**
     * The phone's push service (a push service, not rebuilt): what the server pushes to the phone
     * of one account, as "title", "description" and "content" (the event, JSON). While it is null,
     * the one the start's phone puts in the system property "phone.push" takes the pushes, if any.
     */
    public volatile java.util.function.Consumer<Map<String, String>> pushService;

    @SuppressWarnings("unchecked")
    private java.util.function.Consumer<Map<String, String>> pushService() {
        return pushService != null ? pushService : (java.util.function.Consumer<Map<String, String>>) System.getProperties().get("phone.push");
    }

    /** A device event without a picture (see the other form). */
    public void deviceEvent(String uuid, String event) {
        deviceEvent(uuid, event, java.util.Collections.emptyList());
    }

    /**
     * What a device reports on its own side: "online" and "offline" change its state and push
     * device_status; "doorbell", "motion" and other events become an alarm message, with the
     * pictures the device recorded from the event on (ten a second; the first is the event
     * picture), and a doorbell also rings the app (doorbell event), while other events are pushed
     * through the push service. Everyone who sees the device is told. A device stand-in hands its
     * events here.
     */
    public void deviceEvent(String uuid, String event, java.util.List<byte[]> frames) {
        ServerState.Device device;
        ServerState.Message message = null;
        java.util.Map<String, Object> data = new java.util.LinkedHashMap<>();
        synchronized (state) {
            device = state.devices.get(uuid);
            if (device == null || device.ownerId == 0) {
                return;
            }
            data.put("uuid", uuid);
            data.put("device_id", device.id);
            if ("online".equals(event) || "offline".equals(event)) {
                device.online = "online".equals(event) ? 1 : 0;
                data.put("is_online", device.online);
            } else {
                message = MessageEndpoints.store(this, device, event, frames);
                data.put("tag", event);
                data.put("start_ts", message.startTs);
            }
        }
        String push = "online".equals(event) || "offline".equals(event) ? "device_status"
                : "doorbell".equals(event) ? "doorbell" : null;
        java.util.List<Long> users = new java.util.ArrayList<>(device.sharedWith);
        users.add(0, device.ownerId);
        for (long userId : users) {
            if (push != null) {
                emit(userId, push, data);
            } else if (pushService() != null) {
                Map<String, String> alarm;
                synchronized (state) {
                    alarm = MessageEndpoints.push(this, device, message, userId);
                }
                pushService().accept(alarm);
            }
        }
    }

    public void stop() {
        socket.stop();
        http.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (!"POST".equals(exchange.getRequestMethod()) && path.startsWith(StorageEndpoints.PREFIX)) {
                StorageEndpoints.serveObject(this, exchange);
                return;
            }
            if (path.equals(StorageEndpoints.DEVICE_LOG_PATH)) {
                StorageEndpoints.storeDeviceLog(this, exchange);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                reply(exchange, 404, envelope(0, 404, "no endpoint " + path, null));
                return;
            }
            Call call = new Call(readBody(exchange.getRequestBody(), exchange.getRequestHeaders().getFirst("Content-Type")));
            if (route.signedIn) {
                String token = call.str("token");
                if (token.isEmpty() && exchange.getRequestHeaders().containsKey("Authorization")) {
                    token = exchange.getRequestHeaders().getFirst("Authorization");
                }
                call.account = state.accountForToken(token);
                if (call.account == null) {
                    reply(exchange, 401, envelope(0, 401, "token invalid or expired", null));
                    return;
                }
            }
            Object data;
            try {
                synchronized (state) {
                    data = route.endpoint.handle(call);
                }
            } catch (ApiError e) {
                reply(exchange, 200, envelope(0, e.code, e.getMessage(), null));
                return;
            }
            if (route.raw) {
                boolean image = data instanceof byte[];
                exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
                send(exchange, 200, image ? (byte[]) data : gson.toJson(data).getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(exchange, 200, envelope(1, 200, "", data));
        } catch (RuntimeException e) {
            reply(exchange, 500, envelope(0, 500, String.valueOf(e), null));
        }
    }

    private JsonObject envelope(int ok, int code, String msg, Object data) {
        JsonObject object = new JsonObject();
        object.addProperty("ok", ok);
        object.addProperty("code", code);
        object.addProperty("msg", msg);
        object.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return object;
    }

    /** A JSON body, or a form's fields (application/x-www-form-urlencoded) as a JSON object. */
    private static JsonObject readBody(InputStream in, String contentType) throws IOException {
        String text = new String(readAll(in), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            JsonObject form = new JsonObject();
            for (String field : text.split("&")) {
                String[] pair = field.split("=", 2);
                form.addProperty(java.net.URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? java.net.URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            return form;
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, bytes);
    }

    static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
