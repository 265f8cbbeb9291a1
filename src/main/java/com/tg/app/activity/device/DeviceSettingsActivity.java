package com.tg.app.activity.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingActivity;
import com.tg.app.R;
import com.tg.app.activity.device.settings.AlertSoundActivity;
import com.tg.app.activity.device.settings.AutoTrackingActivity;
import com.tg.app.activity.device.settings.BatterySleepActivity;
import com.tg.app.activity.device.settings.CarParkingSettingsActivity;
import com.tg.app.activity.device.settings.CloudResolutionActivity;
import com.tg.app.activity.device.settings.CruiseActivity;
import com.tg.app.activity.device.settings.DeviceCallSettingsActivity;
import com.tg.app.activity.device.settings.GuardExceptionActivity;
import com.tg.app.activity.device.settings.LaboratoryActivity;
import com.tg.app.activity.device.settings.LampCrySettingsActivity;
import com.tg.app.activity.device.settings.LightSettingsActivity;
import com.tg.app.activity.device.settings.LockBellUserMgrActivity;
import com.tg.app.activity.device.settings.LowWifiSettingsActivity;
import com.tg.app.activity.device.settings.MoreSettingsActivity;
import com.tg.app.activity.device.settings.MotionDetectionActivity;
import com.tg.app.activity.device.settings.PIRSensitivityActivity;
import com.tg.app.activity.device.settings.ParkingSettingsActivity;
import com.tg.app.activity.device.settings.PictureSettingsActivity;
import com.tg.app.activity.device.settings.PlaySleep4GActivity;
import com.tg.app.activity.device.settings.RebootActivity;
import com.tg.app.activity.device.settings.SDCardStateActivity;
import com.tg.app.activity.device.settings.SolarVideoSettingsActivity;
import com.tg.app.activity.device.settings.SpeakerVolumeActivity;
import com.tg.app.activity.device.settings.TimeLapseSettingsActivity;
import com.tg.app.activity.device.settings.VideoSettingsActivity;
import com.tg.app.camera.Camera;
import com.tg.app.databinding.ActivitySettingsBinding;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.media.OnICameraListener;
import com.welveto.custom.base.DeviceFeatureSettings;

import java.util.HashMap;

import api.BizApiProvider;
import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings home of one device, opened from its live view or from the device list with the
 * DeviceItem in "ext_device_info". Each row opens the screen that sets it; the rows the device
 * does not support stay hidden. The device's features are asked for when none are stored.
 */
public class DeviceSettingsActivity extends BaseActivity implements OnICameraListener {

    public static final String TAG = "DeviceSettingsActivity";

