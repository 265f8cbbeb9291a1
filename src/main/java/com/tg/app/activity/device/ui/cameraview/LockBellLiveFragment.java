/*
 * Shows live video for a lock bell and drives remote unlocking on top of the camera live view. A
 * tap on the password area, while the camera is connected, either shows a notice that the lock has
 * no password or opens the helper's password entry. A submitted password is exchanged through
 * LockBellUserHelper for a signed token, which is sent to the camera as command 1114. unlockState
 * is shared by lock events, token sending and a delayed check, and decides whether the helper is
 * told a result. Other public methods let callers update battery, door status, shadow highlight
 * and talk controls, using views that onCreateView looks up.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.fragment.LockBellPwdView;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LockBellTokenBean;
import com.tg.login.R;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;

/**
 * camera, deviceItem and the recording views come from the parent class; most camera actions here
 * first check that camera is non-null and connected.
 */
public class LockBellLiveFragment extends CameraLiveViewFragment implements LockBellPwdView.PasswordListener {

    /**
     * STATE_IDLE lets lock events through. STATE_PENDING is set when a lock event was forwarded
     * and is cleared only by the next token send. STATE_RETRY is set by the delayed check after a
     * send.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_RETRY = 2;

    /**
     * Owns the password dialog and result display; it gets this fragment as listener in
     * onCreateView and the device item in both onCreate and onCreateView.
     */
    private final LockBellPwdView unlockHelper = new LockBellPwdView();
    /**
     * Set from the device item in onCreate and read only by onPasswordClick.
     */
    private boolean hasLockPassword;
    private int unlockState = STATE_IDLE;
    private ImageView batteryIcon;
    private TextView doorStatusText;
    private LinearLayout speakLayout;
    private TextView speakText;
    private ShadowLayout shadowLayout2;
    private ShadowLayout shadowLayout1;


    /**
     * Forwards a lock event's value to the helper once; while in STATE_PENDING or STATE_RETRY,
     * later events are dropped until sendUnlockToken resets to idle. Example: two events after a
     * send, the first sets PENDING and is shown, the second is ignored.
     */
    private void requestUnlock(int result) {
        if (unlockState == STATE_IDLE) {
            unlockState = STATE_PENDING;
            unlockHelper.onPwdResult(requireActivity(), result);
        }
    }

    private void showNoPasswordDialog() {
        new CommonDialogBuilder(getContext()).setLayout(R.layout.dialog_custom_style2)
                .setMessage(com.tg.app.R.string.remote_no_lock_password).setPositiveButton(R.string.sure, LockBellLiveFragment::onDialogSureClick)
                .showWithBlackTitle();
    }

    /**
     * Does nothing while the camera is missing or disconnected; false shows only the no-password
     * notice, true opens password entry.
     */
    private void onPasswordClick(View view) {
        if (camera != null && camera.isConnected()) {
            if (!hasLockPassword) {
                showPasswordDialog();
            } else {
                startUnlockFlow();
            }

        }
    }

    public static LockBellLiveFragment newInstance(DeviceFeature feature, DeviceItem deviceItem) {
        LockBellLiveFragment fragment = new LockBellLiveFragment();
        fragment.setArguments(createArguments(feature, deviceItem));
        return fragment;
    }

