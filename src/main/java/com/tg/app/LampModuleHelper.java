/*
 * Builds and drives the lamp controls on a camera device screen: a container holding either a PTZ
 * control with its speaking view or a standalone speaking view, a light control view, and a
 * sitting view with a light switch and a sound list. setup must run first, because it creates the
 * container and the views that most other methods dereference. setDeviceUid must run before IO
 * data arrives or sounds are sent, since it creates alarmToneCap. User actions go out as IO
 * control commands through the camera that CameraHub finds for deviceUid. onIOCtrlData feeds the
 * replies back, updating the switch on the main thread with its listener detached so that
 * code-driven changes are not sent again.
 */
package com.tg.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.RecordAudioView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.settings.AlertSoundListActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.AlarmToneHelper;
import com.tg.app.helper.BottomSheetHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PresetMenuPopup;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.router.ModuleManager;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.helper.BellSoundSetup;
import com.tg.lamp.helper.FilePathProvider;
import com.tg.lamp.helper.LampSoundHelper;
import com.tg.lamp.view.LampSittingView;
import com.tg.lamp.view.LampWifiView;
import com.tg.lamp.view.SpeakingView;
import com.widget.RangeChangeListener;
import com.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import app.network.ConnectionCallback;

public class LampModuleHelper {
    private static final String TAG = "LampModuleHelper";

    /**
     * Created in initSittingView; the switch handlers, the sound list and onIOCtrlData all
     * dereference it without a null check, so they assume setup has run.
     */
    private LampSittingView lampSittingView;
    /**
     * Created lazily by getBottomSheetDialog with the context of the first call, then reused for
     * every later sound sheet.
     */
    protected BottomSheetListDialog bottomSheetDialog;

    private Context context;
    private String deviceUid;
    /**
     * Replaced on each setDeviceUid; IO type 1053 fills it, and sending a sound reads its
     * fileFormats and audioCodecs.
     */
    private AlarmToneCapBean alarmToneCap;
    private SpeakingView speakingView;
    private BrightnessListener brightnessListener;
    /**
     * Starts false until setDeviceOnline is called; initSittingView reads it once, while the
     * switch listener reads it on every toggle.
     */
    private boolean isDeviceOnline;

    /**
     * Stays null when the feature has no PTZ support; in that case speakingView is a standalone
     * view.
     */
    private PtzViewEx ptzViewEx;
    private LampWifiView lampWifiView;
    private LinearLayout container;

    /**
     * Id of the extra entry appended to the sound sheet that opens the sound list instead of
     * sending a sound.
     */
    public static final String ADD_VOICE_ID = "10000";

    public interface BrightnessListener {
        void onBrightnessChanged(int level);
    }

    /**
     * Returns the lamp helper only when from equals the exact tag that openAlertSoundList passes;
     * any other value selects the alarm tone helper.
     */
    public static SoundHelper soundHelperFor(String from) {
        if (StringUtil.equalsNullSafe("ext_sound_list_from_lamp", from)) {
            return LampSoundHelper.getInstance();
        } else {
            return AlarmToneHelper.getInstance();
        }
    }

    private final PresetMenuPopup.OnNumberPickedListener onNumberPickedListener = (v, newVal, oldVal) -> onValuePicked(v, newVal, oldVal);

    private void showValuePicker() {
        // The picker covers 0 to 999; a picked value only has an effect through onValuePicked.
        int maxValue = 999;
        PresetMenuPopup menuPopup = new PresetMenuPopup(context).setRange(0, maxValue);
        menuPopup.setOnNumberPickedListener(onNumberPickedListener);
        menuPopup.show();
    }

    private void showSoundPicker() {
        // The "add voice" entry is appended after the stored sounds, so it is always last;
        // onSoundDialogItemClick relies on that position.
        List<DeviceBellBean> data = LampSoundHelper.getInstance().getAllList();
        data.add(new DeviceBellBean(ADD_VOICE_ID, null, ResourceUtils.getString(R.string.txt_add_voice)));
        BottomSheetHelper.showBellSheet(getBottomSheetDialog(context), data, (d, text, v) -> onSoundDialogItemClick(data, d, text, v));
    }

