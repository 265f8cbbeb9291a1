/*
 * Adds to BleCallback a handler receiving a status and a BleGattProfile.
 */
package bluetooth;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface GattProfileCallback extends BleCallback {

    void onGattProfileRead(int status, BleGattProfile profile);

}
