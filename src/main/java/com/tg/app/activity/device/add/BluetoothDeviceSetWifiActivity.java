/*
 * Collects a Wi-Fi name and password on screen and delivers them to a Bluetooth LE device found
 * earlier, whose search result arrives in the intent. A list of nearby networks is built from the
 * intent or from a fresh scan, prefilled with stored passwords, and grown every second by a
 * repeating runnable. Picking an entry fills the fields and sets the selected scan result, which
 * drives the password rule for the next button. Pressing next warns about 5 GHz networks, then
 * connects over BLE, finds a writable characteristic and writes the packed profile with a new bind
 * token. When the write reports code 0, control passes to the next setup screen along with the
 * name, password, token and start time.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.BluetoothClient;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.tg.app.R;
import com.tg.app.adapter.WifiItemAdapter;
import com.tg.app.bean.WifiItem;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.appcommon.android.WifiScanUtils;
import com.tg.data.helper.DeviceTypeHelper;

import bluetooth.StringIntCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import bleresponse.BleProfileCallback;
import bleresponse.IoCtrlCallback;
import bleresponse.WriteCallback;
import com.brirolin.module.add.configure.BindTokenHelper;

public class BluetoothDeviceSetWifiActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = BluetoothDeviceSetWifiActivity.class.getSimpleName();
    public static final String EXTRA_WIFI_LIST = "wifi_list"; // WiFi列表Extra key
    public static final String EXTRA_WIFI_UUID = "wifi_uuid";
    public static final String EXTRA_DEVICE_TYPE = "device_type";
    public static final String EXTRA_UUID = "uuid";
    /**
     * Kept in step with scanResults: each network is added to both lists at the same time, because
     * onWifiItemSelected reads the two lists at the same position.
     */
    private final List<WifiItem> wifiItems = new ArrayList<>();
    private final List<ScanResult> scanResults = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * Filled by service discovery in connectBluetoothDevice with the first writable, non-notifying
     * characteristic and its service; sendWifiConfig writes only when both are non-null.
     */
    public UUID writeServiceUuid;
    public UUID writeCharacteristicUuid;
    private WifiItemAdapter wifiAdapter;
    private EditText ssidEditText;
    private EditText passwordEditText;
    private ListView wifiListView;
    private Button nextButton;
    /**
     * Set only by tapping a list entry and cleared when the SSID text is edited to something else;
     * while null, isEncrypted returns false and no password rule applies.
     */
    private ScanResult selectedScanResult;

    private String wifiUuid;
    private String deviceType;
    /**
     * Created anew in every sendWifiConfig call and handed on in onIoCtrlDataReceived, so the next
     * screen gets the same token that was written to the device.
     */
    private String bindToken;
    /**
     * Time the profile write started; used to log the round-trip time and passed on to the next
     * screen.
     */
    private long startTime = 0;

    private SoundPlayerManager loadingDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SearchResult searchResult;
    /**
     * Registered in onCreate and unregistered in onDestroy for the device address; it only logs
     * connection status changes.
     */
    private final StringIntCallback bleListener = new StringIntCallback() {
        @Override
        public void onResult(String mac, int status) {
            AppLogger.d(TAG, "mac = " + mac + ", status = " + status);
        }
    };

    @Override
    protected void initView() {
        ssidEditText = findViewById(R.id.device_ap_add_set_wifi_name);
        passwordEditText = findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        CheckBox showWifiPasswordCheckBox = findViewById(R.id.device_ap_add_checkbox);
        initListeners();
        // The next button starts disabled until updateNextButtonState sees an SSID.
        DeviceNavigator.setButtonEnabledWithAlpha(nextButton, false);
        // Runs after initListeners so that, if this changes the box's state, the listener switches
        // the password field to visible text.
        showWifiPasswordCheckBox.setChecked(true);
    }

    private void onWifiItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AddDeviceAnalytics.trackClick(TAG, "item_" + position);
        // The selection is stored before the fields are filled, so the text watchers, which call
        // updateNextButtonState, judge the password against this network's encryption.
        selectedScanResult = scanResults.get(position);
        ssidEditText.setText(selectedScanResult.SSID);
        WifiItem wifiItem = wifiItems.get(position);
        // A stored password equal to the literal string "null" is treated as none.
        if (!"null".equals(wifiItem.getPassword())) {
            passwordEditText.setText(wifiItem.getPassword());
        } else {
            passwordEditText.setText("");
        }
        wifiListView.setVisibility(View.GONE);
    }

    private void initListeners() {
        CheckBox checkBox = findViewById(R.id.device_ap_add_checkbox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));

        passwordEditText.addTextChangedListener(new TextWatcher() {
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

        ssidEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a name that differs from the picked network drops the selection, so a
                // hand-entered SSID has no password requirement; setting the same text from
                // onWifiItemSelected keeps it.
                if (selectedScanResult != null && !TextUtils.equals(selectedScanResult.SSID, s)) {
                    selectedScanResult = null;
                }
                if (!TextUtils.isEmpty(s)) {
                    // Moves the cursor to the end, including after text is set by a list pick or a
                    // saved password.
                    ssidEditText.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }


    /**
     * Reads the system's current scan results, removes duplicates, and lets the first SSID
     * matching case-insensitively decide; a name not found in the scan counts as not 5 GHz, so the
     * warning is skipped.
     */
    private boolean is5GWifi(String ssid) {
        AppLogger.d("ssid = " + ssid);
        List<ScanResult> scanResults = WifiScanUtils.getScanResults(this);
        List<ScanResult> results = WifiScanUtils.removeDuplicateResults(scanResults);

        for (ScanResult result : results) {
            AppLogger.d("result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equalsIgnoreCase(ssid)) {
                return is5GFrequency(result.frequency);
            }
        }
        return false;
    }

    public boolean is5GFrequency(int freq) {
        // Bounds are exclusive: 5180 MHz gives true, 2437 MHz gives false, and exactly 4900 or
        // 5900 give false.
        return freq > 4900 && freq < 5900;
    }

    private void updateNextButtonState() {
        if (TextUtils.isEmpty(ssidEditText.getText().toString())) {
            DeviceNavigator.setButtonEnabledWithAlpha(nextButton, false);
            return;
        }
        // Only a picked, encrypted network enforces at least 8 characters: with capabilities
        // "[WPA2-PSK-CCMP]" a 7-character password keeps the button disabled and 8 enables it; a
        // typed SSID with no selection enables it with any password, even an empty one.
        if (selectedScanResult != null) {
            String password = passwordEditText.getText().toString();
            if (isEncrypted() && (TextUtils.isEmpty(password) || password.length() < 8)) {
                DeviceNavigator.setButtonEnabledWithAlpha(nextButton, false);
                return;
            }
        }
        DeviceNavigator.setButtonEnabledWithAlpha(nextButton, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            AddDeviceAnalytics.trackClick(TAG, "back_toolbar");
            showExitDialog();
        } else if (id == R.id.btn_before_add_next) {
            AppLogger.d("SelectBluetoothDeviceActivity", "btn_before_add_next click");
            AddDeviceAnalytics.trackClick(TAG, "btn_before_add_next");

            // The trimmed SSID is checked; for a 5 GHz network the dialog's confirm goes on
            // through onConfirmNext and cancel only logs, otherwise the BLE connection starts at
            // once.
            if (is5GWifi(ssidEditText.getText().toString().trim())) {
                // 显示对话框
                PermissionGuide.showConfirmDialog(this, R.string.text_5g_wifi_title,
                        R.string.text_5g_wifi_content,
                        R.string.text_5g_wifi_next,
                        R.string.text_5g_wifi_cancel,
                        this::onConfirmNext,
                        BluetoothDeviceSetWifiActivity::onAddCancel);
            } else {
                connectBluetoothDevice();
            }
        } else if (id == R.id.btn_device_ap_add_more) {
            AddDeviceAnalytics.trackClick(TAG, "btn_device_ap_add_more");
            // Toggles the network list; the keyboard is hidden whenever the list is shown.
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    private static void onAddCancel(View view) {
        AddDeviceAnalytics.trackClick(TAG, "dialog_cancel_btn");
        AppLogger.d("v id =" + view.getId());
    }

    private void onConfirmNext(View view) {
        AppLogger.d("v id =" + view.getId());
        AddDeviceAnalytics.trackClick(TAG, "dialog_confirm_btn");
        connectBluetoothDevice();
    }

    private void sendWifiConfig() {
        AppLogger.d("SelectBluetoothDeviceActivity", "connectWifi");

        String wifiName = ssidEditText.getText().toString().trim();
        String p = passwordEditText.getText().toString();

        AppLogger.d("SelectBluetoothDeviceActivity", "name = " + wifiName);

        // Same input checks as the next button, except an encrypted network only needs a non-empty
        // password here; if either check fails nothing is written and no callback follows.
        if (StringUtil.isEmpty(wifiName)) return;
        if (isEncrypted()) {
            if (StringUtil.isEmpty(p)) return;
        }

        // The user id from shared preferences goes into the packed profile together with the name,
        // password and bind token.
        int userId = SharedPrefsUtils.getIntOrZero(this, "pre_user_id");

        bindToken = BindTokenHelper.createBindToken();

        AppLogger.i("SelectBluetoothDeviceActivity", "Cs2Camera IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ");
        startTime = System.currentTimeMillis();
        // Both UUIDs come from discovery in connectBluetoothDevice; if no suitable characteristic
        // was found, the profile is not written and ioCtrlCallback is never called.
        if (writeServiceUuid != null && writeCharacteristicUuid != null) {
            new BluetoothClient(this).write(searchResult.getAddress(),
                    writeServiceUuid,
                    writeCharacteristicUuid,
                    AVIOCTRLDEFs.ProfileParam.packProfile(wifiName, p, userId, bindToken),
                    ioCtrlCallback);
        }
    }

    /**
     * Receives the result of the profile write; only code 0 moves on to the next screen, other
     * codes are logged and the user stays here.
     */
    private final IoCtrlCallback ioCtrlCallback = new IoCtrlCallback() {
        @Override
        public void onIoCtrl(int code) {
            AppLogger.d("SelectBluetoothDeviceActivity", "code === " + code);
            if (code == 0) {
                onIoCtrlDataReceived();
            }
        }
    };

    private void connectBluetoothDevice() {
        // Connection attempts retry up to 3 times with a 20 s timeout, and service discovery
        // retries up to 3 times with a 10 s timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(20 * 1000)   // 连接超时20s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(10 * 1000)  // 发现服务超时10s
                .build();
        new BluetoothClient(this).connect(searchResult.getAddress(),
                options, new BleProfileCallback() {
                    @Override
                    public void onGattProfile(int code, BleGattProfile profile) {
                        AppLogger.d("SelectBluetoothDeviceActivity", "profile= " + String.format("profile:\n%s", profile) + ", code = " + code);
                        // Any non-zero code, or a profile without services, ends here without
                        // writing anything.
                        if (code == 0) {
                            List<BleGattService> services = profile.getServices();
                            if (services == null) return;
                            // A 256-byte MTU is requested, but the callback ignores the result and
                            // the search and write below go ahead without waiting for it.
                            new BluetoothClient(BluetoothDeviceSetWifiActivity.this).requestMtu(
                                    searchResult.getAddress(),
                                    256,
                                    new WriteCallback() {
                                        @Override
                                        public void onWrite(int code, Integer data) {

                                        }
                                    });

                            // Cleared first so UUIDs from an earlier connection are never reused
                            // when this one has no matching characteristic.
                            writeCharacteristicUuid = null;
                            writeServiceUuid = null;

                            for (BleGattService service : services) {
                                for (BleGattCharacter characters : service.getCharacters()) {
                                    int properties = characters.getProperty();
                                    // Picks the first characteristic that supports WRITE and lacks
                                    // NOTIFY; property bits WRITE|NOTIFY are skipped, while WRITE
                                    // alone is taken and ends the inner loop.
                                    if (((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) &&
                                            ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) <= 0)) {
                                        writeCharacteristicUuid = characters.getUuid();
                                        writeServiceUuid = service.getUUID();
                                        AppLogger.d(TAG, "writeCharacters = " + writeCharacteristicUuid + ", writeService = " + writeServiceUuid);
                                        break;
                                    }

                                    AppLogger.d(TAG, "writeCharacters = " + writeCharacteristicUuid + ", writeService = " + writeServiceUuid);
                                }

                                // Stops scanning further services once a match is found, so the
                                // first match in service order wins.
                                if (writeServiceUuid != null && writeCharacteristicUuid != null) {
                                    break;
                                }
                            }

                            // The write runs only after discovery, since it needs the UUIDs found
                            // above.
                            sendWifiConfig();
                        }

                    }
                });
    }

    private void onIoCtrlDataReceived() {
        AppLogger.d("SelectBluetoothDeviceActivity", "receiveIOCtrlData" + (System.currentTimeMillis() - startTime));

        // Reads the fields again when the reply arrives, so whatever they hold then is passed on,
        // together with the wifi uuid from the intent and the source tag "device_bluetooth".
        String wifiName = ssidEditText.getText().toString().trim();
        String p = passwordEditText.getText().toString();

        AppLogger.d("SelectBluetoothDeviceActivity", "name = " + wifiName + ", bindToken = " + bindToken);
        DeviceNavigator.openApConnectWithSound(this,
                wifiName,
                p,
                wifiUuid,
                bindToken,
                startTime,
                "device_bluetooth");
    }

    protected void showLoading() {
        // Lock bell device types get no sound prompt. Any previous player is destroyed before a
        // new one is made, and the Wi-Fi choose prompt plays one second later on the main looper.
        if (DeviceTypeHelper.isLockBell(deviceType)) return;

        if (loadingDialog != null) {
            loadingDialog.destroy();
        }
        loadingDialog = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::updateLoadingProgress, 1000);
    }

    private void updateLoadingProgress() {
        if (loadingDialog != null) {
            String data = SoundPromptLoader.getWifiChooseUrl(this);
            loadingDialog.playUrl(data, true);
        }
    }

    protected void hideLoading() {
        if (DeviceTypeHelper.isLockBell(deviceType)) return;

        // Removing all main-handler callbacks also cancels a prompt still waiting from
        // showLoading; the player is destroyed but the field keeps its reference.
        mainHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.destroy();
        }
    }


    private void onExitConfirm(View view) {
        // Restores the phone's current Wi-Fi connection, marks the result cancelled and opens the
        // device list before finishing.
        AddDeviceAnalytics.trackClick(TAG, "back_dialog_confirm_btn");
        WifiUtil.reconnectCurrentWifi();
        setResult(Activity.RESULT_CANCELED);
        DeviceNavigator.openDeviceListActivity(this);
        finish();
    }

    private void onExitCancel(View view) {
        AddDeviceAnalytics.trackClick(TAG, "back_dialog_cancel_btn");
        AppLogger.d("v id =" + view.getId());
    }

    private void showExitDialog() {
        // 显示对话框
        PermissionGuide.showConfirmDialog(this, R.string.notice_4g_car,
                R.string.confirm_to_add_4g_car,
                R.string.confirm,
                R.string.cancle_add_4g_car,
                this::onExitConfirm,
                this::onExitCancel);
    }

    private boolean isEncrypted() {
        // Matches substrings of the capabilities string: "[WPA2-PSK-CCMP][ESS]" contains PSK and
        // counts as encrypted, while "[ESS]" alone is open. With no selection the answer is false.
        if (selectedScanResult == null) return false;
        return selectedScanResult.capabilities.contains("WEP") ||
                selectedScanResult.capabilities.contains("PSK") ||
                selectedScanResult.capabilities.contains("EAP");
    }

    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        AddDeviceAnalytics.trackClick(TAG, "device_ap_add_checkbox");
        if (isChecked) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Switching the transformation resets the cursor, so it is moved back to the end of any
        // text.
        String input = passwordEditText.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            passwordEditText.setSelection(input.length());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.d("ApSetWifiActivityEx onCreate");

        super.onCreate(savedInstanceState);
        // 🔥 禁用标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_ap_set_wifi_new);
        initView();

        hideActionBar();

        wifiItems.clear();
        wifiUuid = getIntent().getStringExtra(EXTRA_WIFI_UUID);
        deviceType = getIntent().getStringExtra(EXTRA_DEVICE_TYPE);
        // The search result under "device_bluetooth" supplies the address used for the status
        // listener, the connection and the write.
        searchResult = getIntent().getParcelableExtra("device_bluetooth");
        wifiAdapter = new WifiItemAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(this::onWifiItemSelected);

        // With fine location granted the list loads now; otherwise the location guide screen opens
        // instead.
        boolean fineGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean granted = fineGranted;
        if (granted) {
            loadWifiList();
        } else {
            LocationGrantGuideActivity.start(this);
        }
        new BluetoothClient(this).registerConnectStatusListener(searchResult.getAddress(), bleListener);
    }

    private void loadWifiList() {

        // Networks handed in through the intent are used first; a null or empty list falls back to
        // a filtered scan.
        List<ScanResult> list = getIntent().getParcelableArrayListExtra(EXTRA_WIFI_LIST);

        if (list != null) {
            AppLogger.d("list ===== " + list.size());
        }
        if (list == null || list.size() == 0) {
            list = ApSearchDeviceListActivity.filterScanResults(getApplicationContext(), null, false);
        }

        AppLogger.i(TAG, "updateWifiList: list = " + list);

        // scanResults is replaced while wifiItems is appended to; both get one entry per network
        // so list positions line up for onWifiItemSelected.
        scanResults.clear();
        scanResults.addAll(list);

        if (list.size() > 0) {
            for (ScanResult scanResult : list) {
                String pwd = ObjectBoxUtil.getWifiPassword(scanResult.SSID);
                WifiItem item = new WifiItem(scanResult.SSID, pwd);
                wifiItems.add(item);

                // The first network with a stored password fills both fields while the password
                // field is still empty; for A with none, B with "secret12" and C with "other", the
                // fields get B. A stored "null" leaves the field empty, so a later network can
                // still fill it, and no selection is set, so no length rule applies.
                if (!StringUtil.isEmpty(pwd)) {
                    if (StringUtil.isEmpty(passwordEditText.getText().toString())) {
                        if (!"null".equals(pwd)) {
                            passwordEditText.setText(pwd);
                        } else {
                            passwordEditText.setText("");
                        }
                        ssidEditText.setText(scanResult.SSID);
                        CheckBox checkBox = findViewById(R.id.device_ap_add_checkbox);
                        checkBox.setChecked(true);
                    }
                }
            }
            wifiAdapter.notifyDataSetChanged();
        }

        // Starts the once-per-second refresh that adds newly seen networks.
        startPeriodicScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume checks scan availability and Wi-Fi state, starts a new system scan when
        // possible, and restarts the sound prompt stopped in onPause.
        if (AccessPointScannerHolder.getScanner().isScanAvailable(this)) {
            // 检查WiFi是否可用
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                // WiFi 不可用，显示提示或请求开启
                PermissionGuide.showWifiDisabledGuide(DeviceNavigator.resolveActivityContext(this));
            } else {
                wifiManager.startScan();
            }

        } else {
            // 权限不足，显示提示或请求权限
            PermissionGuide.showLocationPermissionGuide(this);
        }
        showLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result for request code 9428: cancelled closes the screen, OK loads the network list,
        // and other result codes do nothing.
        if (requestCode == 9428) {
            // 权限请求结果可以在resultCode中判断
            if (resultCode == Activity.RESULT_CANCELED) {
                // 用户拒绝权限，可以在这里处理逻辑，比如关闭页面
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                // 用户同意权限，可以继续执行后续操作
                loadWifiList();
            }
        }
    }

    /**
     * Linear check of each item's uuid field against the given SSID; used so a network already
     * listed is not added twice.
     */
    private boolean containsWifiUuid(String wifiSsid) {
        for (WifiItem item : wifiItems) {
            if (item.uuid.equals(wifiSsid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Reposts itself after each run, so refreshing continues every second until onDestroy removes
     * it from handler.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.d("result =========== = ");
            refreshScanResults();

            // 1秒后再次刷新WiFi列表
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating refresh; without this the runnable would keep running against the
        // destroyed activity.
        handler.removeCallbacks(scanRunnable);
        if (searchResult != null) {
            new BluetoothClient(this).unregisterConnectStatusListener(searchResult.getAddress(), bleListener);
        }
    }


    private void refreshScanResults() {
        Context context = getApplicationContext();
        List<ScanResult> list = ApSearchDeviceListActivity.filterScanResults(context, null, false);
        boolean added = false;
        if (list.size() > 0) {
            for (ScanResult result : list) {
                // Networks whose SSID begins with the device access-point prefix are left out of
                // the list.
                if (result.SSID.startsWith(ApNamePrefix.INSTANCE.getPrefix())) continue;
                // New networks are appended to both lists together with any stored password, and
                // the adapter is refreshed only when something was added.
                if (!containsWifiUuid(result.SSID)) {
                    AppLogger.d("===result.SSID ======" + result.SSID);
                    // 将新的WifiItem添加到列表中
                    scanResults.add(result);
                    String pwd = ObjectBoxUtil.getWifiPassword(result.SSID);
                    WifiItem wifiItem = new WifiItem(result.SSID, pwd);
                    wifiItems.add(wifiItem);
                    added = true;
                }
            }

            if (added) {
                wifiAdapter.notifyDataSetChanged();
            }
        }
    }

    private void startPeriodicScan() {
        // The first refresh runs one second after the list is loaded.
        handler.postDelayed(scanRunnable, 1000);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
