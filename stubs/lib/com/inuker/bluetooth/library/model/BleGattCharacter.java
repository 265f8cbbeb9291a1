// Stand-in for the inuker BluetoothKit library (com.inuker.bluetooth:library, not served): only the
// members the app calls. Its devices are the BLE device stand-in (BlePeripheralStandIn).
package com.inuker.bluetooth.library.model;

import java.util.UUID;

public class BleGattCharacter {
    private final UUID uuid;
    private final int property;

    public BleGattCharacter(UUID uuid, int property) {
        this.uuid = uuid;
        this.property = property;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "BleGattCharacter{uuid=" + uuid + ", property=" + property + "}";
    }
}
