package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Hands the phone's Wi-Fi broadcasts to a WifiStateListener: new scan results, Wi-Fi switched on
 * or off, and connectivity changes.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    public interface WifiStateListener {
        void onWifiListChanged();

        void onWifiStateChanged();

        void onConnectivityChanged();
    }

    private WifiStateListener listener;

    @SuppressWarnings("deprecation")
    static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    public void setListener(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        WifiStateListener l = listener;
        if (l == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                l.onWifiListChanged();
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                l.onWifiStateChanged();
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                l.onConnectivityChanged();
                break;
            default:
                break;
        }
    }
}
