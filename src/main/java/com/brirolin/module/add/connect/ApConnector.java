/*
 * Connects the phone to the Wi-Fi access point named targetApName. It reads the system scan
 * results for that SSID, starting a new scan and retrying every five seconds up to ten times. Once
 * the AP is found, it either reports it through onApFound or forgets any saved network of that
 * name and joins it, with or without a password. After joining, it polls the current connection
 * every three seconds up to five times until the SSID matches and the supplicant reaches
 * COMPLETED. A Wi-Fi broadcast listener also runs one check on each connect event. Callers get an
 * instance from create, call connect, and must call release to cancel posted retries and
 * unregister the receiver.
 */
package com.brirolin.module.add.connect;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.tg.appcommon.android.WifiBroadcastReceiver;
import com.tg.appcommon.android.WifiReceiverManager;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.WifiUtil;

import java.util.List;

/**
 * ap连接管理
 */
@Deprecated
public class ApConnector {
    private static final String LOG_TAG = "DeviceApConnect";
    /**
     * Scan retry budget: counts 0 to 9 each schedule a retry, so the eleventh look at the results,
     * about 50 s after the first, reports ERROR_AP_NOT_EXIST.
     */
    private static final int MAX_SCAN_COUNT = 10;
    /**
     * Poll budget: counts 0 to 4 each schedule a recheck, so the sixth failed check, about 15 s
     * after joining, reports ERROR_AP_CONNECT_FAILED.
     */
    private static final int MAX_CHECK_COUNT = 5;
    // 扫描间隔
    private static final int SCAN_DELAY_MS = 5000;
    // 检测连接间隔
    private static final int RETRY_DELAY_MS = 3000;

    private final Context context;
    private final String targetApName;
    /**
     * Not final because setTargetApPassword may replace it before connectAp reads it.
     */
    private String targetApPassword;
    private final ApConnectCallback callback;

    private final Handler mainHandler;
    /**
     * Separate handlers on the same main looper let each retry loop clear only its own pending
     * posts with removeCallbacksAndMessages(null).
     */
    private final Handler scanHandler;
    private final Handler checkHandler;

    /**
     * Nothing here clears this once it is set, so later connect calls on the same instance take
     * the found branch.
     */
    private boolean apFound = false;
    private int apScanCount = 0;
    private int checkCount = 0;

    private boolean wifiSecurity = false;
    /**
     * Raw capability string of the matched scan result, which connectAp passes to getCipherType
     * for a secured join.
     */
    private String deviceWifiCapabilities;

    private final WifiReceiverManager wifiBroadcastReceiver = new WifiReceiverManager();

    private ApConnector(Context context, String targetApName, String targetApPassword, ApConnectCallback callback) {
        this.context = context;
        this.targetApName = targetApName;
        this.targetApPassword = targetApPassword;
        this.callback = callback;

        mainHandler = new Handler(Looper.getMainLooper());
        scanHandler = new Handler(Looper.getMainLooper());
        checkHandler = new Handler(Looper.getMainLooper());

        // Registration happens at construction, so an instance must be released even if connect is
        // never called.
        wifiBroadcastReceiver.register(context);
        wifiBroadcastReceiver.setListener(new WifiBroadcastReceiver.WifiListener() {
            @Override
            public void onWifiConnected() {
                AppLogger.i(LOG_TAG, "[WifiBroadcastReceiver][onWifiConnected]");
                // Single check with no retry: it reports onConnected only if the new connection is
                // the target in COMPLETED state, and otherwise does nothing.
                checkApConnected(false);
            }

            @Override
            public void onWifiDisconnected() {

            }

            @Override
            public void onWifiStateChanged() {

            }
        });

        AppLogger.i(LOG_TAG, "new instance : targetApName = " + targetApName);
        // 不输出密码明文
        AppLogger.i(LOG_TAG, "new instance : targetApPassword set = " + !TextUtils.isEmpty(targetApPassword));
    }

    /**
     * 检测ap是否存在
     */
    private void updateApExistStatus(boolean connectAfterScan) {
        AppLogger.i(LOG_TAG, "updateApExistStatus: ... connectAfterScan = " + connectAfterScan);

        List<ScanResult> scanResults = WifiUtil.getScanResults(context);
        List<ScanResult> dupRemovedList = WifiUtil.removeDuplicateResults(scanResults);
        for (ScanResult scanResult : dupRemovedList) {
            // Exact, case-sensitive SSID match, and the first matching entry wins because of the
            // break.
            if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.equals(targetApName)) {
                this.wifiSecurity = WifiUtil.isSecured(scanResult);
                this.deviceWifiCapabilities = scanResult.capabilities;
                this.apFound = true;
                break;
            }
        }

