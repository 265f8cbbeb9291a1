package com.tg.appcommon.android;

/**
 * What WifiConnector reports: new scan results, the phone joined a Wi-Fi network, or no Wi-Fi
 * network is to be had.
 */
public class WifiStateCallback {
    public interface Listener {
        void onWifiListChanged();

        void onConnected();

        void onUnavailable();
    }
}
