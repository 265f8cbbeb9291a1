/*
 * Turns two Wi-Fi broadcasts into calls on a single WifiListener. Network state changes become
 * onWifiConnected or onWifiDisconnected, read from the NetworkInfo extra, and a change to Wi-Fi's
 * on or off state becomes onWifiStateChanged. intentFilter() lists exactly the two actions
 * onReceive handles, and WifiReceiverManager registers the receiver with it.
 */
package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Hands the phone's Wi-Fi connection broadcasts to a WifiListener: joined a network, left it, or
 * Wi-Fi switched on or off.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {
    public interface WifiListener {
        void onWifiConnected();

        void onWifiDisconnected();

        void onWifiStateChanged();
    }

    private WifiListener listener;

    /**
     * A receiver registered with any other filter would get actions that onReceive ignores, or
     * miss the ones it handles.
     */
    public static IntentFilter intentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }

    public void setListener(WifiListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading the field once means a setListener call made during delivery cannot swap
        // listeners halfway through; with no listener set, the broadcast is dropped.
        WifiListener callback = listener;
        if (callback == null) {
            return;
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra, and the states between connected and disconnected, such as
            // CONNECTING or SUSPENDED, call nothing.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                callback.onWifiConnected();
            } else if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED) {
                callback.onWifiDisconnected();
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The new Wi-Fi state is not passed on, so the listener has to read it from
            // WifiManager itself.
            callback.onWifiStateChanged();
        }
    }
}
