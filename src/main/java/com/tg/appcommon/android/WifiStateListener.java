package com.tg.appcommon.android;

/**
 * The phone's Wi-Fi connection as WifiConnectionMonitor reports it.
 */
public class WifiStateListener {
    public interface Callback {
        void onConnected();

        void onDisconnected();

        /** The network refused the password. */
        void onFailed();
    }
}
