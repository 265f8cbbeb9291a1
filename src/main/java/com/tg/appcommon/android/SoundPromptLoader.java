/*
 * Builds the addresses of seven setup voice prompts under one base address chosen by the device
 * language, and hands them to SoundPlayerManager. Each public getter appends a fixed mp3 file name
 * to that base.
 */
package com.tg.appcommon.android;

import android.content.Context;

public class SoundPromptLoader {
    /**
     * Passes each of the seven prompt URLs to a SoundPlayerManager created from the context, with
     * false as the second argument.
     */
    public static void preloadSounds(Context context) {
        SoundPlayerManager.create(context).playUrl(getScanUrl(context), false);
        SoundPlayerManager.create(context).playUrl(getWifiChooseUrl(context), false);
        SoundPlayerManager.create(context).playUrl(getWifiConnectUrl(context), false);
        SoundPlayerManager.create(context).playUrl(getWifiPowerUrl(context), false);
        SoundPlayerManager.create(context).playUrl(getWifiResetUrl(context), false);
        SoundPlayerManager.create(context).playUrl(getWifiScanUrl(context), false);
        SoundPlayerManager.create(context).playUrl(getWifiSearchUrl(context), false);

    }

    /**
     * The language code is upper-cased and used as the last path segment, and any code containing
     * zh maps to CN. For example, en gives a base ending in /EN and zh gives one ending in /CN.
     */
    private static String getBaseUrl(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage().toUpperCase();
        if (language.toLowerCase().contains("zh")) {
            language = "CN";
        }
        return "https://static01-cdn.example/sound-app/" + language;
    }

    /**
     * For an English device, this yields the base ending in /EN followed by /WiFi_scan.mp3.
     */
    public static String getWifiScanUrl(Context context) {
        return getBaseUrl(context) + "/WiFi_scan.mp3";
    }

    public static String getScanUrl(Context context) {
        return getBaseUrl(context) + "/Scan.mp3";
    }

    public static String getWifiSearchUrl(Context context) {
        return getBaseUrl(context) + "/WiFi_search.mp3";
    }

    public static String getWifiResetUrl(Context context) {
        return getBaseUrl(context) + "/WiFi_reset.mp3";
    }

    public static String getWifiPowerUrl(Context context) {
        return getBaseUrl(context) + "/WiFi_power.mp3";
    }

    public static String getWifiConnectUrl(Context context) {
        return getBaseUrl(context) + "/WiFi_connect.mp3";
    }

    public static String getWifiChooseUrl(Context context) {
        return getBaseUrl(context) + "/WiFi_choose.mp3";
    }
}