    /**
     * The state goes back to idle and the 15-second check is scheduled even when the camera is not
     * connected and nothing was sent, so the check then reports 99 unless a lock event arrives
     * first.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void sendUnlockToken(String token, int userId) {
        if (camera != null && camera.isConnected()) {
            camera.sendIOCtrl(1114, AVIOCTRLDEFs.StringParam.packString((userId), token));
        }
        unlockState = STATE_IDLE;
        LockBellLiveFragment host = this;
        ThreadPool.postMainDelayed(host::requestRelease, 15000L);
    }

    private void requestRelease() {
        // Acts only if no lock event moved the state off idle during the wait and the fragment is
        // still attached. After it moves the state to STATE_RETRY, further lock events are ignored
        // until another token is sent.
        if (unlockState == STATE_IDLE && isAdded()) {
            unlockState = STATE_RETRY;
            unlockHelper.onPwdResult(requireActivity(), 99);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no device item, hasLockPassword stays false and every tap on the password area
        // shows the no-password notice.
        if (deviceItem != null) {
            unlockHelper.setDeviceItem(deviceItem);
            hasLockPassword = DeviceHelper.hasDoorlockPwd(deviceItem);
            if (!hasLockPassword) {
                refreshPasswordFlag();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inherited views must be assigned before setControlsEnabled(false) below, so that
        // call finds recordAudioView and talk starts disabled.
        View view = inflater.inflate(com.tg.app.R.layout.fragment_lockdell_live, container, false);
        cameraView = view.findViewById(com.tg.app.R.id.cameraview);
        recordAudioView = view.findViewById(com.tg.app.R.id.btn_camera_live_speaking);
        recordAudioView.setFrom("from_lock_bell");
        recordAudioView.setRecordAudioListener(this);
        recordViewIcon = view.findViewById(com.tg.app.R.id.record_view_icon_inside);
        speakLayout = view.findViewById(com.tg.app.R.id.ll_camera_live_speaking);
        speakText = view.findViewById(com.tg.app.R.id.tv_camera_live_speaking);
        batteryIcon = view.findViewById(com.tg.app.R.id.iv_battery_status);
        doorStatusText = view.findViewById(com.tg.app.R.id.tx_door_status);
        setControlsEnabled(false);
        unlockHelper.setListener(this);
        if (deviceItem != null) {
            unlockHelper.setDeviceItem(deviceItem);
        }
        view.findViewById(com.tg.app.R.id.ll_lockbell_password).setOnClickListener(v -> {
            onPasswordClick(v);
        });

        shadowLayout1 = view.findViewById(com.tg.app.R.id.r1_shadow_layout);
        shadowLayout2 = view.findViewById(com.tg.app.R.id.r2_shadow_layout);
        // Shadow layouts start dimmed to 0.6, the same value setShadowHighlight(false) restores.
        shadowLayout1.setAlpha(.6f);
        shadowLayout2.setAlpha(.6f);
        return view;
    }

    @Override
    public void onRecordStart() {
        // When the camera is missing or disconnected the whole call is skipped, super included, so
        // no talk starts and the button keeps its microphone look.
        if (camera != null && camera.isConnected()) {
            AppLogger.log("onRecordStart == ");
            super.onRecordStart();
            if (recordViewIcon != null) {
                recordViewIcon.setImageResource(com.tg.app.R.drawable.ic_brirolin_global_icon_phone_white);
            }
            if (speakLayout != null) {
                speakLayout.setBackgroundResource(com.tg.app.R.drawable.global_rounded_lockbell_btn_background);
            }
            if (speakText != null) {
                speakText.setText(com.tg.app.R.string.doorbell_hangup);
                speakText.setTextColor(ResourceUtils.getResources().getColor(com.tg.app.R.color.white));
            }
        }
    }


    /**
     * Only energyPercent picks the case; skd matters only when both are -1, which hides the icon.
     * Example: (5, 12) shows it, (5, 80) hides it, and (0, -1) shows it because -1 is not above
     * 20. Every level from 20 down gets the same drawable.
     */
    public void updateBattery(int skd, int energyPercent) {
        if (energyPercent == -1 && skd == -1) {
            batteryIcon.setVisibility(View.GONE);
            return;
        }
        if (energyPercent > 20) {
            batteryIcon.setVisibility(View.GONE);
            return;
        } else {
            if (batteryIcon.getVisibility() == View.GONE)
                batteryIcon.setVisibility(View.VISIBLE);
        }
        int iconId = com.tg.app.R.drawable.icon_camera_player_battery_svg10;
        batteryIcon.setImageResource(iconId);
    }

    @Override
    public int getPlayerType() {
        return 8;
    }

    public void requestDoorStatus() {
        // Sends command 1116 with a default payload; skipped with no feedback when not connected.
        if (camera != null && camera.isConnected()) camera.sendIOCtrl(1116, AVIOCTRLDEFs.DefaultParam.packDefault());
    }

    @Override
    protected void applyOrientation(int mode) {
        super.applyOrientation(mode);
    }


    @Override
    public void setControlsEnabled(boolean enabled) {
        if (null != recordAudioView) {
            recordAudioView.setLongClickRecord((false));
            recordAudioView.setClickable(enabled);
            recordAudioView.setEnabled(enabled);
        }
        if (null != recordAudioViewLand) {
            recordAudioViewLand.setLongClickRecord(false);
            recordAudioViewLand.setClickable(enabled);
            recordAudioViewLand.setEnabled(enabled);
            if (!enabled) {
                recordAudioViewLand.stopRecordAudio();
            }
        }
        if (!enabled) {
            if (null != breathingLightView) {
                breathingLightView.setVisibility(View.GONE);
            }

            if (null != recordAudioView)
                recordAudioView.stopRecordAudio();
        }

    }

