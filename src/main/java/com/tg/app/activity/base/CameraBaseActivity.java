/*
 * Base screen for camera live view. On create it reads the device and push origin from the intent,
 * gets a camera from CameraHub and may join the device's Wi-Fi in the background. It then loads
 * the cached DeviceFeature and DeviceSettingsInfo records for the device uuid from their ObjectBox
 * stores and asks for the device model. When the camera answers a feature request,
 * receiveIOCtrlData merges the reply into deviceFeature and settingsInfo, notifies subclasses on
 * the main thread and writes both records back. Most public and protected methods are empty hooks
 * that do nothing here; device, deviceFeature and settingsInfo are shared by the lifecycle methods
 * and that callback.
 */
package com.tg.app.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraControlSender;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.app.helper.LampViewState;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.TaskExecutor;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

public class CameraBaseActivity extends BaseActivity implements OnICameraListener {

    private static final String TAG = "CameraBaseActivity";
    /**
     * Intent key read into startFrom in initData and returned by getStartFrom.
     */
    public static final String EXTRA_START_ACTIVITY_FROM = "start_activity_from";

    protected LampViewState dataHelper = new LampViewState();
    /**
     * Created by CameraHub in initData; it may be null, and CameraControlSender is built from it
     * either way.
     */
    protected Camera camera;
    protected DeviceItem device;
    protected String startFrom;
    protected ACCameraPlayerView playerView;
    protected CameraControlSender playerHelper;
    /**
     * Starts as the stored record for the device uuid (null if there is no store or no record) and
     * is replaced by each parsed feature reply.
     */
    protected DeviceFeature deviceFeature;
    protected DeviceModelBean deviceModel;
    /**
     * Reloaded in onCreate and in every onResume. When the store holds a record, in-memory changes
     * that were not saved through putSettingsInfo are lost on resume.
     */
    protected DeviceSettingsInfo settingsInfo;
    /**
     * Defaults to 1. It is kept across recreation by onSaveInstanceState and tested in
     * canStartPlayback.
     */
    protected int pushOrigin;
    protected BottomSheetListDialog bottomSheetDialog;
    protected PrePositionDialog prePositionDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadSettingsInfo, which reads the device set here.
        initData(savedInstanceState);

