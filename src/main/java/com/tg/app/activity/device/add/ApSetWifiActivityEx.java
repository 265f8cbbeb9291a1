/*
 * Lets the user pick or type the home Wi-Fi name and password during access-point device setup,
 * then hands them to the device or to the QR-code pairing screen. In onCreate a device connection
 * is found or created for the prefixed uid and this screen registers for its callbacks, and the
 * network list is filled from the intent or a fresh scan. A one-second timer adds newly seen
 * networks to that list. On Next, startConnectFlow either sends the credentials over the device
 * connection and opens the connect screen when the device answers, or moves to QR-code scanning.
 * retryCount, bindToken and startTime carry state between connectWifi, the connection callbacks
 * and reportSetupResult.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.add.configure.BindTokenHelper;
import com.brirolin.module.core.wifi.scan.DeviceAccessPointNameStitcher;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.adapter.WifiItemAdapter;
import com.tg.app.bean.WifiItem;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.WifiUtil;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class ApSetWifiActivityEx extends BaseActivity implements OnICameraListener, View.OnClickListener {
    public static final String TAG = ApSetWifiActivityEx.class.getSimpleName();
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_WIFI_LIST = "wifi_list";
    public static final String EXTRA_WIFI_NETWORK = "wifi_network";
    public static final String EXTRA_WIFI_NETWORK_PWD = "wifi_network_pwd";
    public static final String EXTRA_WIFI_UUID = "wifi_uuid";
    public static final String EXTRA_GO_ADD_HOME_WHEN_RE_ADD = "EXT_GO_ADD_HOME_WHEN_RE_ADD";
    public static final String EXTRA_DEVICE_BLUETOOTH = "device_bluetooth";
    public static final String EXTRA_DEVICE_TYPE = "device_type";

    /**
     * Value that connectWifi puts into retryCount; receiveUpdateConnectStates reconnects only
     * while retryCount is below it and reports the result when it is equal.
     */
    private static final int MAX_RETRY_COUNT = 4;

    private EditText ssidEdit;
    private EditText passwordEdit;

    private ListView wifiListView;
    private WifiItemAdapter wifiAdapter;


    private Button nextButton;

    /**
     * Read from the intent and passed on unchanged to the connect screen and the QR-code screen.
     */
    private String wifiUuid;
    private String deviceType;
    /**
     * Created only when connectWifi sends credentials to a connected device; on every other path
     * it keeps its earlier value, null by default.
     */
    private String bindToken;
    /**
     * Starts at 0, so state-8 callbacks that arrive before connectWifi has run reconnect up to
     * four times (0→1→2→3→4), and the fifth such callback calls reportSetupResult.
     */
    private int retryCount;
    private Camera camera;

    /**
     * Network picked from the list; it is the only source for isSecuredNetwork, and the SSID
     * watcher clears it once the typed name no longer matches.
     */
    private ScanResult selectedScanResult;

    /**
     * Kept index-aligned with scanResults, because both lists are appended in the same order and
     * onWifiItemClick reads both at the same position.
     */
    private final List<WifiItem> wifiItems = new ArrayList<>();
    private final List<ScanResult> scanResults = new ArrayList<>();

    /**
     * Runs scanRunnable; it is separate from mainHandler so that stopScanPolling, which clears
     * every mainHandler callback, leaves the scan timer running.
     */
    Handler handler = new Handler();
    /**
     * Zero until a setup attempt stamps it; openQrcodeScan fills it only if it is still zero, and
     * the value is passed on to the next screen.
     */
    private long startTime = 0;
    private SoundPlayerManager connectHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.d("ApSetWifiActivityEx onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_wifi_new);
        initView();
        hideActionBar();

        wifiItems.clear();
        wifiUuid = getIntent().getStringExtra(EXTRA_WIFI_UUID);
        deviceType = getIntent().getStringExtra(EXTRA_DEVICE_TYPE);
        String uid = getIntent().getStringExtra(EXTRA_UUID);
        // The device id must carry the separated AP-name prefix before the device is looked up; an
        // id that already has it is left unchanged.
        if (!StringUtil.isEmpty(uid) && !uid.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
            uid = ApNamePrefix.INSTANCE.getSeparatedPrefix() + uid;
        }
        initCamera(uid);
        wifiAdapter = new WifiItemAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener((parent, view, position, id) -> {
            onWifiItemClick(parent, view, position, id);
        });

        boolean allowLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!allowLocation) {
            // Without fine location the network list is not loaded here; onActivityResult loads it
            // once the guide returns RESULT_OK.
            LocationGrantGuideActivity.start(this);
        } else {
            loadWifiList();  // 拿到list
        }
    }

    private void onWifiItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddDeviceAnalytics.trackClick(TAG, "item_" + position);

        // Same position in scanResults and wifiItems, relying on the two lists staying aligned.
        selectedScanResult = scanResults.get(position);
        // selectedScanResult is set before the text changes, so the SSID watcher sees a matching
        // name and keeps the selection.
        ssidEdit.setText(selectedScanResult.SSID);
        WifiItem item = wifiItems.get(position);
        // A stored password of the literal text "null" is shown as an empty field.
        if (!"null".equals(item.getPassword())) {
            passwordEdit.setText(item.getPassword());
        } else {
            passwordEdit.setText("");
        }
        wifiListView.setVisibility(View.GONE);
    }

    private void initCamera(String uuid) {
        if (StringUtil.isEmpty(uuid)) {
            return;
        }

        //Check if the camera is already opened, then init the camera with the camera instance
        camera = CameraHub.getInstance().findCamera(uuid);
        if (camera == null) {
            camera = new Cs2Camera(uuid);
        }
        camera.registerICameraListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the scanner can run, a disabled Wi-Fi radio shows a guide and an enabled one starts a
        // system scan; otherwise the location guide is shown. The voice prompt is restarted in
        // both cases.
        if (AccessPointScannerHolder.getScanner().isScanAvailable(this)) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean isEnabled = wifiManager.isWifiEnabled();
            if (!isEnabled) {
                PermissionGuide.showWifiDisabledGuide(DeviceNavigator.resolveActivityContext(this));
            } else {
                wifiManager.startScan();
            }
        } else {
            PermissionGuide.showLocationPermissionGuide(this);
        }

        startScanPolling();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void refreshWifiState() {
        // connectHelper is null until startScanPolling has run, so the prompt plays only after
        // that.
        if (connectHelper != null) {
            connectHelper.playUrl(SoundPromptLoader.getWifiChooseUrl(this), true);
        }
    }

    private void onShowPasswordChanged(CompoundButton buttonView, boolean isChecked) {
        AddDeviceAnalytics.trackClick(TAG, "device_ap_add_checkbox");
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After switching between plain and masked text, the cursor is placed at the end of any
        // existing password.
        CharSequence text = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            passwordEdit.setSelection(text.length());
        }
    }

    /**
     * Rebuilds the sound player and plays the Wi-Fi-choice voice prompt one second later.
     * Lock-bell devices skip it, and onPause undoes it through stopScanPolling.
     */
    private void startScanPolling() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        if (connectHelper != null) {
            // The old player is destroyed before a new one is made, so repeated onResume calls
            // leave only one player.
            connectHelper.destroy();
        }
        connectHelper = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::refreshWifiState, 1000L);
    }

    private void stopScanPolling() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        // Removes every callback and message on mainHandler, including a prompt that has not
        // played yet.
        mainHandler.removeCallbacksAndMessages(null);
        if (connectHelper != null) {
            connectHelper.destroy();
        }
    }

    @Override
    protected void initView() {
        ssidEdit = findViewById(R.id.device_ap_add_set_wifi_name);
        passwordEdit = findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        CheckBox showPasswordCheckBox = findViewById(R.id.device_ap_add_checkbox);
        // bindListeners reads passwordEdit and ssidEdit, so it must run after they are looked up.
        bindListeners();
        // Next stays disabled until a text watcher calls updateNextButtonState with a non-empty
        // name.
        DeviceNavigator.setButtonEnabledWithAlpha(nextButton, false);
        // Set after the listener is bound, so a change to checked runs onShowPasswordChanged and
        // shows the password as plain text.
        showPasswordCheckBox.setChecked(true);
    }

    private void onConfirmDialogClick(View v) {
        AppLogger.d("v id =" + v.getId());
        AddDeviceAnalytics.trackClick(TAG, "dialog_confirm_btn");
        startConnectFlow();
    }

    private static void onCancelDialogClick(View v) {
        AddDeviceAnalytics.trackClick(TAG, "dialog_cancel_btn");
        AppLogger.d("v id =" + v.getId());
    }

    private static void onBackDialogConfirmClick(View v) {
        AddDeviceAnalytics.trackClick(TAG, "back_dialog_cancel_btn");
        AppLogger.d("v id =" + v.getId());
    }

    private void startConnectFlow() {
        // The direct credential hand-off is used only when the global config enables adding by
        // scanned AP and the device is not a lock bell; every other case goes to QR-code pairing.
        if (GlobalConfigHelper.getInstance().isAddDeviceByScanAp() && !DeviceTypeHelper.isLockBell(deviceType)) {
            connectWifi();
        } else {
            scheduleQrcodeScan();
        }
    }


    /**
     * An empty name always disables Next. A selected secured network needs at least 8 password
     * characters, so "abc1234" (7) keeps it disabled. A typed name with no selection enables Next
     * whatever the password.
     */
    private void updateNextButtonState() {
        boolean emptySsid = TextUtils.isEmpty(ssidEdit.getText().toString());
        if (emptySsid) {
            DeviceNavigator.setButtonEnabledWithAlpha(nextButton, false);
            return;
        }
        if (selectedScanResult != null) {
            String password = passwordEdit.getText().toString();
            if (isSecuredNetwork() && (TextUtils.isEmpty(password) || password.length() < 8)) {
                DeviceNavigator.setButtonEnabledWithAlpha(nextButton, false);
                return;
            }
        }
        DeviceNavigator.setButtonEnabledWithAlpha(nextButton, true);
    }

    private boolean isSecuredNetwork() {
        if (selectedScanResult == null) {
            return false;
        }
        // Matches on the capabilities text: a network listing WEP, PSK or EAP counts as secured,
        // and an open network lists none of them.
        return selectedScanResult.capabilities.contains("WEP")
                || selectedScanResult.capabilities.contains("PSK")
                || selectedScanResult.capabilities.contains("EAP");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the location permission guide
        if (requestCode == 9428) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                loadWifiList();
            }
        }
    }

    private void loadWifiList() {
        // Networks passed by the previous screen are used first; a missing or empty list falls
        // back to a fresh filtered scan.
        List<ScanResult> list = getIntent().getParcelableArrayListExtra(EXTRA_WIFI_LIST);
        if (list != null) {
            AppLogger.d("list ===== " + list.size());
        }
        if (list == null || list.size() == 0) {
            list = ApSearchDeviceListActivity.filterScanResults(getApplicationContext(), null, false);
        }
        AppLogger.d(TAG, "updateWifiList: list = " + list);

        scanResults.clear();
        scanResults.addAll(list);
        if (list.size() > 0) {
            for (ScanResult result : list) {
                String wifiPwd = ObjectBoxUtil.getWifiPassword(result.SSID);
                WifiItem item = new WifiItem(result.SSID, wifiPwd);
                wifiItems.add(item);
                // Fills the fields only while the password box is still empty, so the first
                // network with a stored password wins. A stored "null" leaves the box empty, so a
                // later network can still fill it.
                if (!StringUtil.isEmpty(wifiPwd) && StringUtil.isEmpty(passwordEdit.getText().toString())) {
                    if (!"null".equals(wifiPwd)) {
                        passwordEdit.setText(wifiPwd);
                    } else {
                        passwordEdit.setText(""); //去掉wifi名字下面显示的Null
                    }
                    ssidEdit.setText(result.SSID);
                    CheckBox checkBox = findViewById(R.id.device_ap_add_checkbox);
                    checkBox.setChecked(true);
                }
            }
            wifiAdapter.notifyDataSetChanged();
        }
        // Starts the one-second refresh whether or not any networks were found.
        startScanTimer();
    }

    private void startScanTimer() {
        handler.postDelayed(scanRunnable, 1000);
    }

    private boolean isWifiItemAdded(String ssid) {
        for (WifiItem item : wifiItems) {
            if (item.uuid.equals(ssid)) return true;
        }
        return false;
    }

    /**
     * Appends networks from a new filtered scan whose SSID neither starts with the device AP
     * prefix nor is already listed, adding to both lists together. The adapter is refreshed only
     * when something was added.
     */
    private void refreshScanResults() {
        Context ctx = getApplicationContext();
        List<ScanResult> list = ApSearchDeviceListActivity.filterScanResults(ctx, null, false);
        if (list.size() > 0) {
            boolean added = false;
            for (ScanResult result : list) {
                if (!result.SSID.startsWith(ApNamePrefix.INSTANCE.getPrefix()) && !isWifiItemAdded(result.SSID)) {
                    AppLogger.d("===result.SSID ======" + result.SSID);
                    scanResults.add(result);
                    String wifiPwd = ObjectBoxUtil.getWifiPassword(result.SSID);
                    WifiItem item = new WifiItem(result.SSID, wifiPwd);
                    wifiItems.add(item);
                    added = true;
                }
            }

            if (added) wifiAdapter.notifyDataSetChanged();
        }

    }

    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.d("result =========== = ");

            refreshScanResults();
            // Reposts itself every second, so the scan runs until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(scanRunnable);
        if (camera != null) {
            camera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(camera);
        }
    }

    private void connectWifi() {
        AppLogger.d("connectWifi");
        // When a device exists but the phone is not joined to that device's own AP name, nothing
        // is sent; startTime is stamped and the flow goes straight to the connect screen.
        if (this.camera != null && !TextUtils.equals(WifiHelper.getCurrentWifiAp(this).ssid, DeviceAccessPointNameStitcher.INSTANCE.stitchName(this.camera.uid))) {
            startTime = System.currentTimeMillis();
            reportSetupResult();
            return;
        }
        String ssid = ssidEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        AppLogger.d("name = " + ssid);
        if (StringUtil.isEmpty(ssid)
                || (isSecuredNetwork() && StringUtil.isEmpty(password))) {
            return;
        }

        if (camera != null) {
            if (camera.isConnected()) {
                // Missing user id reads as 0; with LAN search off, a non-positive id is reported
                // as fatal, but the credentials are still sent.
                int userId = SharedPrefsUtils.getIntOrZero(this, "pre_user_id");
                bindToken = BindTokenHelper.createBindToken();

                if (userId <= 0 && !CameraHub.getInstance().getLanSearchEnabled()) {
                    String userName = SharedPrefsUtils.getStringOrNull(this, "pre_username");
                    ReportUtil.reportFatal("app 添加", String.format("uuid:%s 用户名:%s  用户id 为0", this.camera.uid, userName));
                }

                AppLogger.d(TAG, "Cs2Camera IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ");
                startTime = System.currentTimeMillis();
                // IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ
                camera.sendIOCtrl(32774, AVIOCTRLDEFs.ProfileParam.packProfile(ssid, password, userId, bindToken));

                // The process-wide default network is cleared 3 seconds after sending.
                ThreadPool.getMainHandler().postDelayed(ApSetWifiActivityEx::resetProcessNetwork, 3000L);
                // Both branches set the counter to its maximum, so a state-8 callback after this
                // point reports the result instead of reconnecting.
                retryCount = MAX_RETRY_COUNT;
            } else {
                retryCount = MAX_RETRY_COUNT;
                // Not yet connected: receiveUpdateConnectStates sees state 2 and re-enters
                // startConnectFlow, which reaches the send branch.
                camera.connect();
            }
        } else {
            reportSetupResult();
        }
    }

    private static void resetProcessNetwork() {
        ConnectivityManager.setProcessDefaultNetwork(null);
    }


    private void reportSetupResult() {
        AppLogger.d("receiveIOCtrlData" + (System.currentTimeMillis() - startTime));
        // Drops the device from CameraHub before opening the connect screen with the entered name
        // and password, bindToken and startTime.
        if (camera != null) {
            CameraHub.getInstance().removeCamera(camera);
        }
        DeviceNavigator.openApConnectWithSound(this, ssidEdit.getText().toString().trim(), passwordEdit.getText().toString(),
                wifiUuid, bindToken, startTime, "wifi");
    }

    private void scheduleQrcodeScan() {
        runOnUiThread(this::openQrcodeScan);
    }

    private void openQrcodeScan() {
        if (camera != null) {
            CameraHub.getInstance().removeCamera(camera);
        }
        Intent intent = new Intent(getBaseContext(), ScanQrcodeActivity.class);
        String ssid = ssidEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();

        // The "bind_token" extra is filled with wifiUuid, not with bindToken.
        intent.putExtra("device_from_histroy", "device_from_scan_ex");
        intent.putExtra(EXTRA_WIFI_UUID, wifiUuid);
        intent.putExtra(EXTRA_WIFI_NETWORK, ssid.trim());
        intent.putExtra(EXTRA_WIFI_NETWORK_PWD, pwd);
        intent.putExtra("bind_token", wifiUuid);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        if (startTime == 0) startTime = System.currentTimeMillis();
        intent.putExtra("ext_bind_statr_times", startTime);
        startActivity(intent);
        // Finishing removes this screen, so going back from the QR-code screen does not return
        // here.
        finish();
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_RESP
        if (type == 32775) {
            reportSetupResult();
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        // State 8 reconnects while retries remain and reports once retryCount equals the maximum;
        // state 2 restarts the connect flow. Other states are ignored.
        if (connectState == 8) {
            if (retryCount < MAX_RETRY_COUNT && camera != null) {
                camera.connect();
                retryCount++;
                return;
            }
            if (retryCount == MAX_RETRY_COUNT) {
                reportSetupResult();
            }

        } else if (connectState == 2) {
            startConnectFlow();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            AddDeviceAnalytics.trackClick(TAG, "back_toolbar");

            showExitDialog();
        } else if (id == R.id.btn_before_add_next) {
            AppLogger.d("btn_before_add_next click");
            AddDeviceAnalytics.trackClick(TAG, "btn_before_add_next");

            // A name found in the scan on a 5 GHz frequency asks for confirmation first;
            // confirming continues with startConnectFlow, and cancelling only logs.
            if (isFiveGhzSsid(ssidEdit.getText().toString().trim())) {
                PermissionGuide.showConfirmDialog(this, R.string.text_5g_wifi_title, R.string.text_5g_wifi_content,
                        R.string.text_5g_wifi_next, R.string.text_5g_wifi_cancel, this::onConfirmDialogClick, ApSetWifiActivityEx::onCancelDialogClick);
            } else {
                startConnectFlow();
            }
        } else if (id == R.id.btn_device_ap_add_more) {
            AddDeviceAnalytics.trackClick(TAG, "btn_device_ap_add_more");

            // Toggles the network list; the keyboard is hidden only when the list is shown.
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    private void showExitDialog() {
        PermissionGuide.showConfirmDialog(this, R.string.notice_4g_car, R.string.confirm_to_add_4g_car, R.string.confirm, R.string.cancle_add_4g_car, this::onExitConfirmClick, ApSetWifiActivityEx::onBackDialogConfirmClick);
    }

    private void onExitConfirmClick(View view) {
        AddDeviceAnalytics.trackClick(TAG, "back_dialog_confirm_btn");

        // Confirming exit rejoins the phone's current Wi-Fi, disconnects the device, and returns
        // RESULT_CANCELED before opening the device list.
        com.brirolin.module.core.wifi.scan.WifiUtil.reconnectCurrentWifi();
        if (camera != null) {
            camera.disconnect();
        }
        setResult(Activity.RESULT_CANCELED);
        DeviceNavigator.openDeviceListActivity(this);
        finish();
    }

    private void bindListeners() {
        CheckBox passwordCheckbox = findViewById(R.id.device_ap_add_checkbox);
        passwordCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onShowPasswordChanged(buttonView, isChecked));
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ssidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a name that differs from the selected network drops the selection, so the
                // 8-character password rule no longer applies.
                if (selectedScanResult != null && !TextUtils.equals(selectedScanResult.SSID, s)) {
                    selectedScanResult = null;
                }
                if (!TextUtils.isEmpty(s)) {
                    ssidEdit.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private boolean isFiveGhzSsid(String ssid) {
        AppLogger.d("ssid = " + ssid);

        // Uses the first deduplicated scan entry whose SSID matches ignoring case; a name not
        // found in the scan counts as not 5 GHz.
        List<ScanResult> scanResults = WifiUtil.getScanResults(this);
        List<ScanResult> list = WifiUtil.removeDuplicateResults(scanResults);
        for (ScanResult result : list) {
            AppLogger.d("result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equalsIgnoreCase(ssid)) {
                return isFiveGhzFrequency(result.frequency);
            }
        }
        return false;
    }


    public boolean isFiveGhzFrequency(int frequency) {
        // Strict bounds in MHz: 5180 returns true, while 2412 and 4900 return false.
        return frequency > 4900 && frequency < 5900;
    }

}
