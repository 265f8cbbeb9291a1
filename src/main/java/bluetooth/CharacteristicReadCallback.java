/*
 * Adds to BleCallback a handler for a characteristic read's status and bytes.
 */
package bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicReadCallback extends BleCallback {

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
