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
            // the ring's message keeps how its call went: answered, or missed when declined
            Message ring = lastRing(state, device);
            if (ring != null && "doorbell".equals(ring.tag)) {
                ring.tag = "answered".equals(callState) ? "answered" : "missed";
            }
            state.log("call " + callState + " on " + device.uuid + " by " + call.account.id);
            return null;
        });
        // Until when (epoch seconds) the caller may stream the device's call: three minutes, or -2
        // once another account has taken it or the last ring's call is over (declined, or answered and hung up).
        server.post("/app/v1/device/live-time", call -> {
            Device device = DeviceEndpoints.visibleDevice(state, call);
            Long takenBy = callTakenBy.get(device.uuid);
            Message ring = lastRing(state, device);
            boolean ended = ring != null && ("missed".equals(ring.tag) || "answered".equals(ring.tag) && takenBy == null);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(device.uuid, ended || takenBy != null && takenBy != call.account.id ? -2L : System.currentTimeMillis() / 1000 + 180);
            return data;
        });

        server.post("/app/user/query/alarm_msg", call -> {
            // no device_id: every device the caller sees
            Set<Long> deviceIds = new HashSet<>();
            for (String id : call.str("device_id").split(",")) {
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
                if (device == null || !deviceIds.isEmpty() && !deviceIds.contains(device.id) || !state.canSee(call.account, device)
                        || message.startTs < start || message.startTs > end
                        || (!kinds.isEmpty() && !kinds.contains(message.tag))) {
                    continue;
                }
                matching.add(item(device, message));
            }
            // newest first
            java.util.Collections.reverse(matching);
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
                    kinds.computeIfAbsent(message.tag, tag -> Map.of("tag", tag, "tag_name", kindName(tag)));
                }
            }
            return new ArrayList<>(kinds.values());
        });

        server.post("/app/user/delete/alarm_msg", call -> {
            int before = state.messages.size();
            if ("1".equals(call.str("del_type"))) {
                // the picked messages, their ids comma-joined
                Set<String> ids = new HashSet<>(List.of(call.need("msg_id").split(",")));
                state.messages.removeIf(m -> ids.contains(String.valueOf(m.id)) && visible(state, call, m));
            } else {
                // the devices' messages (uuids comma-joined) of the kinds named (all when none is) in the time range
                Set<String> uuids = new HashSet<>(List.of(call.need("uuid").split(",")));
                Set<String> kinds = new HashSet<>(List.of(call.str("message_type").split(",")));
                kinds.remove("");
                long start = call.str("start_ts").isEmpty() ? 0 : Long.parseLong(call.str("start_ts"));
                long end = call.str("end_ts").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.str("end_ts"));
                state.messages.removeIf(m -> uuids.contains(m.uuid) && (kinds.isEmpty() || kinds.contains(m.tag))
                        && m.startTs >= start && m.startTs <= end && visible(state, call, m));
            }
            if (state.messages.size() == before) {
                throw new ApiError(3001, "no such message");
            }
            return "";
        });
    }

    /** The device's latest ring: its doorbell message, tagged answered or missed once its call went so. */
    private static Message lastRing(ServerState state, Device device) {
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            Message message = state.messages.get(i);
            if (message.uuid.equals(device.uuid) && List.of("doorbell", "answered", "missed").contains(message.tag)) {
                return message;
            }
        }
        return null;
    }

    /** The name the server gives a kind of event (its notification switch's title); another kind is named by its tag. */
    static String kindName(String tag) {
        return SettingsEndpoints.EVENT_TITLES.getOrDefault(tag, tag);
    }

    /**
     * Stores a device's event as an alarm message: its first picture as the event picture (a
     * public object under events/, named in image_path); a device with a cloud plan also keeps
     * the pictures as its cloud recording around the event, in 5-second slices from 3 seconds
     * before it (frames of a 16-byte header and the picture, as the devices store them), listed
     * as the device's cloud record of the event, and the event is a paid message whose clip plays
     * from there.
     */
    static Message store(BackendServer server, Device device, String event, List<byte[]> frames) {
        ServerState state = server.state;
        Message message = new Message();
        message.id = state.newId();
        message.uuid = device.uuid;
        message.tag = event;
        message.startTs = System.currentTimeMillis() / 1000;
        if (!frames.isEmpty()) {
            String key = "events/" + device.uuid + "/" + message.id + ".jpg";
            state.objects.put(key, frames.get(0));
            message.imagePath = server.baseUrl() + StorageEndpoints.PREFIX + key;
        }
        if (device.cloudPlan != null && !frames.isEmpty()) {
            long from = (message.startTs * 1000 - 3000) / 5000 * 5000;
            java.text.SimpleDateFormat slice = new java.text.SimpleDateFormat("yyyy/MM/dd/HH/mm-ss");
            for (int first = 0; first < frames.size(); first += 50) {
                java.io.ByteArrayOutputStream clip = new java.io.ByteArrayOutputStream();
                for (int i = first; i < Math.min(first + 50, frames.size()); i++) {
                    byte[] picture = frames.get(i);
                    clip.writeBytes(java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                            .put((byte) 79).put((byte) 0).put((byte) (i == first ? 1 : 0)).put(new byte[2])
                            .putShort((short) picture.length).put((byte) (picture.length >> 16))
                            .putInt((i - first) * 100).putInt(0).array());
                    clip.writeBytes(picture);
                }
                state.objects.put(device.uuid + "/" + slice.format(new java.util.Date(from + first * 100L)) + ".data", clip.toByteArray());
            }
            ServerState.Record record = new ServerState.Record();
            record.id = state.newId();
            record.uuid = device.uuid;
            record.startTs = from / 1000;
            record.endTs = record.startTs + frames.size() / 10;
            record.tag = event;
            state.records.add(record);
            message.isPay = 1;
            message.ossid = CLOUD_STORAGE_ID;
        }
        state.messages.add(message);
        return message;
    }

    /** The id of the cloud storage the devices' recordings are in (the server has one). */
    static final String CLOUD_STORAGE_ID = "1";

    /** A message as the list and the pushes hand it to the app. */
    private static Map<String, Object> item(Device device, Message message) {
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
        item.put("tag_name", kindName(message.tag));
        item.put("image_path", message.imagePath);
        item.put("is_pay", message.isPay);
        item.put("ossid", message.ossid);
        item.put("message_type", "event");
        return item;
    }

    /** The push of a message to the phone of account userId: its device's name, the kind's name and the message. */
    static Map<String, String> push(BackendServer server, Device device, Message message, long userId) {
        Map<String, Object> content = item(device, message);
        content.put("user_id", userId);
        content.put("device_id", device.id);
        return Map.of("title", device.name, "description", kindName(message.tag), "content", server.gson.toJson(content));
    }

    private static boolean visible(ServerState state, BackendServer.Call call, Message message) {
        Device device = state.devices.get(message.uuid);
        return device != null && state.canSee(call.account, device);
    }
}
