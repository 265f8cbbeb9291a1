/*
 * Shows a camera's alert sound settings: a switch turns the device buzzer on or off, and a row
 * opens a list of alarm tones. The intent supplies the device settings and item, and the camera is
 * looked up by uuid and kept connected while the screen is resumed. If the device feature record
 * supports alarm tones, a capability request is sent. Its reply fills alarmToneCap and
 * idAlarmTone, and then triggers a server query for bell audio. The resulting list is stored in
 * the AlarmToneHelper singleton, which this screen and the tone list screen both read.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.AlarmToneHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.DeviceManager;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AlertSoundActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "AlertSoundActivity";
    /**
     * These mirror settingsInfo.buzzerOn, where 1 means the switch starts checked; they are also
     * the payload sent to the camera.
     */
    private static final int BUZZER_ON = 1;
    private static final int BUZZER_OFF = 0;
    private Camera camera;
    public SettingItemSwitchView alertSoundSwitch;
    private SettingItemTextView alertSoundItem;

    public static final String EXTRA_AUDIO_CODECS = "ext_audio_codecs";
    public static final String EXTRA_CUSTOM_SET = "ext_custom_set";
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;
    private DeviceFeature deviceFeature;
    /**
     * Current tone id as a decimal string, read from the capability reply; it stays null until
     * that reply arrives.
     */
    private String idAlarmTone;
    /**
     * Starts as an empty capability bean for this uuid and is filled in place by the capability
     * reply; it is later passed to the tone list screen.
     */
    private AlarmToneCapBean alarmToneCap;

    private void getIntentData() {
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        // Without settings info there is no uuid to search by, so camera stays null and every
        // camera call below is skipped.
        camera = (settingsInfo == null) ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        alarmToneCap = new AlarmToneCapBean(settingsInfo.uuid, false);

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            AppLogger.info("p2p state = " + camera.isConnected());
        }

        if (camera != null) {
            // Feature flags come from the local feature store keyed by the camera uid; with no
            // camera they stay null, and the tone row is hidden.
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        alertSoundSwitch = findViewById(R.id.rl_alert_sound);
        setupBackToolbar();
        alertSoundItem = findViewById(R.id.rl_settings_change_alert_sound);
        alertSoundItem.setOnClickListener(this::onChangeClick);
        // Must run after both views are bound, since it reads and changes both of them.
        initSwitchState();
        if (!StringUtil.isEmpty(mTitle)) {
            alertSoundSwitch.setText(mTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            // The chosen tone is read from the shared helper, not from the returned intent; data
            // only has to be non-null.
            String sound = AlarmToneHelper.getInstance().getShowText();
            updateSoundText(sound);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_alert_sound);
        getIntentData();
        initView();

        // The capability request is what later starts the bell list load, so devices without alarm
        // tone support never fetch the list.
        if (deviceFeature != null && deviceFeature.supportAlarmTone) {
            CameraHelper.requestAlarmToneCapability(camera);
        }

        AlarmToneHelper.getInstance().findVoiceFile(this, settingsInfo.uuid);
        ReportUtil.setDeviceName(getBaseContext(), "event_click", "BELL");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null)
            camera.unregisterICameraListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            if (!camera.isConnected())
                camera.connect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSettingsInit() {
        AppLogger.trace();
        // Inverts the displayed switch without sending a command or calling refreshSoundViews, so
        // the tone row keeps its visibility.
        alertSoundSwitch.setChecked(!alertSoundSwitch.isChecked());
    }

    private void onChangeClick(View view) {
        openSoundList();
    }

    @Override
    public void receiveIOCtrlData(int i, byte[] bytes) {

        // Replies arrive off the main thread, and both branches touch views or the shared helper.
        runOnUiThread(() -> {
            // 32825: set-buzzer response, 1053: alarm tone capability response
            if (i == 32825) {
                AppLogger.info("TCI_CMD_SET_BUZZER_RESP");
                showToast(R.string.setting_success);
                onSettingsSuccess();
                sendSettingsInfo(settingsInfo);
            } else if (i == 1053) {
                AppLogger.info("TCI_CMD_GET_ALARMTONE_CAP_RESP");
                alarmToneCap.receiveIOCtrlData(bytes);
                // The tone id is a little-endian int at byte offset 28 of the raw reply, read
                // separately from the bean's own parsing.
                idAlarmTone = String.valueOf(ByteConverter.readIntLE(bytes, 28));
                // When the device reports zero supported codecs there is nothing to choose from,
                // so the tone row and its divider line are hidden instead.
                if (alarmToneCap.nSupportedAudioCodecs > 0) {
                    loadBellList(alarmToneCap.strFormats.toString(), alarmToneCap.strCodecs.toString());
                } else {
                    ThreadPool.runOnMainThread(() -> disableAlertSound());
                }
            }
        });
    }

    private void openSoundList() {
        Intent intent = new Intent(this, AlertSoundListActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("camera_ext_uuid", settingsInfo.uuid);
        intent.putExtra("device_setting_item_title", super.mTitle);
        intent.putExtra("ext_alarm_tone_cap_bean", alarmToneCap);
        // Request code 0 is not checked in onActivityResult; any OK result with data refreshes the
        // text.
        startActivityForResult(intent, 0);
    }

    private void updateSoundText(String sound) {
        alertSoundItem.setContent("");
    }

    private void disableAlertSound() {
        alertSoundItem.setVisibility(View.GONE);
        alertSoundSwitch.applyLineVisibility(false);
    }

    private void initSwitchState() {
        // Only the value 1 counts as on; any other stored value shows the switch as off.
        alertSoundSwitch.setChecked(settingsInfo.buzzerOn == 1);
        alertSoundSwitch.setOnClickListener(this::onSwitchClick);
        refreshSoundViews();
    }

    /**
     * The checks apply in order. With LAN search enabled, the row is hidden whatever the switch
     * shows. Otherwise the row is shown only when the switch is on and the feature record supports
     * both alarm tone and buzzer. For example, switch on with supportBuzzer false hides the row.
     */
    private void refreshSoundViews() {
        if (CameraHub.getInstance().getLanSearchEnabled()) {
            alertSoundItem.setVisibility(View.GONE);
            alertSoundSwitch.applyLineVisibility(false);
        } else if (alertSoundSwitch.isChecked()) {
            if (deviceFeature != null
                    && deviceFeature.supportAlarmTone
                    && deviceFeature.supportBuzzer) {
                alertSoundItem.setVisibility(View.VISIBLE);
                alertSoundSwitch.applyLineVisibility(true);
            } else {
                hideAlertSound();
            }
        } else {
            hideAlertSound();
        }
    }

    private void onSwitchClick(View v) {
        // The checked state read here is already the post-tap value: the offline branch undoes the
        // tap by inverting it and returns without sending.
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            alertSoundSwitch.setChecked(!alertSoundSwitch.isChecked());
            return;
        }

        // For example, tapping from off to on gives isChecked true, so 1 is sent, and the row may
        // then appear if the features allow it.
        int opt = alertSoundSwitch.isChecked() ? BUZZER_ON : BUZZER_OFF;
        sendBuzzerSetting(opt);

        refreshSoundViews();
    }

    private void hideAlertSound() {
        alertSoundSwitch.applyLineVisibility(false);
        alertSoundItem.setVisibility(View.GONE);
    }

    private void sendBuzzerSetting(int status) {

        if (camera != null) {
            startTimeout();
            // The cached setting is updated before the camera confirms. That value is what is
            // forwarded after the 32825 reply.
            settingsInfo.buzzerOn = status;
            // The status is packed by the shared packer and sent as command 32824. Without a
            // camera nothing is sent and the cached value is left unchanged.
            camera.sendIOCtrl(32824,
                    AVIOCTRLDEFs.IOCtrlPacker.packIntAt4V2(status));
        }

    }

    private void loadBellList(String strFormats, String strCodecs) {
        // The device's format and codec lists from the capability reply filter the server's bell
        // catalogue; the volume level is fixed at 1.
        HashMap<String, String> map = new HashMap<>();
        map.put("file_format", strFormats);
        map.put("audio_format", strCodecs);
        map.put("volume_level", "1");
        BizApiProvider.getBizApi().getBellAudioList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<DeviceBellBean>>() {
                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        AppLogger.error(TAG, "[msg] " + msg);
                        // Both failure paths still build the list with null, so the default entry
                        // and the current tone id are always published.
                        populateBellList(null);

                    }

                    @Override
                    protected void logError(String msg) {
                        AppLogger.error(TAG, "[query][onOtherError] " + msg);
                        populateBellList(null);
                    }

                    @Override
                    protected void onSuccess(List<DeviceBellBean> data) {
                        populateBellList(data);
                    }
                });
    }

    private void populateBellList(List<DeviceBellBean> data) {
        String default_alarm = getString(R.string.alarm_sound_default);

        if (DeviceHelper.isBirdFeeder(deviceItem))
            default_alarm = getString(R.string.eagle_sound);

        List<DeviceBellBean> list = new ArrayList<DeviceBellBean>();
        AppLogger.info("idAlarmTone = " + idAlarmTone);
        // The default entry always sits first with id "0". Bird feeders label it with a different
        // string.
        list.add(new DeviceBellBean("0", default_alarm));
        if (data != null && data.size() > 0) {
            list.addAll(data);
        }

        // The list, the current id and the selection are all set on the singleton before
        // getShowText is read, because that text depends on them.
        AlarmToneHelper.getInstance().setCloudList(list);
        AlarmToneHelper.getInstance().setIdAlarmTone(idAlarmTone, ResourceUtils.getString(R.string.txt_current_voice));
        AlarmToneHelper.getInstance().setSelectAlarmTone(idAlarmTone);

        String sound = AlarmToneHelper.getInstance().getShowText();
        updateSoundText(sound);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Connection changes are only logged; reconnecting is handled in onResume.
        AppLogger.info("receiveUpdateConnectStates ====state \uff1a " + state);
    }
}
