package com.tg.appcommon.android;

/**
 * WifiUtil under the name the access-point list uses.
 */
public class ScanResultUtil extends WifiUtil {
}
