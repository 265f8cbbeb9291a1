package server;

import com.sun.net.httpserver.HttpExchange;

import server.ServerState.Device;
import server.ServerState.StorageCredential;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Cloud storage: /device/record_info lists a device's recorded spans of a day (in the cloud storage ossid); /device/token (a
 * device's folder) and /app/user/oss/token-for-app-log (the account's log folder) hand out
 * short-lived credentials; GET /oss/<key> serves a stored object and PUT stores one, for requests
 * that carry live credentials of the key's folder (the object-storage client sends its key id in
 * Authorization and its token in x-oss-security-token). Objects under bells/ and events/ (alarm
 * pictures, handed out as the messages' image_path) are public. A device log the app uploads (one
 * multipart file to DEVICE_LOG_PATH) is kept as device-logs/<file name>.
 */
class StorageEndpoints {

    static final String BUCKET = "oss";
    static final String PREFIX = "/" + BUCKET + "/";
    static final long CREDENTIAL_LIFETIME_MS = 3600 * 1000;
    static final String DEVICE_LOG_PATH = "/device_log_upload.php";

    static void install(BackendServer server) {
        ServerState state = server.state;
        server.post("/device/token", call -> {
            Device device = DeviceEndpoints.visibleDevice(state, call);
            return token(server, device.uuid);
        });
        // The app's log archives go to a folder of the signed-in account.
        server.post("/app/user/oss/token-for-app-log", call -> token(server, "app-log/" + call.account.id));
        server.post("/device/record_info", call -> recordInfo(state, call));
    }

    /** Short-lived credentials for one folder, in the shape the storage clients read. */
    private static Map<String, Object> token(BackendServer server, String folder) {
        ServerState state = server.state;
        StorageCredential credential = new StorageCredential();
        credential.accessKeyId = "STS." + state.randomToken();
        credential.accessKeySecret = state.randomToken();
        credential.securityToken = state.randomToken();
        credential.expiresAt = System.currentTimeMillis() + CREDENTIAL_LIFETIME_MS;
        credential.folder = folder;
        state.credentials.put(credential.accessKeyId, credential);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("from", "aliyun");
        token.put("endPoint", server.baseUrl());
        token.put("AccessKeyId", credential.accessKeyId);
        token.put("AccessKeySecret", credential.accessKeySecret);
        token.put("SecurityToken", credential.securityToken);
        token.put("Expiration", iso.format(new Date(credential.expiresAt)));
        token.put("bucket", BUCKET);
        token.put("rootPath", folder);
        return token;
    }

    /** Records of the account's device between start_timestamp and end_timestamp (seconds). */
    private static Map<String, Object> recordInfo(ServerState state, BackendServer.Call call) throws BackendServer.ApiError {
        Device device = DeviceEndpoints.visibleDevice(state, call);
        long from = Long.parseLong(call.need("start_timestamp"));
        long to = Long.parseLong(call.need("end_timestamp"));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        java.util.List<Map<String, Object>> normal = new java.util.ArrayList<>();
        java.util.List<Map<String, Object>> events = new java.util.ArrayList<>();
        for (ServerState.Record record : state.records) {
            if (!record.uuid.equals(device.uuid) || record.endTs < from || record.startTs > to) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", record.id);
            item.put("uuid", record.uuid);
            item.put("device_id", device.id);
            item.put("start_time", time.format(new Date(record.startTs * 1000)));
            item.put("end_time", time.format(new Date(record.endTs * 1000)));
            item.put("tag", record.tag);
            item.put("ossid", MessageEndpoints.CLOUD_STORAGE_ID);
            (record.tag.isEmpty() ? normal : events).add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("normal", normal);
        data.put("event", events);
        return data;
    }

    static void serveObject(BackendServer server, HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] upload = BackendServer.readAll(exchange.getRequestBody());
            synchronized (server.state) {
                if (!authorised(server.state, exchange, key)) {
                    BackendServer.send(exchange, 403, new byte[0]);
                    return;
                }
                server.state.objects.put(key, upload);
            }
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(upload)) + "\"");
            BackendServer.send(exchange, 200, new byte[0]);
            return;
        }
        byte[] content;
        synchronized (server.state) {
            if (!key.startsWith("bells/") && !key.startsWith("events/") && !authorised(server.state, exchange, key)) {
                BackendServer.send(exchange, 403, new byte[0]);
                return;
            }
            content = server.state.objects.get(key);
        }
        if (content == null) {
            BackendServer.send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        BackendServer.send(exchange, 200, content);
    }

    /** Keeps the multipart form's file and answers {"success":1}. */
    static void storeDeviceLog(BackendServer server, HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(BackendServer.readAll(exchange.getRequestBody()), java.nio.charset.StandardCharsets.UTF_8);
        int name = body.indexOf("filename=\"") + 10;
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        synchronized (server.state) {
            String key = "device-logs/" + body.substring(name, body.indexOf('"', name));
            server.state.objects.put(key, body.substring(start, end).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            server.state.log("device log kept as " + key + " (" + (end - start) + " bytes)");
        }
        BackendServer.send(exchange, 200, "{\"success\":1}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Live credentials whose device folder holds the key. */
    private static boolean authorised(ServerState state, HttpExchange exchange, String key) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        if (authorization == null || token == null || !authorization.startsWith("OSS ")) {
            return false;
        }
        String keyId = authorization.substring(4, authorization.indexOf(':') < 0 ? authorization.length() : authorization.indexOf(':'));
        StorageCredential credential = state.credentials.get(keyId);
        return credential != null && credential.securityToken.equals(token)
                && credential.expiresAt > System.currentTimeMillis()
                && key.startsWith(credential.folder + "/");
    }
}
