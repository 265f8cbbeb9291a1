/*
 * Runs the add-device flow inside one container, fl_lan_add_container, and swaps step fragments
 * into it as those fragments call back through the AddDeviceFlowListener methods. onCreate reads
 * intent extras and picks the first screen: a QR image, a progress step, a reset guide or the
 * external code scanner, whose result comes back through onActivityResult. The fields wifiUuid,
 * originType, deviceId and addState are shared across callbacks and decide later branches. The
 * flow ends by opening AP naming, a failure screen or a device list.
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
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.List;

import addflow.AddDeviceFlowListener;
import analytics.DeviceAddEvent;
import analytics.EventTracker;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.network.http.TimeZoneReporter;

public class ScanQrcodeActivity extends BaseActivity implements AddDeviceFlowListener {
    private static final String TAG = "ScanQrcodeActivity";
    public static final String EXTRA_DEVICE_FROM_SCAN_EX = "device_from_scan_ex";
    public static final String EXTRA_DEVICE_FROM_HISTORY = "device_from_histroy";
    public static final String EXTRA_ADD_DEVICE_TYPE = "ext_add_device_type";
    public static final String EXTRA_ADD_DEVICE_UUID = "ext_add_device_uuid";
    public static final String ACTION_RESET = "reset";
    public static final String EXTRA_DEVICE_SHOULD_RESET = "device_should_reset";
    public static final String EXTRA_ADD_DEVICE_SUCCEED_ID = "ext_add_device_succeed_ID";
    /**
     * Origin types 5, 7 and 8 send success to the AP naming activity in showSetDeviceName and are
     * the only types for which showReset4gCarGuide shows a guide.
     */
    public static final int DEVICE_TYPE_SIM_5 = 5;
    public static final int DEVICE_TYPE_SIM_7 = 7;
    public static final int RESET_GUIDE_TYPE_8 = 8;
    public static final String EXTRA_SIM_NOTICE = "sim_NOTICE";
    /**
     * Values passed as "from" to startDeviceProgress; only FROM_SCAN_CODE lets a lock-bell code
     * leave for the lock-bell screen.
     */
    public static final int FROM_SCAN_CODE = 18;
    public static final int FROM_SEARCH_RETRY = 19;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private ImageButton backLeftButton;
    private TextView toolbarRightText;
    private ImageButton backRightButton;
    private int originType;
    /**
     * Uuid of the device being added; startDeviceProgress and showSetDeviceName overwrite it, and
     * the failure screen and onRetryConnect read it.
     */
    private String wifiUuid;
    private String deviceType;
    private String fromSource;
    /**
     * Set only in the fragment branch of showSetDeviceName and read by navigateToDeviceList; it
     * stays 0 until then.
     */
    private long deviceId;
    /**
     * Starts at 1; success callbacks set it to 0, which lets navigateToDeviceList attach the added
     * device id.
     */
    private int addState = 1;
    /**
     * Taken from the intent in onCreate and may be null there; onRescanRequested checks it before
     * use.
     */
    private String addDeviceUuid = "";
    private int statusBarHeight = 0;

    /**
     * Does nothing when uuid is empty. Callers either set wifiUuid to uuid first or pass wifiUuid
     * itself, so the fragment gets the same uuid that is written to the event.
     */
    private void showProgressFragment(String uuid, int i, int originType, DeviceTypeBean deviceTypeBean) {
        if (!TextUtils.isEmpty(uuid)) {
            DeviceAddEvent addEvent = EventTracker.getInstance().getEvent();
            if (addEvent != null) {
                addEvent.uuid = uuid;
                EventTracker.getInstance().setEvent(addEvent);
            }
            DeviceProgressFragment fragment;
            // Without a type bean, the fragment is built from the numeric origin type; otherwise
            // the bean describes the device.
            if (deviceTypeBean == null) {
                fragment = DeviceProgressFragment.newInstanceForType(wifiUuid, i, originType);
            } else {
                fragment = DeviceProgressFragment.newInstance(wifiUuid, i, deviceTypeBean);
            }
            fragment.setResultListener(ScanQrcodeActivity.this);
            // replace keeps one step fragment in the container. commitAllowingStateLoss avoids an
            // exception when a callback arrives after state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, fragment, DeviceProgressFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Stamps loadingEndTime on the shared tracking event with the current time, and skips this
     * when no event exists.
     */
    private void recordStartTime() {
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.loadingEndTime = System.currentTimeMillis();
        }
    }

    private void onBackRightButtonClicked(View v) {
        AddDeviceAnalytics.trackClick(TAG, "back_right_btn");
        DeviceNavigator.openAddChoose(this);
        finish();
    }

    private void initStatusBarHeight() {
        // The app's own dimension is the fallback; the platform value wins whenever the system
        // resource id resolves, since getIdentifier returns 0 when the resource is missing.
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int statusHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusHeightId);
        }
    }

    /**
     * Returns the first visible fragment in manager order, or null when none is visible.
     */
    private Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) return fragment;
        }
        return null;
    }

    private void onBackLeftClicked(View v) {
        AppLogger.logMessage("=================== finish ");
        AddDeviceAnalytics.trackClick(TAG, "back_left_text");
        finish();
    }

    /**
     * The SSID is built only for the log line. The current Wi-Fi is reconnected before naming
     * opens, and this activity finishes so back does not return to the flow.
     */
    private void startApSetName(long deviceId, String wifiUuid, int authStatus, String iccid, int simNotice) {
        String prefix = ApNamePrefix.INSTANCE.getPrefix();
        String wifiSsid = prefix + "_" + wifiUuid;
        AppLogger.logMessage(TAG + " wifi = " + wifiSsid);
        WifiUtil.reconnectCurrentWifi();
        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_uuid", wifiUuid);
        intent.putExtra("authStatus", authStatus);
        intent.putExtra("device_type", "drsim");
        intent.putExtra(EXTRA_SIM_NOTICE, simNotice);
        intent.putExtra("device_iccid", iccid);
        startActivity(intent);
        finish();
    }

    private void onBackRightTextClicked(View v) {
        AddDeviceAnalytics.trackClick(TAG, "back_right_text");
        DeviceNavigator.openAddChoose(ScanQrcodeActivity.this);
        // While the QR image is showing, the activity stays alive behind the chooser, so the QR
        // screen is kept.
        Fragment fragmentsByTag = getSupportFragmentManager().findFragmentByTag("QRCodeImageFragment");
        if (fragmentsByTag != null && fragmentsByTag instanceof QRCodeImageFragment && fragmentsByTag.isVisible()) {
            AppLogger.logWarn(TAG, "setToolbar: no need to finish activity, because showing QRCodeImageFragment");
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Must run before the margin below is set, because statusBarHeight is 0 until this fills
        // it.
        initStatusBarHeight();
        backLeftButton = (ImageButton) findViewById(R.id.back_toolbar_btn);
        toolbarRightText = (TextView) findViewById(R.id.text_toolbar_right);
        backRightButton = (ImageButton) findViewById(R.id.back_toolbar_btn_right);
        //返回箭头
        backLeftButton.setOnClickListener(v -> onBackLeftClicked(v));
        // The cast assumes the button's parent is a ConstraintLayout; any other parent would throw
        // here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backLeftButton.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        backLeftButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1001 is handled. The global "add_device_from" marker is set before the
        // result is checked, so it is set even on cancel. Other result codes leave the activity
        // open.
        if (requestCode == 1001) {
            AppGlobals.getInstance().putGlobalObject("add_device_from", "add_device_from_scan_qrcode");

            if (resultCode == RESULT_OK && data != null) {
                String stringExtra = data.getStringExtra("com.brirolin.module.qrcode.scan.qrCodeContent");
                onQrCodeScanned(stringExtra);
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_add_fragment_new);
        hideActionBar();

        // These extras are read on every creation. wifiUuid, fromSource and the first screen are
        // chosen only on first creation, because the fragment manager restores fragments after
        // recreation.
        deviceType = getIntent().getStringExtra("device_type");
        originType = getIntent().getIntExtra(EXTRA_ADD_DEVICE_TYPE, 0);
        addDeviceUuid = getIntent().getStringExtra(EXTRA_ADD_DEVICE_UUID);
        AppLogger.logDebug(TAG, "orginType = " + originType);

        if (savedInstanceState == null) {
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
            fromSource = getIntent().getStringExtra(EXTRA_DEVICE_FROM_HISTORY);
            DeviceTypeBean deviceTypeBean = getIntent().getParcelableExtra("device_type_bean");

            // Worked routing: source "reset" or the history value starts progress with from 0; the
            // should-reset value uses the type bean; no source and an empty wifi_uuid launch the
            // scanner; a non-empty wifi_uuid shows the reconnect guide.
            if (StringUtil.equalsNullSafe(fromSource, EXTRA_DEVICE_FROM_SCAN_EX)) {
                //展示二维码添加界面
                String wifiNetwork = getIntent().getStringExtra("wifi_network");
                String wifiNetWorkPwd = getIntent().getStringExtra("wifi_network_pwd");
                String bindToken = getIntent().getStringExtra("bind_token");
                showQRCodeFragment(wifiNetwork, wifiNetWorkPwd, bindToken);
            } else if (StringUtil.equalsNullSafe(fromSource, EXTRA_DEVICE_FROM_HISTORY)
                    || StringUtil.equalsNullSafe(fromSource, ACTION_RESET)) {
                startDeviceProgress(this.wifiUuid, 0);
            } else if (StringUtil.equalsNullSafe(fromSource, EXTRA_DEVICE_SHOULD_RESET)) {
                showProgressFragment(wifiUuid, 0, originType, deviceTypeBean);
            } else if (StringUtil.isEmpty(this.wifiUuid)) {
                QrcodeScanActivity.launch(this);
            } else {
                //展示重连引导页面
                Reset4gCarGuideNewFragment fragment = Reset4gCarGuideNewFragment.newInstance(this.wifiUuid);
                fragment.setListener(ScanQrcodeActivity.this);
                // add rather than replace, since the container is empty on first creation.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_lan_add_container, fragment, "Reset4gCarGuideNewFragment")
                        .commit();
            }
        }

        initView();
        ReportUtil.setDeviceName(this, "device_add", "ADW");
        TimeZoneReporter.reportCurrentTimeZone();
    }

    @Override
    public void showReset4gCarGuide() {
        int type = originType;
        // For any other origin type the call does nothing.
        if (type == DEVICE_TYPE_SIM_7 || type == DEVICE_TYPE_SIM_5 || type == RESET_GUIDE_TYPE_8) {
            Reset4gCarGuideFragment fragment = Reset4gCarGuideFragment.newInstance(type);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_lan_add_container, fragment, "Reset4gCarGuideFragment")
                    .commit();
        }
    }

    public void onQrCodeScanned(String qrCodeContent) {
        AppLogger.logDebug(" onScanQRCodeSuccess result :%s", qrCodeContent);
        // Accepts content of exactly 12 characters or a lock-bell code. For example, an
        // 11-character string that is not a lock-bell code opens the unrecognised-device screen
        // instead of starting progress.
        if (TextUtils.isEmpty(qrCodeContent) || (qrCodeContent.length() != 12 && !DeviceTypeHelper.isLockBellCode(qrCodeContent))) {
            DeviceNavigator.openDisScanDevice(this);
        } else {
            startDeviceProgress(qrCodeContent, FROM_SCAN_CODE);
        }
    }

    @Override
    public void onAddFailed(int errorCode) {
        recordStartTime();
        // Hides back before the failure screen opens; this activity is not finished here.
        backLeftButton.setVisibility(View.GONE);
        DeviceNavigator.openGlobalAddFailedDefault(this, null, wifiUuid, false);
    }

    /**
     * Does nothing when the back button has not been bound yet by initView.
     */
    public void setLeftButtonTopMargin(int topMargin) {
        if (getBackLeftButton() != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getBackLeftButton().getLayoutParams();
            layoutParams.topMargin = topMargin;
            getBackLeftButton().setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows both right controls and wires their clicks. The text is replaced only when rightText
     * is non-empty, so an empty or null value keeps the layout's label.
     */
    public void setToolbar(@DrawableRes int iconRes, String rightText) {
        StatusBarUtils.applyStatusBar(this);
        if (getBackLeftButton() != null) {
            getBackLeftButton().setImageResource(iconRes);
        }

        setRightButtonsVisible(true);
        if (getBackRightButton() != null) {
            getBackRightButton().setOnClickListener(v -> onBackRightButtonClicked(v));
        }

        if (toolbarRightText != null) {
            if (!StringUtil.isEmpty(rightText)) {
                toolbarRightText.setText(rightText);
            }

            toolbarRightText.setOnClickListener(v -> onBackRightTextClicked(v));
        }
    }

    @Override
    public void startDeviceProgress(String uuid, int from) {
        this.wifiUuid = uuid;
        // The lock-bell redirect applies only to scans; the same code arriving with
        // FROM_SEARCH_RETRY or 0 goes to the progress fragment.
        if (DeviceTypeHelper.isLockBellCode(uuid) && from == FROM_SCAN_CODE) {
            DeviceNavigator.openAddLockBellDefault(this);
        } else {
            showProgressFragment(uuid, from, originType, null);
        }
    }

    public void setRightButtonsVisible(boolean visible) {
        if (backRightButton != null) {
            backRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (toolbarRightText != null) {
            toolbarRightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDeviceAddSucceeded(long deviceId, String uuid, int authStatus, String iccid, int simNotice) {
        recordStartTime();
        // Marks success before leaving, so a later navigateToDeviceList sees addState 0.
        addState = 0;
        startApSetName(deviceId, uuid, authStatus, iccid, simNotice);
    }

    @Override
    public void navigateToDeviceList(boolean localOnly) {
        //跳转设备列表
        Intent intent = new Intent();
        if (!localOnly) {
            intent.setClass(getBaseContext(), DeviceListActivity.class);
            // Clearing the task makes the device list the only activity left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The added device id extra is attached only for origin type 5 after a success; it
            // carries the deviceId field.
            if (originType == 5 && addState == 0) {
                intent.putExtra(EXTRA_ADD_DEVICE_SUCCEED_ID, deviceId);
            }
        } else {
            intent.setClass(getBaseContext(), LocalDeviceListActivtiy.class);
            // The broadcast goes out before the local list opens, so listeners learn of the
            // addition first.
            sendBroadcast(new Intent("INTENT_action_device_local_add_success"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRescanRequested() {
        // The back button is restored for every origin type, even when no rescan follows.
        if (backLeftButton.getVisibility() != View.VISIBLE) {
            backLeftButton.setVisibility(View.VISIBLE);
        }

        int i = originType;
        // Only types 5 and 7 rescan. Type 5 with a preset 12-character uuid reuses it as if
        // scanned; anything else reopens the scanner.
        if (i == DEVICE_TYPE_SIM_5 || i == DEVICE_TYPE_SIM_7) {
            if (i == DEVICE_TYPE_SIM_5 && !StringUtil.isEmpty(addDeviceUuid) && addDeviceUuid.length() == 12) {
                startDeviceProgress(addDeviceUuid, FROM_SCAN_CODE);
            } else {
                QrcodeScanActivity.launch(ScanQrcodeActivity.this);
            }
        }
    }

    @Override
    public void showQRCodeFragment(String wifiNetwork, String wifiNetWorkPwd, String bindToken) {
        QRCodeImageFragment fragment = QRCodeImageFragment.newInstance(wifiNetwork, wifiNetWorkPwd, bindToken, deviceType);
        fragment.setListener(this);

        // Lock-bell devices get the QR image without its button.
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            fragment.setButtonVisible(false);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_lan_add_container, fragment, "QRCodeImageFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void showSearchConnectFragment(Bundle data) {
        // Writes into the caller's bundle, so that bundle now also carries the origin type.
        data.putInt(EXTRA_ADD_DEVICE_TYPE, originType);
        SearchConnectFragment fragment = SearchConnectFragment.newInstance(data);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_lan_add_container, fragment, "SearchConnectFragment")
                .commitAllowingStateLoss();
        hideLoading();
    }

    @Override
    public void showSetDeviceName(long deviceId, String uuid, int authStatus, String iccid, int simNotice) {
        recordStartTime();
        addState = 0;
        int i = originType;
        // SIM and reset types leave for the AP naming activity. Other types show the naming
        // fragment here, with back hidden and wifiUuid and deviceId updated for
        // navigateToDeviceList.
        if (i == DEVICE_TYPE_SIM_7 || i == DEVICE_TYPE_SIM_5 || i == RESET_GUIDE_TYPE_8) {
            startApSetName(deviceId, uuid, authStatus, iccid, simNotice);
        } else {
            hideLoading();
            backLeftButton.setVisibility(View.GONE);
            this.wifiUuid = uuid;
            this.deviceId = deviceId;
            // authStatus is forwarded only when originType is 5; every other type passes 0.
            SetDeviceNameFragment fragment = SetDeviceNameFragment.newInstance(deviceId, uuid, originType == 5 ? authStatus : 0, iccid);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lan_add_container, fragment, "SetDeviceNameFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSearchFailed() {
        // Clears the loading shown by showFindingDeviceLoading before reporting the wired-search
        // failure.
        hideLoading();
        ReportUtil.setDeviceName(this, "event_add", "有线添加搜索失败");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key only logs; leaving depends on the toolbar
        // buttons or flow callbacks.
        AppLogger.logDebug(TAG, "onBackPressed");
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void disableBackButton() {
        // Disables the back button rather than hiding it; nothing in this class enables it again.
        backLeftButton.setEnabled(false);
    }

    @Override
    public void showFindingDeviceLoading() {
        showLoading(getString(R.string.find_device));
    }

    public ImageButton getBackLeftButton() {
        return backLeftButton;
    }

    public ImageButton getBackRightButton() {
        return backRightButton;
    }

    @Override
    public void onRetryConnect() {
        // Retries with the stored uuid and FROM_SEARCH_RETRY, so a lock-bell uuid goes to the
        // progress fragment here instead of the lock-bell screen.
        startDeviceProgress(wifiUuid, FROM_SEARCH_RETRY);
    }
}
