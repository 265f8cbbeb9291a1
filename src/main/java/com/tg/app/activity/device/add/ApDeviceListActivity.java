/*
 * Lists nearby access points whose SSID carries the device AP prefix so the user can pick the
 * device to configure. DeviceApScanner runs between onResume and onPause and refills scanResults,
 * the list the adapter draws from; tapping an entry opens ApSetWifiActivity with that SSID and the
 * device type passed through from the intent. A search hint dialog appears shortly after the view
 * is built. A settings dialog that pauses scanning offers the system Wi-Fi settings when the
 * scanner reports error 1 or the user says no device was found. A spoken search prompt plays after
 * resume unless the device type is a lock bell.
 */
package com.tg.app.activity.device.add;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.add.ap.DeviceApScanner;
import com.brirolin.module.add.ap.PrefixSsidFilter;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapter;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ScanResultUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.List;

import analytics.DeviceAddEvent;
import analytics.EventTracker;

public class ApDeviceListActivity extends ApBaseActivity implements View.OnClickListener {

    public static final String TAG = "ApDeviceListActivity";

    private RecyclerView recyclerView;
    private ApDeviceAdapter adapter;
    private ImageView searchIcon;

    private SoundPlayerManager monitor;

    private DeviceApScanner apScanner;
    /**
     * Shared with the adapter, so results are copied into it in place rather than replacing the
     * reference.
     */
    private final List<ScanResult> scanResults = new ArrayList<>();
    /**
     * False for lock bell device types; it only turns off the sound prompt, not the AP scan.
     */
    private boolean scanEnabled = true;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        recyclerView = findViewById(R.id.device_add_ap_camera_list);
        findViewById(R.id.add_device_research).setOnClickListener(this);
        findViewById(R.id.tv_add_device_no_found).setOnClickListener(this);
        searchIcon = findViewById(R.id.icon_device_ap_add_search);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApDeviceAdapter(scanResults, this::onWifiItemClick);
        recyclerView.setAdapter(adapter);

        View backView = findViewById(R.id.back_toolbar);
        backView.setOnClickListener(this::onBackClick);