        loadSettingsInfo();
    }

    private void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The push origin is read from the intent on a fresh start and from the saved state
            // after the activity is recreated.
            pushOrigin = getIntent().getIntExtra("ext_push_origin", 1);
        } else {
            // The saved value wins; the intent extra, then 1, serve as fallbacks.
            pushOrigin = savedInstanceState.getInt("ext_push_origin", getIntent().getIntExtra("ext_push_origin", 1));
        }
        device = getIntent().getParcelableExtra("ext_device_info");
        // Publishes the current uuid app-wide under "cur_device_uuid".
        AppGlobals.getInstance().putGlobalObject("cur_device_uuid", device.uuid);
        {
            final boolean isSupportTumble = getIntent().getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", false);
            AppLogger.d("CameraLog", "isSupportTumble = " + isSupportTumble);
            if (isSupportTumble) {
                // Removes the hub's camera for this uuid before createCamera runs below.
                CameraHub.getInstance().removeCameraByUuid(device.uuid);
            }
        }
        // The hub receives a basic copy of the device made by DeviceItem.createBasicDevice, not
        // the intent's object itself.
        camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(device));
        if (camera != null && device != null && device.uuid != null && camera.isEnableLanSearch()) {
            AppLogger.i(TAG, "[initData] local, connect wifi");
            // Joining the camera's Wi-Fi runs on TaskExecutor rather than the UI thread, and only
            // when the camera has LAN search enabled.
            TaskExecutor.getInstance().execute(this::connectWifiDevice);
        }
        playerHelper = new CameraControlSender(camera);
        startFrom = getIntent().getStringExtra(EXTRA_START_ACTIVITY_FROM);
        AppLogger.i(TAG, "from = " + startFrom);
        if (device != null) {
            Box<DeviceFeature> box = DeviceFeatureObjectBox.getDeviceFeature();
            if (box != null) {
                // Case-sensitive uuid match; findFirst yields null when nothing matches.
                deviceFeature = box.query()
                        .equal(DeviceFeature_.uuid, device.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .findFirst();
            }
            // The model is delivered to updateDeviceModel.
            DeviceModelHelper.fetchDeviceModel(device.id, this::updateDeviceModel);
        }
    }

    /**
     * Handler for the dialog's submit button: closes the dialog first, then opens the system Wi-Fi
     * settings.
     */
    private void onWifiSettingsClick(Dialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Keeps the model, copies gps_model onto the device and hands the model to the player view. A
     * non-empty model name from DeviceModelHelper.getModel is written to device.mode and
     * settingsInfo.mode; nothing is saved to a store here.
     */
    private void updateDeviceModel(DeviceModelBean deviceModelBean) {
        deviceModel = deviceModelBean;
        if (deviceModelBean != null && device != null) {
            device.gps_model = deviceModelBean.gps_model;
        }
        playerView.setDeviceModelBean(deviceModelBean);
        String gsName = DeviceModelHelper.getModel(deviceModelBean);
        if (!StringUtil.isEmpty(gsName)) {
            device.mode = gsName;
            if (settingsInfo != null) {
                settingsInfo.mode = gsName;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.refreshDeviceInfo();
        // Reloading also resets settingsInfo.deviceStatus from device.is_open.
        loadSettingsInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the saved-state read in initData.
        outState.putInt("ext_push_origin", pushOrigin);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] data) {
        // 32805: IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP
        if (sessionChannel == 32805) {
            try {
                // Decode data from device
                DeviceFeatureSettings.DeviceFeatureSettingsResp config = JSON.parseObject(data, DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
                AppLogger.i(TAG, "[receiveIOCtrlData] IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP , feature =  " + JSON.toJSONString(config));

                // Update DeviceFeature into database
                DeviceFeature newFeature = DeviceFeature.newDeviceFeature(config);
                if (newFeature != null) {
                    newFeature.uuid = device.uuid;
                    if (deviceFeature != null) {
                        // Keeping the stored id makes the ObjectBox put below overwrite the
                        // existing row instead of inserting a new one. currentPlayer and zoomPos
                        // are local values that a fresh reply does not carry.
                        newFeature.id = deviceFeature.id;
                        newFeature.currentPlayer = deviceFeature.currentPlayer;
                        newFeature.zoomPos = deviceFeature.zoomPos;
                    }

                    // Must be computed before deviceFeature is replaced, because it compares the
                    // old record with the new one.
                    boolean isTwoWayTalkEnableChange = DeviceFeatureHelper.isMultiChannelEnabledFrom(deviceFeature, newFeature);

                    deviceFeature = newFeature;
                    // The flag is captured into the lambda; the hook runs later on the main
                    // thread.
                    ThreadPool.runOnMainThread(() -> onFeatureRefreshed(isTwoWayTalkEnableChange));
                }
                // Without the store (no ObjectBox native library) the settings below still apply.
                if (DeviceFeatureObjectBox.getDeviceFeature() != null) {
                    // If the reply produced no feature, the previous deviceFeature is saved
                    // unchanged.
                    DeviceFeatureObjectBox.getDeviceFeature().put(deviceFeature);
                }

                // Update DeviceSettingsInfo into database
                DeviceSettingsInfo newSettings = DeviceSettingsInfo.newDeviceSettingsInfo(config);
                if (newSettings != null) {
                    // DeviceSettingsInfo.updateData merges the new settings with the current
                    // settingsInfo and the device.
                    this.settingsInfo = DeviceSettingsInfo.updateData(settingsInfo, newSettings, device);

                    if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
                        // Called on every reply whose feature record is multi-channel, not only
                        // when that state changes.
                        onDormantSupportChanged();
                    }

                    // Example: isDriveRec true and supportDormant false gives "drsim"; both true
                    // gives "lpdrsim"; with isDriveRec false the type is left as it was.
                    if (deviceFeature.isDriveRec) {
                        device.device_type = "drsim";
                        if (deviceFeature.supportDormant) {
                            device.device_type = "lpdrsim";
                        }
                    }
                    if (settingsInfo != null) {
                        settingsInfo.supportTemper = deviceFeature.supportTemper;
                        settingsInfo.supportHumidity = deviceFeature.supportHumidity;
                    }
                    AppLogger.i(TAG, "[receiveIOCtrlData] IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP , deviceStatus = " + settingsInfo.deviceStatus);

                    // Saves both settingsInfo and deviceFeature.
                    putSettingsInfo();
                }
            } catch (Throwable throwable) {
                // Any failure is only logged. Steps already done before it, such as the posted
                // hook or the feature save, stay in effect.
                AppLogger.e(TAG, "receiveIOCtrlData ERROR = " +throwable);
            }
        }
    }

    /**
     * Main-thread bridge from the IO callback to the overridable hook.
     */
    private void onFeatureRefreshed(boolean isTwoWayTalkEnableChange) {
        onFeatureDataChanged(isTwoWayTalkEnableChange);
    }

    /**
     * Receives the result of DeviceFeatureHelper.isMultiChannelEnabledFrom; the default does
     * nothing.
     */
    protected void onFeatureDataChanged(boolean isTwoWayTalkEnableChange) {
    }

    protected void onDormantSupportChanged() {
    }


    @Override
    public void receiveUpdateConnectStates(int connectState) {

    }


    /**
     * Lamp devices get the lamp layout; every other device gets the camera layout.
     */
    public int getLayoutId() {
        if (DeviceHelper.isLampDevice(device)) {
            return R.layout.lamp_view_activity;
        }
        return R.layout.camera_view_activity;
    }

    /**
     * Falls back to a new record built from the device when the store is missing or has no row.
     * For example, is_online == 1 gives online true, and a battery non-lock device gets quality
     * and quality2 set to 1. deviceStatus is always overwritten from device.is_open, even on a
     * stored record.
     */
    public void loadSettingsInfo() {
        if (device != null) {
            Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfoBox();
            if (box != null) {
                settingsInfo = box.query()
                        .equal(DeviceSettingsInfo_.uuid, device.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .findFirst();
            }
            if (settingsInfo == null) {
                settingsInfo = new DeviceSettingsInfo();
                settingsInfo.deviceID = device.id;
                settingsInfo.uuid = device.uuid;
                settingsInfo.online = (device.is_online == 1);
                settingsInfo.current_version_code = device.current_version_code;
                settingsInfo.firmware_id = device.firmware_id;
                settingsInfo.timezone = device.timezone;
                if (DeviceHelper.isBatteryNonLock(device)) {
                    settingsInfo.quality = 1;
                    settingsInfo.quality2 = 1;
                }
            }
            AppLogger.d("DeviceSettingsActivity", "mDevice.is_open = " + device.is_open);
            settingsInfo.deviceStatus = device.is_open;
        }
    }

    /**
     * Stamps updated_at in epoch milliseconds. Each record is skipped when it is null or its store
     * is unavailable.
     */
    protected void putSettingsInfo() {
        AppLogger.d("ZoomView", "putSettingsInfo");
        if (settingsInfo != null) {
            settingsInfo.updated_at = System.currentTimeMillis();
            Box<DeviceSettingsInfo> settingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfoBox();
            if (settingsInfoBox != null) {
                settingsInfoBox.put(settingsInfo);
            }
        }
        if (deviceFeature != null) {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (deviceFeatureBox != null) {
                deviceFeatureBox.put(deviceFeature);
            }
        }
    }

    /**
     * Returns false by default.
     */
    public boolean shouldShowDeviceTips() {
        return false;
    }

    /**
     * Builds the live-settings hint dialog. The title is an HTML string formatted with the Wi-Fi
     * AP name prefix, parsed with Html.fromHtml below Android N and with HtmlCompat in legacy mode
     * otherwise. Touching outside does not close it. The checkbox saves the hide preference,
     * cancel closes the dialog, and submit opens the Wi-Fi settings.
     */
    public void showLiveSettingsDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_camera_live_settings, null);

        TextView tvDeivceSettingsTitle = (TextView) layout.findViewById(R.id.deivce_settings_title_mark);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tvDeivceSettingsTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), ApNamePrefix.INSTANCE.getPrefix())));
        } else {
            tvDeivceSettingsTitle.setText(HtmlCompat.fromHtml(String.format(getResources().getString(R.string.deivce_settings_title_mark), ApNamePrefix.INSTANCE.getPrefix()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        Dialog dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        CheckBox checkBox = layout.findViewById(R.id.cb_dialog_camera_live_settings_hide);
        checkBox.setOnCheckedChangeListener(this::onHideWifiTipsChanged);

        layout.findViewById(R.id.btn_dialog_camera_live_settings_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        layout.findViewById(R.id.btn_dialog_camera_live_settings_submit).setOnClickListener(v -> onWifiSettingsClick(dialog, v));
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void connectWifiDevice() {
        // Runs on the TaskExecutor thread started in initData.
        WifiUtil.addCameraWifi(device.uuid);
    }

    /**
     * Example: with hub LAN search off and the default pushOrigin of 1 this returns false;
     * pushOrigin 7 or 9, or LAN search on, returns true.
     */
    public boolean canStartPlayback() {
        if (CameraHub.getInstance().getLanSearchEnabled()
                || pushOrigin == 7
                || pushOrigin == 9) {
            return true;
        }
        return false;
    }

    public void onPlayerStopped() {

    }

    /** The player may start: connect the camera, or start live when it is connected. */
    public void onPlayerReady() {

    }

    /** The camera is connected and live should (re)start. */
    public void startLive() {

    }

    /** Live is starting; the lock bell reports it once to the first-frame statistics. */
    public void reportLiveStart() {

    }

    /**
     * Connection-change hook; the default does nothing.
     */
    public void onConnectionChanged(boolean isConn) {

    }

    /** The camera is connected for local playback but its features are not known yet. */
    public void onFeaturesUnknown() {

    }

    /** Asks the connected device for its feature list once. */
    public void fetchFeatureList() {

    }

    /** The player's recording has really started. */
    public void onRecordStart2() {

    }

    public void onSdClick() {

    }

    public void onPlayerStarted() {

    }

    public void refreshPlayerView() {

    }

    /**
     * Player lifecycle hooks; these defaults do nothing.
     */
    public void releasePlayer() {

    }

    public void resetPlayer() {

    }

    public void setFullScreen(boolean fullScreen) {

    }

    /**
     * Returns the field as it stands; nothing in this class assigns it.
     */
    public ACCameraPlayerView getPlayerView() {
        return playerView;
    }

    public Camera getCamera() {
        return camera;
    }

    public String getStartFrom() {
        return startFrom;
    }

    private void onHideWifiTipsChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved asynchronously under "pre_wifi_settings_tips_off"; checking the box stores true
        // and unchecking it stores false.
        SharedPrefsUtils.putBooleanAsync(getBaseContext(), "pre_wifi_settings_tips_off", isChecked);
    }
}
