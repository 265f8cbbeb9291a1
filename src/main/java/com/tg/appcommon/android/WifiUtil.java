/*
 * Wraps WifiManager and network-interface queries. It reads the device's Wi-Fi MAC by one of three
 * methods chosen by Android version, checks and toggles Wi-Fi, forgets a saved network, and reads
 * the current SSID, IP and gateway. It also classifies scan results by security type and band.
 * Each method fetches WifiManager on every call, from the given context or from AppHolder's
 * application, and the class keeps no state. isSsid5GHz chains getScanResults,
 * removeDuplicateResults and is5GHzFrequency.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.core.wifi.scan.WifiCipherType;
import com.brirolin.module.core.wifi.scan.WifiConfigUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class WifiUtil {
    public static final String TAG = "TGWifiUtil";

    public static String getDeviceMacAddress(Context context) {

        String macAddress = "";
        // Below API 23 the MAC comes from WifiInfo, from 23 up to 24 from the sysfs file via cat,
        // and from 24 on from NetworkInterface. Each branch signals failure differently, by
        // returning "" or null.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以下获取方法
            macAddress = getMacFromConnectionInfo(context);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 6.0-7.0 获取方法
            macAddress = getMacFromShell();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上 获取方法
            macAddress = getMacFromInterface();
        }


        return macAddress;
    }

    /**
     * Searches for the interface named wlan0. It returns "" when that interface is missing, has no
     * hardware address, or the lookup throws.
     */
    public static String getMacFromInterface() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            while (nis.hasMoreElements()) {
                NetworkInterface networkInterface = nis.nextElement();
                if (networkInterface.getName().equals("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a negative byte as its unsigned value, so bytes {0x0A, -85}
                        // build "0A:AB:".
                        res1.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon, turning "0A:AB:" into "0A:AB". A zero-length
                    // address leaves the builder empty, and that step is skipped.
                    if (!TextUtils.isEmpty(res1)) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 通过cat命令，获取mac地址
     */
    public static String getMacFromShell() {
        Process pp = null;
        LineNumberReader input = null;
        try {
            String str = "";
            pp = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            while (null != str) {
                str = input.readLine();
                if (str != null) {
                    str = str.trim();
                    break;
                }
            }
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return null;
    }

    /**
     * Disables, removes and saves in that order, running every call even if an earlier one fails.
     * It returns true only if all three succeed, and false when no saved configuration or no
     * manager is found.
     */
    public static boolean forgetNetwork(String ssid, Context context) {
        WifiManager wifiMgr =
                (WifiManager) AppHolder.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig = WifiConfigUtil.findSavedConfiguration(ssid, context);
        boolean b = false;
        if (wifiConfig != null && wifiMgr != null) {

            boolean disableResult = wifiMgr.disableNetwork(wifiConfig.networkId);
            boolean removeResult = wifiMgr.removeNetwork(wifiConfig.networkId);
            boolean saveResult = wifiMgr.saveConfiguration();
            if (disableResult && removeResult && saveResult) {
                b = true;
            }

        }
        return b;
    }

    /**
     * Null capabilities map to NOPASS and empty ones to INVALID. WEP is tested first, so a string
     * with both WEP and WPA maps to WEP, and anything without WEP, WPA or WPS maps to NOPASS.
     */
    public static WifiCipherType getCipherType(String cap) {
        WifiCipherType securityMode;
        if (cap == null) {
            securityMode = WifiCipherType.WIFICIPHER_NOPASS;
        } else if (cap.isEmpty()) {
            securityMode = WifiCipherType.WIFICIPHER_INVALID;
        } else {
            if (cap.contains("WEP")) {
                securityMode = WifiCipherType.WIFICIPHER_WEP;
            } else if (cap.contains("WPA") || cap.contains("WPA2")
                    || cap.contains("WPS")) {
                securityMode = WifiCipherType.WIFICIPHER_WPA;
            } else {
                securityMode = WifiCipherType.WIFICIPHER_NOPASS;
            }
        }

        return securityMode;
    }

    public static boolean isConnectedTo(String ssid) {
        WifiManager wifiMgr =
                (WifiManager) AppHolder.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return false;
        }
        android.net.wifi.WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }
        String currentSSID = wifiInfo.getSSID();
        if (currentSSID != null) {
            // getSSID wraps UTF-8 names in double quotes, so the quotes are stripped before a
            // case-sensitive compare. The device counts as connected only when the supplicant
            // state is COMPLETED.
            currentSSID = currentSSID.replace("\"", "");
        } else {
            return false;
        }

        return currentSSID.equals(ssid) && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
    }

    public static void disableWifi(@NonNull Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnable = wifiMgr.isWifiEnabled();
        // Switches Wi-Fi off only when it is currently on.
        if (wifiEnable) {
            wifiMgr.setWifiEnabled(false);
        }
    }

    public static void enableWifi(@NonNull Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiMgr.isWifiEnabled();
        // Switches Wi-Fi on only when it is currently off.
        if (!wifiEnabled) {
            wifiMgr.setWifiEnabled(true);
        }
    }

    /**
     * Returns "" for a null context, null when the connection info is missing or throws, and an
     * empty address as it is.
     */
    public static String getMacFromConnectionInfo(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) {
            return null;
        }
        String ml = wifiInfo.getMacAddress();
        // An English locale keeps the hex letters' upper-case form independent of the device
        // locale.
        ml = !TextUtils.isEmpty(ml) ? ml.toUpperCase(Locale.ENGLISH) : ml;

        return ml;
    }

    /**
     * Takes the first deduplicated scan result whose SSID matches ignoring case; with no match the
     * result stays false.
     */
    public static boolean isSsid5GHz(String ssid) {
        boolean result = false;
        AppLogger.log("ssid = " + ssid);
        List<ScanResult> scanList = WifiUtil.removeDuplicateResults(WifiUtil.getScanResults(AppHolder.getApplication()));
        for (ScanResult result2 : scanList) {
            AppLogger.log("result ssid =" + result2.SSID + ",result.frequency = " + result2.frequency);
            if (result2.SSID.equalsIgnoreCase(ssid)) {
                result = WifiUtil.is5GHzFrequency(result2.frequency);
                break;
            }
        }
        return result;
    }

    public static boolean is5GHzFrequency(int freq) {
        // The bounds are exclusive: 5180 MHz gives true, while 2412 and 4900 give false.
        return freq > 4900 && freq < 5900;
    }

    /**
     * Keeps the first result for each SSID in scan order and drops results with an empty SSID.
     * Each check rescans the kept list.
     */
    public static List<ScanResult> removeDuplicateResults(List<ScanResult> scanResults) {
        List<ScanResult> resultList = new ArrayList<>();
        for (ScanResult result : scanResults) {
            if (!TextUtils.isEmpty(result.SSID) && !containsSsid(resultList, result.SSID)) {
                resultList.add(result);
            }
        }
        return resultList;
    }

    /**
     * The match is case-sensitive, and entries with an empty SSID never match.
     */
    public static boolean containsSsid(List<ScanResult> resultList, String ssid) {
        for (ScanResult result : resultList) {
            if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    public static String getGatewayAddress() {

        DhcpInfo dhcpInfo = ((WifiManager) AppHolder.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        return StringUtil.intToIpAddress(dhcpInfo.gateway);
    }

    public static String getLocalIpAddress() {
        return StringUtil.intToIpAddress(((WifiManager) AppHolder.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    }

    public static boolean isWifiEnabled(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static boolean isSecured(ScanResult wifiResult) {
        if (wifiResult != null && wifiResult.capabilities != null) {
            // A result counts as secured if its capabilities mention WEP, PSK or EAP; a null
            // result or null capabilities give false.
            return wifiResult.capabilities.contains("WEP") ||
                    wifiResult.capabilities.contains("PSK") ||
                    wifiResult.capabilities.contains("EAP");
        } else {
            return false;
        }
    }

    public static boolean isWifiOn(Context context) {
        return ((WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    public static String getSecurityLabel(String capabilities) {
        // Uses the same order as getCipherType: WEP wins, then WPA, WPA2 or WPS, and everything
        // else is "OPEN".
        if (capabilities.contains("WEP")) {
            return "WEP";
        } else return (capabilities.contains("WPA") || capabilities.contains("WPA2")
                || capabilities.contains("WPS")) ? "WPA/WPA2" : "OPEN";
    }

    public static List<ScanResult> getScanResults(Context context) {
        if (context == null){
            // A null context falls back to the application context held by AppHolder.
            context = AppHolder.getApplication().getApplicationContext();
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        return wifiManager.getScanResults();
    }

    public static WifiInfo getConnectionInfo(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
