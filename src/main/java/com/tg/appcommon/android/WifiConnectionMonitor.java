/*
 * Registers its own receiver for network state and supplicant state broadcasts and turns them into
 * onConnected, onDisconnected or onFailed on the current Callback. register and unregister are
 * guarded by the registered flag, so repeated calls are harmless, and the listener can be set or
 * read at any time.
 */
package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Follows the phone's Wi-Fi connection while registered and tells the listener when it connects,
 * drops, or fails to authenticate.
 */
public class WifiConnectionMonitor {
    private WifiStateListener.Callback listener;
    private boolean registered;
    @SuppressWarnings("deprecation")
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read once per broadcast; without one, the broadcast is ignored.
            WifiStateListener.Callback callback = listener;
            if (callback == null) {
                return;
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED and DISCONNECTED count; other states and a missing NetworkInfo
                // call nothing.
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    callback.onConnected();
                } else if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED) {
                    callback.onDisconnected();
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                // A supplicant broadcast without the error extra reads 0 and counts as no error,
                // so only an explicit authentication error reports a failure.
                callback.onFailed();
            }
        }
    };

    @SuppressWarnings("deprecation")
    public void register(Context context) {
        // A second register would register the same receiver twice, so it returns early.
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // The filter holds exactly the two actions onReceive checks.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister(Context context) {
        // Calling unregister without a registered receiver would throw, so the flag guards it.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void setListener(WifiStateListener.Callback listener) {
        this.listener = listener;
    }

    public WifiStateListener.Callback getListener() {
        return listener;
    }
}
