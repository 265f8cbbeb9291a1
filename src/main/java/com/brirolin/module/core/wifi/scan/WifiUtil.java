/*
 * Switches the phone between a camera hotspot and the normal Wi-Fi network through the shared
 * scanner. saveCurrentWifi stores the normal network's name and should run before the hotspot is
 * joined. addCameraWifi then joins the hotspot, or only binds to it if already joined.
 * reconnectCurrentWifi later forgets the hotspot, rejoins the stored network and requests the
 * saved transport again.
 */
package com.brirolin.module.core.wifi.scan;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.DeviceUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.base.toolkit.WifiHelper;
import com.tg.appcommon.android.AppLogger;

public class WifiUtil {
    private static final String TAG = "BizWiFiUtil";

    /**
     * 判断连接的是否是相机热点，如果不是相机热点或者没有连接wifi才去连接相机wifi
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void addCameraWifi(String wifi) {
        // Devices of two brands, compared in lower case, return here, so neither joining nor
        // binding happens on them.
        String brand = Build.BRAND;
        //小米、红米设备不处理
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            return;
        }
        final WifiAp wifiAp = WifiHelper.getCurrentWifiAp(AppHolder.getApplication());
        // The name is rewritten by the stitcher before the comparison. The comparison is exact, so
        // any difference in case starts a new join.
        wifi = WifiUtil.getCameraWifiName(wifi);
        AppLogger.info(TAG, "addCameraWifi wifi = " + wifi + ", wifiAp.ssid = " + wifiAp.ssid);
        if (!wifi.equals(wifiAp.ssid)) {
            AppLogger.info(TAG, "addCameraWifi == wifi = " + wifi + ", wifiAp.ssid = " + wifiAp.ssid);
            // The join runs asynchronously, so this returns before the connection exists. When
            // already on the hotspot, only process binding is requested.
            AccessPointScannerHolder.getScanner().connectWifiAsync(wifi, AppHolder.getApplication());
        } else {
            AccessPointScannerHolder.getScanner().bindWifiNetwork(AppHolder.getApplication());
        }
    }

    /**
     * 若当前连接的是相机热点，则忘记它并恢复网络
     */
    public static void reconnectCurrentWifi() {
        final String wifi = WifiConfigUtil.getCurrentSsid();
        AppLogger.debug(TAG, "wifi = " + wifi + "tempConfig == null");
        // Passes the current SSID; nothing happens unless it starts with the hotspot prefix.
        connectCameraWifi(AppHolder.getApplication(), wifi);
    }

    /**
     * 保存当前连接的wifi名称
     */
    public static void saveCurrentWifi() {
        final String wifi = WifiConfigUtil.getCurrentSsid();
        AppLogger.debug(TAG, "savewifi = " + wifi);
        AccessPointScannerHolder.getScanner().getSavedTransportType(AppHolder.getApplication());
        // Names carrying the hotspot prefix are not stored. For example, while on a camera
        // hotspot, the previously stored name is kept.
        if (!StringUtil.isEmpty(wifi) && !wifi.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
            SharedPrefsUtils.putStringAsync(AppHolder.getApplication(), WifiConfigUtil.WIFI_NAME_KEY, wifi);
        }
    }

    public static void connectCameraWifi(Context context, String ssid) {
        if (context == null) {
            return;
        }
        // Order matters: forget the hotspot, then rejoin the Wi-Fi saved by saveCurrentWifi, then
        // request the saved transport again.
        if (!StringUtil.isEmpty(ssid) && ssid.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
            //断开并忘记wifi
            AccessPointScannerHolder.getScanner().forgetWifi(context, ssid);
            // When the DeviceUtils check is true, rejoining is skipped and only the saved
            // transport is requested.
            if (!DeviceUtils.isXiaomiDevice()) {
                AccessPointScannerHolder.getScanner().connectSavedWifi(ssid);
            }
            AccessPointScannerHolder.getScanner().resetDeviceNetwork(context);
        }
    }

    public static String getCameraWifiName(@NonNull String wifi) {
        // Delegates to the stitcher singleton. The result is what addCameraWifi compares against
        // the current SSID.
        return DeviceAccessPointNameStitcher.INSTANCE.stitchName(wifi);
    }

}
