package com.tg.appcommon.android;

import android.content.Context;

/**
 * Registers a WifiBroadcastReceiver while someone waits for the phone to join or leave a network.
 */
public class WifiReceiverManager {
    private final WifiBroadcastReceiver receiver = new WifiBroadcastReceiver();
    private boolean registered;

    public void register(Context context) {
        if (!registered) {
            context.registerReceiver(receiver, WifiBroadcastReceiver.filter());
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void setListener(WifiBroadcastReceiver.WifiListener listener) {
        receiver.setListener(listener);
    }
}
