package server;

import server.BackendServer.ApiError;
import server.ServerState.Device;
import server.ServerState.Message;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Alarm messages of the account's devices: query by device, time range and kind, and delete. */
class MessageEndpoints {

    static void install(BackendServer server) {
        ServerState state = server.state;

        // A doorbell call: who took each device's call; the device streams to the one who did.
        Map<String, Long> callTakenBy = new java.util.concurrent.ConcurrentHashMap<>();
        server.post("/app/callstate/report", call -> {
            Device device = DeviceEndpoints.visibleDevice(state, call);
            String callState = call.need("state");
            if ("answered".equals(callState)) {
                callTakenBy.put(device.uuid, call.account.id);
            } else {
                callTakenBy.remove(device.uuid, call.account.id);
            }
            state.log("call " + callState + " on " + device.uuid + " by " + call.account.id);
            return null;
        });
        // Until when (epoch seconds) the caller may stream the device's call: three minutes, or -2
        // once another account has taken it.
        server.post("/app/v1/device/live-time", call -> {
            Device device = DeviceEndpoints.visibleDevice(state, call);
            Long takenBy = callTakenBy.get(device.uuid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(device.uuid, takenBy != null && takenBy != call.account.id ? -2L : System.currentTimeMillis() / 1000 + 180);
            return data;
        });

        server.post("/app/user/query/alarm_msg", call -> {
            Set<Long> deviceIds = new HashSet<>();
            for (String id : call.need("device_id").split(",")) {
                if (!id.trim().isEmpty()) {
                    deviceIds.add(Long.parseLong(id.trim()));
                }
            }
            long start = call.body.has("start_timestamp") ? call.body.get("start_timestamp").getAsLong() : 0;
            long end = call.body.has("end_timestamp") ? call.body.get("end_timestamp").getAsLong() : Long.MAX_VALUE;
            Set<String> kinds = new HashSet<>();
            if (call.body.has("message_type") && call.body.get("message_type").isJsonArray()) {
                for (JsonElement kind : call.body.getAsJsonArray("message_type")) {
                    kinds.add(kind.getAsString());
                }
            }
            int limit = call.str("limit").isEmpty() ? 20 : Integer.parseInt(call.str("limit"));
            int page = call.str("page").isEmpty() ? 1 : Integer.parseInt(call.str("page"));
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Message message : state.messages) {
                Device device = state.devices.get(message.uuid);
                if (device == null || !deviceIds.contains(device.id) || !state.canSee(call.account, device)
                        || message.startTs < start || message.startTs > end
                        || (!kinds.isEmpty() && !kinds.contains(message.tag))) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(message.id));
                item.put("msg_id", String.valueOf(message.id));
                item.put("uuid", message.uuid);
                item.put("device_id", String.valueOf(device.id));
                item.put("nickname", device.name);
                item.put("tag", message.tag);
                item.put("start_ts", message.startTs);
                // the event's time and name as the lamp and passive bell pages read them
                String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(message.startTs * 1000));
                item.put("start_time", time);
                item.put("end_time", time);
                item.put("tag_name", message.tag);
                item.put("image_path", message.imagePath);
                matching.add(item);
            }
            int from = Math.min((page - 1) * limit, matching.size());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", matching.subList(from, Math.min(from + limit, matching.size())));
            data.put("current", page);
            data.put("limit", limit);
            data.put("total_items", matching.size());
            data.put("total_pages", (matching.size() + limit - 1) / limit);
            return data;
        });

        server.post("/app/v1/alarm_msg/filter", call -> {
            Set<String> uuids = new HashSet<>(List.of(call.need("uuid").split(",")));
            Map<String, Map<String, String>> kinds = new LinkedHashMap<>();
            for (Message message : state.messages) {
                if (uuids.contains(message.uuid) && visible(state, call, message)) {
                    kinds.computeIfAbsent(message.tag, tag -> Map.of("tag", tag, "tag_name", tag));
                }
            }
            return new ArrayList<>(kinds.values());
        });

        server.post("/app/user/delete/alarm_msg", call -> {
            int before = state.messages.size();
            if ("1".equals(call.str("del_type"))) {
                String id = call.need("msg_id");
                state.messages.removeIf(m -> String.valueOf(m.id).equals(id) && visible(state, call, m));
            } else {
                String uuid = call.need("uuid");
                state.messages.removeIf(m -> m.uuid.equals(uuid) && visible(state, call, m));
            }
            if (state.messages.size() == before) {
                throw new ApiError(3001, "no such message");
            }
            return "";
        });
    }

    private static boolean visible(ServerState state, BackendServer.Call call, Message message) {
        Device device = state.devices.get(message.uuid);
        return device != null && state.canSee(call.account, device);
    }
}
