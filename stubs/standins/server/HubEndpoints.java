package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The hub: POST /service tells the app which hosts to use, all of them this server. */
class HubEndpoints {
    static void install(BackendServer server) {
        server.open("/service", call -> {
            Map<String, String> hub = new LinkedHashMap<>();
            hub.put("api", server.baseUrl());
            hub.put("openapi", server.baseUrl());
            hub.put("region", call.str("name").isEmpty() ? "local" : call.str("name"));
            hub.put("reg", server.socketUrl());
            hub.put("h5", server.baseUrl());
            hub.put("stat", server.baseUrl());
            return hub;
        });
    }
}
