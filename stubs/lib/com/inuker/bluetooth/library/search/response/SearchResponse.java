// Stand-in for the inuker BluetoothKit library (com.inuker.bluetooth:library, not served): only the
// members the app calls. Its devices are the BLE device stand-in (BlePeripheralStandIn).
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
