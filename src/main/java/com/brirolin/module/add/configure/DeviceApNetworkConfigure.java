/*
 * Sends home Wi-Fi credentials to a device whose hotspot the phone has joined, starting both an
 * HTTP path and a P2P path from start. Each path retries every five seconds on its own main-looper
 * handler while shouldRetry holds, that is, while no bind token has arrived and the session is not
 * destroyed. A success on either path stores the token and cancels both retry chains. It then
 * resets the device network, requests a Wi-Fi scan, destroys the session and reports the token.
 * Only the HTTP path gives up on its own, with ERROR_SEND_FAILED after its retry limit; destroy is
 * the shared stop switch.
 */
package com.brirolin.module.add.configure;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.WifiConfigUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.WifiUtil;

import java.util.List;

/**
 * 1、需要先连接上设备热点
 * 2、API 使用流程
 * a、实现接口 ConfigureCallback.onSuccess
 * b、调用 create
 * c、调用 start
 */
@Deprecated
public class DeviceApNetworkConfigure {

    /**
     * HTTP failures allowed before giving up; httpTryCount climbs from 0 to 30 across retries, so
     * the thirty-first failed send ends the run with ERROR_SEND_FAILED.
     */
    private static final int MAX_RETRY_COUNT = 30;
    private static final int MAX_SCAN_RETRY = 10;
    /**
     * Delay before each retry on either path.
     */
    private static final int RETRY_DELAY_MS = 5000;
    private static final int SHORT_DELAY_MS = 2000;


    private static final String TAG = "DeviceApNetworkConfigure";
    private final Context context;
    private final int userId;
    private final String deviceApSsid;
    private final String deviceApPassword;
    private final String wifiSsid;
    private final String wifiPassword;
    private final ConfigureCallback callback;
    /**
     * Capabilities string from the device hotspot's scan entry, found in start and handed to the
     * P2P path; it stays null if the hotspot never appears in the scan list.
     */
    private String deviceWifiCapabilities;


    /**
     * Separate handlers let each path's queued retry be cancelled on its own.
     */
    private final Handler p2pHandler = new Handler(Looper.getMainLooper());
    private final Handler httpHandler = new Handler(Looper.getMainLooper());
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Token from a successful send; once it is non-empty, shouldRetry returns false and neither
     * path schedules more retries.
     */
    private String bindToken;

    private String p2pDeviceId;

    /**
     * Set by destroy and cleared by start; shouldRetry and the HTTP callbacks check it to drop
     * late results.
     */
    private boolean destroyed = false;

    private int p2pTryCount = 0;
    private int httpTryCount = 0;

    private int retryCount = 0;

    private boolean isWifiSecurity = false;

    /**
     * Token given by the caller and passed to both paths; the HTTP path creates a fresh one when
     * it is empty.
     */
    private String inputBindToken = "";

    public static final int ERROR_NOT_CONNECTED = 1;
    public static final int ERROR_SEND_FAILED = 2;
    public static final int ERROR_TIMEOUT = 3;

    @Deprecated
    public interface ConfigureCallback {
        /**
         * 配网成功
         *
         * @param msg 可能是 bind_token
         */
        void onSuccess(String msg);

        void onError(int errorCode);
    }

    private DeviceApNetworkConfigure(Context context,
                                     int userId,
                                     String deviceApSsid,
                                     String deviceApPassword,
                                     String wifiSsid,
                                     String wifiPassword,
                                     ConfigureCallback callback) {
        this.context = context;
        this.userId = userId;
        this.deviceApSsid = deviceApSsid;
        this.deviceApPassword = deviceApPassword;
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.callback = callback;
    }


