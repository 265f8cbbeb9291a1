/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean v) { }
    public static void setPermissionAppList(boolean v) { }
    public static void setPermissionLocation(boolean v) { }
    public static void setPermissionStorage(boolean v) { }
    public static void setPermissionOAID(boolean v) { }
    public static void setPermissionDeviceInfo(boolean v) { }
    public static void setPermissionRunningApp(boolean v) { }
    public static void setPermissionAppUpdate(boolean v) { }
}
