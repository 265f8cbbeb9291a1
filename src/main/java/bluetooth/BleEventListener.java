/*
 * Declares a single listener for BLE GATT events: connection status, characteristic writes, reads
 * and notifications, descriptor writes and reads, RSSI and MTU changes. Each event comes with its
 * status code and, where one applies, the raw byte value.
 */
package bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface BleEventListener {

    void onConnectStatus(int status);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, byte[] value);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onDescriptorReadResult(BluetoothGattDescriptor descriptor, int status, byte[] value);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onReadRemoteRssi(int rssi, int status);

    void onMtuChanged(int mtu, int status);

    void onRssiRead(int rssi, int status);
}
