/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    private static boolean networkLogDebug;

    public static void setNetworkLogDebug(boolean debug) { networkLogDebug = debug; }
    public static boolean isNetworkLogDebug() { return networkLogDebug; }
    public static String getSDKVersionName() { return "0"; }
    public static void integrationChecking(Context context) { }
    public static void deniedUploadDeviceInfo(String... keys) { }
    public static void setATPrivacyConfig(ATPrivacyConfig config) { }
    public static void init(Context context, String appId, String appKey) { }
    public static void start() { }
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) { }
}
