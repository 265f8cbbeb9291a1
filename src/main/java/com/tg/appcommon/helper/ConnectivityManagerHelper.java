/*
 * Keeps a default-network callback that unbinds the process from a specific network when a new
 * default network appears. The unbinding is skipped if location permissions are missing or the
 * current Wi-Fi SSID starts with the device access-point prefix. The singleton shares two fields,
 * connectivityManager and networkCallback. register() rebuilds them on each call through
 * unregister, then initCallback, then registration, and unregister() releases them.
 */
package com.tg.appcommon.helper;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.DebugLogger;
import com.tg.appcommon.android.PermissionUtil;

public class ConnectivityManagerHelper {
    private static final String TAG = "ConnectivityManagerHelper";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ConnectivityManagerHelper instance;

    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;

    /**
     * Below API 23 nothing is created, both fields stay null, and register() then does nothing.
     */
    private void initCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager = AppGlobals.getApplication().getSystemService(ConnectivityManager.class);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Returns the network this process is bound to, or null when it follows the
                    // system default.
                    Network mNetwork = ConnectivityManager.getProcessDefaultNetwork();
                    DebugLogger.i(TAG, "The getProcessDefaultNetwork   is now: " + mNetwork);
                    PermissionUtil permissionUtil = new PermissionUtil(AppGlobals.getApplication());
                    // Both location permissions must be held before the current Wi-Fi SSID is
                    // read; if either is missing the binding is left unchanged.
                    boolean isGranted = permissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            && permissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (!isGranted) {
                        return;
                    }
                    WifiAp wifiAp = WifiHelper.getCurrentWifiAp(AppGlobals.getApplication());
                    // Keep the process bound while connected to a device's own access point
                    if (!TextUtils.isEmpty(wifiAp.ssid)) {
                        if(wifiAp.ssid.startsWith(ApNamePrefix.INSTANCE.getPrefix())){
                            return;
                        }
                    }

                    if (mNetwork != null) {
                        // Passing null unbinds the process so its traffic follows the system
                        // default network again.
                        ConnectivityManager.setProcessDefaultNetwork(null);
                    }
                }
            };
        }
    }

    public static ConnectivityManagerHelper getInstance() {
        if (instance == null) {
            synchronized (ConnectivityManagerHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityManagerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Can be called repeatedly, because once the fields are nulled later calls skip the body. A
     * failure from unregisterNetworkCallback is only logged, and the fields are cleared anyway so
     * the next register() starts fresh.
     */
    public void unregister() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Throwable e) {
                AppLogger.e(TAG, "unregister: error " + e);
            }
            connectivityManager = null;
            networkCallback = null;
        }
    }

    public void register() {
        Activity activity = AppGlobals.getActivityStack().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Screens whose class name contains ".device.add" get no callback, and an existing one is
        // left as it is.
        if (activity.getComponentName().getClassName().contains(".device.add")) {
            return;
        }
        // Drops the previous callback before building a new one, so repeated register() calls
        // leave at most one callback registered.
        unregister();
        initCallback();
        if (connectivityManager != null && networkCallback != null) {
            // registerDefaultNetworkCallback needs API 24, so on API 23 the callback is built but
            // never registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        }
    }
}
