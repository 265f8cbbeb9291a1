/*
 * Repeatedly scans nearby Wi-Fi and splits the results into device hotspots, which the SsidFilter
 * accepts, and other networks, then reports both lists to a ScanListener. startScan checks
 * location permission and that Wi-Fi is on, triggers a system scan, and registers a
 * WifiChangeMonitor so that each list change re-runs refreshResult. It then reports at once and
 * counts one pass. Further passes come through ScanHandler every three seconds on the main looper
 * until currentScanCount reaches maxScanCount. At that point onFinish fires, preceded by
 * ERROR_NO_RESULTS if no hotspot was found. stopScan cancels the pending pass and unregisters the
 * monitor, and restartScan zeroes the counter before starting.
 */
package com.brirolin.module.add.ap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.WifiChangeMonitor;
import com.tg.appcommon.android.WifiStateReceiver;
import com.tg.appcommon.android.WifiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class DeviceApScanner {

    /**
     * Codes passed to ScanListener.onError; an error from startScan's permission or Wi-Fi check
     * ends that call without scanning or scheduling another pass.
     */
    public static final int ERROR_NO_RESULTS = 1;
    public static final int ERROR_WIFI_DISABLED = 2;
    public static final int ERROR_NO_PERMISSION = 3;

    /**
     * With the default 15 passes and 3000 ms between them, onFinish comes about 14 × 3 s = 42 s
     * after the first pass, plus the time each pass takes.
     */
    private static final int DEFAULT_MAX_SCAN_COUNT = 15;
    private static final int SCAN_RETRY_DELAY_MS = 3000;
    /**
     * A run ends with ERROR_NO_RESULTS when fewer than this many hotspots were found, which here
     * means none.
     */
    private static final int MIN_SCAN_COUNT = 1;

    private static String TAG = "DeviceApScanner";

    /**
     * 单次扫描任务最大扫描次数
     */
    private int maxScanCount = DEFAULT_MAX_SCAN_COUNT;
    /**
     * Passes done in the current run. Only restartScan sets it back to zero, so a plain startScan
     * after a finished run makes one pass and finishes at once (count 16 against a limit of 15).
     */
    private int currentScanCount = 0;

    private final Context context;
    private final SsidFilter ssidFilter;
    private final ScanListener listener;
    private final ScanHandler handler;

    /**
     * Both lists are cleared and refilled on every refresh and the same objects are handed to the
     * listener, so a listener that keeps a list sees it change on the next refresh.
     */
    private final List<ScanResult> apScanResults;
    private final List<ScanResult> wifiScanResults;

    /**
     * Registered in startScan and unregistered only in stopScan, so list changes keep triggering
     * refreshResult after onFinish until stopScan is called.
     */
    private WifiChangeMonitor wifiChangeMonitor = new WifiChangeMonitor();

    @Deprecated
    public interface ScanListener {
        void onApResults(final List<ScanResult> scanResults);

        void onWifiResults(final List<ScanResult> scanResults);

        void onError(int errorCode);

        void onFinish();
    }

    private DeviceApScanner(Context context, SsidFilter ssidFilter, ScanListener listener) {
        this.context = context;
        this.ssidFilter = ssidFilter;
        this.listener = listener;

        handler = new ScanHandler(this);
        apScanResults = new ArrayList<>();
        wifiScanResults = new ArrayList<>();
    }

    @Deprecated
    public static DeviceApScanner create(Context context, SsidFilter ssidFilter, ScanListener listener) {
        return new DeviceApScanner(context, ssidFilter, listener);
    }

    /**
     * 单次任务最大扫描次数
     */
    @Deprecated
    public void setMaxScanCount(int maxScanCount) {
        this.maxScanCount = maxScanCount;
    }

    /**
     * Rebuilds both lists from the latest system scan results with duplicates removed, sorts each
     * by SSID and pushes them to the listener; runs once per pass and on every Wi-Fi list change
     * without touching the pass counter.
     */
    private void refreshResult() {
        @NonNull
        List<ScanResult> scanResults = WifiUtil.getScanResults(context);
        scanResults = WifiUtil.removeDuplicateResults(scanResults);

        AppLogger.log(TAG, "refreshResult: scanResults.size = " + scanResults.size());

        apScanResults.clear();
        wifiScanResults.clear();

        for (ScanResult scanResult : scanResults) {
            AppLogger.log(TAG, "refreshResult: filtering SSID = " + scanResult.SSID);

            // Accepted SSIDs join the hotspot list only if non-empty, while the next check sends
            // every rejected result, even one with an empty SSID, to the Wi-Fi list; with a filter
            // that answers consistently, a result lands in at most one list.
            if (!TextUtils.isEmpty(scanResult.SSID) &&
                    ssidFilter.accept(scanResult.SSID) &&
                    !apScanResults.contains(scanResult)) {
                apScanResults.add(scanResult);
            }

            if (!ssidFilter.accept(scanResult.SSID) && !wifiScanResults.contains(scanResult)) {
                wifiScanResults.add(scanResult);
            }
        }

        Collections.sort(wifiScanResults, (o1, o2) -> compareWifiBySsid(o1, o2));
        Collections.sort(apScanResults, (o1, o2) -> compareApBySsid(o1, o2));

        listener.onApResults(apScanResults);
        listener.onWifiResults(wifiScanResults);

        AppLogger.log(TAG, "refreshResult: apScanResults.size = " + apScanResults.size());
        AppLogger.log(TAG, "refreshResult: wifiScanResults.size = " + wifiScanResults.size());
    }

    /**
     * 开始扫描
     */
    @Deprecated
    public void startScan() {
        // Clears any queued pass and the previous monitor registration first, so calling startScan
        // again does not stack a second retry chain.
        stopScan();

        // Android only returns Wi-Fi scan results with location permission, so without it the run
        // stops with ERROR_NO_PERMISSION.
        boolean isLocationPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        AppLogger.log(TAG, "startScan: isLocationPermissionGranted = " + isLocationPermissionGranted);

        if (!isLocationPermissionGranted) {
            listener.onError(ERROR_NO_PERMISSION);
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        AppLogger.log(TAG, "startScan: isWifiEnabled() = " + wifiManager.isWifiEnabled());

        if (!wifiManager.isWifiEnabled()) {
            listener.onError(ERROR_WIFI_DISABLED);
            return;
        }

        // Asks the system for a fresh scan; its results arrive later through the monitor, while
        // the refresh below reports whatever is cached now.
        wifiManager.startScan();

        wifiChangeMonitor.register(context);

        wifiChangeMonitor.setListener(new WifiStateReceiver.WifiStateListener() {
            @Override
            public void onWifiListChanged() {

                AppLogger.log(TAG, "startScan: onWifiListChanged");

                refreshResult();
            }

            @Override
            public void onWifiStateChanged() {

            }

            @Override
            public void onConnectivityChanged() {

            }
        });

        refreshResult();

        // Only a pass that gets past the permission and Wi-Fi checks is counted.
        currentScanCount++;

        AppLogger.log(TAG, "startScan: currentScanCount = " + currentScanCount);
        AppLogger.log(TAG, "startScan: apScanResults.size = " + apScanResults.size());


        // Example with maxScanCount 15: the fifteenth pass takes this branch; with a limit of 0 or
        // less the very first pass does.
        if (currentScanCount >= maxScanCount) {
            if (apScanResults.size() < MIN_SCAN_COUNT) {
                listener.onError(ERROR_NO_RESULTS);
            }

            listener.onFinish();
        } else {
            // Triggers another system scan so new results can arrive before the next pass, which
            // is queued as message 1 to run three seconds later.
            wifiManager.startScan();

            handler.sendEmptyMessageDelayed(1, SCAN_RETRY_DELAY_MS);
        }
    }

    /**
     * 重新执行扫描，扫描次数从零开始计算
     */
    @Deprecated
    public void restartScan() {
        currentScanCount = 0;
        startScan();
    }

    /**
     * 停止扫描，继续可以调用 startScan 开始扫描
     */
    @Deprecated
    public void stopScan() {
        AppLogger.log(TAG, "stopScan: ");

        handler.removeCallbacksAndMessages(null);

        wifiChangeMonitor.unregister(context);
    }

    /**
     * Both comparators use plain String.compareTo on SSID, so ordering is case-sensitive and ASCII
     * upper-case letters sort before lower-case ones.
     */
    private static int compareApBySsid(ScanResult o1, ScanResult o2) {
        return o1.SSID.compareTo(o2.SSID);
    }

    private static int compareWifiBySsid(ScanResult o1, ScanResult o2) {
        return o1.SSID.compareTo(o2.SSID);
    }

    /**
     * Runs queued passes on the main looper and holds the scanner weakly, so a pending message
     * does not keep a discarded scanner alive.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<DeviceApScanner> scanner;

        public ScanHandler(DeviceApScanner scanner) {
            super(Looper.getMainLooper());
            this.scanner = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {

                if (scanner != null && scanner.get() != null) {
                    // A pass only runs while the count is below the limit; otherwise the message
                    // is dropped.
                    if (scanner.get().currentScanCount < scanner.get().maxScanCount) {
                        scanner.get().startScan();
                    }
                }
            }
        }
    }
}
