/*
 * Settings screen for a camera's detection options: motion sensitivity, detection content (picture
 * only or picture with audio), PIR level, an AI filter switch and a sitting-position mode.
 * onCreate reads the device item, settings info and camera from the intent, initView wires the
 * rows, and applyFeatureVisibility shows only the rows the device feature allows. Most clicks
 * store a pending value, start a timeout and send an IO control command to the camera. Replies
 * arrive in receiveIOCtrlData, which either commits the pending value into settingsInfo or
 * restores the old one, then re-renders the checked rows. Listening runs from onResume to onPause,
 * and each resume queries the device again.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DefenceBean;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnICameraListener so it can be registered with the camera in onResume. View work
 * started from receiveIOCtrlData is posted with runOnUiThread or ThreadPool.runOnMainThread.
 */
public class MotionDetectionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "MotionDetectionActivity";
    private Camera camera;

    private SettingItemView motionLowView;
    private SettingItemView motionHighView;
    private SettingItemView motionMiddleView;
    private SettingItemView contentPicView;
    private SettingItemView contentAllView;
    private SettingItemView sensitivityHighView;
    private SettingItemView sensitivityMiddleView;
    private SettingItemView sensitivityLowView;
    private SettingItemTextView detectionZoneView;
    private SettingItemView pirHighView;
    private SettingItemView pirMiddleView;
    private SettingItemView pirLowView;
    private SettingItemView pirOffView;
    private SettingItemView pirSensitivityOnView;
    private SettingItemView pirSensitivityOffView;
    private View contentLayout;

    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;
    private DeviceFeature deviceFeature;

    /**
     * Motion sensitivity level. The views map 1 to low, 3 to middle and 5 to high; any other value
     * leaves no motion row checked.
     */
    private int sensitivity;
    /**
     * Read from bytes 12-13 of a type 807 reply when it has at least 14 bytes, otherwise 0. Set to
     * 1 whenever sendDetectConfig builds a zone list.
     */
    private short extraFlags;
    /**
     * Holds the last type 807 reply array. sendDetectConfig patches it in place and sends it back
     * as the body of command 804.
     */
    private byte[] ctrlPayload;
    /**
     * Low two bits of the short at offset 6 of a type 807 reply. A value of 0 on a device without
     * zone support makes sendDetectConfig send a full-frame zone list.
     */
    private int detectMode;
    /**
     * Pending PIR level 0 to 3. It is set before command 1094 is sent and copied into
     * settingsInfo.pir only when the reply result is 0.
     */
    private int pirLevel;
    /**
     * Pending AI switch value. It is committed into settingsInfo.aiOn only on a successful 812
     * reply.
     */
    private int aiOn;
    private boolean audioClosed;
    private DeviceSettingsHelper.SettingsReceiver receiver;
    /**
     * Sitting mode: 0, 1 and 2 check the high, middle and low rows. previousMode holds the value
     * restored when a 1144 reply fails.
     */
    private int mode = 0;
    private int previousMode = mode;
    private static final String ACTION_DEVICE_SETTINGS = "Intent_action_device_settings";

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.device_name)).setText(getString(R.string.settings_motion_detection));
        detectionZoneView = findViewById(R.id.detection_zone);
        motionLowView = findViewById(R.id.motion_detection_low);
        motionHighView = findViewById(R.id.motion_detection_high);
        motionMiddleView = findViewById(R.id.motion_detection_middle);
        contentPicView = findViewById(R.id.detection_content_pic);
        contentAllView = findViewById(R.id.detection_content_all);
        contentLayout = findViewById(R.id.detection_content_layout);
        pirHighView = findViewById(R.id.pir_detection_high);
        pirMiddleView = findViewById(R.id.pir_detection_middle);
        pirLowView = findViewById(R.id.pir_detection_low);
        pirOffView = findViewById(R.id.pir_detection_off);
        pirSensitivityOnView = findViewById(R.id.pir_sensitivity_on);
        pirSensitivityOffView = findViewById(R.id.pir_sensitivity_off);
        // deviceFeature is assigned in onCreate before initView runs, so a device without a
        // microphone gets the content row hidden here.
        if (deviceFeature != null && !deviceFeature.supportMicrophone) {
            contentLayout.setVisibility(View.GONE);
        }


        //坐姿模式
        findViewById(R.id.sitting_sensitivity).setVisibility(View.GONE);
        sensitivityHighView = findViewById(R.id.motion_sitting_high);
        sensitivityMiddleView = findViewById(R.id.motion_sitting_middle);
        sensitivityLowView = findViewById(R.id.motion_sitting_low);
        // Renders mode 0 before any device reply arrives; postSittingView posts the update to the
        // main thread.
        postSittingView(mode);
        sensitivityHighView.setOnClickListener(this::onSittingHighClicked);
        sensitivityMiddleView.setOnClickListener(this::onSittingMiddleClicked);
        sensitivityLowView.setOnClickListener(this::onSittingLowClicked);

        // Default checks only. applyFeatureVisibility overwrites them from audioClosed right after
        // initView.
        contentPicView.setCheck(true);
        contentAllView.setCheck(false);

        bindPirListeners();

        bindContentListeners();

    }

    /**
     * Binds the PIR and AI listeners.
     */
    private void bindPirListeners() {
        pirHighView.setOnClickListener(this::onPirHighClicked);
        pirMiddleView.setOnClickListener(this::onPirMiddleClicked);
        pirLowView.setOnClickListener(this::onPirLowClicked);
        pirOffView.setOnClickListener(this::onPirOffClicked);
        pirSensitivityOnView.setOnClickListener(this::onAiOnClicked);
        pirSensitivityOffView.setOnClickListener(this::onAiOffClicked);

        findViewById(R.id.tv_pir_sensitivity).setOnClickListener(this::onSensitivityInfoClicked);
        findViewById(R.id.tv_pir_sensitivity_filter).setOnClickListener(this::onFilterInfoClicked);

        //当不支持Ai开关的时候，隐藏Ai开关
        if (settingsInfo != null) {
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
            if (!DeviceFeatureHelper.isAiSwitchSupported(deviceFeature)) {
                findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
            }

            if (!DeviceFeatureHelper.isPirSupported(deviceFeature)) {
                findViewById(R.id.rl_video_times).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the motion level and content listeners.
     */
    private void bindContentListeners() {
        View.OnClickListener motionClick = this::onMotionLevelClicked;
        motionLowView.setOnClickListener(motionClick);
        motionHighView.setOnClickListener(motionClick);
        motionMiddleView.setOnClickListener(motionClick);

        View.OnClickListener contentClick = this::onContentClicked;
        contentPicView.setOnClickListener(contentClick);
        contentAllView.setOnClickListener(contentClick);
    }


    /**
     * Called once from onCreate after initView, because it needs the views found there.
     */
    private void applyFeatureVisibility() {
        if (deviceFeature != null) {
            if (deviceFeature.supportDetectZone) {
                detectionZoneView.setVisibility(View.VISIBLE);
                detectionZoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The zone editor opens only while the camera is connected; otherwise a
                        // toast is shown and nothing starts.
                        if (camera == null || !camera.isConnected()) {
                            ToastUtil.postToastRes(R.string.tips_device_offline);
                            return;
                        }
                        DeviceSettingsHelper.startSettingsActivity(MotionDetectionActivity.this, 33,
                                settingsInfo, deviceItem);
                    }
                });
            }
            if (deviceFeature.supportMotionDetect) {
                findViewById(R.id.detection_sensitivity).setVisibility(View.VISIBLE);
            }
        }
        // applyAudioClosed also passes settingsInfo to sendSettingsInfo, so opening the screen
        // sends the current settings once.
        applyAudioClosed(audioClosed);
        updateMotionLevelViews();
        updatePirSelection();
    }

    /**
     * closed true checks the picture-only row, and false checks the all-content row. The field,
     * settingsInfo and views are updated in that order before sendSettingsInfo.
     */
    private void applyAudioClosed(boolean closed) {
        this.audioClosed = closed;
        if (settingsInfo != null) {
            settingsInfo.isDefenceAudioClosed = closed;
        }
        if (closed) {
            contentPicView.setCheck(true);
            contentAllView.setCheck(false);
        } else {
            contentPicView.setCheck(false);
            contentAllView.setCheck(true);
        }
        if (settingsInfo != null) {
            sendSettingsInfo(settingsInfo);
        }
    }

    /**
     * Only the row that matches pir is checked, so a value outside 0 to 3 leaves the PIR rows as
     * laid out. It also seeds pirLevel and aiOn from the stored settings.
     */
    private void updatePirSelection() {
        if (settingsInfo != null) {
            if (settingsInfo.pir == 0) {
                pirOffView.setCheck(true);
            } else if (settingsInfo.pir == 1) {
                pirLowView.setCheck(true);
            } else if (settingsInfo.pir == 2) {
                pirMiddleView.setCheck(true);
            } else if (settingsInfo.pir == 3) {
                pirHighView.setCheck(true);
            }
            pirLevel = settingsInfo.pir;
            aiOn = settingsInfo.aiOn;
            // AI off is checked only for 0; any nonzero aiOn counts as on.
            pirSensitivityOffView.setCheck(aiOn == 0);
            pirSensitivityOnView.setCheck(settingsInfo.aiOn != 0);
        }
    }

    private void updateMotionLevelViews() {
        // All three rows are cleared first, so at most one stays checked after the branch below.
        motionLowView.setCheck(false);
        motionHighView.setCheck(false);
        motionMiddleView.setCheck(false);

        if (sensitivity == 1) {
            motionLowView.setCheck(true);
        } else if (sensitivity == 3) {
            motionMiddleView.setCheck(true);
        } else if (sensitivity == 5) {
            motionHighView.setCheck(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView adds content, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_motion_detection);

        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        // The camera is looked up by the uuid string and may be null; every send below checks for
        // null.
        camera = CameraHub.getInstance().findCamera(getIntent().getStringExtra("camera_ext_uuid"));
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (camera != null) {
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
        }
        // Seeds sensitivity and audioClosed from the intent, so the first render shows the stored
        // values before any device reply.
        if (settingsInfo != null) {
            sensitivity = settingsInfo.sensitivity;
            audioClosed = settingsInfo.isDefenceAudioClosed;
        }

        initView();

        applyFeatureVisibility();
        setupBackToolbar();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver called at the end of onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onSettingsInit() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Stops replies while the screen is in the background; onResume registers the listener
            // again.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // Runs on every resume. The type 807 branch of receiveIOCtrlData is what fills
            // ctrlPayload, detectMode and sensitivity.
            sendMotionQuery();
            if (deviceFeature != null && !TextUtils.isEmpty(deviceFeature.capDefence)) {
                // match is "0x08" and replace is "0x8", so capDefence is checked for either
                // spelling of 8.
                String match = String.format("0x%02x", Integer.valueOf(8));
                String replace = match.replace("x0", "x");
                if (deviceFeature.capDefence.contains(match) || deviceFeature.capDefence.contains(replace)) {
                    CameraHelper.setSensorMode(camera);
                }
            }
            // The sitting row is shown, and the mode queried, only when this feature is supported.
            if (DeviceFeatureHelper.isSittingPositionSupported(deviceFeature)) {
                findViewById(R.id.sitting_sensitivity).setVisibility(View.VISIBLE);
                sendModeQuery();
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int i) {

    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // The mode is a little-endian int at offset 0. Setting both mode and previousMode makes a
        // later failed change roll back to the device's value.
        if (type == 1147) {
            int result = ByteConverter.readIntLE(data, 0);
            AppLogger.d("mode = " + result);
            mode = result;
            previousMode = result;
            postSittingView(mode);
        } else if (type == 807) {
            // Replies shorter than 12 bytes are ignored. The layout read here is a short state at
            // 6, an int sensitivity at 8 and an optional short at 12.
            if (data.length >= 12) {
                // Keeps a reference to the reply array, which sendDetectConfig later patches in
                // place.
                ctrlPayload = data;
                int state = ByteConverter.readShortLE(data, 6);
                // For example, a state of 0x0006 gives detectMode 2.
                detectMode = state & 0x03;
                sensitivity = ByteConverter.readIntLE(data, 8);
                extraFlags = data.length >= 14 ? ByteConverter.readShortLE(data, 12) : 0;
                runOnUiThread(() -> {
                    settingsInfo.sensitivity = sensitivity;
                    sendSettingsInfo(settingsInfo);
                    updateMotionLevelViews();
                });
            }
        } else if (type == 805) {
            // A result of 0 means the sensitivity was saved; onSensitivitySaved then copies it
            // into settingsInfo.
            int result = ByteConverter.readIntLE(data, 0);
            if (result == 0) {
                runOnUiThread(this::onSensitivitySaved);
            }
        } else if (type == 811) {
            DefenceBean defenceBean = CameraHelper.parseDefence(data);
            AppLogger.i(TAG, "MotionDetectionActivity defenceBean " + JSON.toJSONString(defenceBean));
            // Only event mask 8 is handled. The content row is hidden when defence is closed or
            // there is no microphone; otherwise it is shown and the sensor mode is sent.
            if (defenceBean.getEventMask() == 8) {
                if (defenceBean.isClosed() ||
                        (deviceFeature != null && !deviceFeature.supportMicrophone)) {
                    runOnUiThread(this::hideContentLayout);
                } else {
                    runOnUiThread(this::showContentLayout);
                    CameraHelper.setSensorMode(camera);
                }
            }
        } else if (type == 799) {
            int dataType = ByteConverter.readIntLE(data, 0);
            // Only data type 3 is handled. The int at offset 4 equal to 1 gives isClosed true,
            // which onAudioStateChanged inverts before applying.
            if (dataType == 3) {
                int len = ByteConverter.readIntLE(data, 4);
                boolean isClosed = len == 1;
                runOnUiThread(() -> onAudioStateChanged(isClosed));
            }
        } else if (type == 1) {
            // Generic command reply carrying the original command code and its result.
            // onSettingsSuccess runs for every such reply, whatever the result.
            int cmd = CameraHelper.parseCommandCode(data);
            int resultCode = CameraHelper.parseCommandResult(data);
            onSettingsSuccess();
            if (resultCode != 0) {
                // On a failed 808 reply, audioClosed is flipped and the content rows are
                // re-rendered from it.
                if (cmd == 808) {
                    audioClosed = !audioClosed;
                    runOnUiThread(this::refreshAudioState);
                }
            }

            // Confirms or restores the sitting mode. For example, with mode 0 the user picks 2; a
            // failed reply puts 0 back, and a success makes 2 the new previousMode.
            if (cmd == 1144) {
                int res = resultCode == 0 ? R.string.setting_success : R.string.setting_fail;
                ToastUtil.postToastRes(res);
                if (resultCode == 0) {
                    previousMode = mode;
                } else {
                    mode = previousMode;
                    postSittingView(mode);
                }
            }

            // The PIR and AI results touch views, so they run on the UI thread.
            if (cmd == 1094) {  // PIR 灵敏度设置
                runOnUiThread(()-> handlePirResult(resultCode));
            } else if (cmd == 812) {
                runOnUiThread(()-> handleAiResult(resultCode));
            }
        }
    }

    private void handleAiResult(int resultCode) {
        // On a nonzero result nothing is changed, and the rows keep their last confirmed state.
        if (resultCode == 0) {
            settingsInfo.aiOn = aiOn;
            pirSensitivityOnView.setCheck(settingsInfo.aiOn == 1);
            pirSensitivityOffView.setCheck(aiOn != 1);
            sendSettingsInfo(settingsInfo);
        }
    }

    private void handlePirResult(int resultCode) {
        if (resultCode == 0) {
            // All four PIR rows are cleared before the pending level is checked, so exactly one
            // row reflects a committed level 0 to 3.
            settingsInfo.pir = pirLevel;
            pirHighView.setCheck(false);
            pirLowView.setCheck(false);
            pirOffView.setCheck(false);
            pirMiddleView.setCheck(false);
            if (pirLevel == 3) {
                pirHighView.setCheck(true);
            } else if (pirLevel == 2) {
                pirMiddleView.setCheck(true);
            } else if (pirLevel == 1) {
                pirLowView.setCheck(true);
            } else if (pirLevel == 0) {
                pirOffView.setCheck(true);
            }
            sendSettingsInfo(settingsInfo);
        }
    }

    private void registerReceiver() {
        // A matching broadcast replaces settingsInfo with the received info but keeps the current
        // id, then hands it to updateSettingsInfo with a null first argument.
        receiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            if (ACTION_DEVICE_SETTINGS.equals(intent.getAction())) {
                DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
                if (info != null) {
                    info.id = settingsInfo.id;
                    settingsInfo = info;
                    DeviceSettingsHelper.updateSettingsInfo(null, info);
                }
            }
        });
    }

    /************      OnClick   ****************/

    private void onContentClicked(View view) {
        // The picture row sets audioClosed true and disables through CameraHelper.setEnabled. Any
        // other view turns audio on and enables it.
        startTimeout();
        if (view == contentPicView) {
            applyAudioClosed(true);
            CameraHelper.setEnabled(camera, false);
        } else {
            applyAudioClosed(false);
            CameraHelper.setEnabled(camera, true);
        }
    }

    /**
     * The rows are updated before the send. Commitment to settingsInfo waits for a type 805 reply
     * with result 0. Any other view leaves sensitivity unchanged.
     */
    private void onMotionLevelClicked(View view) {
        if (view == motionLowView) {
            sensitivity = 1;
        } else if (view == motionMiddleView) {
            sensitivity = 3;
        } else if (view == motionHighView) {
            sensitivity = 5;
        }
        updateMotionLevelViews();
        startTimeout();
        sendDetectConfig();
    }

    /**
     * The four PIR rows map high, middle, low and off to levels 3, 2, 1 and 0.
     */
    private void onPirHighClicked(View view) {
        sendPirLevel(3);
    }

    private void onPirMiddleClicked(View view) {
        sendPirLevel(2);
    }

    private void onPirLowClicked(View view) {
        sendPirLevel(1);
    }

    private void onPirOffClicked(View view) {
        sendPirLevel(0);
    }

    private void onSensitivityInfoClicked(View view) {
        showTipDialog(getString(R.string.detection_sensitivity), getString(R.string.text_dlaglog_pir_sensitivity));
    }

    private void onFilterInfoClicked(View view) {
        showTipDialog(getString(R.string.text_pir_sensitivity_filter), getString(R.string.text_dlaglog_pir_sensitivity_filter));
    }

    private void onAiOffClicked(View view) {
        sendAiSetting(0);
    }

    private void onSittingHighClicked(View view) {
        changeMode(0);
    }

    private void onSittingMiddleClicked(View view) {
        changeMode(1);
    }

    private void onSittingLowClicked(View view) {
        changeMode(2);
    }

    private void onAiOnClicked(View view) {
        sendAiSetting(1);
    }

    /************** network  **************/
    private void changeMode(int mode) {
        // The mode parameter shadows the field. previousMode saves the old field value before it
        // is overwritten, and the view is updated at once. A 1144 reply later confirms or restores
        // it.
        previousMode = this.mode;
        this.mode = mode;
        postSittingView(this.mode);
        CameraHelper.setLedMode(camera, mode);
    }

    private void sendMotionQuery() {
        if (camera != null) {
            // Sends command 806 with a single zero byte as its body.
            camera.sendIOCtrl(806, new byte[]{(byte) 0});
        }
    }

    private void sendModeQuery() {
        if (camera != null) {
            // The type 1147 branch reads the mode reply.
            camera.sendIOCtrl(1146, new byte[]{0});
        }
    }

    private void sendDetectConfig() {
        if (camera != null) {
            // Nothing is sent while the camera is disconnected.
            if (camera.isConnected()) {
                if (ctrlPayload != null) {
                    // Patches the stored reply: bytes 4-5 get short 1 and bytes 8-11 the
                    // sensitivity. For example, sensitivity 3 writes 03 00 00 00 at offset 8.
                    byte[] sensitivityBytes = ByteConverter.intToBytesLE(sensitivity);
                    System.arraycopy(ByteConverter.shortToBytesLE((short) 1), 0, ctrlPayload, 4, 2);
                    System.arraycopy(sensitivityBytes, 0, ctrlPayload, 8, 4);
                }
                // Without zone support and with detectMode 0, the patched reply is replaced by a
                // new packed request that carries the full-frame zone list.
                if ((deviceFeature == null || !deviceFeature.supportDetectZone)
                        && detectMode == 0) {
                    List<byte[]> zones = buildZoneList();
                    extraFlags = 1;
                    ctrlPayload = AVIOCTRLDEFs.DetectZoneRequest.packListParam(sensitivity, (short) 1, zones);
                }
                // If no 807 reply has arrived and the branch above did not run, no command is
                // sent.
                if (ctrlPayload != null) {
                    camera.sendIOCtrl(804, ctrlPayload);
                }
            }
        }
    }

    // Covers the whole frame with a 5x5 grid of 2000x2000 zones
    private List<byte[]> buildZoneList() {
        List<byte[]> result = new ArrayList<>();
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // The first argument is 2000*col and the second row*2000. So row 1, col 2 packs
                // (4000, 2000, 2000, 2000), and the 25 rects span 0 to 10000 on both.
                result.add(AVIOCTRLDEFs.Rect4Param.packRect4(2000 * col, row * 2000, 2000, 2000));
            }
        }
        return result;
    }

    /************** common    **************/

    private void onSensitivitySaved() {
        // Called only after a type 805 reply with result 0, so the stored sensitivity matches what
        // the device saved.
        settingsInfo.sensitivity = sensitivity;
        sendSettingsInfo(settingsInfo);
        onSettingsSuccess();
    }

    private void sendPirLevel(int level) {
        if (camera != null) {
            // The pending level is stored before the send, so handlePirResult can commit it when
            // the 1094 reply arrives.
            pirLevel = level;
            startTimeout();
            camera.sendIOCtrl(1094, AVIOCTRLDEFs.PirSettingRequest.packIntAt4(level));
        }
    }

    private void sendAiSetting(int enabled) {
        if (camera != null) {
            aiOn = enabled;
            startTimeout();
            // The body packs the pair (1, enabled); handleAiResult commits aiOn on the 812 reply.
            camera.sendIOCtrl(812,
                    AVIOCTRLDEFs.AiSettingRequest.packIntPairV4(1, enabled));
        }
    }

    /***********      UI        ***********/

    private void postSittingView(int mode) {
        // Posting to the main thread lets this be called from receiveIOCtrlData as well as from
        // click handlers.
        ThreadPool.runOnMainThread(() -> updateSensitivityViews(mode));
    }

    private void updateSensitivityViews(int mode) {
        // A mode outside 0 to 2 leaves all three sitting rows unchecked.
        sensitivityHighView.setCheck(mode == 0);
        sensitivityMiddleView.setCheck(mode == 1);
        sensitivityLowView.setCheck(mode == 2);
    }

    private void onAudioStateChanged(boolean muted) {
        // The flag is inverted before it is applied, so muted true results in audioClosed false.
        boolean closed = !muted;
        applyAudioClosed(closed);
    }

    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void hideContentLayout() {
        contentLayout.setVisibility(View.GONE);
    }

    private void showTipDialog(String title, String message) {
        // Informational dialog with one confirm button and no click listener.
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.sure, null)
                .showWithBlackTitle();

    }

    private void refreshAudioState() {
        // Re-applies the current field, which also re-sends settingsInfo through applyAudioClosed.
        applyAudioClosed(audioClosed);
    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