    private void sendByHttp() {

        AppLogger.log(TAG, "[sendByHttp] sendWifiByHttpTryCount = " + httpTryCount);

        // sendAsync's callback runs inside the ThreadPool task, while retries are posted to
        // httpHandler on the main looper.
        AddDeviceProtocolHttp.sendAsync(context, deviceApSsid, wifiSsid, wifiPassword, String.valueOf(userId), inputBindToken, new AddDeviceProtocolHttp.ProtocolCallback() {

                    private void retry() {
                        sendByHttp();
                    }

                    @Override
                    public void onSuccess(String msg) {

                        AppLogger.log(TAG, "[sendByHttp][onSuccess]");

                        if (destroyed) {
                            AppLogger.log(TAG, "[sendByHttp][onSuccess] destroyed call, ignore");
                            return;
                        }

                        onSendWifiInfoSuccess(msg);

                    }

                    @Override
                    public void onError(String msg) {

                        AppLogger.log(TAG, "[sendByHttp][onFailed] msg = " + msg);

                        if (destroyed) {
                            AppLogger.log(TAG, "[sendByHttp][onFailed] destroyed call, ignore");
                            return;
                        }

                        // Example: after 30 failures the count is 30, so the thirty-first failure
                        // destroys the session and reports ERROR_SEND_FAILED.
                        if (httpTryCount >= MAX_RETRY_COUNT) {
                            AppLogger.log(TAG, "[sendByHttp][onFailed] reach max retry");
                            destroy();
                            callback.onError(ERROR_SEND_FAILED);
                            return;
                        } else {
                            httpTryCount++;

                            // Retries stop without an error once a token exists or the session is
                            // destroyed, leaving the outcome to the other path or to whoever
                            // called destroy.
                            if (shouldRetry()) {
                                // Drops any retry already queued so that only one HTTP retry is
                                // pending, then calls bindWifiNetwork again before waiting.
                                httpHandler.removeCallbacksAndMessages(null);

                                AccessPointScannerHolder.getScanner().bindWifiNetwork(context);

                                httpHandler.postDelayed(() -> retry(), RETRY_DELAY_MS);

                                AppLogger.log(TAG, "[sendByHttp][onFailed] retry in " + RETRY_DELAY_MS);
                            } else {
                                AppLogger.log(TAG, "[sendByHttp][onFailed] should not retry.");
                            }

                        }
                    }

                }
        );
    }

    private void sendByP2P() {

        AppLogger.log(TAG, "[sendByP2P] start ...");

        // Sets the caller's token on the shared AddWifiDeviceHelper instance before each P2P
        // attempt.
        AddWifiDeviceHelper.getInstance().setBindToken(inputBindToken);

        AddWifiDeviceHelper.start(
                userId,
                deviceApSsid,
                deviceApPassword,
                deviceWifiCapabilities,
                wifiSsid,
                wifiPassword,
                p2pDeviceId,
                new AddWifiDeviceHelper.ConfigCallback() {
                    @Override
                    public void onSuccess(String receiveMsg) {

                        AppLogger.log(TAG, "[sendByP2P][onSuccess]");

                        onSendWifiInfoSuccess(receiveMsg);

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                        AppLogger.log(TAG, "[sendByP2P][onFailed] errorCode = " + errorCode + " ， errorMsg = " + errorMsg);

                        // The P2P path has no attempt limit; it retries every five seconds until a
                        // token exists or destroy runs.
                        if (shouldRetry()) {
                            p2pHandler.removeCallbacksAndMessages(null);

                            p2pHandler.postDelayed(() -> retry(), RETRY_DELAY_MS);

                            AppLogger.log(TAG, "[sendWifiInfoToDeviceWithP2P][onFailed] retry in 5s ...");
                        } else {
                            AppLogger.log(TAG, "[sendWifiInfoToDeviceWithP2P][onFailed] should not retry.");
                        }

                    }

                    private void retry() {
                        sendByP2P();
                    }
                }
        );
    }

    /**
     * Shared end of both paths. Example: a result of "abc\nssid\npw\n1" has four lines, so
     * bindToken becomes "abc"; a result without exactly four lines is kept whole as the token.
     */
    private void onSendWifiInfoSuccess(String resultInfo) {
        AppLogger.log(TAG, "onSendWifiInfoSuccess");

        // Cancels any retry still queued on either path.
        p2pHandler.removeCallbacksAndMessages(null);

        httpHandler.removeCallbacksAndMessages(null);

        bindToken = resultInfo;

        final String[] arr = resultInfo.split("\n");

        if (arr.length == 4) {
            bindToken = arr[0];
        }

        AppLogger.log(TAG, "onSendWifiInfoSuccess: final bindToken = " + bindToken);

        switchWifi();
    }

