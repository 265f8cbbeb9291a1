package com.inuker.bluetooth.library;

import android.content.Context;

/**
 * Stand-in for the BluetoothKit BLE library's context holder (the library is not served): the
 * application context the BLE calls use.
 */
public final class BluetoothContext {
    private static Context context;

    private BluetoothContext() {
    }

    public static void set(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context get() {
        return context;
    }
}
