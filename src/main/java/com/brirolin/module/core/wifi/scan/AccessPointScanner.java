/*
 * Contract for phone network handling: recording the active transport, scanning, joining, saving
 * and forgetting Wi-Fi networks, and binding the process to a network. saveNetworkCapabilities and
 * getSavedTransportType pair up to store the transport that resetDeviceNetwork later requests
 * again.
 */
package com.brirolin.module.core.wifi.scan;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import java.util.List;

public interface AccessPointScanner {
    /**
     * 检测及保存当前网络类型:WiFi\MOBILE
     *
     * @param context
     */
    void detectActiveTransports(Context context);

    void bindWifiNetwork(Context context);

    void startWifiScan(Context context);

    void saveNetworkCapabilities(Context context, int transportType);

    boolean isInternetReachable();

    void connectWifi(String SSID, String Password, Context context, boolean create, WifiCipherType wifiCipherType);

    void connectWifiWithoutPassword(String SSID, String Password, Context context, boolean create);

    /**
     * 若要连接的wifi不是当前连接的wifi，则连接它
     *
     * @param connectedSsid 已经连接的wifi
     */
    void addNetworkWifi(String connectedSsid, String ssid, String password);

    void resetDeviceNetwork(Context context);

    WifiConfiguration createWifiConfig(String SSID, String Password, WifiCipherType Type);

    boolean enableWifiConfig(WifiConfiguration config, Context context);

    void removeWifiConfig(WifiConfiguration config, Context context);

    void checkWifiAndScan(Context context, Runnable wifiEnabledTask, Runnable gpsEnabledTask);

    void connectSavedWifi(String ssid);

    /**
     * 忘记WiFi
     */
    void forgetWifi(Context context, String ssid);


    boolean isLocationEnabled(Context context);

    /** Scanning for Wi-Fi needs the location service on. */
    default boolean isScanAvailable(Context context) {
        return isLocationEnabled(context);
    }

    /**
     * Returns the transport constant stored by saveNetworkCapabilities. The Mainland
     * implementation returns -1 when nothing was stored.
     */
    int getSavedTransportType(Context context);

    void connectWifiAsync(String wifiName, Context context);

    List<WifiConfiguration> getConfiguredNetworks(Context context);

    boolean isNetworkConnected(Context context);
}
