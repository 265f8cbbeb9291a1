/*
 * Reads the current Wi-Fi connection from WifiManager and the active network from
 * ConnectivityManager, returning empty or false results when a service or its data is missing.
 * getCurrentWifiAp normalises the SSID, and getDeviceInfo reuses that SSID as a device uid.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's current Wi-Fi connection and network state.
 */
public class WifiHelper {
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /** The access point the phone is connected to; ssid is empty when there is none. */
    @SuppressWarnings("deprecation")
    public static WifiAp getCurrentWifiAp(Context context) {
        WifiAp ap = new WifiAp();
        ap.ssid = "";
        // The Wi-Fi service is taken from the application context, so the calling activity is not
        // held by it.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null) {
            return ap;
        }
        String ssid = info.getSSID();
        // getSSID wraps a decodable name in double quotes, so "\"home\"" becomes home. The length
        // check keeps a lone quote character from being cut.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // <unknown ssid> comes back when there is no connection or the location permission is
        // missing. Both cases become "", which then sets status 0.
        ap.ssid = ssid == null || UNKNOWN_SSID.equals(ssid) ? "" : ssid;
        ap.frequency = info.getFrequency();
        // calculateSignalLevel maps the RSSI onto levels 0 to 99, which fit in a byte.
        ap.signal = (byte) WifiManager.calculateSignalLevel(info.getRssi(), 100);
        ap.status = (byte) (ap.ssid.isEmpty() ? 0 : 1);
        return ap;
    }

    /** The device whose own access point the phone is on: its uid is the access point's name. */
    public static class ApDevice {
        public String uid;
    }

    public static ApDevice getDeviceInfo(Context context) {
        ApDevice device = new ApDevice();
        device.uid = getCurrentWifiAp(context).ssid;
        return device;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // On top of isConnected, isAvailable also requires the network to be usable.
        return info != null && info.isAvailable() && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected active network of Wi-Fi type counts, so mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
