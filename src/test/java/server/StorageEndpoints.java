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
 * Cloud storage of recordings: /device/token hands out short-lived credentials for one device's
 * folder, and GET /oss/<key> serves the stored objects to requests that carry live credentials
 * (the object-storage client sends its key id in Authorization and its token in
 * x-oss-security-token). Objects under bells/ are public.
 */
class StorageEndpoints {

    static final String BUCKET = "oss";
    static final String PREFIX = "/" + BUCKET + "/";
    static final long CREDENTIAL_LIFETIME_MS = 3600 * 1000;

    static void install(BackendServer server) {
        ServerState state = server.state;
        server.post("/device/token", call -> {
            Device device = DeviceEndpoints.visibleDevice(state, call);
            StorageCredential credential = new StorageCredential();
            credential.accessKeyId = "STS." + state.randomToken();
            credential.accessKeySecret = state.randomToken();
            credential.securityToken = state.randomToken();
            credential.expiresAt = System.currentTimeMillis() + CREDENTIAL_LIFETIME_MS;
            credential.uuid = device.uuid;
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
            token.put("rootPath", device.uuid);
            return token;
        });
    }

    /** Stores a recording object of a device, as the device's cloud upload would. */
    static void putObject(ServerState state, String key, byte[] content) {
        synchronized (state) {
            state.objects.put(key, content);
        }
    }

    static void serveObject(BackendServer server, HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(PREFIX.length());
        byte[] content;
        synchronized (server.state) {
            if (!key.startsWith("bells/") && !authorised(server.state, exchange, key)) {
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
                && key.startsWith(credential.uuid + "/");
    }
}
