/*
 * Adds to BleCallback a handler for characteristic notifications with status and bytes.
 */
package bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicNotifyCallback extends BleCallback {

    void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
