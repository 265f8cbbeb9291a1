package server;

import server.BackendServer.ApiError;
import server.ServerState.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Device settings the server keeps: the laboratory (experimental) features a device has joined, the AI guard plan, a lock bell's users, third-party push pages. */
class SettingsEndpoints {
    /** Value, name and description of each laboratory feature offered. */
    static final String[][] FEATURES = {
            {"night_color", "Colour night view", "Shows colour at night where there is some light"},
            {"pet_alarm", "Pet alarm", "Raises an alarm when a pet is seen"}};

    /** The title of each kind of event a device raises, as its notification switch shows it. */
    static final Map<String, String> EVENT_TITLES = Map.of("motion", "Motion detected", "doorbell", "Doorbell pressed",
            "body", "Person detected", "sound", "Sound detected", "car", "Vehicle detected", "pet", "Pet detected",
            "answered", "Doorbell call answered", "missed", "Doorbell call missed");
    /** A device's do-not-disturb period before its user sets one: off, from 22:00 to 07:00. */
    static final Map<String, Object> DEFAULT_UNDISTURBED = Map.of("start", "22:00", "end", "07:00", "on_off", "off");

    static void install(BackendServer server) {
        ServerState state = server.state;

        server.post("/app/laboratory", call -> {
            DeviceEndpoints.visibleDevice(state, call);
            List<Map<String, Object>> features = new ArrayList<>();
            for (String[] feature : FEATURES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("value", feature[0]);
                item.put("name", feature[1]);
                item.put("description", feature[2]);
                features.add(item);
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("features", features);
            return list;
        });

        server.post("/app/laboratory/status", call -> {
            Set<String> joined = joined(state, DeviceEndpoints.visibleDevice(state, call));
            Map<String, Boolean> status = new LinkedHashMap<>();
            for (String[] feature : FEATURES) {
                status.put(feature[0], joined.contains(feature[0]));
            }
            return status;
        });

        server.post("/app/laboratory/join", call -> {
            joined(state, DeviceEndpoints.visibleDevice(state, call)).add(call.need("feature"));
            return new LinkedHashMap<>();
        });

        server.post("/app/laboratory/quit", call -> {
            joined(state, DeviceEndpoints.visibleDevice(state, call)).remove(call.need("feature"));
            return new LinkedHashMap<>();
        });

        // switch 1: the device has no AI service, so the feature asked for ("tag") is not offered
        server.post("/app/alarm_setup/tip", call -> {
            boolean none = DeviceEndpoints.visibleDevice(state, call).aiService == null;
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("switch", none ? 1 : 0);
            tip.put("tip", none ? "This needs an AI service" : "");
            return tip;
        });

        server.post("/app/guard/info", call -> DeviceEndpoints.visibleDevice(state, call).guard);

        server.post("/app/guard/set", call -> {
            Map<String, Object> guard = DeviceEndpoints.visibleDevice(state, call).guard;
            guard.put("switch", call.body.get("switch").getAsInt());
            guard.put("interval", call.body.get("interval").getAsInt());
            guard.put("start", call.need("start"));
            guard.put("end", call.need("end"));
            return new LinkedHashMap<>();
        });

        server.post("/app/lockbell/users", call -> DeviceEndpoints.visibleDevice(state, call).lockBellUsers);

        server.post("/app/lockbell/user/update", call -> {
            for (Map<String, Object> user : DeviceEndpoints.visibleDevice(state, call).lockBellUsers) {
                if (String.valueOf(user.get("userId")).equals(call.need("user_id"))) {
                    user.put("username", call.need("username"));
                    return new LinkedHashMap<>();
                }
            }
            throw new ApiError(404, "no such user on this lock");
        });

        server.post("/app/device/show_thirdparty_push", call -> {
            Map<String, String> page = DeviceEndpoints.visibleDevice(state, call).thirdPartyPush.get(call.need("third_platform"));
            if (page == null) {
                throw new ApiError(404, "no push page of this platform for the device");
            }
            return page;
        });
    }

    static synchronized Set<String> joined(ServerState state, Device device) {
        return state.laboratory.computeIfAbsent(device.uuid, uuid -> new LinkedHashSet<>());
    }
}
