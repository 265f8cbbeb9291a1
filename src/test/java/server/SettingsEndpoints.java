package server;

import server.ServerState.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Device settings the server keeps: the laboratory (experimental) features a device has joined. */
class SettingsEndpoints {
    /** Value, name and description of each laboratory feature offered. */
    static final String[][] FEATURES = {
            {"night_color", "Colour night view", "Shows colour at night where there is some light"},
            {"pet_alarm", "Pet alarm", "Raises an alarm when a pet is seen"}};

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
    }

    static synchronized Set<String> joined(ServerState state, Device device) {
        return state.laboratory.computeIfAbsent(device.uuid, uuid -> new LinkedHashSet<>());
    }
}
