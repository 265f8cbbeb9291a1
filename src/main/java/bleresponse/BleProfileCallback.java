package bleresponse;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * The answer to a BLE connect: code 0 with the device's GATT profile, or an error code.
 */
public interface BleProfileCallback {
    void onGattProfile(int code, BleGattProfile profile);
}
