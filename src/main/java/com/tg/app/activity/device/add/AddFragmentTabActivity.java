/*
 * Runs the whole device-add flow inside one activity. The add type from the launching intent picks
 * a guide fragment, and the fragments then call back through AddDeviceFlowListener to swap the
 * content of fl_lan_add_container through mode selection, progress, naming or failure. Car-4G, SIM
 * and search-device types take their own path: CarDeviceProgressFragment shows progress and
 * ApSetNameActivity handles naming. All other types use DeviceProgressFragment and
 * SetDeviceNameFragment in place. deviceUuid, deviceId and simFlag are filled in as the flow
 * advances and read later by onAddFailed and navigateToDeviceList, so those give their full result
 * only after progress or naming has run.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.WifiConfigUtil;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.tg.app.R;
import com.tg.app.TgSdk;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.PermissionUtil;

import java.util.List;

import analytics.DeviceAddEvent;
import analytics.EventTracker;
import addflow.AddDeviceFlowListener;

/**
 * 设备添加 Activity
 * 负责页面导航协调，具体设备添加逻辑分发到对应的 Fragment
 */
public class AddFragmentTabActivity extends BaseActivity implements AddDeviceFlowListener {
    private static final String TAG = "AddFragmentTabActivity";

    // ========== Intent Extras ==========
    public static final String EXT_ADD_DEVICE_TYPE = "ext_add_device_type";
    /**
     * Carries the added device's id to DeviceListActivity, and is written only on the SIM path of
     * navigateToDeviceList.
     */
    public static final String EXT_ADD_DEVICE_SUCCEED_ID = "ext_add_device_succeed_ID";
    /**
     * Optional uuid from the launching intent. On the SIM path a 12-character value skips QR
     * scanning and goes straight to the progress page.
     */
    public static final String EXT_ADD_DEVICE_UUID = "ext_add_device_uuid";

    // ========== Device Type Constants ==========
    public static final int TYPE_NONE = 0;
    /**
     * TYPE_QR_ALT and TYPE_QR both hold 1, so a check against either name matches the same intent
     * value.
     */
    public static final int TYPE_QR_ALT = 1;
    public static final int TYPE_QR = 1;
    /**
     * TYPE_AP_ALT and TYPE_AP both hold 2, so a check against either name matches the same intent
     * value.
     */
    public static final int TYPE_AP_ALT = 2;
    public static final int TYPE_AP = 2;
    public static final int TYPE_LAN = 3;              // 局域网设备
    public static final int TYPE_AP_HOTSPOT = 4;       // 热点设备
    public static final int TYPE_SIM = 5;              // 流量卡设备
    public static final int TYPE_BATTERY = 6;          // 电池设备
    public static final int TYPE_CAR_4G = 7;           // 4G车机设备
    public static final int TYPE_SEARCH_DEVICE = 8;

    // ========== Progress State Constants ==========
    public static final int PROGRESS_STATE_16 = 16;
    public static final int PROGRESS_STATE_17 = 17;
    public static final int PROGRESS_STATE_18 = 18;

    /**
     * Requested together under REQUEST_CODE_PERMISSION, and only for battery, car-4G and SIM
     * types.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
    /**
     * Matched in onRequestPermissionsResult, where the outcome is only logged, so the flow never
     * waits on or reacts to a denial.
     */
    public static final int REQUEST_CODE_PERMISSION = 999;

    // ========== Core Fields ==========
    private int addType;
    /**
     * Set only in the non-car branch of showSetDeviceName; navigateToDeviceList reads it for the
     * succeeded-device extra.
     */
    private long deviceId;
    private String deviceUuid;
    /**
     * Starts at 1 and drops to 0 once showSetDeviceName runs. navigateToDeviceList adds the
     * succeeded-device extras only when it is 0.
     */
    private int simFlag = 1;
    private ImageButton backButton;
    /**
     * Replaced in onCreate by the intent extra, so it is null when that extra is absent.
     */
    private String initialUuid = "";
    /**
     * Key under which simNotice is handed to ApSetNameActivity.
     */
    public static final String SIM_NOTICE_KEY = "sim_NOTICE";

