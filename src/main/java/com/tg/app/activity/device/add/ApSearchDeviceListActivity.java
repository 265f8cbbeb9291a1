/*
 * Lists nearby Wi-Fi access points whose SSID starts with the device AP prefix, and lets the user
 * pick one to continue adding a device through a QR scan. Each resume checks Wi-Fi and starts a
 * scan. refreshDeviceList then fills the list shared with the adapter and posts itself again after
 * one second, until onDestroy removes the callback. The static helpers filterScanResults and
 * scanNearbyDevices read the latest system scan results without touching activity state.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapter;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.WifiUtil;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApSearchDeviceListActivity extends BaseActivity {


    public static final String TAG = "ApBindHistroyDeviceListActivity";
    /**
     * The same list instance is handed to ApDeviceAdapter, so it is updated in place with clear
     * and addAll rather than reassigned.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private ApDeviceAdapter deviceAdapter;
    private RecyclerView deviceRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_device_search_list);
        hideActionBar();
        initView();

        boolean isHasGrantLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!isHasGrantLocationPermission) {
            LocationGrantGuideActivity.requestLocation(this);
        }

    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.txt_nearby_device);
        // The no-result link opens the device-not-found help page with a settings object whose
        // deviceID is 0.
        findViewById(R.id.tv_scan_no_result).setOnClickListener(v -> {
            Intent intent = new Intent();
            DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
            deviceSettingsInfo.deviceID = 0L;
            intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
            CloudServiceNavigator.launchWeb(ApSearchDeviceListActivity.this, intent, "#/pages/help/device-not-found", "", 0);
        });

        ImageView imageView = findViewById(R.id.iv_auto_track);
        // Plays the animated GIF from R.mipmap.lark in the header image.
        com.bumptech.glide.Glide.with(this)
                .asGif()
                .load(R.mipmap.lark)
                .into(imageView);

        deviceRecyclerView = findViewById(R.id.device_add_ap_camera_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceRecyclerView.setLayoutManager(linearLayoutManager);
        deviceAdapter = new ApDeviceAdapter(scanResults, this::onDeviceItemClick);
        deviceRecyclerView.setAdapter(deviceAdapter);
        // The toolbar back button logs a click before finishing.
        setClickBack(v -> {
            AddDeviceAnalytics.trackClick(TAG, "back_toolbar");
            finish();
        });

    }


    /**
     * Logs the tap with its position even when that position is out of range. The size check
     * ignores taps on rows that a refresh has removed since they were drawn.
     */
    private void onDeviceItemClick(int position) {
        AddDeviceAnalytics.trackClick(TAG, "item_" + position);
        if (scanResults.size() > position) {
            String ssid = scanResults.get(position).SSID;
            if (!StringUtil.isEmpty(ssid)) {
                ApNamePrefix apNamePrefix = ApNamePrefix.INSTANCE;
                // Only the leading prefix is removed: "<prefix>ABC" becomes "ABC". A null or empty
                // SSID skips the stripping and is passed on as it is.
                if (ssid.startsWith(apNamePrefix.getSeparatedPrefix())) {
                    ssid = ssid.substring(apNamePrefix.getSeparatedPrefix().length());
                }
            }

            // Opens the QR scan flow with the SSID minus its prefix and the fixed source tag
            // device_from_histroy.
            DeviceNavigator.openScanQrcodeNoType(this, ssid, "device_from_histroy");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored, and the list stays open.
        if (requestCode == 9428 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Created during activity construction on the main thread, so its refreshes run on the UI
     * thread.
     */
    Handler refreshHandler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDeviceList();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending refresh so the loop stops once the activity is gone.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshRunnable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first callback opens Wi-Fi settings and the second shows the location permission
        // guide. When each one runs is decided by the scanner.
        AccessPointScannerHolder.getScanner().checkWifiAndScan(
                DeviceNavigator.resolveActivityContext(this),
                this::openWifiSettings,
                this::showWifiDisabledHint
        );
        // Starts the one-second refresh loop.
        refreshDeviceList();

    }

    private void showWifiDisabledHint() {
        PermissionGuide.showLocationPermissionGuide(this);
    }

    private void openWifiSettings() {
        PermissionGuide.openWifiSettings(this);
    }

    private void refreshDeviceList() {
        AccessPointScannerHolder.getScanner().startWifiScan(this);

        // Unsorted, so rows keep the order in which the filter returns them.
        List<ScanResult> results = scanNearbyDevices(getApplicationContext(), false);
        scanResults.clear();
        scanResults.addAll(results);
        // An empty result hides the list and skips the adapter notification.
        deviceRecyclerView.setVisibility(scanResults.size() == 0 ? View.GONE : View.VISIBLE);
        AppLogger.debug("size = " + scanResults.size());
        if (scanResults.size() > 0) {
            deviceAdapter.notifyDataSetChanged();
        }

        // Rescheduling at the end keeps the loop running until onDestroy.
        scheduleRefresh();
    }

    /**
     * Keeps results whose SSID starts with apNamePrefix, or every non-empty SSID when the prefix
     * is null or empty. It also drops any repeats left after WifiUtil's own dedupe, using
     * ScanResult equality. With prefix AP- and SSIDs AP-2, Home and AP-1, the result is [AP-2,
     * AP-1], or [AP-1, AP-2] when doSort is true.
     */
    public static List<ScanResult> filterScanResults(Context applicationContext, String apNamePrefix, boolean doSort) {
        List<ScanResult> results = WifiUtil.getScanResults(applicationContext);
        results = WifiUtil.removeDuplicateResults(results);
        List<ScanResult> revertResults = new ArrayList<>();
        //过滤并去重
        for (ScanResult scanResult : results) {
            AppLogger.debug("result.SSID = " + scanResult.SSID);
            if (!StringUtil.isEmpty(apNamePrefix)) {
                if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.startsWith(apNamePrefix)) {
                    //去重
                    if (!revertResults.contains(scanResult)) {
                        revertResults.add(scanResult);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(scanResult.SSID)) {
                    //去重
                    if (!revertResults.contains(scanResult)) {
                        revertResults.add(scanResult);
                    }
                }
            }
        }
        if (doSort) {
            // compareTo never sees a null SSID here, because empty ones were filtered out. The
            // order is case-sensitive, by UTF-16 character values.
            Collections.sort(revertResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult o1, ScanResult o2) {
                    return o1.SSID.compareTo(o2.SSID);
                }

            });
        }

        return revertResults;
    }

    /**
     * Uses ApNamePrefix's separated prefix, the same one onDeviceItemClick strips from a tapped
     * SSID.
     */
    public static List<ScanResult> scanNearbyDevices(Context applicationContext, boolean doSort) {

        ApNamePrefix apNamePrefix = ApNamePrefix.INSTANCE;
        return filterScanResults(applicationContext, apNamePrefix.getSeparatedPrefix(), doSort);
    }

    private void scheduleRefresh() {
        // Posts the next refresh one second out on the main-thread handler.
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
