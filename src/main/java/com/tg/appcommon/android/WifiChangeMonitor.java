/*
 * Owns one WifiStateReceiver and registers it against a context with that receiver's filter. The
 * registered flag keeps register and unregister balanced.
 */
package com.tg.appcommon.android;

import android.content.Context;

/**
 * Listens, while registered, for the Wi-Fi broadcasts WifiStateReceiver reports.
 */
public class WifiChangeMonitor {
    private final WifiStateReceiver receiver = new WifiStateReceiver();
    private boolean registered;

    public void register(Context context) {
        // A second register is a no-op, and unregister without a prior register never calls
        // unregisterReceiver, which throws for a receiver that is not registered; both calls
        // should use the same context.
        if (!registered) {
            context.registerReceiver(receiver, WifiStateReceiver.intentFilter());
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * The listener can be set or replaced before or after register; it only passes through to the
     * receiver.
     */
    public void setListener(WifiStateReceiver.WifiStateListener listener) {
        receiver.setListener(listener);
    }
}
