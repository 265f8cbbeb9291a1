// Stand-in for the inuker BluetoothKit library (not served): the client's one instance, only the
// members the app calls. Its search is BluetoothClient's.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothClientImpl {
    private static BluetoothClientImpl instance;
    private final BluetoothClient client;

    private BluetoothClientImpl(Context context) {
        client = new BluetoothClient(context);
    }

    public static synchronized BluetoothClientImpl getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothClientImpl(context);
        }
        return instance;
    }

    public void stopSearch() {
        client.stopSearch();
    }
}
