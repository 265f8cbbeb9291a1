/*
 * Routes BLE operations by device MAC to one BleOperator proxy per address. getClient looks the
 * address up in clients and, on a miss, creates a BleClientProxy bound to the looper from
 * getLooper, so every device shares one background HandlerThread that is started the first time it
 * is needed. Each other public method is a one-line pass-through to that operator, which posts the
 * call to the shared thread; results come back only through the listener.
 */
package app.ble;

import android.os.HandlerThread;
import android.os.Looper;

import callback.BleResponseCallback;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;

import java.util.HashMap;
import java.util.UUID;

public class BleConnectManager {

    public static final String TAG = "BleConnectManager";
    /**
     * Keyed by MAC string; this class never removes entries, so after disconnect the proxy stays
     * and a later call with the same MAC reuses it.
     */
    public static HashMap<String, BleOperator> clients = new HashMap<>();
    /**
     * Null until getLooper first runs, then started once and shared by all proxies.
     */
    public static HandlerThread handlerThread;

    /**
     * Delegates to readRssi on the device's operator, so the listener receives the result of an
     * RSSI read.
     */
    public static void registerConnectStatus(String deviceMac, BleResponseCallback listener) {
        getClient(deviceMac).readRssi(listener);
    }

    public static void unnotify(String deviceMac, UUID service, UUID character, BleResponseCallback listener) {
        getClient(deviceMac).unnotify(service, character, listener);
    }

    public static void writeDescriptor(String deviceMac, UUID service, UUID character, UUID descriptor, byte[] value, BleResponseCallback listener) {
        getClient(deviceMac).writeDescriptor(service, character, descriptor, value, listener);
    }

    public static void readValue(String deviceMac, UUID service, UUID character, BleResponseCallback listener) {
        getClient(deviceMac).readCharacteristicValue(service, character, listener);
    }

    public static void setMtu(String deviceMac, int mtu, BleResponseCallback listener) {
        getClient(deviceMac).requestMtu(mtu, listener);
    }

    public static void readCharacteristic(String deviceMac, UUID service, UUID character, BleResponseCallback listener) {
        getClient(deviceMac).readCharacteristic(service, character, listener);
    }

    /**
     * level is passed as the request type to cancelRequests.
     */
    public static void setPriority(String deviceMac, int level) {
        getClient(deviceMac).cancelRequests(level);
    }

    public static void readDescriptor(String deviceMac, UUID service, UUID character, UUID descriptor, BleResponseCallback listener) {
        getClient(deviceMac).readDescriptor(service, character, descriptor, listener);
    }

    public static void writeCharacteristic(String deviceMac, UUID service, UUID character, byte[] value, BleResponseCallback listener) {
        getClient(deviceMac).writeCharacteristic(service, character, value, listener);
    }

    public static void notify(String deviceMac, UUID service, UUID character, BleResponseCallback listener) {
        getClient(deviceMac).notify(service, character, listener);
    }

    public static void disconnect(String deviceMac) {
        getClient(deviceMac).disconnect();
    }

    public static void writeNoResponse(String deviceMac, UUID service, UUID character, byte[] value, BleResponseCallback listener) {
        getClient(deviceMac).writeCharacteristicNoResponse(service, character, value, listener);
    }

    public static void connect(String deviceMac, BleConnectOptions options, BleResponseCallback listener) {
        getClient(deviceMac).connect(options, listener);
    }

    /**
     * Delegates to the operator's release, not to disconnect.
     */
    public static void refreshCache(String deviceMac) {
        getClient(deviceMac).release();
    }

    public static Looper getLooper() {
        // Started lazily on first use; HandlerThread.getLooper blocks until the started thread has
        // prepared its looper, so callers get a ready looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    public static BleOperator getClient(String deviceMac) {
        BleOperator client = clients.get(deviceMac);
        // The first use of a MAC creates its proxy; every later call with that MAC returns the
        // same operator object.
        if (client == null) {
            client = BleClientProxy.create(deviceMac, getLooper());
            clients.put(deviceMac, client);
        }
        return client;
    }
}
