package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The ad servers: the app's advert spaces (/app/system/ad), its advert platform configuration
 * (open API, /advert/config: the mediation platform with the own platform "oblatix" as its backup
 * for the launch and hot-start splashes, and the mediation platform for the list banners), and the
 * in-house ad SDK's server (its SDK configuration, one splash advert with a picture and a landing
 * page, or no fill while state.adFill is off, and the statistics records, kept in
 * state.adStatistics and logged by type). All but the spaces answer without the envelope, as the
 * SDK reads them.
 */
class AdEndpoints {
    /** The advert ids the launch screen and the device list's banner ask for. */
    static final String SPLASH_PLACEMENT = "YOUR_AD_PLACEMENT_ID";
    static final String BANNER_PLACEMENT = "YOUR_BANNER_PLACEMENT_ID";
    /** The hot-start splash (over the device list) and the message list's banner. */
    static final String HOT_SPLASH_PLACEMENT = "YOUR_SPLASH_PLACEMENT_ID";
    static final String MESSAGE_BANNER_PLACEMENT = "b666124cdc0af0";
    static final String IMAGE_PATH = "/ad/img/splash.png";
    static final String LANDING_PATH = "/h5/ad";

    static void install(BackendServer server) {
        server.raw("/advert/config", call -> platformConfig());

        // The app's advert spaces: which of its screens show adverts at all.
        server.open("/app/system/ad", call -> Collections.singletonMap("space",
                java.util.Arrays.asList("open_screen", "hot_open_screen", "device_list_banner", "message_list_banner")));

        server.raw("/ad/sdk/config", call -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("adYsFlag", 1);
            config.put("adThirdFlag", 0);
            config.put("sdkConfigVoList", Collections.emptyList());
            config.put("appList", Collections.emptyList());
            return config;
        });

        server.raw("/ad/advertisement", call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("resultCode", 0);
            com.google.gson.JsonObject request = call.body.getAsJsonObject("adYsRequest");
            String slot = request != null && request.has("impInfo")
                    ? request.getAsJsonObject("impInfo").get("adPosId").getAsString() : "";
            if (server.state.adFill) {
                answer.put("ad", Collections.singletonList(splashAd(server, slot)));
            } else {
                server.state.log("no advert to fill space " + slot);
            }
            return answer;
        });

        server.raw("/ad/statistics", call -> {
            JsonElement events = call.body.get("events");
            StringBuilder types = new StringBuilder();
            if (events != null && events.isJsonArray()) {
                for (JsonElement event : (JsonArray) events) {
                    if (event.isJsonObject()) {
                        server.state.adStatistics.add(event.getAsJsonObject());
                        types.append(' ').append(event.getAsJsonObject().get("type"));
                    }
                }
            }
            server.state.log("ad statistics, record types" + types);
            return Collections.emptyMap();
        });

        server.raw(IMAGE_PATH, call -> png(72, 128, 0x1565C0));
        server.raw(LANDING_PATH, call -> Collections.singletonMap("page", "advert landing page"));
    }

    /**
     * The mediation platform first, the own platform as its backup, both with the launch splash;
     * the device list's banner through the mediation platform.
     */
    private static Map<String, Object> platformConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("globalAdSwitch", 1);
        config.put("backupAdSwitch", 1);
        Map<String, Object> topon = platform("topon");
        Map<String, Object> banner = placement(BANNER_PLACEMENT, "banner");
        topon.put("placements", java.util.Arrays.asList(placement(SPLASH_PLACEMENT, "splash"),
                hotSplash(), banner, placement(MESSAGE_BANNER_PLACEMENT, "banner")));
        config.put("platforms", java.util.Arrays.asList(topon, platform("oblatix")));
        return config;
    }

    private static Map<String, Object> platform(String name) {
        Map<String, Object> platform = new LinkedHashMap<>();
        platform.put("name", name);
        platform.put("appId", "local");
        platform.put("placements", java.util.Arrays.asList(placement(SPLASH_PLACEMENT, "splash"), hotSplash()));
        return platform;
    }

    /** The hot-start splash, shown once the app has been in the background for more than 1 ms. */
    private static Map<String, Object> hotSplash() {
        Map<String, Object> placement = placement(HOT_SPLASH_PLACEMENT, "splash");
        placement.put("switchTimeoutMs", 1);
        return placement;
    }

    private static Map<String, Object> placement(String adId, String adType) {
        Map<String, Object> placement = new LinkedHashMap<>();
        placement.put("adId", adId);
        placement.put("adType", adType);
        placement.put("3rdId", adId);
        placement.put("switch", 1);
        placement.put("showIntervalMs", 0);
        placement.put("loadTimeoutMs", 5000);
        placement.put("switchTimeoutMs", 0);
        return placement;
    }

    private static Map<String, Object> splashAd(BackendServer server, String slot) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", "local-splash-" + slot);
        ad.put("adId", slot);
        ad.put("adType", 1);
        ad.put("isSdkAd", false);
        ad.put("isOblatixAd", true);
        ad.put("adTitle", "Home camera cloud storage");
        ad.put("adTip", "Ad");
        ad.put("hasVideo", 0);
        ad.put("adPositionType", 1);
        ad.put("openScreenDuring", 5);
        ad.put("adImageUrl", server.baseUrl() + IMAGE_PATH);
        ad.put("redirectUrl", server.baseUrl() + LANDING_PATH);
        ad.put("openExternal", false);
        return ad;
    }

    /** A plain one-colour PNG of w x h. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }
}