    private ActivitySettingsBinding binding;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;
    private DeviceFeature deviceFeature;
    private Camera camera;
    private DeviceSettingsHelper.SettingsReceiver settingsReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        deviceItem = getIntent().getParcelableExtra(DeviceSettingsHelper.EXT_DEVICE_INFO);
        if (deviceItem == null) {
            finish();
            return;
        }
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadSettingsInfo();
        deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid);
        camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        initView();
        settingsReceiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            DeviceSettingsInfo info = intent.getParcelableExtra(DeviceSettingsHelper.EXT_SETTINGS_INFO);
            if (info != null && deviceItem.uuid.equals(info.uuid)) {
                info.id = settingsInfo.id;
                settingsInfo = info;
                DeviceSettingsHelper.updateSettingsInfo(deviceItem, settingsInfo);
                refreshRows();
            }
        });
    }

    private void loadSettingsInfo() {
        Box<DeviceSettingsInfo> box = ObjectBoxHelper.getDeviceSettingsInfo();
        if (box != null) {
            settingsInfo = box.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        }
        if (settingsInfo == null) {
            settingsInfo = new DeviceSettingsInfo();
            settingsInfo.deviceID = deviceItem.id;
            settingsInfo.uuid = deviceItem.uuid;
            settingsInfo.current_version_code = deviceItem.current_version_code;
            settingsInfo.firmware_id = deviceItem.firmware_id;
            settingsInfo.timezone = deviceItem.timezone;
        }
        settingsInfo.online = deviceItem.is_online == 1;
        settingsInfo.deviceStatus = deviceItem.is_open;
        settingsInfo.device_type = deviceItem.device_type;
    }

    @Override
    protected void initView() {
        binding.deviceName.setText(deviceItem.name);
        binding.ibSettingsBackToolbar.setOnClickListener(v -> finish());
        binding.ibSettingsCustomerToolbar.setOnClickListener(v -> DeviceHelper.openCustomerService(deviceItem, this));
        binding.settingsBaseInfo.setDeviceInfo(deviceItem, settingsInfo);
        binding.settingsBaseInfo.setDeviceState(this);

        binding.rlSettingsPicture.setOnClickListener(v -> open(PictureSettingsActivity.class));
        binding.rlSettingsVideo.setOnClickListener(v -> open(videoSettingsScreen()));
        binding.videoRecordManage.setOnClickListener(v -> VideoRecordSettingActivity.starter(this, deviceItem));
        binding.rlSettingsCloudResolution.setOnClickListener(v -> open(CloudResolutionActivity.class));
        binding.rlSettingsSdcardState.setOnClickListener(v -> open(SDCardStateActivity.class));
        binding.rlSettingsDoubleLight.setOnClickListener(v -> onLightClick());
        binding.rlSettingsMotionDetection.setOnClickListener(v -> open(MotionDetectionActivity.class));
        binding.rlSettingsSensitivity.setOnClickListener(v -> open(PIRSensitivityActivity.class));
        binding.rlSettingsAutoTracking.setOnClickListener(v -> open(AutoTrackingActivity.class));
        binding.rlCruiseSetting.setOnClickListener(v -> openCruise());
        binding.rlSettingsNotificationSettings.setOnClickListener(v -> DeviceNavigator.openNotificationSettings(this, deviceItem, settingsInfo));
        binding.rlSettingsDoorLockCall.setOnClickListener(v -> open(DeviceCallSettingsActivity.class));
        binding.rlSettingsSpeaker.setOnClickListener(v -> open(SpeakerVolumeActivity.class));
        binding.rlSettingsBuzzer.setOnClickListener(v -> open(AlertSoundActivity.class));
        binding.btnSettingsDeviceCry.setOnClickListener(v -> open(LampCrySettingsActivity.class));
        binding.rlSettingsTemperatureHumidity.setOnClickListener(v -> DeviceNavigator.openTemperatureHumiditySettings(this, deviceItem, settingsInfo));
        binding.rlSettingsTimeLapseVideoRecord.setOnClickListener(v -> open(TimeLapseSettingsActivity.class));
        binding.rlSettingsParkingMonitoring.setOnClickListener(v -> open(deviceFeature != null && deviceFeature.isSupportSettingCarParkingMonitor
                ? CarParkingSettingsActivity.class : ParkingSettingsActivity.class));
        binding.rlSettingsBatterySleep.setOnClickListener(v -> open(BatterySleepActivity.class));
        binding.rlSettingsPlaySleep4g.setOnClickListener(v -> open(PlaySleep4GActivity.class));
        binding.batteryManage.setOnClickListener(v -> BatteryManageActivity.start(this, deviceItem, settingsInfo));
        binding.screenSetting.setOnClickListener(v -> DeviceSettingsHelper.startSettingsActivity(this, 318, settingsInfo, deviceItem));
        binding.settingsGuard.setOnClickListener(v -> open(GuardExceptionActivity.class));
        binding.rlSettingsUserManagement.setOnClickListener(v -> open(LockBellUserMgrActivity.class));
        binding.rlSettingsLaboratory.setOnClickListener(v -> open(LaboratoryActivity.class));
        binding.btnMoreSettings.setOnClickListener(v -> open(MoreSettingsActivity.class));
        binding.btnSettingsDeviceReboot.setOnClickListener(v -> open(RebootActivity.class));
        binding.btnSettingsDeleteDevice.setOnClickListener(v -> confirmDelete());
        refreshRows();
    }

    /** Shows the rows this device has; the feature rows wait for the device's features. */
    private void refreshRows() {
        String type = deviceItem.device_type;
        boolean lockBell = DeviceTypeHelper.isLockBell(type);
        boolean battery = DeviceTypeHelper.isBatteryDevice(type) || (deviceFeature != null && deviceFeature.isBatteryCam);
        boolean shared = deviceItem.isShare();
        DeviceFeature f = deviceFeature;

        show(binding.rlSettingsPicture, !lockBell);
        show(binding.rlSettingsVideo, !lockBell);
        show(binding.videoRecordManage, f != null && f.recordConf);
        show(binding.rlSettingsCloudResolution, !lockBell && !shared);
        show(binding.rlSettingsSdcardState, !lockBell && (f == null || !f.noMedia));
        show(binding.rlSettingsDoubleLight, f != null && (f.doubleLight || f.dayNight));
        show(binding.rlSettingsMotionDetection, f != null && f.supportMotionDetect);
        show(binding.rlSettingsSensitivity, f != null && f.supportPIR);
        show(binding.rlSettingsAutoTracking, f != null && f.autoTracking);
        show(binding.rlCruiseSetting, f != null && f.cruise);
        show(binding.rlSettingsDoorLockCall, lockBell || DeviceTypeHelper.isDoorBell(type));
        show(binding.rlSettingsSpeaker, f != null && f.supportSpeakerTune);
        show(binding.rlSettingsBuzzer, f != null && (f.supportAlarmTone || f.supportBuzzer));
        show(binding.btnSettingsDeviceCry, DeviceTypeHelper.isLamp(type));
        show(binding.rlSettingsTemperatureHumidity, f != null && (f.supportTemper || f.supportHumidity));
        show(binding.rlSettingsTimeLapseVideoRecord, f != null && f.supportTimeLapse);
        show(binding.rlSettingsParkingMonitoring, f != null && (f.isSupportCarParkingMonitor || f.isSupportSettingCarParkingMonitor));
        show(binding.rlSettingsBatterySleep, battery && !DeviceTypeHelper.is4GDevice(type));
        show(binding.rlSettingsPlaySleep4g, battery && DeviceTypeHelper.is4GDevice(type));
        show(binding.batteryManage, battery);
        show(binding.screenSetting, f != null && f.support2Lenses);
        show(binding.settingsGuard, deviceItem.ai_server_data != null);
        show(binding.rlSettingsUserManagement, lockBell && !shared);
        show(binding.btnSettingsDeviceReboot, !shared);
        show(binding.rlSettingsShareUserTip, shared);
        // Rows whose screens are reached elsewhere (the service card above, the live view) or
        // that no screen answers stay hidden.
        for (View row : new View[]{binding.rlSettingsAi, binding.rlSettingsCloudService, binding.rlSettingsSimService,
                binding.rlSettingsCarService, binding.electronicFenceSetting, binding.rlSettingsElectricityQuantity,
                binding.rlSettingsSmartSpeaker, binding.rlSettingsStatusLight, binding.rlSettingsAlarmLight,
                binding.foreSightMenu, binding.rlSettingsDeviceBeep, binding.rlSettingsDeviceBroadcast,
                binding.rlSettingsLockbellPassword, binding.rlSettingsWechat, binding.rlSettingsShare,
                binding.installGuide, binding.rlSettingsTimeZone}) {
            row.setVisibility(View.GONE);
        }
        DeviceSettingsHelper.refreshSettingsLayout(binding.secondaryContainer, 2);
    }

    private static void show(View row, boolean visible) {
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private Class<? extends Activity> videoSettingsScreen() {
        if (DeviceHelper.isSolarOrDsjDevice(deviceItem, settingsInfo)) {
            return SolarVideoSettingsActivity.class;
        }
        if (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type)) {
            return LowWifiSettingsActivity.class;
        }
        return VideoSettingsActivity.class;
    }

    private void onLightClick() {
        if (deviceFeature != null && deviceFeature.doubleLight) {
            open(LightSettingsActivity.class);
        } else {
            DeviceSettingsHelper.startSettingsActivity(this, 10, settingsInfo, deviceItem);
        }
    }

    private void openCruise() {
        Intent intent = new Intent(this, CruiseActivity.class);
        intent.putExtra(CruiseActivity.KEY_UUID, deviceItem.uuid);
        startActivity(DeviceSettingsHelper.putSettingsExtras(intent, settingsInfo, deviceItem));
    }

    private void open(Class<? extends Activity> screen) {
        Intent intent = DeviceSettingsHelper.putSettingsExtras(new Intent(this, screen), settingsInfo, deviceItem);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DeviceSettingsInfo info = data == null ? null : data.getParcelableExtra(DeviceSettingsHelper.EXT_SETTINGS_INFO);
        if (resultCode == RESULT_OK && info != null) {
            info.id = settingsInfo.id;
            settingsInfo = info;
            DeviceSettingsHelper.updateSettingsInfo(deviceItem, settingsInfo);
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.settings_delete_device_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.settings_delete_device, (dialog, which) -> deleteDevice())
                .show();
    }

    private void deleteDevice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", deviceItem.uuid);
        BizApiProvider.getBizApi().unbindDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    protected void onSuccess(String content) {
                        CameraHub.getInstance().removeCameraByUuid(deviceItem.uuid);
                        DeviceNavigator.openDeviceListActivity(DeviceSettingsActivity.this);
                        finish();
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        showToast(errorInfo);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            if (deviceFeature == null) {
                DeviceInteraction.create(camera).getFeatureList();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingsReceiver != null) {
            unregisterReceiver(settingsReceiver);
        }
    }

    /** The feature reply (32805) fills the stored features and settings, then the rows. */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type != 32805) {
            return;
        }
        try {
            DeviceFeatureSettings.DeviceFeatureSettingsResp config = JSON.parseObject(data, DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
            DeviceFeature feature = DeviceFeature.newDeviceFeature(config);
            if (feature != null) {
                feature.uuid = deviceItem.uuid;
                if (deviceFeature != null) {
                    feature.id = deviceFeature.id;
                }
                if (DeviceFeatureObjectBox.getDeviceFeature() != null) {
                    DeviceFeatureObjectBox.getDeviceFeature().put(feature);
                }
            }
            DeviceSettingsInfo newSettings = DeviceSettingsInfo.newDeviceSettingsInfo(config);
            runOnUiThread(() -> {
                if (feature != null) {
                    deviceFeature = feature;
                }
                if (newSettings != null) {
                    settingsInfo = DeviceSettingsInfo.updateData(settingsInfo, newSettings, deviceItem);
                    // kept from the list's device as loadSettingsInfo keeps it: the video row's screen reads it
                    settingsInfo.device_type = deviceItem.device_type;
                    // as the live view keeps them: the temperature and humidity screen shows these sensors
                    settingsInfo.supportTemper = deviceFeature != null && deviceFeature.supportTemper;
                    settingsInfo.supportHumidity = deviceFeature != null && deviceFeature.supportHumidity;
                    DeviceSettingsHelper.updateSettingsInfo(deviceItem, settingsInfo);
                }
                refreshRows();
            });
        } catch (Throwable e) {
            AppLogger.e(TAG, "feature reply: " + e);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // a request sent before the camera connected was dropped: ask again once it is
        if (state == 2 && deviceFeature == null) {
            DeviceInteraction.create(camera).getFeatureList();
        }
    }
}
