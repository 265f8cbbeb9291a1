package server;

import server.BackendServer.ApiError;
import server.BackendServer.Call;
import server.ServerState.Account;
import server.ServerState.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's devices: list, bind (by uuid or by the token a device reported while pairing),
 * unbind, rename, share, type, bind history, services, bell sounds and notify settings. Binding,
 * unbinding and sharing push add_device, unbind and device_share over the socket.
 */
class DeviceEndpoints {

    static final int ERR_NO_DEVICE = 2001;
    static final int ERR_BOUND = 2002;
    static final int ERR_NOT_MATCHED = 2003;

    static void install(BackendServer server) {
        ServerState state = server.state;

        server.post("/app/v1/device/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> uuids = Arrays.asList(call.str("uuid").split(","));
            for (Device device : state.devicesOf(call.account)) {
                if (call.str("uuid").isEmpty() || uuids.contains(device.uuid)) {
                    list.add(deviceJson(call.account, device));
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", list.size());
            page.put("list", list);
            return page;
        });

        server.post("/app/device/list/detail", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Device device : state.devicesOf(call.account)) {
                if (call.str("uuid").isEmpty() || call.str("uuid").equals(device.uuid)) {
                    items.add(deviceJson(call.account, device));
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", items);
            page.put("total", items.size());
            return page;
        });

        server.post("/device/getpassword", call -> {
            Device device = visibleDevice(state, call);
            state.log("password of " + device.uuid + " fetched");
            return deviceJson(call.account, device);
        });

        server.post("/app/car_route/list", call -> {
            List<Map<String, Object>> routes = visibleDevice(state, call).carRoutes;
            int limit = Integer.parseInt(call.need("limit"));
            int from = Math.min((Integer.parseInt(call.need("page")) - 1) * limit, routes.size());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", routes.subList(from, Math.min(from + limit, routes.size())));
            page.put("total", routes.size());
            return page;
        });

        // Where the car is: where its last drive ended.
        server.post("/app/car_route/current_position", call -> {
            List<Map<String, Object>> routes = visibleDevice(state, call).carRoutes;
            if (routes.isEmpty()) {
                throw new ApiError(ERR_NO_DEVICE, "no position");
            }
            Map<String, Object> last = routes.get(routes.size() - 1);
            return Map.of("latitude", last.getOrDefault("end_lat", 0), "longitude", last.getOrDefault("end_lng", 0), "speed", 0);
        });

        server.post("/app/geofence/list", call -> {
            Device device = visibleDevice(state, call);
            return Map.of("items", device.fence == null ? List.of() : List.of(device.fence));
        });

        server.post("/app/geofence/create", call -> {
            Device device = visibleDevice(state, call);
            Map<String, Object> fence = new LinkedHashMap<>();
            fence.put("id", device.fence == null ? state.newId() : device.fence.get("id"));
            fence.put("center", call.need("center"));
            fence.put("radius", call.body.get("radius").getAsInt());
            fence.put("switch", call.body.get("switch").getAsInt());
            device.fence = fence;
            return fence;
        });

        server.post("/app/car_route/detail", call -> {
            for (Map<String, Object> route : visibleDevice(state, call).carRoutes) {
                if (((Number) route.get("id")).longValue() == Long.parseLong(call.need("car_route_id"))) {
                    return route;
                }
            }
            throw new ApiError(ERR_NO_DEVICE, "unknown drive record");
        });

        server.post("/device/bind", call -> bind(server, call.account, state.devices.get(call.need("uuid"))));

        // A device being paired reports the bind token the app gave it (the device stand-in does
        // this); the app then polls /device/matching with the same token.
        server.open("/device/report", call -> {
            Device device = state.devices.get(call.need("uuid"));
            if (device == null) {
                throw new ApiError(ERR_NO_DEVICE, "unknown device");
            }
            // a device reports its firmware version when it is back from an upgrade
            if (!call.str("version").isEmpty()) {
                device.currentVersion = call.str("version");
                return new LinkedHashMap<>();
            }
            device.bindToken = call.need("bind_token");
            device.online = 1;
            return new LinkedHashMap<>();
        });

        server.post("/device/matching", call -> {
            String token = call.need("bind_token");
            for (Device device : state.devices.values()) {
                if (token.equals(device.bindToken)) {
                    Map<String, Object> bound = bind(server, call.account, device);
                    bound.put("uuid", device.uuid);
                    bound.put("device_type", device.deviceType);
                    return bound;
                }
            }
            throw new ApiError(ERR_NOT_MATCHED, "no device has reported this token yet");
        });

        server.post("/device/unbind", call -> {
            Device device = visibleDevice(state, call);
            if (device.ownerId == call.account.id) {
                for (long userId : device.sharedWith) {
                    server.emit(userId, "unbind", event(device));
                }
                device.ownerId = 0;
                device.sharedWith.clear();
                device.bindToken = "";
            } else {
                device.sharedWith.remove(call.account.id);
            }
            server.emit(call.account.id, "unbind", event(device));
            return "";
        });

        server.post("/device/alter", call -> {
            Device device = visibleDevice(state, call);
            device.name = call.need("name");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("name", device.name);
            return data;
        });

        server.post("/device/share", call -> {
            Device device = ownDevice(state, call);
            Account friend = state.accounts.get(call.need("username"));
            if (friend == null) {
                throw new ApiError(AccountEndpoints.ERR_ACCOUNT, "account does not exist");
            }
            device.sharedWith.add(friend.id);
            server.emit(friend.id, "device_share", event(device));
            return new LinkedHashMap<>();
        });

        server.post("/device/share_list", call -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (long userId : ownDevice(state, call).sharedWith) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", userId);
                user.put("nickname", state.accountById(userId).nickname);
                users.add(user);
            }
            return users;
        });

