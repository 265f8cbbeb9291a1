/*
 * Implements the scanner contract on top of ConnectivityManager, WifiManager and LocationManager.
 * connectWifi records the active transport in private shared preferences, enables a saved or newly
 * built configuration, then requests a Wi-Fi network and binds the process to it.
 * resetDeviceNetwork later reads the recorded transport to request and bind that kind of network
 * again. Both network callbacks unregister themselves on first availability, so each binding
 * happens once.
 */
package com.brirolin.module.core.wifi.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.appcommon.android.AppLogger;

import java.io.IOException;
import java.util.List;

public class MainlandAccessPointScanner implements AccessPointScanner {
    /**
     * Preference key holding the last recorded transport constant, shared by the save and read
     * methods.
     */
    private static final String NETWORK_TYPE_KEY = "NetworkCapabilities_Type";
    private static final String TAG = "AccessPointScanImpl_Mainland";
    private static final String PREFS_NAME = "WifiSupport";

    @Override
    @SuppressLint("MissingPermission")
    public void detectActiveTransports(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below API 23 nothing new is recorded, so any value already stored is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    saveNetworkCapabilities(context, NetworkCapabilities.TRANSPORT_WIFI);
                }
                // When the active network reports both Wi-Fi and cellular, both are written in
                // turn. Cellular is written last, so it is the value that remains stored.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    saveNetworkCapabilities(context, NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            }
        }
    }

    @Override
    public void bindWifiNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        try {
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // A SecurityException from requestNetwork is caught and logged, and the process stays
            // unbound.
            connectivityManager.requestNetwork(request.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Unregistering on the first onAvailable makes the binding one-shot, so later
                    // network changes do not rebind the process.
                    connectivityManager.unregisterNetworkCallback(this);
                    // bindProcessToNetwork exists from API 23; older releases use the static
                    // setProcessDefaultNetwork.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }
            });
        } catch (SecurityException ex) {
            Log.i("WifiUtil", "setCameraUseWifiData: ex = " + ex);
        }
    }

    @Override
    public void startWifiScan(Context context) {
        if (context == null) {
            return;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Scans only when Wi-Fi is on. Otherwise the call does nothing and gives no signal.
        if (wm.isWifiEnabled()) {
            wm.startScan();
        }
    }

    /**
     * 保存当前的网络连接状态，WiFi/MOBILE
     *
     * @param transportType 网络连接状态
     */
    @Override
    public void saveNetworkCapabilities(Context context, int transportType) {
        AppLogger.info(TAG, "saveNetworkCapabilities: transportType + " + transportType);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NETWORK_TYPE_KEY, transportType);
        // commit writes synchronously, so the value is stored before connectWifi moves on to
        // switch networks.
        editor.commit();
    }

    @Override
    public boolean isInternetReachable() {
        boolean result = false;
        Runtime runtime = Runtime.getRuntime();
        Process pPing1 = null;
        try {
            // Runs a single ping to a fixed public host in a shell process and waits for it to
            // exit; exit code 0 means a reply came back. The calling thread blocks until the
            // process ends.
            pPing1 = runtime.exec("ping -c 1 www.baidu.com");
            result = pPing1.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            // A start failure or an interrupt leaves result false. The finally block destroys any
            // process that was started.
            e.printStackTrace();
        } finally {
            if (pPing1 != null) {
                pPing1.destroy();
            }
        }
        return result;
    }

    @Override
    public void connectWifi(String SSID, String Password, Context context, boolean create, WifiCipherType wifiCipherType) {
        // Empty names and the platform's unknown-SSID placeholder are ignored, so nothing is
        // recorded, enabled or bound for them.
        if (!StringUtil.isEmpty(SSID) && !StringUtil.equalsIgnoreCaseNullSafe(SSID, "<unknown ssid>")) {
            AppLogger.debug("wifi = " + SSID + "createWifiConfig = " + create);
            // The current transport is recorded before switching, so resetDeviceNetwork can later
            // return to it.
            detectActiveTransports(context);
            WifiConfiguration tempConfig = WifiConfigUtil.findSavedConfiguration(SSID, context);
            // With no saved entry and create false, nothing is enabled. The process is still bound
            // to whichever Wi-Fi network becomes available.
            if (tempConfig == null) {
                AppLogger.debug("wifi = " + SSID + "tempConfig == null createWifiConfig = " + create);
                if (create) {
                    WifiConfiguration config = createWifiConfig(SSID, Password, wifiCipherType);
                    enableWifiConfig(config, context);
                }
            } else {
                enableWifiConfig(tempConfig, context);
            }
            bindWifiNetwork(context);
        }
    }

    @Override
    public void addNetworkWifi(String connectedSsid, String ssid, String password) {
        AppLogger.debug(TAG, "addNetworkWifi curWifi = " + connectedSsid + ", wifi = " + ssid + ", pwd = ***");
        // The comparison with the connected SSID ignores case, so the join is skipped when already
        // on that network. A null connectedSsid never matches, so it leads to a join. The cipher
        // follows the password: empty means open, otherwise WPA.
        if (!StringUtil.isEmpty(ssid) && !ssid.equalsIgnoreCase(connectedSsid)) {
            connectWifi(ssid, password, AppHolder.getApplication(), true, StringUtil.isEmpty(password) ? WifiCipherType.WIFICIPHER_NOPASS : WifiCipherType.WIFICIPHER_WPA);
        }
    }

    @Override
    public void resetDeviceNetwork(Context context) {
        AppLogger.info(TAG, "resetDeviceNetWork:");
        int transportType = getSavedTransportType(context);
        // -1 is the default when no transport was ever saved, and in that case nothing is
        // requested.
        if (transportType < 0) {
            return;
        }
        AppLogger.info(TAG, "resetDeviceNetWork: transportType + " + transportType);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for a network of the saved transport that also has internet capability. For
        // example, a stored cellular value requests a cellular network with internet.
        connectivityManager.requestNetwork(
                new NetworkRequest.Builder()
                        .addTransportType(transportType)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        AppLogger.info(TAG, "resetDeviceNetWork: onAvailable " + network.toString());
                        // The callback removes itself before binding, as in bindWifiNetwork. The
                        // static setProcessDefaultNetwork is used here on every API level.
                        connectivityManager.unregisterNetworkCallback(this);
                        //绑定过程与当前网络
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        AppLogger.info(TAG, "resetDeviceNetWork: onUnavailable ");

                    }
                });
    }

    @Override
    public WifiConfiguration createWifiConfig(String SSID, String Password, WifiCipherType Type) {
        WifiConfiguration config = new WifiConfiguration();
        // The bit sets are cleared so each cipher type ends up with only the flags it sets below.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The platform stores SSIDs in quotes, and findSavedConfiguration matches on the same
        // form. For example, Cam-1 becomes "Cam-1".
        config.SSID = "\"" + SSID + "\"";
        // WIFICIPHER_INVALID matches none of the branches and yields a configuration with only the
        // SSID set.
        if (Type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (Type == WifiCipherType.WIFICIPHER_WEP) {
            // The quoted WEP key goes into slot 0, and slot 0 is then chosen as the transmit key.
            config.wepKeys[0] = "\"" + Password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        if (Type == WifiCipherType.WIFICIPHER_WPA) {
            // The passphrase is quoted like the SSID and paired with WPA-PSK key management, with
            // TKIP and CCMP allowed for both group and pairwise ciphers.
            config.preSharedKey = "\"" + Password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    @Override
    public boolean enableWifiConfig(WifiConfiguration config, Context context) {
        WifiManager wifimgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimgr.getConnectionInfo();
        boolean ret;
        if (info != null) {
            // The current network is disabled first, so the platform moves to the requested one
            // rather than staying.
            wifimgr.disableNetwork(info.getNetworkId());
        }
        // A non-negative networkId means the configuration is already saved. It is enabled, then
        // updated.
        if (config.networkId >= 0) {
            // enableNetwork with true also disables the other networks. The update result is ANDed
            // in, so ret is true only if both calls succeed.
            ret = wifimgr.enableNetwork(config.networkId, true);
            ret &= (wifimgr.updateNetwork(config) >= 0);
        } else {
            // An unsaved configuration is added. On success the configuration list is saved and
            // the enable result returned directly, skipping the log below.
            int netId = wifimgr.addNetwork(config);
            if (netId >= 0) {
                wifimgr.saveConfiguration();
                return wifimgr.enableNetwork(netId, true);
            } else {
                // If adding fails, the network disabled above is enabled again, and false is
                // returned.
                if (info != null) {
                    wifimgr.enableNetwork(info.getNetworkId(), true);
                }
                ret = false;
            }
        }
        AppLogger.debug("wifi result = " + ret + ", config.networkId =" + config.networkId);
        return ret;
    }

    @Override
    public void removeWifiConfig(WifiConfiguration config, Context context) {
        WifiManager wifimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimgr.getConnectionInfo();
        if (info != null) {
            wifimgr.disableNetwork(info.getNetworkId());
        }
        // Without a non-negative networkId nothing is removed, and only the current network ends up
        // disabled.
        if (config.networkId >= 0) {
            wifimgr.removeNetwork(config.networkId);
            wifimgr.saveConfiguration();
        }
    }

    @Override
    public void checkWifiAndScan(Context context, Runnable wifiEnabledTask, Runnable gpsEnabledTask) {
        // Both tasks are posted to the main looper, whatever thread this runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        // Location is checked first. With it off, only gpsEnabledTask runs. With it on and Wi-Fi
        // off, only wifiEnabledTask runs. With both on, a scan starts and neither task runs.
        boolean isLocationEnabled = isLocationEnabled(context);
        if (isLocationEnabled) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiMgr.isWifiEnabled()) {
                if (wifiEnabledTask != null) {
                    handler.post(wifiEnabledTask);
                }
            } else {
                wifiMgr.startScan();
            }
        } else {
            if (gpsEnabledTask != null) {
                handler.post(gpsEnabledTask);
            }
        }
    }

    /**
     * 连接原先的wifi
     */
    @Override
    public void connectSavedWifi(String ssid) {
        // Reads the name stored under WIFI_NAME_KEY and rejoins it with create false, so only an
        // existing saved configuration can be enabled. Nothing happens when no name was stored or
        // it equals the given ssid, ignoring case.
        String savedSsid = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(), WifiConfigUtil.WIFI_NAME_KEY);
        AppLogger.debug(TAG, "addNetworkWifi = " + savedSsid);
        if (!StringUtil.isEmpty(savedSsid) && !savedSsid.equalsIgnoreCase(ssid)) {
            connectWifiWithoutPassword(savedSsid, null, AppHolder.getApplication(), false);
        }
    }

    @Override
    public void forgetWifi(Context context, String ssid) {
        //忘记WiFi
        WifiConfiguration preConfig = WifiConfigUtil.findSavedConfiguration(ssid, context);
        // If no saved configuration matches, a fresh open one is built. Its networkId is still the
        // platform's invalid default, so removeWifiConfig only disables the current network.
        WifiConfiguration currentConfig = preConfig != null ? preConfig : createWifiConfig(ssid, null, WifiCipherType.WIFICIPHER_NOPASS);
        removeWifiConfig(currentConfig, context);
    }


    @Override
    public boolean isLocationEnabled(Context context) {
        LocationManager mLocationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // From API 28 the global location switch decides; earlier releases go by the GPS provider
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mLocationManager.isLocationEnabled();
        } else {
            return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    @Override
    public int getSavedTransportType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NETWORK_TYPE_KEY, -1);
    }

    @Override
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the older NetworkInfo API, which reports on the default network only.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    public void connectWifiWithoutPassword(String SSID, String Password, Context context, boolean create) {
        connectWifi(SSID, Password, context, create, WifiCipherType.WIFICIPHER_NOPASS);
    }

    @Override
    public void connectWifiAsync(String ssid, Context context) {
        // Hands the connect to the shared thread pool, so the caller returns at once. create true
        // builds an open configuration when none is saved.
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                MainlandAccessPointScanner.this.connectWifiWithoutPassword(ssid, null, context, true);
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<WifiConfiguration> getConfiguredNetworks(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiMgr.getConfiguredNetworks();
    }

}
