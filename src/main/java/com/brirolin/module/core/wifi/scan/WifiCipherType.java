/*
 * Security kinds passed to createWifiConfig to select key management and ciphers.
 */
package com.brirolin.module.core.wifi.scan;

public enum WifiCipherType {
    WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
}
