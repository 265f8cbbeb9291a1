/*
 * Wraps the default Bluetooth adapter to switch the radio on or off, ask the user to enable it
 * through the system request screen, or read its state. The enable and disable calls return true
 * straight away when the radio is already in the wanted state, and otherwise return the adapter's
 * own result.
 */
package com.tg.appcommon.android;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BluetoothSwitch {

    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public boolean disableBluetooth() {
        boolean result = false;
        if (!isBluetoothEnabled()) {
            result = true;
        } else {
            // The adapter switches the radio off asynchronously, so true means the request was
            // accepted, not that the radio is already off.
            result = adapter.disable();
        }
        return result;
    }

    public boolean enableBluetooth() {
        boolean result = false;
        if (isBluetoothEnabled()) {
            result = true;
        } else {
            result = adapter.enable();
        }
        return result;
    }

    public void requestBluetoothEnable(Context context) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        context.startActivity(enableBtIntent);
    }

    public boolean isBluetoothEnabled() {

        return adapter.isEnabled();
    }


}
