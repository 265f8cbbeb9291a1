/*
 * Process-wide static slot for the active scanner. getScanner returns null until setScanner runs,
 * and WifiUtil dereferences the result directly.
 */
package com.brirolin.module.core.wifi.scan;

public class AccessPointScannerHolder {
    private static AccessPointScanner uxHandler;

    public static AccessPointScanner getScanner() {
        return uxHandler;
    }

    public static void setScanner(AccessPointScanner accessPointScanner) {
        uxHandler = accessPointScanner;
    }
}
