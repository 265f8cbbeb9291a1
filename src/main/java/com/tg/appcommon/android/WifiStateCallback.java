package com.tg.appcommon.android;

/**
 * What a WifiConnector reports: the scan list changed, the phone joined a network, or Wi-Fi is
 * not available (switched off).
 */
public class WifiStateCallback {
    public interface Listener {
        void onWifiListChanged();

        void onConnected();

        void onUnavailable();
    }
}
