/*
 * Live camera view with lamp controls. Taps on lamp views and brightness changes from
 * LampModuleHelper become a setScheduleSlot call on boundCamera. That call carries light id, mask,
 * on, mode, delayed shutdown and brightness, starting from deviceFeature's stored values with one
 * field changed. Each tap starts a 5-second timeout that shows a failure toast unless
 * receiveIOCtrlData sees the device's reply to command 850 first. Control data and feature updates
 * are also passed on to the helper so it can refresh its views. The voice view, PTZ views and
 * pager are rebuilt or shown again as the device feature, item and orientation change.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.widget.PtzControlView;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import com.tg.app.LampModuleHelper;
import java.util.ArrayList;

import app.network.ConnectionCallback;

/**
 * Live view with lamp controls. Light changes go to boundCamera through setScheduleSlot, and each send
 * carries the full set of light fields.
 */
public class CameraLampFragment extends CameraLiveFragment {

    /**
     * Owns the lamp, PTZ and speaking views; the fragment copies view references out of it.
     */
    private final LampModuleHelper lampViewHelper = new LampModuleHelper();
    /**
     * Brightness slider changes go straight to applyLightIntensity.
     */
    private final LampModuleHelper.BrightnessListener progressListener = this::applyLightIntensity;
    /**
     * Makes sure the status request (1052) goes out at most once per fragment instance after it
     * succeeds.
     */
    private boolean lampStatusRequested = false;
    /**
     * STATE_NONE while a send waits, STATE_SENT once the device replies, STATE_FAILED after the
     * timeout fires first.
     */
    private int sendState = STATE_NONE;
    /**
     * Counts clicks so that only the newest click's timeout can act.
     */
    private int sendSeq = 0;

    private final ConnectionCallback lampClickListener = new ConnectionCallback() {
        @Override
        public void onClick(View v) {
            if (deviceFeature == null || boundCamera == null || !boundCamera.isConnected()) return;

            // Reset before sending so that a SENT left over from an earlier click does not hide
            // this click's timeout.
            sendState = STATE_NONE;
            sendLightCommand(v);

            // Each click schedules its own timeout. Only the latest click's timeout acts on the
            // state.
            final int seq = ++sendSeq;
            // Example: click A at 0 s gets seq 1 and click B at 2 s gets seq 2; at 5 s, 1 != 2 so
            // nothing happens, and at 7 s seq 2 matches and the state is checked.
            ThreadPool.postMainDelayed(() -> {
                if (seq == sendSeq) handleSendTimeout();
            }, 5000);
        }

        @Override
        public boolean isConnected() {
            return deviceFeature != null && boundCamera != null && boundCamera.isConnected();
        }

        @Override
        public void onDisconnected() {
            // When the camera is not connected, a tap opens the learning assistant web page
            // instead.
            openAiLearningAssistant();
        }
    };

