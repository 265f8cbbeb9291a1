// Stand-in for the inuker BluetoothKit library (com.inuker.bluetooth:library, not served): only the
// members the app calls. Its devices are the BLE device stand-in (BlePeripheralStandIn).
package com.inuker.bluetooth.library.model;

import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        return "BleGattProfile{services=" + services + "}";
    }
}
