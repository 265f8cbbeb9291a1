// Stand-in for the inuker BluetoothKit library (com.inuker.bluetooth:library, not served): only the
// members the app calls. The devices it finds and talks to are BlePeripheralStandIn ones; results
// come back on the main thread as the library's do. Codes: 0 success, -1 failure; connect status
// 2 connected, 0 disconnected.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

import bleresponse.BleProfileCallback;
import bleresponse.IoCtrlCallback;
import bleresponse.WriteCallback;
import bluetooth.StringIntCallback;

public class BluetoothClient {
    public static final int STATUS_DEVICE_CONNECTED = 2;
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SearchResponse searching;

    public BluetoothClient(Context context) {
    }

    public boolean isBluetoothOpened() {
        // Always true here; the library reports whether the phone's Bluetooth is switched on.
        return true;
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searching = response;
        MAIN.post(() -> {
            response.onSearchStarted();
            for (BlePeripheralStandIn device : BlePeripheralStandIn.inRange()) {
                response.onDeviceFounded(device.advertisement);
            }
        });
        MAIN.postDelayed(() -> {
            if (searching == response) {
                searching = null;
                response.onSearchStopped();
            }
        }, request.durationMs);
    }

    public void stopSearch() {
        SearchResponse response = searching;
        searching = null;
        if (response != null) {
            MAIN.post(response::onSearchCanceled);
        }
    }

    /**
     * The options are ignored: there is no retry or timeout, and any in-range device connects at
     * once.
     */
    public void connect(String mac, BleConnectOptions options, BleProfileCallback response) {
        BlePeripheralStandIn device = BlePeripheralStandIn.find(mac);
        if (device != null) {
            device.connected = true;
        }
        MAIN.post(() -> response.onGattProfile(device != null ? 0 : -1, device != null ? device.profile : null));
    }

    public int getConnectStatus(String mac) {
        BlePeripheralStandIn device = BlePeripheralStandIn.find(mac);
        return device != null && device.connected ? STATUS_DEVICE_CONNECTED : STATUS_DEVICE_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, StringIntCallback listener) {
        // Reports the current status once, straight away; the library keeps the listener and
        // reports later changes.
        MAIN.post(() -> listener.onResult(mac, getConnectStatus(mac)));
    }

    /** The stand-in keeps no listener after its one report, so there is nothing to remove. */
    public void unregisterConnectStatusListener(String mac, StringIntCallback listener) {
    }

    public void requestMtu(String mac, int mtu, WriteCallback response) {
        boolean ok = getConnectStatus(mac) == STATUS_DEVICE_CONNECTED;
        // Hands back the requested MTU unchanged, with no negotiation.
        MAIN.post(() -> response.onWrite(ok ? 0 : -1, ok ? mtu : null));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, IoCtrlCallback response) {
        BlePeripheralStandIn device = BlePeripheralStandIn.find(mac);
        int code = device != null && device.connected ? device.write(service, character, value) : -1;
        MAIN.post(() -> response.onIoCtrl(code));
    }
}
