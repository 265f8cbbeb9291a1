/*
 * Unpacks a characteristic event posted to the looper, in the fixed order MAC, service UUID,
 * characteristic UUID and value bytes, and passes all four to onCharacteristicChanged.
 */
package bluetooth2;

import java.util.UUID;

public abstract class CharacteristicListener extends BluetoothListener {

    @Override
    public void onLooperEvent(Object... args) {
        String mac = (String) args[0];
        UUID service = (UUID) args[1];
        UUID character = (UUID) args[2];
        byte[] value = (byte[]) args[3];
        onCharacteristicChanged(mac, service, character, value);
    }

    @Override
    public String getListenerName() {
        return "BleCharacterChangeListener";
    }

    public abstract void onCharacteristicChanged(String mac, UUID service, UUID character, byte[] value);
}