        if (apFound) {
            AppLogger.i(LOG_TAG, "updateApExistStatus: found !    isWifiSecurity = " + wifiSecurity);
            AppLogger.i(LOG_TAG, "updateApExistStatus: found !    deviceWifiCapabilities = " + deviceWifiCapabilities);
            // connectAfterScan true goes straight on to joining; false only reports the security
            // flag and stops.
            if (connectAfterScan) {
                connectAp();
            } else {
                callback.onApFound(wifiSecurity);
            }
        } else {
            AppLogger.i(LOG_TAG, "updateApExistStatus: ap not exist ! ");
            // Example: with apScanCount at 9 a retry is still posted and the count becomes 10, so
            // the next miss reports the error.
            if (this.apScanCount < MAX_SCAN_COUNT) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // A fresh scan is requested only while Wi-Fi is on, but the retry is posted either
                // way and then rereads the existing results.
                if (wifiManager.isWifiEnabled()) {
                    //noinspection DEPRECATION
                    wifiManager.startScan();
                }

                AppLogger.i(LOG_TAG, "updateApExistStatus: scan later , apScanCount = " + apScanCount);
                // Clears earlier posts first so at most one scan retry is pending.
                scanHandler.removeCallbacksAndMessages(null);
                scanHandler.postDelayed(() -> retryUpdateApExistStatus(connectAfterScan), SCAN_DELAY_MS);
                this.apScanCount++;
            } else {
                AppLogger.i(LOG_TAG, "updateApExistStatus: ERROR_AP_NOT_EXIST");
                callback.onError(ERROR_AP_NOT_EXIST);
            }
        }
    }

    /**
     * 检查连接状态
     *
     * @param withRetry 失败是否重试
     */
    private void checkApConnected(boolean withRetry) {
        AppLogger.i(LOG_TAG, "checkApConnected ... withRetry = " + withRetry);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return;
        WifiInfo wi = wm.getConnectionInfo();
        if (wi == null) return;
        // The system reports the SSID wrapped in double quotes, so they are stripped before
        // comparing with targetApName.
        String connectedWifi = wi.getSSID().replace("\"", "");
        if (connectedWifi == null) return;

        AppLogger.i(LOG_TAG, "checkApConnected: connected wifi = " + connectedWifi);
        AppLogger.i(LOG_TAG, "checkApConnected: WIFI connection state: " + wi.getSupplicantState());

        // Both checks are needed: a link to the right SSID that is still authenticating counts as
        // not connected.
        if (connectedWifi.equals(targetApName) && (wi.getSupplicantState() == SupplicantState.COMPLETED)) {
            AppLogger.i(LOG_TAG, "checkApConnected: all complete.");
            callback.onConnected();
        } else if (withRetry) {
            if (this.checkCount < MAX_CHECK_COUNT) {
                AppLogger.i(LOG_TAG, "checkApConnected: not target wifi , check after " + RETRY_DELAY_MS);
                checkHandler.removeCallbacksAndMessages(null);
                checkHandler.postDelayed(() -> retryCheckApConnected(withRetry), RETRY_DELAY_MS);
                this.checkCount++;
            } else {
                AppLogger.i(LOG_TAG, "checkApConnected: ERROR_AP_CONNECT_FAILED");
                checkHandler.removeCallbacksAndMessages(null);
                callback.onError(ERROR_AP_CONNECT_FAILED);
            }
        }
    }

    private void connectAp() {
        AppLogger.i(LOG_TAG, "connectAp ...");

        //先尝试删除同名wifi
        WifiUtil.forgetNetwork(targetApName, context);

        //连接到目标wifi
        if (wifiSecurity) {
            // The cipher type comes from the capabilities of the last matching scan result.
            AccessPointScannerHolder.getScanner().connectWifi(
                    targetApName,
                    targetApPassword,
                    context,
                    true,
                    WifiUtil.getCipherType(deviceWifiCapabilities)
            );
        } else {
            AccessPointScannerHolder.getScanner().connectWifiWithoutPassword(targetApName, null, context, true);
        }

        //检测目标wifi连接情况
        checkApConnected(true);
    }

    @Deprecated
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        scanHandler.removeCallbacksAndMessages(null);
        checkHandler.removeCallbacksAndMessages(null);
        try {
            // Failures from unregistering are swallowed so release itself never throws.
            wifiBroadcastReceiver.unregister(context);
        } catch (Throwable e) {
            /* no effect */
        }
    }

    @Deprecated
    public void connect() {
        AppLogger.i(LOG_TAG, "connect: ...");
        // Same as connect(true): scan, then join and poll.
        this.apScanCount = 0;
        connect(true);
    }

    @Deprecated
    public void connect(boolean connectAfterScan) {
        AppLogger.i(LOG_TAG, "connect: ...");
        // Both budgets are reset so each connect call gets the full ten scans and five checks.
        this.apScanCount = 0;
        this.checkCount = 0;
        updateApExistStatus(connectAfterScan);
    }

    private void retryUpdateApExistStatus(boolean connectAfterScan) {
        updateApExistStatus(connectAfterScan);
    }

    private void retryCheckApConnected(boolean withRetry) {
        checkApConnected(withRetry);
    }

    @Deprecated
    public static ApConnector create(
            Context context,
            String targetApName,
            String targetApPassword,
            ApConnectCallback callback
    ) {
        return new ApConnector(context, targetApName, targetApPassword, callback);
    }

    @Deprecated
    public void openWifiSettings() {
        // No FLAG_ACTIVITY_NEW_TASK is added, so this expects the context given to create to be an
        // Activity.
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Codes passed to ApConnectCallback.onError.
     */
    public static final int ERROR_AP_NOT_EXIST = 1;
    public static final int ERROR_AP_CONNECT_FAILED = 2;

    @Deprecated
    public interface ApConnectCallback {
        void onConnected();

        void onError(int errorCode);

        /**
         * Called only when connect(false) finds the AP, with whether it is secured.
         */
        void onApFound(boolean wifiSecurity);
    }

    @Deprecated
    public void setTargetApPassword(String targetApPassword) {
        // Takes effect on the next connectAp, since the secured join reads the field then.
        this.targetApPassword = targetApPassword;
    }

    @Deprecated
    public void checkConnectedOnce() {
        // One check of the current connection with no retries, reporting only on success.
        checkApConnected(false);
    }
}
