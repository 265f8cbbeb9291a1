/*
 * Classifies devices from two inputs: the device_type string and the attrs JSON. Network and
 * modifier checks split the type on dashes and match whole words through hasWord, while product
 * checks are plain prefix tests through startsWith. Attribute readers parse the JSON again on each
 * call and read empty or unparsable text as no value. Every method is static and no state is kept
 * between calls.
 */
package com.tg.data.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Tells device kinds apart by the server's device_type string and by the attrs JSON.
 *
 * device_type is built from dash-separated words: the product ("lockbell", "doorbell", "car",
 * "lamp", "bird-feeder"), then modifiers ("battery", "lp" for low power, "passive"), then the
 * network ("wifi", "4g", "lan"). A plain camera is just its network, e.g. "wifi" or "4g".
 * Examples: "battery-wifi", "lockbell-lp-wifi", "doorbell-passive-wifi", "bird-feeder-4g", "car-4g".
 *
 * attrs is a JSON object; this class reads "power" ("battery" or "solar") and the transport flags
 * "webrtc", "ppcs" and "relay".
 */
public class DeviceTypeHelper {

    private static final String LOCK_BELL = "lockbell";
    private static final String DOOR_BELL = "doorbell";
    private static final String BIRD_FEEDER = "bird-feeder";
    /** A lock bell's QR code carries this prefix instead of a 12-character uuid. */
    private static final String LOCK_BELL_CODE_PREFIX = "LB:";

    /**
     * Whole-word match: "lp" is found in "lockbell-lp-wifi" but not in a word that merely contains
     * it; a null or empty type gives false.
     */
    private static boolean hasWord(String deviceType, String word) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        for (String part : deviceType.split("-")) {
            if (part.equals(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "bird-feeder" itself contains a dash, so splitting would never match it as one word; product
     * names are therefore tested as a prefix.
     */
    private static boolean startsWith(String deviceType, String product) {
        return !TextUtils.isEmpty(deviceType) && deviceType.startsWith(product);
    }

    /**
     * Returns null for empty text or any parse failure, so no caller has to catch.
     */
    private static JSONObject parseAttrs(String attrs) {
        if (TextUtils.isEmpty(attrs)) {
            return null;
        }
        try {
            return JSON.parseObject(attrs);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A key that is absent reads as false, as does an empty or unparsable attrs.
     */
    private static boolean attrFlag(String attrs, String key) {
        JSONObject jsonObject = parseAttrs(attrs);
        return jsonObject != null && jsonObject.getBooleanValue(key);
    }

    private static String attrValue(String attrs, String key) {
        JSONObject jsonObject = parseAttrs(attrs);
        return jsonObject == null ? null : jsonObject.getString(key);
    }

    public static boolean isWifiDevice(String deviceType) {
        return hasWord(deviceType, "wifi");
    }

    /**
     * Exact match: "battery-wifi" is a wifi device but not an only-wifi one.
     */
    public static boolean isOnlyWifiDevice(String deviceType) {
        return "wifi".equals(deviceType);
    }

    public static boolean is4GDevice(String deviceType) {
        return hasWord(deviceType, "4g");
    }

    /**
     * Any type with the word "4g" counts as holding a SIM card.
     */
    public static boolean hasSimCard(String deviceType) {
        return is4GDevice(deviceType);
    }

    public static boolean isLanDevice(String deviceType) {
        return hasWord(deviceType, "lan");
    }

    /**
     * "lp" counts as battery too, so "lockbell-lp-wifi" is a battery device.
     */
    public static boolean isBatteryDevice(String deviceType) {
        return hasWord(deviceType, "battery") || hasWord(deviceType, "lp");
    }

    public static boolean isBatteryWifiDevice(String deviceType) {
        return isBatteryDevice(deviceType) && isWifiDevice(deviceType);
    }

    public static boolean isBattery4GDevice(String deviceType) {
        return isBatteryDevice(deviceType) && is4GDevice(deviceType);
    }

    public static boolean isCar(String deviceType) {
        return startsWith(deviceType, "car");
    }

    public static boolean isLamp(String deviceType) {
        return startsWith(deviceType, "lamp");
    }

    public static boolean isLockBell(String deviceType) {
        return startsWith(deviceType, LOCK_BELL);
    }

    public static boolean isLpLockBell(String deviceType) {
        return isLockBell(deviceType) && hasWord(deviceType, "lp");
    }

    public static boolean isPassiveLockBell(String deviceType) {
        return isLockBell(deviceType) && hasWord(deviceType, "passive");
    }

    /**
     * Tests a scanned code, not a device type.
     */
    public static boolean isLockBellCode(String code) {
        return !TextUtils.isEmpty(code) && code.startsWith(LOCK_BELL_CODE_PREFIX);
    }

    public static boolean isDoorBell(String deviceType) {
        return startsWith(deviceType, DOOR_BELL);
    }

    public static boolean isPassiveDoorBellDevice(String deviceType) {
        return isDoorBell(deviceType) && hasWord(deviceType, "passive");
    }

    public static boolean isActiveDoorBellDevice(String deviceType) {
        // "doorbell-wifi" is active and "doorbell-passive-wifi" passive; a null or non-doorbell
        // type is neither.
        return isDoorBell(deviceType) && !hasWord(deviceType, "passive");
    }

    public static boolean isBirdFeeder(String deviceType) {
        return startsWith(deviceType, BIRD_FEEDER);
    }

    public static boolean isWIFIBirdFeeder(String deviceType) {
        // "bird-feeder-wifi" gives true here, while "bird-feeder-lp-wifi" gives false and is
        // matched by isLpWIFIBirdFeeder instead.
        return isBirdFeeder(deviceType) && isWifiDevice(deviceType) && !hasWord(deviceType, "lp");
    }

    public static boolean isLpWIFIBirdFeeder(String deviceType) {
        return isBirdFeeder(deviceType) && isWifiDevice(deviceType) && hasWord(deviceType, "lp");
    }

    public static boolean isSimBirdFeeder(String deviceType) {
        return isBirdFeeder(deviceType) && is4GDevice(deviceType);
    }

    /** Battery-powered, solar included. */
    public static boolean isBattery(String attrs) {
        // Solar power counts as battery, so every type isSolar accepts is also accepted here; case
        // is ignored.
        String power = attrValue(attrs, "power");
        return "battery".equalsIgnoreCase(power) || "solar".equalsIgnoreCase(power);
    }

    public static boolean isSolar(String attrs) {
        return "solar".equalsIgnoreCase(attrValue(attrs, "power"));
    }

    /**
     * These three transport flags share attrFlag, so each reads false when attrs lacks the key.
     */
    public static boolean isWebrtc(String attrs) {
        return attrFlag(attrs, "webrtc");
    }

    public static boolean isPPCS(String attrs) {
        return attrFlag(attrs, "ppcs");
    }

    public static boolean isRelay(String attrs) {
        return attrFlag(attrs, "relay");
    }
}
