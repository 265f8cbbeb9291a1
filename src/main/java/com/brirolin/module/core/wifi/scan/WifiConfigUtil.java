/*
 * Static helpers that read Wi-Fi state through the application's WifiManager. One returns the
 * current SSID without quotes; the other finds the saved configuration whose quoted SSID matches a
 * given name.
 */
package com.brirolin.module.core.wifi.scan;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brirolin.base.toolkit.AppHolder;

import java.util.List;

public class WifiConfigUtil {
    /**
     * Preference key under which WifiUtil stores, and connectSavedWifi reads, the name of the
     * normal Wi-Fi network.
     */
    public static final String WIFI_NAME_KEY = "brirolin_wifi_name";
    public static final String TOOLKIT_NAME = "WifiToolkit";

    public static String getCurrentSsid() {
        WifiManager wifimgr = (WifiManager) AppHolder.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimgr.getConnectionInfo();
        // With no connection info the result is an empty string. Otherwise the platform's quotes
        // are stripped, for example "Home" becomes Home.
        if (info == null) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    public static WifiConfiguration findSavedConfiguration(String ssid, Context context) {
        WifiManager wifimgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networkList = wifimgr.getConfiguredNetworks();
        if (networkList != null) {
            for (WifiConfiguration config : networkList) {
                // The match is exact and case-sensitive against the quoted form, and the first
                // match wins. Null is returned when the list is null or nothing matches.
                if (config.SSID.equals("\"" + ssid + "\"")) {
                    return config;
                }
            }
        }
        return null;
    }
}
