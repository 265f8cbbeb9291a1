/*
 * Declares the callback-based set of device operations: connect and disconnect, RSSI and MTU
 * requests, notification control, characteristic and descriptor reads and writes, request
 * cancellation and release. Every operation that produces a result takes a BleResponseCallback and
 * returns void, so outcomes arrive through the callback rather than a return value.
 * BleRequestQueue offers methods with matching signatures that wrap each call in a queued request.
 */
package app.ble;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;

import java.util.UUID;

import callback.BleResponseCallback;

public interface BleOperator {

    void connect(BleConnectOptions options, BleResponseCallback callback);

    void disconnect();

    void readRssi(BleResponseCallback callback);

    void requestMtu(int requestMtu, BleResponseCallback callback);

    void notify(UUID service, UUID characteristic, BleResponseCallback callback);

    void unnotify(UUID service, UUID character, BleResponseCallback callback);

    void writeCharacteristic(UUID service, UUID character, byte[] value, BleResponseCallback callback);

    void readCharacteristic(UUID service, UUID character, BleResponseCallback callback);

    void readCharacteristicValue(final UUID service, final UUID character, BleResponseCallback callback);

    void writeCharacteristicNoResponse(final UUID service, final UUID character, byte[] value, BleResponseCallback callback);

    void readDescriptor(final UUID service, final UUID character, final UUID descriptor, BleResponseCallback callback);

    void writeDescriptor(final UUID service, final UUID character, final UUID descriptor, byte[] value, BleResponseCallback callback);

    void cancelRequests(int maskOfType);

    void release();
}
