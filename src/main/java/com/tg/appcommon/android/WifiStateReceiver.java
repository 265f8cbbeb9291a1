/*
 * Sorts three Wi-Fi and network broadcasts onto the three methods of its WifiStateListener: scan
 * results, Wi-Fi on or off, and a change in connectivity. No extras are read, so each call only
 * says that something changed and the listener has to look up the details. WifiChangeMonitor
 * registers it at runtime with intentFilter(), which lists exactly those three actions.
 */
package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Hands the phone's Wi-Fi broadcasts to a WifiStateListener: new scan results, Wi-Fi switched on
 * or off, and a change of the connected network.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    public interface WifiStateListener {
        void onWifiListChanged();

        void onWifiStateChanged();

        void onConnectivityChanged();
    }

    private WifiStateListener listener;

    /**
     * CONNECTIVITY_ACTION is deprecated, and apps targeting Android 7.0 or later receive it only
     * through a receiver registered at runtime, as WifiChangeMonitor does.
     */
    @SuppressWarnings("deprecation")
    public static IntentFilter intentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    public void setListener(WifiStateListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        WifiStateListener callback = listener;
        // A switch on a null String throws NullPointerException, so a broadcast without an action
        // is dropped here.
        if (callback == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                callback.onWifiListChanged();
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                callback.onWifiStateChanged();
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                callback.onConnectivityChanged();
                break;
            // Actions outside the filter's three fall through to default and are ignored.
            default:
                break;
        }
    }
}