        server.post("/app/device-share/code", call -> {
            Device device = ownDevice(state, call);
            String code = "SC://" + state.randomToken();
            state.shareCodes.put(code, device.uuid);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("code", code);
            data.put("status", "ok");
            return data;
        });

        server.post("/app/device-share/code/verify", call -> {
            Device device = state.devices.get(state.shareCodes.remove(call.need("code")));
            if (device == null || device.ownerId == 0) {
                throw new ApiError(ERR_NO_DEVICE, "share code is not valid");
            }
            device.sharedWith.add(call.account.id);
            server.emit(call.account.id, "device_share", event(device));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("status", "ok");
            return data;
        });

        server.post("/app/device/get_device_type", call -> {
            Device device = state.devices.get(call.need("uuid"));
            if (device == null) {
                throw new ApiError(ERR_NO_DEVICE, "unknown device");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_type", device.deviceType);
            data.put("should_reset", device.ownerId != 0 && device.ownerId != call.account.id);
            return data;
        });

        server.post("/app/device/get_bind_history", call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String uuid : state.bindHistory.getOrDefault(call.account.id, new ArrayList<>())) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("uuid", uuid);
                item.put("device_type", state.devices.get(uuid).deviceType);
                list.add(item);
            }
            return list;
        });

        server.post("/service/information", call -> {
            visibleDevice(state, call);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("server_data", null);
            data.put("sim_server_data", null);
            data.put("car_server_data", null);
            return data;
        });

        server.post("/app/v1/device/service", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (String uuid : call.need("uuid").split(",")) {
                Device device = state.devices.get(uuid);
                if (device != null && state.canSee(call.account, device)) {
                    Map<String, Object> status = new LinkedHashMap<>();
                    Map<String, Boolean> bought = new LinkedHashMap<>();
                    for (String service : Arrays.asList("ai", "sim", "car", "storage")) {
                        bought.put(service, false);
                    }
                    status.put("bought", bought);
                    status.put("is_online", device.online == 1);
                    data.put(uuid, status);
                }
            }
            return data;
        });

        server.post("/app/bell/alarm/audio/list", call -> {
            List<Map<String, Object>> bells = new ArrayList<>();
            String[][] sounds = {{"1", "siren", "Siren"}, {"2", "dog", "Dog barking"}, {"3", "chime", "Chime"}};
            for (String[] sound : sounds) {
                Map<String, Object> bell = new LinkedHashMap<>();
                bell.put("id", sound[0]);
                bell.put("name", sound[1]);
                bell.put("description", sound[2]);
                bell.put("urls", Arrays.asList(server.baseUrl() + StorageEndpoints.PREFIX + "bells/" + sound[1] + ".wav"));
                bells.add(bell);
            }
            return bells;
        });

        // Lock bells: a one-time unlock token signed into the unlock command, and the lock
        // password the app sets (already hashed with the account and device).
        server.post("/app/user/device/apply/unlock", call -> {
            Device device = visibleDevice(state, call);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("token", state.randomToken());
            data.put("owner_user_id", String.valueOf(device.ownerId));
            state.log("unlock token " + data.get("token") + " for " + device.uuid);
            return data;
        });

        server.post("/app/user/device/set/pwd", call -> {
            visibleDevice(state, call).lockPassword = call.need("password");
            return new LinkedHashMap<>();
        });

        // Firmware: the newer version offered to a device, and an upgrade to it, handed to the
        // device, which reports its new version when it is back (the device list then shows it as
        // current_version).
        server.post("/version/version_list", call -> {
            Device device = visibleDevice(state, call);
            Map<String, Object> data = new LinkedHashMap<>();
            if (!device.latestVersion.equals(device.currentVersion)) {
                data.put("version_no", device.latestVersion);
                data.put("download_link", server.baseUrl() + StorageEndpoints.PREFIX + "firmware/" + device.latestVersion + ".bin");
                data.put("file_size", 0);
                data.put("MD5", "");
                data.put("content", "");
            }
            return data;
        });

        // The body's version_no is overwritten by the client's common params (the app's own
        // version code), so the device is upgraded to the version the server offers it.
        server.post("/version/version_update", call -> {
            Device device = visibleDevice(state, call);
            state.log("upgrade of " + device.uuid + " to " + device.latestVersion + (device.upgrade == null ? ": no device answers" : " handed to the device"));
            if (device.upgrade != null) {
                device.upgrade.accept(device.latestVersion);
            }
            return "";
        });

        server.post("/personal/index", call -> {
            Device device = visibleDevice(state, call);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", String.valueOf(device.id));
            data.put("device_id", String.valueOf(device.id));
            data.put("user_id", String.valueOf(call.account.id));
            data.put("is_push", "1");
            data.put("push_params", state.notifySettings.getOrDefault(device.uuid, new ArrayList<>()));
            return data;
        });

        // The device's push switches: one item per event kind the device raises.
        server.post("/app/alarm_msg/switcher", call -> {
            Device device = visibleDevice(state, call);
            List<String> enabled = state.notifySettings.getOrDefault(device.uuid, new ArrayList<>());
            List<Map<String, Object>> items = new ArrayList<>();
            for (String tag : Arrays.asList("motion", "doorbell")) {
                items.add(Map.of("tag", tag, "tag_name", SettingsEndpoints.EVENT_TITLES.get(tag), "status", enabled.contains(tag)));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_push", enabled.isEmpty() ? 0 : 1);
            data.put("item", items);
            // a new device's push interval: the shortest the app offers (60 s)
            data.put("interval", state.notifyIntervals.getOrDefault(device.uuid, 60));
            data.put("undisturbed", state.notifyUndisturbed.getOrDefault(device.uuid, SettingsEndpoints.DEFAULT_UNDISTURBED));
            return data;
        });

        server.post("/personal/new_edit", call -> {
            Device device = visibleDevice(state, call);
            List<String> params = new ArrayList<>();
            if (call.body.has("push_params")) {
                call.body.getAsJsonArray("push_params").forEach(e -> params.add(e.getAsString()));
            }
            state.notifySettings.put(device.uuid, params);
            if (call.body.has("push_interval")) {
                state.notifyIntervals.put(device.uuid, call.body.get("push_interval").getAsInt());
            }
            if (call.body.has("undisturbed")) {
                state.notifyUndisturbed.put(device.uuid, call.body.get("undisturbed"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", device.id);
            data.put("push_params", params);
            return data;
        });
    }

    private static Map<String, Object> bind(BackendServer server, Account account, Device device) throws ApiError {
        if (device == null) {
            throw new ApiError(ERR_NO_DEVICE, "unknown device");
        }
        if (device.ownerId != 0 && device.ownerId != account.id) {
            throw new ApiError(ERR_BOUND, "device is bound to another account");
        }
        device.ownerId = account.id;
        List<String> history = server.state.bindHistory.computeIfAbsent(account.id, k -> new ArrayList<>());
        history.remove(device.uuid);
        history.add(0, device.uuid);
        server.emit(account.id, "add_device", event(device));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", device.id);
        data.put("is_online", device.online);
        data.put("iccid", "");
        data.put("auth_status", 0);
        data.put("is_notice_free_combo", 0);
        return data;
    }

    /** The device named by "uuid" or "device_id", if the caller owns it or it is shared to them. */
    static Device visibleDevice(ServerState state, Call call) throws ApiError {
        Device device = state.devices.get(call.str("uuid"));
        if (device == null && !call.str("device_id").isEmpty()) {
            device = state.deviceById(Long.parseLong(call.str("device_id")));
        }
        if (device == null || !state.canSee(call.account, device)) {
            throw new ApiError(ERR_NO_DEVICE, "no such device on this account");
        }
        return device;
    }

    private static Device ownDevice(ServerState state, Call call) throws ApiError {
        Device device = visibleDevice(state, call);
        if (device.ownerId != call.account.id) {
            throw new ApiError(ERR_NO_DEVICE, "only the owner can share this device");
        }
        return device;
    }

    static Map<String, Object> event(Device device) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", device.uuid);
        data.put("device_id", device.id);
        return data;
    }

    /** A device in the keys DeviceItem and the core Device read. */
    static Map<String, Object> deviceJson(Account account, Device device) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", device.id);
        json.put("uuid", device.uuid);
        json.put("name", device.name);
        json.put("device_type", device.deviceType);
        json.put("attrs", device.attrs);
        json.put("abilities", device.abilities);
        json.put("password", device.password);
        json.put("has_doorlock_pwd", !device.lockPassword.isEmpty());
        // The device stand-in registers its uuid as its P2P id.
        json.put("p2p_id", device.uuid);
        json.put("firmware_id", device.firmwareId);
        json.put("current_version", device.currentVersion);
        json.put("is_online", device.online);
        json.put("is_open", 1);
        json.put("bind_type", device.ownerId == account.id ? 1 : 2);
        json.put("suportWechat", device.thirdPartyPush.containsKey("wechat"));
        json.put("ai_server_data", device.aiService);
        // no service bought yet, but for the AI service a device may have
        json.putAll(device.extra);
        json.put("server_bought", Map.of("server", 0, "ai_server", device.aiService == null ? 0 : 1, "sim_server", 0, "car_server", 0));
        return json;
    }
}
