// Stand-in for a BLE device in the phone's range (the device side of BluetoothKit's stand-in).
// The start or a test puts a device here with its GATT services; what the app writes to one of
// its characteristics goes to the device's write handler, which answers with a result code
// (0 = taken). Address and name are what a scan shows.
package com.inuker.bluetooth.library;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BlePeripheralStandIn {

    public interface WriteHandler {
        int onWrite(UUID service, UUID character, byte[] value);
    }

    private static final Map<String, BlePeripheralStandIn> IN_RANGE = new ConcurrentHashMap<>();

    public final SearchResult advertisement;
    public final BleGattProfile profile;
    private final WriteHandler writeHandler;
    boolean connected;

    public BlePeripheralStandIn(String name, String address, BleGattProfile profile, WriteHandler writeHandler) {
        this.advertisement = new SearchResult(name, address, -50);
        this.profile = profile;
        this.writeHandler = writeHandler;
    }

    public static void comeIntoRange(BlePeripheralStandIn device) {
        IN_RANGE.put(device.advertisement.getAddress(), device);
    }

    public static void leaveRange(String address) {
        IN_RANGE.remove(address);
    }

    static BlePeripheralStandIn find(String address) {
        return address == null ? null : IN_RANGE.get(address);
    }

    static Iterable<BlePeripheralStandIn> inRange() {
        return IN_RANGE.values();
    }

    int write(UUID service, UUID character, byte[] value) {
        return writeHandler.onWrite(service, character, value);
    }
}