    private void switchWifi() {

        AppLogger.log(TAG, "[switchWifi] ... ");

        AppLogger.log(TAG, "[switchWifi] current wifi = " + WifiConfigUtil.getCurrentSsid());

        AppLogger.log(TAG, "[switchWifi] already reset to normal wifi");

        // Calls resetDeviceNetwork before the scan and the success callback.
        AccessPointScannerHolder.getScanner().resetDeviceNetwork(context);

        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // A scan is requested only when Wi-Fi is on, and its result is not awaited.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }

        AppLogger.log(TAG, "[switchWifi] wifi configure success !");

        // destroy runs before onSuccess, so both paths are stopped and the helper is reset by the
        // time the caller hears of success.
        destroy();

        callback.onSuccess(bindToken);
    }

    /**
     * 释放相关资源
     */
    @Deprecated
    public void destroy() {
        // Marks the session destroyed, clears queued work on all three handlers and resets the
        // shared AddWifiDeviceHelper; start clears the flag again.
        destroyed = true;

        p2pHandler.removeCallbacksAndMessages(null);
        httpHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);

        AddWifiDeviceHelper.getInstance().reset();
    }

    @Deprecated
    public static DeviceApNetworkConfigure create(Context context,
                                                  int userId,
                                                  String deviceApSsid,
                                                  String deviceApPassword,
                                                  String wifiSsid,
                                                  String wifiPassword,
                                                  ConfigureCallback callback) {

        return new DeviceApNetworkConfigure(context, userId, deviceApSsid, deviceApPassword, wifiSsid, wifiPassword, callback);
    }

    @Deprecated
    public void start() {

        // Compares the current SSID by exact match with deviceApSsid; any other network, or none,
        // ends with ERROR_NOT_CONNECTED before anything is sent.
        final String currentWifi = WifiConfigUtil.getCurrentSsid();

        if (!deviceApSsid.equals(currentWifi)) {
            AppLogger.log(TAG, "[send] not connected to ap, current wifi = " + currentWifi);
            callback.onError(ERROR_NOT_CONNECTED);
            return;
        }

        List<ScanResult> scanResults = WifiUtil.removeDuplicateResults(WifiUtil.getScanResults(context));

        // Takes the first scan entry whose SSID equals the hotspot's to record whether it is
        // secured and its capabilities; if none matches, both keep their earlier values.
        for (ScanResult scanResult : scanResults) {
            if (!TextUtils.isEmpty(scanResult.SSID)) {
                if (scanResult.SSID.equals(deviceApSsid)) {
                    isWifiSecurity = WifiUtil.isSecured(scanResult);
                    deviceWifiCapabilities = scanResult.capabilities;
                    break;
                }
            }
        }


        AppLogger.log(TAG, "[send] isWifiSecurity = " + isWifiSecurity);

        AppLogger.log(TAG, "[send] deviceWifiCapabilities = " + deviceWifiCapabilities);

        // Resets per-run flags and counters so start can follow an earlier destroy.
        destroyed = false;

        retryCount = 0;

        httpTryCount = 0;

        p2pTryCount = 0;

        // HTTP returns at once because it runs as a pool task, and the P2P path is started right
        // after.
        sendByHttp();

        sendByP2P();
    }

    /**
     * True only while no token has been received and the session is live; both paths check it
     * before scheduling a retry.
     */
    private boolean shouldRetry() {
        if (TextUtils.isEmpty(bindToken)) {
            if (!destroyed) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Read by each P2P attempt, so set it before start.
     */
    @Deprecated
    public void setP2pDeviceId(String p2pDeviceId) {
        this.p2pDeviceId = p2pDeviceId;
    }

    /**
     * Used by both paths and read as soon as start sends, so set it before start.
     */
    @Deprecated
    public void setInputBindToken(String bindToken) {
        this.inputBindToken = bindToken;
    }
}