    /**
     * Arguments come from CameraLiveViewFragment.createArguments, so the fragment can be rebuilt
     * from its bundle.
     */
    public static CameraLampFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem) {
        CameraLampFragment fragment = new CameraLampFragment();
        fragment.setArguments(CameraLiveViewFragment.createArguments(deviceFeature, deviceItem));
        return fragment;
    }

    /**
     * Only a send still waiting turns into a failure; SENT or an earlier FAILED is left as is, so
     * at most one toast shows per timeout.
     */
    private void handleSendTimeout() {
        if (sendState == STATE_NONE) {
            sendState = STATE_FAILED;
            ToastUtil.postToastRes(R.string.camera_send_failed);
        }
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SENT = 1;
    private static final int STATE_FAILED = 2;



    /**
     * Passes the device id and uuid under "settings_ext_device_info" and falls back to a fixed
     * path when the global config gives none; it reads deviceItem without a null check.
     */
    private void openAiLearningAssistant() {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        String learningAssistanceService = GlobalConfigHelper.getInstance().getLearningAssistanceService();
        if (StringUtil.isEmpty(learningAssistanceService)) {
            learningAssistanceService = "/webview/services/ai/learning-assistant";
        }
        CloudServiceNavigator.launchWeb(getActivity(), intent, learningAssistanceService, "", 0);
    }


    /**
     * When the camera is unavailable, the slider is set back to the stored lightIntensity so it
     * does not show a value that was never sent.
     */
    private void applyLightIntensity(int brightness) {
        AppLogger.log("progress val = " + brightness);
        if (deviceFeature == null || boundCamera == null || !boundCamera.isConnected()) {
            if (deviceFeature != null) {
                lampViewHelper.setBrightness(deviceFeature.lightIntensity);
            }
            return;
        }

        // Brightness uses mask 5, the same as the on/off option; the value is stored because
        // sendLightCommand reuses it for views outside the three groups.
        deviceFeature.lightFMask = 5;

        short lightId = (short) deviceFeature.lightId;
        short fMask = (short) deviceFeature.lightFMask;
        byte lightOn = (byte) (deviceFeature.lightOn ? 1 : 0);
        byte lightMode = (byte) (deviceFeature.lightMode ? 1 : 0);
        byte delayShutdown = (byte) (deviceFeature.lightDelayShutdown ? 1 : 0);
        // The Java cast keeps the low 8 bits: 200 becomes -56 (0xC8) and 300 becomes 44.
        byte newBrightness = (byte) brightness;

        CameraHelper.setScheduleSlot(boundCamera, lightId, fMask, lightOn, lightMode, delayShutdown, newBrightness);
    }


    /**
     * Hidden when LAN search is on, when the device has no buzzer, or when the UI language is not
     * simplified Chinese.
     */
    private boolean shouldShowVoiceView() {
        boolean show = !CameraHub.getInstance().getLanSearchEnabled();
        if (show) {
            show = deviceFeature != null && deviceFeature.supportBuzzer;
        }
        return show && LanguageUtils.isSimplifiedChinese(getContext());
    }

    /**
     * Points the inherited view fields at the helper's views. recordAudioViewLand must already be
     * found, which onCreateView does before calling this.
     */
    private void initLampViews() {
        microphoneLayout  = lampViewHelper.getSpeakingLayout();
        recordAudioView   = lampViewHelper.getRecordAudioView();
        setupRecordTouchListener();
        recordViewIcon    = lampViewHelper.getSpeakingImage();
        shadowLayout      = lampViewHelper.getShadowLayout();
        recordAudioView.setRecordAudioListener(this);
        recordAudioViewLand.setRecordAudioListener(this);
        breathingLightView = lampViewHelper.getBreathingLight();
    }

    /**
     * Starts from the stored values and changes one field by view group. Option views use mask 5
     * for lightOn, ability views mask 8 for delayShutdown, and capability views mask 2 for
     * lightMode. For example, an option view with hasLampFunction true sends mask 5 and on 1, with
     * mode, delay and brightness unchanged.
     */
    private void sendLightCommand(View v) {
        if (deviceFeature == null || boundCamera == null || !boundCamera.isConnected()) return;

        int viewId = v.getId();
        int val = lampViewHelper.hasLampFunction(viewId) ? 1 : 0;

        short lightId = (short) deviceFeature.lightId;
        short fMask = (short) deviceFeature.lightFMask;
        byte lightOn = (byte) (deviceFeature.lightOn ? 1 : 0);
        byte lightMode = (byte) (deviceFeature.lightMode ? 1 : 0);
        byte delayShutdown = (byte) (deviceFeature.lightDelayShutdown ? 1 : 0);
        byte brightness = (byte) deviceFeature.lightIntensity;

        if (lampViewHelper.hasLampOption(viewId)) {
            fMask = 5;
            lightOn = (byte) val;
        } else if (lampViewHelper.hasLampAbility(viewId)) {
            fMask = 8;
            delayShutdown = (byte) val;
        } else if (lampViewHelper.hasLampCapability(viewId)) {
            fMask = 2;
            lightMode = (byte) val;
        }

        // Stored so later brightness or unmatched sends start from this mask.
        deviceFeature.lightFMask = fMask;

        CameraHelper.setScheduleSlot(boundCamera, lightId, fMask, lightOn, lightMode, delayShutdown, brightness);
    }

    private void requestLampStatus() {
        if (!lampStatusRequested && boundCamera != null && boundCamera.isConnected()) {
            lampStatusRequested = true;
            // The flag is set only on a connected send, so a call made while disconnected leaves
            // it false and a later call tries again.
            boundCamera.sendIOCtrl(1052, new byte[4]);
        }
    }



    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout depends on whether the UI language is simplified Chinese.
        int layoutRes = LanguageUtils.isSimplifiedChinese(getContext())
                ? R.layout.camera_lamp_fragment
                : R.layout.camera_lamp_fragment_chinese;

        View view = inflater.inflate(layoutRes, container, false);

        cameraView  = view.findViewById(R.id.cameraview);

        LampModuleHelper.setupBellSound(getContext(), deviceItem == null ? null : deviceItem.uuid);
        lampViewHelper.setContext(getContext());
        lampViewHelper.setDeviceUid(deviceItem != null ? deviceItem.uuid : null);

        tabSwitchView     = view.findViewById(R.id.switchTab);
        viewPager         = view.findViewById(R.id.viewPager);

        lampViewHelper.setDeviceOnline(DeviceHelper.hasLampAiServer(deviceItem));

        // Both listeners are wired here; ptzView is read only after setup has built it.
        lampViewHelper.setup(getContext(), deviceFeature, this, lampClickListener, progressListener);
        ptzView = lampViewHelper.getPtzView();

        // viewPager and tabSwitchView must be found before this, because setPagerAdapter reads the
        // adapter and sets visibility.
        setPagerAdapter();
        tabSwitchView.setViewPager(viewPager);
        tabSwitchView.setTabEventListener(tabEventListener);

        recordAudioViewLand = view.findViewById(R.id.btn_camera_live_speaking_land);

        initLampViews();

        speakingLandLayout          = view.findViewById(R.id.camera_live_speaking_land_layout);
        landResolutionLayout        = view.findViewById(R.id.camera_live_player_resolution_land_layout);
        // Controls start disabled.
        setControlsEnabled(false);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // After the base class registers the camera listeners, the sound list is refreshed on
        // every resume.
        lampViewHelper.refreshSoundList();
    }


    @Override
    public void setDeviceFeature(DeviceFeature deviceFeature) {
        // The PTZ or speaking views are built once, only when none exist and the feature supports
        // vertical, horizontal or full PTZ.
        if (ptzView == null && supportsLampFeature(deviceFeature)) {
            if (lampViewHelper.initPtzOrSpeakingView(getContext(), deviceFeature, this)) {
                ptzView = lampViewHelper.getPtzView();
            }
            initLampViews();
        }

        if (ptzView != null) {
            // Posted to the view's queue, so the layout request runs after the current pass.
            ptzView.post(this::refreshPtzLayout);
        }

        super.setDeviceFeature(deviceFeature);
        AppLogger.log("updateDeviceFeature" + DeviceFeatureHelper.isPtzEnabled(deviceFeature) + ", " + DeviceFeatureHelper.isMultiChannel(deviceFeature));
        setPtzVisibility(ViewGroup.VISIBLE);
        updateMicLayoutVisibility();
        setPagerAdapter();
        applyLampFeature();
        updateVoiceView();
    }

    @Override
    public void onTabPageSelected(int position) {
        super.onTabPageSelected(position);
        AppLogger.log("TGTabSwitchView onPageSelected position = " + position);
    }

    @Override
    public void onTabPageClick(int position) {
        super.onTabPageClick(position);
        AppLogger.log("TGTabSwitchView onPageClick position = " + position);
        // Tab 1 asks a connected camera for its PTZ limits.
        if (position == 1 && null != boundCamera && boundCamera.isConnected()) {
            CameraHelper.requestPtzLimits(boundCamera);
        }
    }

    // 计算下发
    public void updateVoiceView() {
        // Also asks for lamp status once when shown, and sets smart mode 3 on connected devices
        // that have a lamp AI server.
        boolean showVoiceView = shouldShowVoiceView();
        AppLogger.log("showVoiceView2 = " + showVoiceView);
        lampViewHelper.setSittingEnabled(showVoiceView);
        if (showVoiceView) {
            requestLampStatus();
        }
        if (DeviceHelper.hasLampAiServer(deviceItem)) {
            if (boundCamera != null && boundCamera.isConnected()) {
                CameraHelper.setSmartMode(boundCamera, 3);
            }
        }
    }

    @Override
    public void setDeviceItem(DeviceItem deviceItem) {
        super.setDeviceItem(deviceItem);
        // Keeps the helper's online flag in step with each new item.
        lampViewHelper.setDeviceOnline(DeviceHelper.hasLampAiServer(deviceItem));
    }

    @Override
    protected void applyOrientation(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.isLandscape = isLandscape;

        if (isLandscape) {
            cameraView.setBackgroundResource(R.color.transparent);
        } else {
            cameraView.setBackgroundResource(R.color.global_customize_fixed_color_light_gray);
        }

        lampViewHelper.setLandscape(isLandscape);

        // The PTZ background changes only when ptzView is a PtzControlView; in landscape with PTZ
        // enabled, the pager and PTZ view are shown.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ptzView instanceof PtzControlView) {
                ptzView.setImageView(R.mipmap.ptz_control_bg_land);
                if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
                    viewPager.setVisibility(View.VISIBLE);
                    if (ptzView != null) {
                        ptzView.setVisibility(View.VISIBLE);
                    }
                    updateControlsVisibility(false, true, false);
                }
            }

        } else if (ptzView instanceof PtzControlView) {
            ptzView.setImageView(R.mipmap.ptz_control_bg_new);
            updateMicLayoutVisibility();
        }
    }

    @Override
    public void setPagerAdapter() {
        AppLogger.log("setPagerAdapter");
        // The adapter is built only once; if the helper returns no views, no adapter is set, so
        // the next call tries again.
        if (viewPager.getAdapter() == null) {
            ArrayList<View> mTabList = lampViewHelper.getLampViews();
            tabSwitchView.setVisibility(View.VISIBLE);
            setPtzVisibility(View.VISIBLE);
            if (mTabList != null && mTabList.size() > 0) {
                TGViewPagerAdapter adapter = new TGViewPagerAdapter(mTabList);
                viewPager.setAdapter(adapter);
            }
        }
    }


    /**
     * True for vertical-only, horizontal-only or full PTZ devices.
     */
    private boolean supportsLampFeature(DeviceFeature deviceFeature) {
        return DeviceFeatureHelper.isVerticalOnly(deviceFeature)
                || DeviceFeatureHelper.isHorizontalOnly(deviceFeature)
                || DeviceFeatureHelper.isPtzEnabled(deviceFeature);
    }

    private void refreshPtzLayout() {
        ptzView.requestLayout();
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        // the device's answer to a light command (850) is the result the send timeout waits for
        if (type == 1 && ByteConverter.readIntLE(data, 0) == 850 && ByteConverter.readIntLE(data, 4) == 0) {
            setSendState(STATE_SENT);
        }
        lampViewHelper.onIOCtrlData(type, data);
    }

    public void applyLampFeature() {
        // Refreshes the helper's light views from the current deviceFeature.
        lampViewHelper.applyLightFeature(deviceFeature);
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void applyDeviceFeature(DeviceFeature current) {
        // Hands the new feature and the stored one to the helper so it can update its light views.
        lampViewHelper.updateLightFeature(current, deviceFeature);
    }

}