    /**
     * Needs onCreateView to have run, since both shadow layouts are looked up there; toggles
     * between full opacity and the 0.6 starting value.
     */
    public void setShadowHighlight(boolean highlight) {
        if (highlight) {
            shadowLayout1.setAlpha(1f);
            shadowLayout2.setAlpha(1f);
        } else {
            shadowLayout1.setAlpha(.6f);
            shadowLayout2.setAlpha(.6f);
        }
    }


    public void updateDoorStatus(int state) {
        AppLogger.log("state = " + state);
        // Only 0 counts as locked; any other value, negatives included, shows the opened text and
        // color. The label is made visible on every call.
        if (state == 0) {
            doorStatusText.setTextColor(this.getResources().getColor(com.tg.app.R.color.lock_door_status_close_color));
            doorStatusText.setText(com.tg.app.R.string.txt_status_door_locked);
        } else {
            doorStatusText.setTextColor(this.getResources().getColor(com.tg.app.R.color.lock_door_status_open_color));
            doorStatusText.setText(com.tg.app.R.string.txt_status_door_opened);
        }
        doorStatusText.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPasswordSubmitted(String password) {
        // Device id falls back from deviceItem.uuid to camera.uid; when both are empty, no request
        // is made and the helper gets result 1 on the main thread, the same as a failed token
        // fetch.
        String deviceId = deviceItem == null ? "" : deviceItem.uuid;
        if (StringUtil.isEmpty(deviceId) && camera != null) {
            deviceId = camera.uid;
        }
        if (StringUtil.isEmpty(deviceId)) {
            LockBellLiveFragment host = this;
            ThreadPool.runOnMainThread(host::retryUnlock);
            return;
        }
        LockBellUserHelper.fetchSignedToken(deviceId, password, new LoginHelper.LoginCallback<LockBellTokenBean>() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onSuccess(LockBellTokenBean data) {
                // Unlike onError, this is not posted to the main thread; sendUnlockToken runs on
                // whichever thread delivers the callback.
                sendUnlockToken(data.token, data.owner_user_id);
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onError(int code, String message) {
                // Posted to the main thread, where retryUnlock checks the fragment is still added
                // before reaching the activity.
                ThreadPool.runOnMainThread(this::retryOnError);
            }

            @Override
            public void onFinish() {
            }

            private void retryOnError() {
                retryUnlock();
            }
        });
    }


    @Override
    public void onPromptChanged(String prompt) {

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onLockEvent(int state) {
        LockBellLiveFragment host = this;
        ThreadPool.runOnMainThread(() -> host.requestUnlock(state));
    }

    @Override
    public void onRecordStop() {
        // Unlike onRecordStart, this always calls super and restores the microphone look, with no
        // connection check.
        AppLogger.log("onRecordStop == ");
        super.onRecordStop();
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(com.tg.app.R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if (speakLayout != null) {
            speakLayout.setBackgroundResource(com.tg.app.R.drawable.shape_lock_dell_thumb);
        }
        if (speakText != null) {
            speakText.setText(com.tg.app.R.string.click_to_talk);
            speakText.setTextColor(ResourceUtils.getResources().getColor(com.tg.app.R.color.global_customize_fixed_color_gray));
        }
    }

    public void stopUnlock() {
        // Closes the helper's password dialog; unlockState is left as it is.
        unlockHelper.dismissDialog();
    }

    private void showPasswordDialog() {
        // Shows the notice that the lock has no password, posted to the main thread; it does not
        // open password entry.
        LockBellLiveFragment host = this;
        ThreadPool.runOnMainThread(host::showNoPasswordDialog);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startUnlockFlow() {
        unlockHelper.showDialog(requireActivity());
    }

    private static void onDialogSureClick(View view) {
    }

    private void refreshPasswordFlag() {
        hasLockPassword = DeviceHelper.hasDoorlockPwd(deviceItem);
    }

    /**
     * A network error can be posted here after the fragment has left its activity; then there is
     * no activity to tell.
     */
    private void retryUnlock() {
        if (isAdded()) {
            unlockHelper.onPwdResult(requireActivity(), 1);
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean enabled) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
