/*
 * Declares the synchronous device-link operations that BleRequestQueue creates one instance of and
 * hands to every request it accepts. Unlike the callback-based operations in BleOperator, each
 * action here returns its outcome directly as a boolean or value. Listeners are registered
 * separately to receive asynchronous events.
 */
package app.ble;

import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.UUID;

import bluetooth.BleCallback;

// 蓝牙操作
public interface BleConnection {

    /**
     * Listeners are added and removed in pairs; a caller that adds one should remove the same
     * instance when done.
     */
    void addListener(final BleCallback listener);

    void removeListener(final BleCallback listener);

    boolean isReady();

    boolean hasCharacteristic(final UUID service, final UUID character);

    boolean hasDescriptor(final UUID service, final UUID character, final UUID descriptor);

    boolean enableNotify(final UUID service, final UUID character, boolean enabled);

    boolean enableIndicate(final UUID service, final UUID character, boolean enabled);

    boolean writeCharacteristic(final UUID service, final UUID character, byte[] value);

    boolean writeCharacteristicNoResponse(final UUID service, final UUID character, byte[] value);

    boolean writeDescriptor(final UUID service, final UUID character, final UUID descriptor, byte[] value);

    /**
     * The negotiated value is read back separately through getMtu.
     */
    boolean requestMtu(final int requestMtu);

    boolean isConnected();

    boolean isConnecting();

    boolean isClosed();

    BleGattProfile getProfile();

    int getMtu();

    /**
     * BleRequestQueue.release calls this last, after every pending request has been cancelled.
     */
    void close();

}