        // The search hint dialog is shown 500 ms later and skipped if the activity has been
        // destroyed by then.
        ThreadPool.postMainDelayed(this::showSearchDialog, 500);
    }

    @Override
    public void onClick(View v) {
        // Only the "not found" view opens the settings dialog.
        if (v.getId() == R.id.tv_add_device_no_found) {
            showSettingsDialog();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final String devType = getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE");
        if (DeviceTypeHelper.isLockBell(devType)) {
            scanEnabled = false;
        }

        // The scanner keeps only SSIDs starting with the configured AP prefix.
        apScanner = DeviceApScanner.create(this, new PrefixSsidFilter(ApNamePrefix.INSTANCE.getPrefix()), new DeviceApScanner.ScanListener() {
            @Override
            public void onApResults(@Nullable List<ScanResult> scanResults) {

                // A null result keeps the previous list on screen.
                if (scanResults == null) return;

                AppLogger.i(TAG, "[DeviceApScanner] onDeviceApRefresh: " + scanResults);

                ApDeviceListActivity.this.scanResults.clear();
                ApDeviceListActivity.this.scanResults.addAll(scanResults);

                // An empty result hides the list and shows the search icon instead.
                if (ApDeviceListActivity.this.scanResults.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                } else {
                    // 在这里将 search icon 显示出来
                    recyclerView.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int codeError) {
                AppLogger.i(TAG, "[DeviceApScanner] onError: " + codeError);

                // Only error code 1 is acted on, by hiding loading and showing the settings
                // dialog; other codes are only logged.
                if (codeError == 1) {
                    hideLoading();
                    showSettingsDialog();
                }
            }

            @Override
            public void onFinish() {
                AppLogger.i(TAG, "[onFinish] ");
            }

            @Override
            public void onWifiResults(List<ScanResult> wifiResults) {
            }
        });

        setContentView(R.layout.fragment_ap_device_list);
        hideActionBar();//隐藏顶部标题
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopStatusCheck();
        // Scanning stops while the screen is not visible and starts again in onResume.
        apScanner.stopScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeExtra();
        apScanner.startScan();
        startStatusCheck();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onLoadingDone() {
        hideLoading();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Any previous player is destroyed and a new one made, and the search prompt plays one second
     * later; skipped for lock bells.
     */
    private void startStatusCheck() {
        if (!scanEnabled) return;
        if (monitor != null) {
            monitor.destroy();
        }
        monitor = SoundPlayerManager.create(this);
        handler.postDelayed(this::requestStatusUpdate, 1000);
    }

    private void stopStatusCheck() {
        if (!scanEnabled) return;
        handler.removeCallbacksAndMessages(null);
        if (monitor != null) {
            monitor.destroy();
        }
    }

    /**
     * Holds whichever dialog was shown last; dismissDialog clears it only if that dialog is
     * showing.
     */
    private Dialog dialog = null;

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showSearchDialog() {
        //弹出搜索提示
        if (!AppInstallUtil.isDestroyed(this)) {
            View commonDialog2 = LayoutInflater.from(this).inflate(R.layout.dialog_search_device, null);
            dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
            dialog.setContentView(commonDialog2);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            View btnSubmit = commonDialog2.findViewById(R.id.btn_dialog_search_device);
            btnSubmit.setOnClickListener(this::onSearchDialogDismiss);
        }
    }

    /**
     * Scanning is stopped while this dialog is up; cancel restarts it, while opening Wi-Fi
     * settings leaves it stopped until the next onResume.
     */
    private void showSettingsDialog() {
        apScanner.stopScan();
        View commonDialog = LayoutInflater.from(this).inflate(R.layout.dialog_search_device_settings, null);

        TextView titleMark = commonDialog.findViewById(R.id.deivce_settings_title_mark);
        // Below API 24 Html.fromHtml without flags is used; both branches render the same string
        // formatted with the AP prefix in legacy mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            titleMark.setText(Html.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), ApNamePrefix.INSTANCE.getPrefix())));
        } else {
            titleMark.setText(HtmlCompat.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), ApNamePrefix.INSTANCE.getPrefix()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(commonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        View btnCancel = commonDialog.findViewById(R.id.btn_dialog_search_settings_cancel);
        btnCancel.setOnClickListener(this::onSettingsCancel);

        View btnSubmit = commonDialog.findViewById(R.id.btn_dialog_search_settings_submit);
        btnSubmit.setOnClickListener(this::onOpenWifiSettings);
    }

    private void onSearchDialogDismiss(View v) {
        dismissDialog();
    }

    private void requestStatusUpdate() {
        if (monitor == null) return;
        String url = SoundPromptLoader.getWifiSearchUrl(this);
        monitor.playUrl(url, true);
    }

    private void onSettingsCancel(View view) {
        dismissDialog();
        apScanner.restartScan();
    }

    private void onOpenWifiSettings(View view) {
        dismissDialog();

        // Flags on the tracked add event that the system Wi-Fi settings were opened; nothing is
        // recorded when no event exists.
        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(wifiSettingsIntent);
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.systemConfigOpened = 1;
        }
    }

    private void onWifiItemClick(int position) {
        ReportUtil.setUserName(this, "bind_ap_new", "connect_get_wifi");
        // start connect ap
        if (scanResults.size() <= position)
            return;

        ScanResult result = scanResults.get(position);
        if (ScanResultUtil.isSecured(result)) {
            result.SSID.replace("\"", "");
            openSetWifi(result.SSID);
        } else {
            openSetWifi(result.SSID);
        }
    }

    /**
     * Passes the chosen SSID and the incoming device type on; startActivityForResult uses request
     * code 0.
     */
    private void openSetWifi(String uuid) {
        Intent intent = new Intent(getBaseContext(), ApSetWifiActivity.class);
        intent.putExtra("ApSetWifiActivity_uuid", uuid);
        String type = getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE");
        intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE", type);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResumeExtra() {

    }
}
