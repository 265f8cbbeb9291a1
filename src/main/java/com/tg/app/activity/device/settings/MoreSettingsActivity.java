/*
 * Runs a device's extra settings screen, with a power switch, a network-service (IP configuration)
 * entry, a change-wifi entry, the timezone and the device clock. onCreate reads the intent extras
 * and loads the stored settings record from ObjectBox. It then builds the views, registers a
 * broadcast receiver, shows the stored power state and fetches fresh device data from the server.
 * onResume connects the camera and registers this activity as its listener, and onPause
 * unregisters it. Camera replies and connection-state changes update the shared fields deviceItem,
 * deviceSettingsInfo and ipNetworkConfig, and their UI changes are posted to the main thread. A
 * switch toggle sends a close command, and the camera's acknowledgment then confirms or reverts
 * it.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraStats;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ToastUtil;
import api.BizApiProvider;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.SMsgAVIoctrlIPCONFIGRespBean;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MoreSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener{
    private static final String TAG = "MoreSettingsActivity";
    /**
     * Local settings record for the device, persisted through ObjectBox by updateSettings. Its
     * deviceStatus mirrors deviceItem.is_open wherever either is changed.
     */
    private DeviceSettingsInfo deviceSettingsInfo;
    private DeviceItem deviceItem;
    private Camera camera;
    private SettingItemSwitchView deviceCloseSwitch;
    private SettingItemTextView networkServiceItem;
    /**
     * Last IP configuration, either decoded from camera reply 1123 or returned by
     * NetworkSettingsActivity. It stays null until one of these arrives and is passed on when that
     * activity is opened.
     */
    private SMsgAVIoctrlIPCONFIGRespBean ipNetworkConfig;
    private SettingItemTextView timezoneItem;
    private SettingItemTextView deviceTimeItem;
    /**
     * Capability flags that decide whether the network-service item and the power switch are
     * shown.
     */
    private DeviceFeature deviceFeature;

    @Override
    protected void onSettingsInit() {

    }

    /**
     * Must run before initView, because view visibility reads deviceFeature and camera. The uuid
     * used for the feature lookup falls back to deviceItem.uuid when the settings extra is missing
     * or its uuid is empty.
     */
    private void getIntentData() {
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceSettingsInfo != null) {
            camera = CameraHub.getInstance().findCamera(deviceSettingsInfo.uuid);
        } else {
            camera = null;
        }
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        if (deviceFeatureBox != null) {
            String uuid = deviceSettingsInfo != null ? deviceSettingsInfo.uuid : null;
            if (StringUtil.isEmpty(uuid)) {
                uuid = deviceItem.uuid;
            }
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(uuid);
        }
    }
    /**
     * Copies identity fields from deviceItem into a fresh settings record. online becomes true
     * only when is_online equals 1. Nothing happens unless both objects exist.
     */
    private void updateInfo() {
        if (this.deviceItem != null && this.deviceSettingsInfo != null) {
            this.deviceSettingsInfo.deviceID = this.deviceItem.id;
            this.deviceSettingsInfo.uuid = this.deviceItem.uuid;
            this.deviceSettingsInfo.online = this.deviceItem.is_online == 1;
            this.deviceSettingsInfo.firmware_id = this.deviceItem.firmware_id;
            this.deviceSettingsInfo.timezone = this.deviceItem.timezone;
        }
    }

    /**
     * Writes the feature flags and settings back to ObjectBox. updated_at is stamped in
     * milliseconds just before the put, so the stored row records when the receiver replaced it.
     */
    private void updateSettings() {
        if (deviceFeature != null) {
            Box<DeviceFeature> featureBox = DeviceFeatureObjectBox.getDeviceFeature();
            featureBox.put(deviceFeature);
        }
        if (deviceSettingsInfo != null) {
            Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfoBox();
            deviceSettingsInfo.updated_at = System.currentTimeMillis();
            if (deviceSettingsInfoBox != null) {
                deviceSettingsInfoBox.put(deviceSettingsInfo);
            }
        }
    }

    /**
     * From Android 13 (TIRAMISU) on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
     * within this app. Older versions use the plain overload.
     */
    private void registerSettingsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Intent_action_device_settings");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new SettingsInfoReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new SettingsInfoReceiver(), intentFilter);
        }
    }

    /**
     * Shows the stored power state at once, then asks the server for current device data. That
     * reply refreshes the timezone and time rows.
     */
    private void refreshDeviceState() {
        updateSwitch(deviceSettingsInfo.deviceStatus);
         requestDeviceInfo();
    }
    /**
     * Finds the camera for deviceItem or creates a basic one, then registers for callbacks. It
     * connects only with phone network, a non-shared camera and a device that can connect.
     */
    private void connectCamera() {
        if (deviceItem != null) {
            camera = CameraHub.getInstance().findCamera(deviceItem.uuid);
            if(camera == null){
                camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        if (camera != null && WifiHelper.isNetworkAvailable(AppGlobals.getContext()) && !camera.isShared && deviceItem.canConnect()) {
            if (!camera.isConnected()) {
                camera.connect();
            } else {
                // Already connected, so the IP configuration is requested here. Otherwise
                // receiveUpdateConnectStates requests it once state 2 is reported.
                requestIpConfig();
            }
        }
    }

    /**
     * Only the value 1 shows the switch as on. Every other value, 0 included, shows it off.
     */
    private void updateSwitch(int i) {
        if (deviceCloseSwitch != null) {
            deviceCloseSwitch.setChecked(i == 1);
        }
    }

    /**
     * Flag 36 is used by default and 13 for battery-wifi devices. It is handed to
     * DeviceSettingsHelper.startSettingsActivity. The report's accessMode is 1 or 0 under the same
     * condition.
     */
    private void onChangeWifiClick(View view) {
        int flag = 36;
        if (DeviceHelper.isBatteryWifi(deviceItem)) {
            flag = 13;
        }
        int accessMode = DeviceHelper.isBatteryWifi(deviceItem) ? 1 : 0;
        CameraStats.reportButtonClick(deviceItem.uuid, "device_settings", "changed_device_wifi", accessMode);

        ReportUtil.onClickEvent("device_settings", "changed_device_wifi");
        DeviceSettingsHelper.startSettingsActivity(this, flag, deviceSettingsInfo, deviceItem);
    }

    /**
     * Relies on deviceFeature and camera, which are already resolved by getIntentData. Visibility
     * is decided before the click listeners are bound.
     */
    @Override
    protected void initView() {
        setupBackToolbar();
        modifyToolBar(R.string.txt_more_setting);

        deviceCloseSwitch = findViewById(R.id.rl_settings_deivce_close);
        networkServiceItem = findViewById(R.id.rl_settings_network_service);
        timezoneItem = findViewById(R.id.rl_settings_device_timezone);
        deviceTimeItem = findViewById(R.id.rl_settings_device_time);

        networkServiceItem.setVisibility((deviceFeature != null && deviceFeature.supportIpConfig) ? View.VISIBLE : View.GONE);
        View changeWifi = findViewById(R.id.rl_settings_change_device_wifi);
        changeWifi.setVisibility(isChangeWifiVisible() ? View.VISIBLE : View.GONE);
        deviceCloseSwitch.setVisibility( deviceFeature != null && deviceFeature.supportCloseDevice ? View.VISIBLE : View.GONE);

        DeviceSettingsHelper.refreshSettingsLayout(findViewById(R.id.settings_base), 1);

        bindListeners();
    }

    /**
     * Starts visible, and any single matching condition hides the entry. For example, a 4G device
     * that is also LAN passes the first check but is hidden by the second. So every LAN device is
     * hidden, and so is every 4G device.
     */
    private boolean isChangeWifiVisible() {
        boolean visible = true;
        if(DeviceHelper.is4GDevice(deviceItem) && !DeviceHelper.isLanDevice(deviceItem)){
            visible = false;
        }
        if (DeviceHelper.isLanDevice(deviceItem)) {
            visible = false;
        }
        if (deviceItem != null && DeviceTypeHelper.isBattery(deviceItem.attrs)) {
            visible = false;
        }
        if (camera != null && camera.isShared) {
            visible = false;
        }
        if (CameraHub.getInstance().getLanSearchEnabled()) {
            visible = false;
        }
        return visible;
    }

    /**
     * A stored record with the same uuid (case-sensitive match) replaces the one from the intent.
     * A new record is built only when neither exists. deviceStatus is then overwritten from
     * deviceItem.is_open, so the server's value wins over the stored one. With no deviceItem, the
     * intent's record is kept as it is.
     */
    private void loadDeviceSettingsInfo() {
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfoBox();
        if (deviceItem != null) {
            DeviceSettingsInfo temp = deviceSettingsInfoBox == null ? null : deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            if (temp != null) {
                deviceSettingsInfo = temp;
            }
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
                updateInfo();
            }
            deviceSettingsInfo.deviceStatus = deviceItem.is_open;
        }
    }


    /**
     * Opens the web page only when the global timezone string is non-empty, passing the current
     * settings record.
     */
    private void onTimezoneClick(View view) {
        String tz = GlobalConfigHelper.getInstance().getTimezone();
        if (!TextUtils.isEmpty(tz)) {
            CloudServiceNavigator.openWebWithInfo(this, tz, deviceSettingsInfo, 0);
        }
    }

    /**
     * Fetches the device by id through getDevicePassword on an IO thread and handles the result on
     * the main thread. A null result keeps the old deviceItem but still refreshes the display.
     */
    private void requestDeviceInfo() {
        if (deviceItem == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceItem.id));
        BizApiProvider.getBizApi().getDevicePassword(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {

                    @Override
                    protected void onSuccess(DeviceItem data) {
                        if (data != null) {
                            deviceItem = data;
                        }
                        updateDisplayInfo();
                    }
                });
    }

    /**
     * Sends command 1122 with a single zero byte. The reply is handled in receiveIOCtrlData as
     * 1123.
     */
    private void requestIpConfig() {
        if (deviceFeature != null && deviceFeature.supportIpConfig) {
            // 请求设备 IP 配置
            camera.sendIOCtrl(1122, new byte[1]);
        }
    }

    private void bindListeners() {
        deviceCloseSwitch.setOnClickListener(this :: onSwitchClick);
        findViewById(R.id.rl_settings_change_device_wifi).setOnClickListener(this :: onChangeWifiClick);
        networkServiceItem.setOnClickListener(this :: onNetworkServiceClick);
        timezoneItem.setOnClickListener(this :: onTimezoneClick);
    }

    /**
     * Updates the local state and broadcasts it right away, before the camera answers. The
     * type-1044 acknowledgment in receiveIOCtrlData either commits the state again or flips the
     * switch back.
     */
    private void setDeviceOpen(int status) {
        if (null != camera) {
            camera.setCloseCMD(status);
        }
        if (null != deviceItem) {
            deviceItem.is_open = status;
        }
        if (deviceSettingsInfo != null && deviceItem != null) {
            deviceSettingsInfo.deviceStatus = deviceItem.is_open;
        }
        sendSettingsBroadcast(deviceSettingsInfo, deviceItem);
    }

    /**
     * Compares the device timezone with the phone's offset string. With both city and country set,
     * useOffset is false, so "City(Country)" is shown. With the city empty and the device timezone
     * containing the phone offset, the phone-timezone text is shown instead. The device clock is
     * formatted in the device's own timezone.
     */
    private void updateDisplayInfo () {
        if (deviceItem != null && !TextUtils.isEmpty(deviceItem.timezone)) {
            String offset = DateUtils.getTimeZoneOffsetString();
            boolean useOffset = TextUtils.isEmpty(deviceItem.getCountry()) || TextUtils.isEmpty(deviceItem.getCity());
            if (!deviceItem.timezone.contains(offset) || !useOffset) {
                timezoneItem.setContent(deviceItem.getCity() + "(" + deviceItem.getCountry() + ")");
            } else {
                timezoneItem.setContent(R.string.txt_phone_timezone_setting);
            }
            String time = DateUtils.formatNowWithPattern(DeviceHelper.getDeviceTimeZone(deviceItem), "yyyy/MM/dd HH:mm:ss");
            if (!TextUtils.isEmpty(time)) {
                deviceTimeItem.setContent(time);
            }
        }
    }

    /**
     * isChecked is treated as the newly requested state. When the camera is offline the switch is
     * flipped back and a toast is shown. When it is online, checked sends 1 and unchecked sends 0.
     */
    private void onSwitchClick(View view) {
        ReportUtil.onClickEvent("device_settings", "device_close");
        boolean isOnline = DeviceManager.getInstance().isCameraOnline(camera);
        if (!isOnline) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            deviceCloseSwitch.setChecked(!deviceCloseSwitch.isChecked());

        } else {
            if (deviceCloseSwitch.isChecked()) {
                setDeviceOpen(1);
            } else {
                setDeviceOpen(0);
            }
        }
    }

    /**
     * Fills update, type, AI-service and version fields on the settings record before
     * NetworkSettingsActivity starts. Request code 0 is used, and the result is handled in
     * onActivityResult.
     */
    private void openNetworkSettings() {
        Intent intent = new Intent();
        deviceSettingsInfo.hasDeviceUpdate = deviceItem.is_upgrade == 1;
        deviceSettingsInfo.device_type = deviceItem.device_type;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("camera_ext_uuid", deviceItem.uuid);

        if (deviceItem.ai_server_data != null) {
            deviceSettingsInfo.ai_service = true;
        }
        if(TextUtils.isEmpty(deviceSettingsInfo.version)){
            deviceSettingsInfo.version = this.deviceItem.current_version;
        }
        intent.setClass(this, NetworkSettingsActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("ip_network_config", ipNetworkConfig);
        intent.putExtra("ext_device_name_type", DeviceHelper.getDeviceTypeName(deviceItem));
        startActivityForResult(intent, 0);
        ReportUtil.onClickEvent("device_settings", "changed_device_wifi");
    }

    /**
     * Runs on the main thread after the camera rejects a power command, undoing the toggle the
     * user made.
     */
    private void revertSwitch() {
        deviceCloseSwitch.setChecked(!deviceCloseSwitch.isChecked());
        ToastUtil.postToastRes(R.string.txt_network_anomaly);
    }

    /**
     * Opens network settings only while the camera is online. Otherwise only a toast is shown.
     */
    private void onNetworkServiceClick(View view) {
        boolean isOnline = DeviceManager.getInstance().isCameraOnline(camera);
        if (!isOnline) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        } else {
            openNetworkSettings();
        }
    }

    /**
     * The request code is not checked. With RESULT_OK, a returned configuration replaces
     * ipNetworkConfig: bDhcpEnabled 0 shows manual, any other value shows auto. Result code 1
     * re-fetches the device from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                SMsgAVIoctrlIPCONFIGRespBean config = data.getParcelableExtra("ip_network_config");
                if (config != null) {
                    ipNetworkConfig = config;
                    if (ipNetworkConfig.bDhcpEnabled == 0) {
                        networkServiceItem.setContent(R.string.txt_manual_network_setting);
                    } else {
                        networkServiceItem.setContent(R.string.txt_auto_network_setting);
                    }
                }
            }
        } else if (resultCode == 1) {
            requestDeviceInfo();
        }
    }

    /**
     * Expects ipNetworkConfig to be non-null. It is called only after a camera reply has set it.
     * The mapping is the same as in onActivityResult: 0 means manual, anything else means auto.
     */
    private void updateNetworkServiceText() {
        if (ipNetworkConfig.bDhcpEnabled == 0) {
            networkServiceItem.setContent(R.string.txt_manual_network_setting);
        } else {
            networkServiceItem.setContent(R.string.txt_auto_network_setting);
        }
    }

    /**
     * The order matters. Intent data must come first because loading needs deviceItem. Loading
     * must precede initView, and refreshDeviceState reads deviceSettingsInfo.deviceStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_settings);
        hideActionBar();
        getIntentData();
        loadDeviceSettingsInfo();
        initView();
        registerSettingsReceiver();
        refreshDeviceState();
    }

    /**
     * Stops camera callbacks while the screen is not in front. onResume registers the listener
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * Re-applies the switch state, which the settings receiver may have changed meanwhile. It
     * reconnects, then re-queries the features by camera.uid, because connectCamera may have
     * replaced the camera. Finally it re-evaluates the network item's visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (deviceSettingsInfo != null) {
            updateSwitch(deviceSettingsInfo.deviceStatus);
        }
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        connectCamera();
        if (camera != null) {
            if (deviceFeatureBox != null) {
                deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
            }
            if (!camera.isShared) {
                camera.registerICameraListenerAndConnect(this);
            }
        }
        networkServiceItem.setVisibility((deviceFeature != null && deviceFeature.supportIpConfig) ? View.VISIBLE : View.GONE);

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
    /**
     * Hides the loading indicator and reports a read failure. It is posted through
     * readFailHandler.
     */
    Runnable readFailTimeout = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            showToast(R.string.read_set_fail);
        }
    };
    /**
     * For code 1, the payload holds two little-endian ints: type at offset 0 and result at offset
     * 4. For example, bytes 14 04 00 00 00 00 00 00 give type 1044 (0x414) and result 0, which
     * commits the switch state. Any non-zero result flips the switch back on the main thread.
     */
    @Override
    public void receiveIOCtrlData(int i, byte[] bytes) {
        if (i == 1123) {
            AppLogger.d("receiveIOCtrlData   ==============");
            ipNetworkConfig = SMsgAVIoctrlIPCONFIGRespBean.build(bytes);
            refreshNetworkServiceOnUi();
        } else if (i == 1) {
            int type = ByteConverter.readIntLE(bytes, 0);
            int result = ByteConverter.readIntLE(bytes, 4);
            if (type == 1044) {
                AppLogger.i(TAG, "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.setAction("device_status");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_id", deviceItem.id);
                    // The acknowledgment carries no state, so the committed value is read from the
                    // switch. Checked gives 1 and unchecked gives 0.
                    deviceItem.is_open = deviceCloseSwitch.isChecked() ? 1 : 0;
                    AppLogger.i(TAG, "mDeviceSettingsInfo.deviceStatus=========" + deviceItem.is_open);
                    if (deviceSettingsInfo != null) {
                        deviceSettingsInfo.deviceStatus = deviceItem.is_open;
                    }
                    // The broadcast JSON holds device_id and a type of DEVICE_SHUTDOWN for 0 or
                    // DEVICE_OPEN otherwise.
                    jsonObject.put("type", deviceItem.is_open == 0 ? "DEVICE_SHUTDOWN" : "DEVICE_OPEN");
                    intent.putExtra("key_data", jsonObject.toJSONString());
                    sendBroadcast(intent);
                    sendSettingsBroadcast(deviceSettingsInfo, deviceItem);
                } else {
                    ThreadPool.runOnMainThread(this :: revertSwitch);
                }
            }
        }
    }

    /**
     * Acts only while the phone has network. State 2 requests the IP configuration. States 3 and 8
     * restore the last fetched power state and show the read-failure message.
     */
    @Override
    public void receiveUpdateConnectStates(int state) {
        if (WifiHelper.isNetworkAvailable(AppGlobals.getContext())) {
            if (state == 2) {
                requestIpConfig();
            } else if ((state == 3) || (state == 8)) {
                //设备网络断开（或其它不可用原因）时，设备开关状态显示上次拉取到的值
                if (deviceSettingsInfo != null) {
                    deviceSettingsInfo.deviceStatus = deviceItem.is_open;
                }
                runOnUiThread(this :: syncSwitchState);
                // A pending timeout is removed before posting, so only one failure message runs
                // per disconnect.
                readFailHandler.removeCallbacks(readFailTimeout);
                readFailHandler.post(readFailTimeout);
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it posts to that
     * thread's looper, the main thread here.
     */
    private final Handler readFailHandler = new Handler();

    private void refreshNetworkServiceOnUi() {
        ThreadPool.runOnMainThread(this :: updateNetworkServiceText);
    }

    /**
     * Shows the power state from the last fetched deviceItem. It runs on the UI thread from the
     * connection callback.
     */
    private void syncSwitchState() {
        updateSwitch(deviceItem.is_open);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives settings changes broadcast by other settings screens. An incoming record keeps the
     * local ObjectBox id, so put overwrites the existing row rather than adding one. A parse
     * exception is ignored. A new DeviceItem copies its is_open into deviceStatus, and onResume
     * shows that on the switch.
     */
    private class SettingsInfoReceiver extends BroadcastReceiver {
        public SettingsInfoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo temp = null;
                try {
                    temp = intent.getParcelableExtra("settings_ext_device_info");
                } catch (Exception ignore) {
                }
                if (temp != null) {
                    temp.id = deviceSettingsInfo.id;
                    MoreSettingsActivity.this.deviceSettingsInfo = temp;
                    updateSettings();
                }

                DeviceItem item = intent.getParcelableExtra("ext_device_info");
                if (item != null) {
                    MoreSettingsActivity.this.deviceItem = item;
                    deviceSettingsInfo.deviceStatus = MoreSettingsActivity.this.deviceItem.is_open;
                }
            }
        }
    }


}
