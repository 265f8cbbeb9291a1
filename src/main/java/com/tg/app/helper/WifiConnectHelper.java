/*
 * Checks whether Wi-Fi connection can proceed, showing the matching guide when it cannot.
 */
package com.tg.app.helper;

import android.content.Context;

import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.WifiUtil;

public class WifiConnectHelper {

    /**
     * 检查wifi是否可以连接, 如不可扫描, 则引导授权
     * 如wifi是off, 则引导打开wifi
     *
     * @return 如果不可扫描, 或wifi是off = false, else true
     */
    public static boolean ensureWifiReady(Context context) {
        boolean ok = false;
        // Scan availability is checked first; when it is missing, the location-permission guide is
        // shown and the Wi-Fi state is never checked.
        if (AccessPointScannerHolder.getScanner().isScanAvailable(context)) {
            if (!WifiUtil.isWifiOn(context)) {
                PermissionGuide.showWifiDisabledGuide(context);
            } else {
                ok = true;
            }
        } else {
            PermissionGuide.showLocationPermissionGuide(context);
        }
        return ok;
    }
}
