package com.tg.appcommon.android;

import android.content.Context;

/**
 * Registers a WifiStateReceiver while someone follows the Wi-Fi scan list and state.
 */
public class WifiChangeMonitor {
    private final WifiStateReceiver receiver = new WifiStateReceiver();
    private boolean registered;

    public void register(Context context) {
        if (!registered) {
            context.registerReceiver(receiver, WifiStateReceiver.filter());
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void setListener(WifiStateReceiver.WifiStateListener listener) {
        receiver.setListener(listener);
    }
}
