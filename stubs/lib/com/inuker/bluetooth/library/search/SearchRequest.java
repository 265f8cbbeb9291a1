// Stand-in for the inuker BluetoothKit library (com.inuker.bluetooth:library, not served): only the
// members the app calls. Its devices are the BLE device stand-in (BlePeripheralStandIn).
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    /** How long the search runs, all its tasks in turn. */
    public final int durationMs;

    private SearchRequest(int durationMs) {
        this.durationMs = durationMs;
    }

    public static class Builder {
        private int durationMs;

        public Builder searchBluetoothLeDevice(int durationMs) {
            this.durationMs += durationMs;
            return this;
        }

        public Builder searchBluetoothClassicDevice(int durationMs) {
            this.durationMs += durationMs;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(durationMs);
        }
    }
}
