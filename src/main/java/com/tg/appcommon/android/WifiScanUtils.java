package com.tg.appcommon.android;

/**
 * WifiUtil under the name the Bluetooth Wi-Fi screen uses.
 */
public class WifiScanUtils extends WifiUtil {
}
