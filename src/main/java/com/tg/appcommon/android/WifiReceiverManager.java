/*
 * Owns one WifiBroadcastReceiver and registers it against a context with that receiver's own
 * filter, using the registered flag to keep register and unregister paired.
 */
package com.tg.appcommon.android;

import android.content.Context;

/**
 * Listens, while registered, for the Wi-Fi connection broadcasts WifiBroadcastReceiver reports.
 */
public class WifiReceiverManager {
    private final WifiBroadcastReceiver receiver = new WifiBroadcastReceiver();
    private boolean registered;

    public void register(Context context) {
        // A repeated register is a no-op.
        if (!registered) {
            context.registerReceiver(receiver, WifiBroadcastReceiver.intentFilter());
            registered = true;
        }
    }

    /**
     * Unregistering without a registration would throw IllegalArgumentException, so the call only
     * happens when the receiver is registered; the context should be the one it was registered
     * with.
     */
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