    /**
     * Reads isDeviceOnline, so setDeviceOnline must be called before setup for an offline device
     * to start with the switch unchecked.
     */
    private void initSittingView(Context context, ConnectionCallback connectionCallback) {
        lampSittingView = new LampSittingView(context);
        lampSittingView.setOnClickListener(connectionCallback);
        if (!isDeviceOnline) {
            lampSittingView.wifiLightSwitch.setChecked(false);
        }
        lampSittingView.settingsList.setOnItemClickListener((parent, view, position, id) -> onSoundItemClick(parent, view, position, id));
        lampSittingView.wifiLightSwitch.setOnCheckedChangeListener(onSwitchCheckedListener);
        lampSittingView.addTextView.setOnClickListener(v -> onSoundSettingsClick(context, v));
    }

    /**
     * Runs after the switch has already toggled, so every early return calls resetSwitch to undo
     * the user's toggle.
     */
    private final CompoundButton.OnCheckedChangeListener onSwitchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppLogger.d("onCheckedChanged === " + isChecked);
            if (!isDeviceOnline) {
                // Offline: show the picker and put the switch back to its previous state
                showValuePicker();
                resetSwitch();
                return;
            }
            Camera mCamera;
            // The camera is looked up again on each toggle instead of being kept, so a missing or
            // disconnected camera is caught at the moment of use.
            mCamera = CameraHub.getInstance().findCamera(deviceUid);
            if (mCamera == null || !mCamera.isConnected()) {
                ToastUtil.postToastRes(R.string.txt_network_anomaly);
                resetSwitch();
                return;
            }
            // isChecked already holds the new state, so this sends 1 for on and 0 for off as
            // command 1152.
            sendLampSwitch(lampSittingView.wifiLightSwitch.isChecked());
        }
    };

    private void sendLampSwitch(boolean on) {
        sendLampCommand(on ? (byte) 0x01 : (byte) 0x00);
    }

    private void sendLampCommand(byte value) {
        // The payload is built by packByteShort and sent as IO type 1152; if no camera is found
        // nothing is sent and no reply arrives. The reply comes back in onIOCtrlData as command
        // 1152.
        byte[] data = AVIOCTRLDEFs.FrameHeaderParam.packByteShort(value, (short) 3);
        Camera mCamera = CameraHub.getInstance().findCamera(deviceUid);
        if (mCamera != null) {
            mCamera.sendIOCtrl(1152, data);
        }
    }

    /**
     * Flips the switch rather than setting a fixed value; for example, a failed turn-on leaves
     * isChecked true, so it becomes false. The listener is detached during the flip so the change
     * does not call onCheckedChanged and send a second command.
     */
    private void resetSwitch() {
        lampSittingView.wifiLightSwitch.setOnCheckedChangeListener(null);
        lampSittingView.wifiLightSwitch.setChecked(!lampSittingView.wifiLightSwitch.isChecked());
        lampSittingView.wifiLightSwitch.setOnCheckedChangeListener(onSwitchCheckedListener);
    }

    /**
     * Acts only when the picker view's id is tv3, forwarding to the sitting view's connection
     * callback as a disconnect; other ids are ignored.
     */
    private void onValuePicked(View pickerView, int newVal, int oldVal) {
        int id = pickerView.getId();
        if (id == R.id.tv3) {
            if (lampSittingView != null) {
                if (lampSittingView.clickListener != null) {
                    lampSittingView.clickListener.onDisconnected();
                }
            }
        }
    }

    /**
     * Replaces the sitting view's list with the current stored sounds; it needs setup to have
     * created the sitting view.
     */
    public void refreshSoundList() {
        List<DeviceBellBean> data = LampSoundHelper.getInstance().getAllList();
        lampSittingView.setList(data);
    }

    /**
     * Chooses the control view in order: vertical-only gives PTZ mode 1, horizontal-only gives
     * mode 0, general PTZ gives mode 2, and otherwise a speaking view with mode 1. The container
     * is emptied first so it holds a single child. Returns true only when a PTZ control view was
     * added.
     */
    public boolean initPtzOrSpeakingView(Context context, DeviceFeature deviceFeature, PtzView.OnPtzControlTouchListener ptzCallback) {
        if (DeviceFeatureHelper.isVerticalOnly(deviceFeature)) {
            ptzViewEx = new PtzViewEx(context, 1);
        } else if (DeviceFeatureHelper.isHorizontalOnly(deviceFeature)) {
            ptzViewEx = new PtzViewEx(context, 0);
        } else if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
            ptzViewEx = new PtzViewEx(context, 2);
        } else {
            speakingView = new SpeakingView(context, 1);
        }
        if (ptzViewEx != null && ptzViewEx.getPtzControlView() != null) {
            ptzViewEx.getPtzControlView().setOnPtzControlTouchListener(ptzCallback);
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(ptzViewEx);
            // With PTZ, the speaking view comes from inside the PTZ view, so the getters below
            // read the embedded one.
            speakingView = ptzViewEx.getSpeakingView();
        } else {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(speakingView);
        }
        if (speakingView.voiceIcon != null) {
            // The voice icon opens the sound sheet built by showSoundPicker.
            speakingView.voiceIcon.setOnClickListener(this::onAddVoiceClick);
        }
        return ptzViewEx != null && ptzViewEx.getPtzControlView() != null;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
        // Each uid gets its own capability object; data received for an earlier uid is not carried
        // over.
        this.alarmToneCap = new AlarmToneCapBean(deviceUid, true);
    }

    /**
     * Copies the mask from to into from, then syncs only the light field group chosen by that mask
     * from the light view into both objects. For example, mask 8 copies only the delay-shutdown
     * flag. A mask other than 5, 8 or 2 copies nothing but the mask, and a null argument changes
     * nothing.
     */
    public void updateLightFeature(DeviceFeature from, DeviceFeature to) {
        if (to == null || from == null) {
            return;
        }
        from.lightFMask = to.lightFMask;
        if (from.lightFMask == 5) {
            from.lightOn = lampWifiView.isLightOn();
            from.lightIntensity = (byte) lampWifiView.getProgress();
            to.lightOn = from.lightOn;
            to.lightIntensity = from.lightIntensity;
        } else if (from.lightFMask == 8) {
            from.lightDelayShutdown = lampWifiView.isDelayCloseOn();
            to.lightDelayShutdown = from.lightDelayShutdown;
        } else if (from.lightFMask == 2) {
            from.lightMode = lampWifiView.isAiOn();
            to.lightMode = from.lightMode;
        }
    }

    /**
     * Order is container (when created), light view, then sitting view; the last two are added
     * even before setup has created them.
     */
    public ArrayList<View> getLampViews() {
        ArrayList<View> lampViews = new ArrayList<>();
        if (container != null) {
            lampViews.add(container);
        }
        lampViews.add(lampWifiView);
        lampViews.add(lampSittingView);
        return lampViews;
    }

    public PtzView getPtzView() {
        if (ptzViewEx == null) {
            return null;
        }
        return ptzViewEx.getPtzControlView();
    }

    /**
     * Order matters: the container must exist before initPtzOrSpeakingView adds to it, and
     * applyLightFeature needs the light view created just before.
     */
    public void setup(Context context, DeviceFeature deviceFeature, PtzView.OnPtzControlTouchListener ptzCallback, ConnectionCallback connectionCallback, BrightnessListener brightnessListener) {
        this.context = context;
        ensureContainer(context);
        this.brightnessListener = brightnessListener;
        initPtzOrSpeakingView(context, deviceFeature, ptzCallback);
        initLampWifiView(context, connectionCallback);
        initSittingView(context, connectionCallback);
        applyLightFeature(deviceFeature);
    }

    public static void openLampRouterPage() {
        // Registers the lamp file path provider with the module manager and does nothing else.
        ModuleManager.getInstance().register(FilePathProvider.INSTANCE);
    }

    public static void setupBellSound(Context context, String deviceUid) {
        // Thin wrapper that passes the fixed "9999" value with the uid to
        // BellSoundSetup.populateDefaults.
        BellSoundSetup.populateDefaults(context, "9999", deviceUid);
    }

    /**
     * Creates the container only once, so repeated setup calls reuse it and its background.
     */
    private void ensureContainer(Context context) {
        if (container == null) {
            container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(ResourceUtils.getResources().getColor(R.color.camera_content_new_bg));
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            containerParams.gravity = Gravity.CENTER;
            container.setLayoutParams(containerParams);
        }
    }

    /**
     * Routes device replies by type. 1053 is capability data for alarmToneCap. 1155 carries the
     * switch state as a little-endian short at offset 0, where nonzero means on. Type 1 is a
     * command response holding two little-endian ints: the command at offset 0 and the result at
     * offset 4. UI work is posted to the main thread.
     */
    public void onIOCtrlData(int ioType, @NonNull byte[] iCtrlData) {
        if (ioType == 1053) {
            alarmToneCap.receiveIOCtrlData(iCtrlData);
        } else if (ioType == 1155) {
            short state = ByteConverter.readShortLE(iCtrlData, 0);
            ThreadPool.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    lampSittingView.wifiLightSwitch.setOnCheckedChangeListener(null);
                    // The listener is detached so a state pushed by the device is shown without
                    // being sent back as a new command.
                    lampSittingView.wifiLightSwitch.setChecked(state != 0);
                    lampSittingView.wifiLightSwitch.setOnCheckedChangeListener(onSwitchCheckedListener);
                }
            });
        } else if (ioType == 1) {
            int command = ByteConverter.readIntLE(iCtrlData, 0);
            int result = ByteConverter.readIntLE(iCtrlData, 4);
            AppLogger.d("TCI_CMD_SET_COMMAND_RESP");
            AppLogger.d(TAG, "command :%d result:%d", command, result);
            if (command == 854) {
                ToastUtil.postToastRes(result == 0 ? R.string.send_success : R.string.txt_network_anomaly);
            } else if (command == 1152) {
                // A nonzero result for the switch command undoes the toggle; for example, command
                // 1152 with result 1 calls resetSwitch, while result 0 leaves the switch as the
                // user set it.
                if (result != 0) {
                    ThreadPool.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            resetSwitch();
                        }
                    });
                }
            }
        }
    }

    /**
     * The clicked view is not used; this always opens the sound list for the current uid.
     */
    private void onSoundSettingsClick(Context context, View v) {
        openAlertSoundList(context, deviceUid);
    }

    private void initLampWifiView(Context context, ConnectionCallback connectionCallback) {
        lampWifiView = new LampWifiView(context);
        lampWifiView.setOnClickListener(connectionCallback);
        // Brightness changes reach the caller only through rangeChangeListener.
        lampWifiView.setOnRangeChangedListener(rangeChangeListener);
    }

    /**
     * Requires the container from setup; landscape gives a translucent background, portrait
     * restores the normal one.
     */
    public void setLandscape(boolean landscape) {
        PtzView ptzView = getPtzView();
        if (ptzView != null) {
            ptzView.setLandscape(landscape);
        }
        if (landscape) {
            container.setBackgroundColor(ResourceUtils.getResources().getColor(R.color.translucent_background));
        } else {
            container.setBackgroundColor(ResourceUtils.getResources().getColor(R.color.camera_content_new_bg));
        }
    }

    private void openAlertSoundList(Context context, String deviceUid) {
        // This tag is the one soundHelperFor matches to pick the lamp sound helper.
        String from = "ext_sound_list_from_lamp";
        AlertSoundListActivity.open(context, deviceUid, alarmToneCap, from);
    }

    /**
     * Index equal to size minus one is the appended entry; for example, with three stored sounds
     * the list has four entries, so index 3 opens the sound list and indices 0 to 2 send a sound.
     */
    private void onSoundDialogItemClick(List<DeviceBellBean> data, int index, String name, int position) {
        // The last entry is the "add voice" item
        if (index == data.size() - 1) {
            openAlertSoundList(context, deviceUid);
        } else {
            DeviceBellBean bellBean = data.get(index);
            sendSoundToCamera(bellBean);
        }
    }

    private void sendSoundToCamera(DeviceBellBean bellBean) {
        Camera camera = CameraHub.getInstance().findCamera(deviceUid);
        // The camera is passed as found, whether connected or not, together with the format and
        // codec lists from alarmToneCap.
        CameraHelper.sendBellPicture(context, camera, bellBean, alarmToneCap.fileFormats, alarmToneCap.audioCodecs);
    }

    private void onSoundItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no bell is ignored, so nothing is sent.
        DeviceBellBean modelData = lampSittingView.getBell(position);
        if (modelData == null) {
            return;
        }
        sendSoundToCamera(modelData);
    }

    /**
     * Only the left thumb drives brightness, and it is reported once on release rather than on
     * every move.
     */
    private final RangeChangeListener rangeChangeListener = new RangeChangeListener() {
        @Override
        public void onStopTrackingTouch(RangeSeekBar view1, boolean isLeft) {
            AppLogger.d("isLeft = " + isLeft);
            if (isLeft) {
                // The float value is truncated, so 42.7 becomes level 42.
                int val = (int) view1.getLeftSeekBar().getCurrentValue();
                AppLogger.d("val = " + view1.getLeftSeekBar().getCurrentValue());
                // Without a brightness listener, the light text is not refreshed either.
                if (brightnessListener != null) {
                    lampWifiView.updateLightText();
                    brightnessListener.onBrightnessChanged(val);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view1, boolean isFromUser) {

        }

        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightVale, boolean isFromUser) {
            AppLogger.d("isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightVale + ", seekbar-left = " + view.getLeftSeekBar().getCurrentValue());
        }

        @Override
        public float adjustValue(float newDeflectionValue) {
            return newDeflectionValue;
        }
    };

    private void onAddVoiceClick(View v) {
        showSoundPicker();
    }

    /**
     * Later setContext calls do not affect the dialog once it exists.
     */
    private BottomSheetListDialog getBottomSheetDialog(@NonNull Context context) {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetListDialog(context, "from_lamp_wifi_video");
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            bottomSheetDialog.setCancelable(true);
        }
        return bottomSheetDialog;
    }

    /**
     * This getter and the other speakingView getters need initPtzOrSpeakingView to have run.
     */
    public BreathingLightView getBreathingLight() {
        return speakingView.breathingLightView;
    }

    public RelativeLayout getSpeakingLayout() {
        return speakingView.micContainer;
    }

    /**
     * Only moves the light view's progress; it does not call the brightness listener.
     */
    public void setBrightness(int percentage) {
        lampWifiView.setProgress(percentage);
    }

    public void setSittingEnabled(boolean enable) {
        lampSittingView.setContentVisible(enable);
    }

    /**
     * Pushes the feature's on state, mode, delay shutdown and intensity into the light view; a
     * null feature is ignored.
     */
    public void applyLightFeature(DeviceFeature deviceFeature) {
        if (deviceFeature == null) {
            return;
        }
        lampWifiView.updateState(
                deviceFeature.lightOn,
                deviceFeature.lightMode,
                deviceFeature.lightDelayShutdown,
                deviceFeature.lightIntensity
        );
    }

    public ImageView getSpeakingImage() {
        return speakingView.recordIcon;
    }

    /**
     * Each has-check delegates to a different light view test: this one to isDelayCloseId, the
     * next to getSwitchState, then isLightId, and hasLampCapability to isAiId.
     */
    public boolean hasLampAbility(int mask) {
        return lampWifiView.isDelayCloseId(mask);
    }

    public boolean hasLampFunction(int mask) {
        return lampWifiView.getSwitchState(mask);
    }

    public boolean hasLampOption(int mask) {
        return lampWifiView.isLightId(mask);
    }

    /**
     * Affects pickers and the sound list opened later, not views already built.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setDeviceOnline(boolean deviceOnline) {
        // Read by the switch listener on each toggle, so it can change after setup.
        isDeviceOnline = deviceOnline;
    }

    public RecordAudioView getRecordAudioView() {
        return speakingView.recordAudioView;
    }

    public boolean hasLampCapability(int capabilityFlag) {
        return lampWifiView.isAiId(capabilityFlag);
    }

    public ShadowLayout getShadowLayout() {
        return speakingView.shadowLayout;
    }
}
