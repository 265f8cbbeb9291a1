package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the phone's Wi-Fi from init on: scan results through their broadcast, and joining or
 * losing a Wi-Fi network through a network callback; each listener hears all three. A joined
 * Wi-Fi network (a device's own, which has no internet) carries the app's traffic until release.
 */
public class WifiConnector {
    private final List<WifiStateCallback.Listener> listeners = new CopyOnWriteArrayList<>();
    private ConnectivityManager manager;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (WifiStateCallback.Listener listener : listeners) {
                listener.onWifiListChanged();
            }
        }
    };

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            manager.bindProcessToNetwork(network);
            for (WifiStateCallback.Listener listener : listeners) {
                listener.onConnected();
            }
        }

        @Override
        public void onLost(Network network) {
            onUnavailable();
        }

        @Override
        public void onUnavailable() {
            for (WifiStateCallback.Listener listener : listeners) {
                listener.onUnavailable();
            }
        }
    };

    public void init(Context context) {
        if (manager != null) {
            return;
        }
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        manager.registerNetworkCallback(request, networkCallback);
    }

    public void addListener(WifiStateCallback.Listener listener) {
        listeners.add(listener);
    }

    /** Hands the app's traffic back to the system's default network. */
    public void release(Context context) {
        if (manager != null) {
            manager.bindProcessToNetwork(null);
        }
    }
}
