/*
 * Adds to BleCallback a handler reporting a descriptor write's status.
 */
package bluetooth;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorWriteCallback extends BleCallback {

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