    @Override
    protected void initView() {
        // Must be assigned here, before any flow callback arrives, because those callbacks call
        // setVisibility and setEnabled on it.
        backButton = findViewById(R.id.back_toolbar_btn);
        backButton.setOnClickListener(this::onBackClick);

        // Only these three types ask for CAMERA and VIBRATE up front; other types make no request
        // here.
        if (addType == TYPE_BATTERY || addType == TYPE_CAR_4G || addType == TYPE_SIM) {
            requestCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key closes the activity directly, without the car notice dialog that
        // the toolbar back button can show.
        AppLogger.d(TAG, "onBackPressed");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_fragment_tab);
        hideActionBar();

        // 获取 Intent 参数
        addType = getIntent().getIntExtra(EXT_ADD_DEVICE_TYPE, TYPE_NONE);
        initialUuid = getIntent().getStringExtra(EXT_ADD_DEVICE_UUID);
        AppLogger.d(TAG, "orginType = " + addType);

        // On recreation the FragmentManager restores the fragments already added, so adding the
        // guide again would stack a second copy.
        if (savedInstanceState == null) {
            showAddTypeGuide();
        }

        initView();
        ReportUtil.setDeviceName(this, "device_add", "ADW");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the phone's network after the flow may have joined a device hotspot.
        AccessPointScannerHolder.getScanner().resetDeviceNetwork(this);
        // releaseWifiResources is static, so the background task holds no reference to the
        // destroyed activity.
        ThreadPool.executeTask(AddFragmentTabActivity::releaseWifiResources);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (PermissionUtil.allGranted(grantResults)) {
                AppLogger.d(TAG, "onRequestPermissionsResult = true");
            } else {
                AppLogger.d(TAG, "onRequestPermissionsResult = false");
            }
        }
    }

    // ========== AddDeviceFlowListener Implementation ==========

    /**
     * 点击返回按钮
     */
    private void onBackClick(View view) {
        // The confirm dialog appears only while a car-type progress page is on screen; from any
        // other page the button just closes the activity.
        if ((addType == TYPE_CAR_4G || addType == TYPE_SIM || addType == TYPE_SEARCH_DEVICE)
                && getVisibleFragment() instanceof CarDeviceProgressFragment) {
            showCarNoticeDialog();
        } else {
            finish();
        }
    }

    @Override
    public void showReset4gCarGuide() {
        // Guarded to the car types. It uses add rather than replace, so the reset guide is placed
        // over whatever the container already holds.
        if (addType == TYPE_CAR_4G || addType == TYPE_SIM||addType ==TYPE_SEARCH_DEVICE) {
            Reset4gCarGuideFragment fragment = Reset4gCarGuideFragment.newInstance(addType);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_lan_add_container, fragment, "Reset4gCarGuideFragment")
                    .commit();
        }
    }


    @Override
    public void onAddFailed(int state) {
        // Stamps the analytics end time before the activity hands off to the failure page.
        refreshDeviceTime();
        backButton.setVisibility(View.GONE);
        if (shouldSetStatusBarColor()) {
            // post defers the colour change to a later pass of the UI message queue, after the
            // visibility change above.
            backButton.post(this::applyStatusBarColor);
        }
        // Uses the deviceUuid stored by startDeviceProgress or showSetDeviceName. It is null if neither has
        // run.
        DeviceNavigator.openGlobalAddFailedDefault(
                this,
                null,
                deviceUuid,
                false
        );
    }


    @Override
    public void onDeviceAddSucceeded(long deviceId, String uuid, int authStatus, String iccid, int simNotice) {
        // DeviceProgressFragment's bind success: this host names the device in its own fragment.
        showSetDeviceName(deviceId, uuid, authStatus, iccid, simNotice);
    }

    /**
     * Stamps loadingEndTime on the current analytics event, if one exists; failure and naming both
     * call this so the event records when loading ended.
     */
    private void refreshDeviceTime() {
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.loadingEndTime = System.currentTimeMillis();
        }
    }

    @Override
    public void startDeviceProgress(String deviceUuid, int state) {
        // Stored before branching so that onAddFailed and navigateToDeviceList can reuse it.
        this.deviceUuid = deviceUuid;

        // Car-type flows get their own progress page, which talks back through setListener rather
        // than setResultListener.
        if (addType == TYPE_CAR_4G || addType == TYPE_SIM || addType == TYPE_SEARCH_DEVICE) {

            // Only a non-empty uuid is written into the analytics event, so an empty value never
            // overwrites one already recorded.
            if (!TextUtils.isEmpty(deviceUuid)) {
                DeviceAddEvent event = EventTracker.getInstance().getEvent();
                if (event != null) {
                    event.uuid = deviceUuid;
                    EventTracker.getInstance().setEvent(event);
                }
            }

            CarDeviceProgressFragment fragment = CarDeviceProgressFragment.newInstance(
                    this.deviceUuid, state, addType
            );
            fragment.setListener(this);
            // commitAllowingStateLoss lets this run after onSaveInstanceState, where commit()
            // would throw; the cost is that the transaction may be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "CarDeviceProgressFragment")
                    .commitAllowingStateLoss();
        } else {
            // The regular progress page shows the back button, which showSetDeviceName or
            // onAddFailed may have hidden.
            backButton.setVisibility(View.VISIBLE);
            DeviceProgressFragment fragment = DeviceProgressFragment.newInstanceForType(
                    this.deviceUuid, state, addType
            );
            fragment.setResultListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "ProgressFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Handler for the dialog's negative button; it adds no action of its own.
     */
    private static void ignoreClick(View view) {
    }

    /**
     * 跳转到指定页面
     */
    @Override
    public void navigateToDeviceList(boolean isLocal) {
        // Cloud adds open DeviceListActivity as a fresh task, while local adds broadcast success
        // and return to LocalDeviceListActivtiy. Either way this activity finishes.
        Intent intent = new Intent();

        if (!isLocal) {
            intent.setClass(getBaseContext(), DeviceListActivity.class);
            // NEW_TASK together with CLEAR_TASK leaves the device list as the only activity in a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Succeeded-device extras go along only for a SIM add that has passed showSetDeviceName
            // (simFlag == 0).
            if (addType == TYPE_SIM && simFlag == 0) {
                intent.putExtra(EXT_ADD_DEVICE_SUCCEED_ID, deviceId);
                intent.putExtra("device_uuid", deviceUuid);
                if (addType == TYPE_CAR_4G || addType == TYPE_SEARCH_DEVICE) {
                    intent.putExtra("device_type", "drsim");
                } else {
                    intent.putExtra("device_type", "sim");
                }
            }
        } else {
            intent.setClass(getBaseContext(), LocalDeviceListActivtiy.class);
            // The broadcast goes out before the local list starts, so receivers already registered
            // hear of the new device.
            sendBroadcast(new Intent("INTENT_action_device_local_add_success"));
            // setFlags replaces any flags set earlier; CLEAR_TOP reuses an existing local list and
            // drops the activities above it.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK
            );
        }

        startActivity(intent);
        finish();
    }

    /**
     * 显示添加方式选择页
     */
    @Override
    public void onRescanRequested() {
        // showSetDeviceName and onAddFailed hide the back button, so it is restored on return to
        // mode selection.
        if (backButton.getVisibility() != View.VISIBLE) {
            backButton.setVisibility(View.VISIBLE);
        }

        // Called from AddGuideFragment's next button. It picks the add page by addType; TYPE_NONE
        // and TYPE_BATTERY match no branch, so the container is left unchanged.
        if (addType == TYPE_QR) {
            // 二维码添加
            ReportUtil.setDeviceName(this, "device_add", "QR");
            QRCodeAddFragment fragment = new QRCodeAddFragment();
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "QRCodeAddFragment")
                    .commitAllowingStateLoss();

        } else if (addType == TYPE_AP || addType == TYPE_AP_HOTSPOT) {
            // AP 添加
            ReportUtil.setDeviceName(this, "device_add", "ADA");
            ApSearchFragment fragment = new ApSearchFragment();
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, ApSearchFragment.TAG)
                    .commitAllowingStateLoss();

        } else if (addType == TYPE_LAN) {
            // 局域网添加
            ReportUtil.setDeviceName(this, "device_add", "CC");

            LanSearchFragment fragment = new LanSearchFragment();
            fragment.setCallback(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "LanSearchFragment")
                    .commitAllowingStateLoss();

        } else if (addType == TYPE_SIM || addType == TYPE_CAR_4G ) {
            // SIM 卡添加扫描二维码
            if (this.addType == TYPE_SIM && !StringUtil.isEmpty(initialUuid) && initialUuid.length() == 12) {
                startDeviceProgress(initialUuid, PROGRESS_STATE_18);
            } else {
                ReportUtil.setDeviceName(this, "device_add", "4G");
                ScanQrcodeFragment fragment = ScanQrcodeFragment.newInstance(addType);
                fragment.setListener(this);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_lan_add_container, fragment, "LanSearchFragment")
                        .commitAllowingStateLoss();
            }
        } else if (addType == TYPE_SEARCH_DEVICE) {
            AddSearchDeviceFragment fragment = new AddSearchDeviceFragment();
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "searchDeviceFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 显示二维码图片页面
     */
    @Override
    public void showQRCodeFragment(String ssid, String pwd, String password) {
        // Both pwd and password are forwarded, with "wifi" as the fixed mode string.
        QRCodeImageFragment fragment = QRCodeImageFragment.newInstance(ssid, pwd, password, "wifi");
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_lan_add_container, fragment, "SearchConnectFragment")
                .commitAllowingStateLoss();
    }

    /**
     * 显示搜索连接页
     */
    @Override
    public void showSearchConnectFragment(Bundle extras) {
        // The add type is written into the caller's own bundle, which is then handed to the
        // fragment.
        extras.putInt("ext_add_device_type", this.addType);
        SearchConnectFragment fragment = SearchConnectFragment.newInstance(extras);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_lan_add_container, fragment, "SearchConnectFragment")
                .commitAllowingStateLoss();

        // Dismisses the dialog that showFindingDeviceLoading opened, once the connect page is in
        // place.
        hideLoading();
    }


    @Override
    public void showFindingDeviceLoading() {
        // Dismissed by hideLoading in showSearchConnectFragment, showSetDeviceName (non-car
        // branch) or onSearchFailed.
        showLoading(getString(R.string.find_device));
    }

    /**
     * 设备连接成功，进入设置名称页面
     */
    @Override
    public void showSetDeviceName(long deviceId, String deviceUuid, int authStatus, String iccid, int simNotice) {
        refreshDeviceTime();

        // Cleared before branching, so a later navigateToDeviceList sees that naming was reached.
        simFlag = 0;
        if (addType == TYPE_CAR_4G || addType == TYPE_SIM || addType == TYPE_SEARCH_DEVICE) {
            // Car types leave this activity for ApSetNameActivity; jumpToSetName finishes this
            // one, so deviceId and deviceUuid are not stored here.
            jumpToSetName(deviceId, deviceUuid, authStatus, iccid, simNotice);
        } else {
            hideLoading();
            backButton.setVisibility(View.GONE);
            this.deviceUuid = deviceUuid;
            this.deviceId = deviceId;
            SetDeviceNameFragment fragment = SetDeviceNameFragment.newInstance(
                    deviceId, deviceUuid,
                    addType == TYPE_SIM ? authStatus : 0, iccid
            );
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "SearchConnectFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onRetryConnect() {

    }

    /**
     * 有线搜索失败
     */
    @Override
    public void onSearchFailed() {
        // Closes the finding-device dialog and reports the failed wired search; the current page
        // stays as it is.
        hideLoading();
        ReportUtil.setDeviceName(this, "event_add", "有线添加搜索失败");
    }

    private void applyStatusBarColor() {
        setStatusBarColor();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void disableBackButton() {
        // Disables the button rather than hiding it, and nothing in this class enables it again.
        backButton.setEnabled(false);
    }

    // ========== Private Helper Methods ==========
    /**
     * 恢复 WiFi 连接并重新扫描
     */
    private static void releaseWifiResources() {
        // Wi-Fi is restored only while LAN search is off.
        if (!CameraHub.getInstance().getLanSearchEnabled()) {
            // The SSID is read before the reconnect and then passed to connectSavedWifi.
            String ssid = WifiConfigUtil.getCurrentSsid();
            WifiUtil.reconnectCurrentWifi();
            AccessPointScannerHolder.getScanner().connectSavedWifi(ssid);
        }
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        PermissionUtil util = new PermissionUtil(this);
        util.requestPermissionsWithCode(this, REQUEST_CODE_PERMISSION, REQUIRED_PERMISSIONS);
    }

    /**
     * 显示 Car 类型说明
     */
    private void showCarNoticeDialog() {
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setTitle(getString(R.string.notice_4g_car))
                .setMessage(R.string.confirm_to_add_4g_car)
                .setPositiveButton(getString(R.string.confirm), this::onCancelClick)
                .setNegativeButton(getString(R.string.cancle_add_4g_car), AddFragmentTabActivity::ignoreClick)
                .showWithBlackTitle();
    }


    private void onCancelClick(View view) {
        // With an app id set, it sends callback 3 with JSON holding the uuid and the name
        // "Cancel", and the activity stays open. Without one, it just finishes.
        if (TgSdk.getInstance().hasAppId()) {
            JSONObject param = new JSONObject();
            try {
                // The uuid comes from the launching intent's "device_uuid" extra, not from the
                // deviceUuid field.
                param.put("uuid", getIntent().getStringExtra("device_uuid"));
                param.put("name", "Cancel");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = param.toJSONString();
            AppLogger.i("param = " + content);
            TgSdk.getInstance().dispatchCallback(3, content);
        } else {
            finish();
        }
    }

    /**
     * Returns the first visible fragment in the FragmentManager's list, or null when none is
     * visible.
     */
    private Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }


    /**
     * The simFlag parameter carries simNotice and hides the field of the same name; "device_type"
     * is always "drsim" here. The activity finishes after the start.
     */
    private void jumpToSetName(long deviceId, String deviceUuid, int authStatus, String iccid, int simFlag) {
        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_uuid", deviceUuid);
        intent.putExtra("authStatus", authStatus);
        intent.putExtra("device_type", "drsim");
        intent.putExtra("device_iccid", iccid);
        intent.putExtra(SIM_NOTICE_KEY, simFlag);
        startActivity(intent);
        finish();
    }

    /**
     * Exposed so that hosted fragments can reach the toolbar back button.
     */
    public ImageButton getBackButton() {
        return backButton;
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * Chooses the first page by add type; the battery guide is added without a listener, so it
     * cannot call back into the flow.
     */
    private void showAddTypeGuide() {
        if (addType == TYPE_BATTERY) {
            BatteryGuideFragment fragment = new BatteryGuideFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_lan_add_container, fragment, "BatteryGuideFragment")
                    .commit();
        } else if (addType == TYPE_CAR_4G || addType == TYPE_SIM || addType == TYPE_SEARCH_DEVICE) {
            Add4gCarGuideFragment fragment = Add4gCarGuideFragment.newInstance(addType);
            fragment.setListener(this);
            // The car guide reuses the "BatteryGuideFragment" tag, so a lookup by that tag finds
            // whichever guide was added.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_lan_add_container, fragment, "BatteryGuideFragment")
                    .commit();
        } else {
            AddGuideFragment fragment = AddGuideFragment.newInstance(addType);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_lan_add_container, fragment, "AddGuideFragment")
                    .commit();
        }
    }
}
