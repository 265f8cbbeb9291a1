/*
 * Adds to BleCallback a handler for descriptor read status and bytes.
 */
package bluetooth;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorReadCallback extends BleCallback {

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);
}
