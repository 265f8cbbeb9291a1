/*
 * Base fragment for a live camera view: it reads a device feature set and a device item from its
 * arguments, finds the matching camera, and drives the talk-back microphone controls, a
 * breathing-light level indicator and landscape resolution choices. Subclasses inflate the layout
 * and fill the shared protected view fields. Most base methods null-check those fields, but
 * applyOrientation, updateMicLayoutVisibility and the landscape paths dereference cameraView,
 * microphoneLayout and landResolutionLayout directly, so those must be set before onResume runs.
 * RecordAudioView calls back into onRecordStart and onRecordStop, which check audio permission and
 * forward to an optional external listener. isLandscape is refreshed on every configuration change
 * and every resume.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.TalkBackHelper;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ToastUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;

import java.util.List;

public abstract class CameraLiveViewFragment extends CameraBaseFragment implements RecordAudioView.RecordAudioListener {
    /**
     * Bundle key for the DeviceFeature. The device item is stored under the literal
     * "ext_device_info", which onCreate reads back with the same literal.
     */
    protected static final String KEY_DEVICE_FEATURE = "device_feature";
    /**
     * Written only by applyOrientation. Recording, resolution and visibility code read it to
     * choose portrait or landscape behaviour.
     */
    protected boolean isLandscape = false;
    protected DeviceFeature deviceFeature;
    protected RecordAudioView recordAudioView;
    protected RecordAudioView recordAudioViewLand;
    protected RelativeLayout microphoneLayout;
    protected ImageView recordViewIcon;
    protected ShadowLayout shadowLayout;
    protected BreathingLightView breathingLightView;

    protected View landResolutionLayout;
    protected View cameraView;

    private static final String PLAYER_TAG = "CameraPlayerView";

    /**
     * Set to true only in the permission-granted callback and never reset here, so once granted it
     * stays true for this fragment instance.
     */
    private boolean hasAudioPermission;
    /**
     * Optional outside listener. It receives start and stop events only while hasAudioPermission
     * is true.
     */
    private RecordAudioView.RecordAudioListener recordAudioListener;

    /**
     * Builds the arguments that onCreate reads back. Both values are stored as Parcelables.
     */
    public static Bundle createArguments(DeviceFeature feature, DeviceItem item) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DEVICE_FEATURE, feature);
        args.putParcelable("ext_device_info", item);
        return args;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
        // Only the portrait recording view is stopped on rotation; onPause and
        // setControlsEnabled(false) also stop the landscape one.
        stopRecording();
    }

    /**
     * Each subclass returns its own player type code.
     */
    public abstract int getPlayerType();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceFeature = getArguments().getParcelable(KEY_DEVICE_FEATURE);
            deviceItem = getArguments().getParcelable("ext_device_info");
        }

        // Ensure camera is initialized
        if (camera == null && deviceItem != null) {
            // The camera is looked up by the device uuid only when none is set yet. A null result
            // leaves camera null, and onResume then skips all connection handling.
            camera = CameraHub.getInstance().findCamera(deviceItem.uuid);
        }
        // The cast requires the host to be a CameraBaseActivity; any other host throws
        // ClassCastException here and again in onResume.
        CameraBaseActivity cameraActivity = (CameraBaseActivity) getActivity();
        if (cameraActivity != null) {
            ACCameraPlayerView acCameraPlayerView = cameraActivity.getPlayerView();
            if (acCameraPlayerView != null) {
                acCameraPlayerView.setLiveViewShow(true);
            }
        }
        AppLogger.i(PLAYER_TAG, "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both the portrait and the landscape recording views, so no talk session survives
        // the fragment leaving the foreground.
        stopRecording();
        if (recordAudioViewLand != null) {
            recordAudioViewLand.stopRecordAudio();
        }
    }

    private void stopRecording() {
        if (recordAudioView != null) {
            recordAudioView.stopRecordAudio();
        }
    }

    @Override
    public void onRecordStop() {
        // The stop is forwarded under the same flag as the start, so the listener never gets a
        // stop while permission is missing. The UI reset below runs in every case.
        if (hasAudioPermission && recordAudioListener != null) {
            recordAudioListener.onRecordStop();
        }
        if(breathingLightView != null){
            breathingLightView.setVisibility(View.GONE);
        }
        if (recordAudioView != null) {
            recordAudioView.setSelected(false);
        }
        showMicInactive();
    }

    @Override
    public void onRecordStart() {
        // The flag is read right after the request. If the grant callback has not run yet, this
        // press takes the else branch and deselects the button.
        requestAudioPermission();
        AppLogger.d("device_feature", "onRecordStart hasAudioPermission = " + hasAudioPermission);
        if (hasAudioPermission) {
            if (recordAudioListener != null) {
                recordAudioListener.onRecordStart();
            }
            // The breathing light is shown only in portrait.
            if(!isLandscape && breathingLightView != null){
                breathingLightView.setVisibility(View.VISIBLE);
            }
            // The active mic styling applies only when the view is still selected.
            if (recordAudioView != null && recordAudioView.isSelected()) {
                showMicActive();
            }
        } else {
            if (recordAudioView != null) {
                recordAudioView.setSelected(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.i(PLAYER_TAG, "onResume ");
        // The activity and its player view are used without null checks, so this relies on the
        // fragment being attached to a CameraBaseActivity with a player view.
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (activity.getPlayerView().getMediaSync() != null) {
            // Whenever a media sync object exists, its minimum frame buffer is reset to zero on
            // each resume.
            activity.getPlayerView().getMediaSync().setFrameBufferMin(0);
        }

        if (camera != null) {
            // Controls are enabled and enterSetupMode runs only while the camera reports a
            // connection. The device tips and connection navigation below run either way.
            if (camera.isConnected()) {
                setControlsEnabled(true);
                if (activity.canStartPlayback()) {
                    // When playback can start but the feature has no uuid, the activity is told
                    // its features are unknown.
                    if(deviceFeature == null || TextUtils.isEmpty(deviceFeature.uuid)){
                        activity.onFeaturesUnknown();
                    }
                }
                enterSetupMode();
            }

            activity.shouldShowDeviceTips();
            DeviceNavigator.handleCameraConnection(activity, camera, true);
        }

        // Ensure controls are enabled when entering live view
        if (camera != null && camera.isConnected()) {
            setControlsEnabled(true);
        }

        // Reapplied from the current configuration on each resume, so isLandscape and the
        // background stay correct even if no onConfigurationChanged reached this fragment.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Updates UI components when device feature changes
     */
    public void updateMicrophoneLayout() {
        // Hide microphone layout if speaker feature is missing
        if (!DeviceFeatureHelper.isSpeakerSupported(deviceFeature)) {
            // This path can only hide the layout. Showing it again is left to
            // updateMicLayoutVisibility.
            if (microphoneLayout != null) {
                microphoneLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Update microphone layout visibility based on talk back mode
     */
    protected void updateMicLayoutVisibility() {
        // Speaker supported with two-way talk back gives GONE; speaker supported without it gives
        // VISIBLE; no speaker gives GONE. microphoneLayout must be non-null.
        if (DeviceFeatureHelper.isSpeakerSupported(deviceFeature)) {
            boolean isTalkBack2Way = TalkBackHelper.isTalkBack2Way(getContext());
            microphoneLayout.setVisibility(isTalkBack2Way ? View.GONE : View.VISIBLE);
        } else {
            microphoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the label that equals the first list entry with message_body_textcolor and every
     * other label white. For example, with ["HD","SD"] the HD label gets the message color and SD
     * stays white. An empty list throws on get(0).
     */
    private void updateResolutionColor(List<String> list ,TextView textView){
        if (list.get(0).equals(textView.getText().toString())) {
            textView.setTextColor(getResources().getColor(R.color.message_body_textcolor));
        } else {
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupRecordTouchListener() {
        if (recordAudioView == null) {
            return;
        }
        // The listener only restyles the icon and shadow. Returning false leaves the event
        // unconsumed, so RecordAudioView still handles the touch itself.
        recordAudioView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showMicActive();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                showMicInactive();
            } else {
                // Any other action, such as a move, sets the white icon but leaves the shadow
                // unchanged.
                if (null != recordViewIcon) {
                    recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
                }
            }
            return false;
        });
    }

    /**
     * Gray icon and the neutral shadow color; showMicActive is its counterpart.
     */
    protected void showMicInactive(){
        if(recordViewIcon != null){
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }

        if(shadowLayout != null){
            shadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }

    protected void showMicActive(){
        if(recordViewIcon != null){
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
        }

        if(shadowLayout != null){
            shadowLayout.setShadowColor(getResources().getColor(R.color.global_customize_fixed_color_shadow));
        }
    }

    /**
     * Each label handler passes the label's displayed text as the resolution name.
     */
    private void onHdClick(TextView hdClick,View view) {
        changeResolution(hdClick.getText().toString());
    }
    private void onSdClick(TextView sdClick,View view) {
        changeResolution(sdClick.getText().toString());
    }
    private void onFhdClick(TextView fhdClick,View view) {
        changeResolution(fhdClick.getText().toString());
    }
    private void onUhdClick(TextView uhdClick,View view) {
        changeResolution(uhdClick.getText().toString());
    }

    private void changeResolution(String text) {
        FragmentActivity activity = getActivity();
        // Global slot 7 is set to FALSE before every change, even when the host is not a
        // CameraViewActivity and no resolution switch happens.
        AppGlobals.getInstance().putGlobalObject(7, Boolean.FALSE);
        if (activity instanceof CameraViewActivity) {
            ((CameraViewActivity) activity).changeResolution(text);
        }
    }

    public void setRecordAudioListener(RecordAudioView.RecordAudioListener listener) {
        this.recordAudioListener = listener;
    }

    public void updateResolutionOptions(List<String> resolutionTexts) {
        // Calls have an effect only in landscape with the resolution layout visible; in portrait
        // they are ignored. landResolutionLayout must be non-null whenever isLandscape is true.
        if (isLandscape && landResolutionLayout.getVisibility() == View.VISIBLE) {
            TextView uhdText = landResolutionLayout.findViewById(R.id.camera_live_player_resolution_uhd);
            TextView fhdText = landResolutionLayout.findViewById(R.id.camera_live_player_resolution_fhd);
            TextView hdText = landResolutionLayout.findViewById(R.id.camera_live_player_resolution_hd);
            TextView sdText = landResolutionLayout.findViewById(R.id.camera_live_player_resolution_sd);

            // A label is shown only when its exact text appears in resolutionTexts.
            if (resolutionTexts.contains(uhdText.getText().toString())) {
                uhdText.setVisibility(View.VISIBLE);
            } else {
                uhdText.setVisibility(View.GONE);
            }
            if (resolutionTexts.contains(fhdText.getText().toString())) {
                fhdText.setVisibility(View.VISIBLE);
            } else {
                fhdText.setVisibility(View.GONE);
            }
            if (resolutionTexts.contains(hdText.getText().toString())) {
                hdText.setVisibility(View.VISIBLE);
            } else {
                hdText.setVisibility(View.GONE);
            }
            if (resolutionTexts.contains(sdText.getText().toString())) {
                sdText.setVisibility(View.VISIBLE);
            } else {
                sdText.setVisibility(View.GONE);
            }

            // Coloring follows visibility. An empty resolutionTexts list makes
            // updateResolutionColor throw.
            updateResolutionColor(resolutionTexts,uhdText);
            updateResolutionColor(resolutionTexts,fhdText);
            updateResolutionColor(resolutionTexts,hdText);
            updateResolutionColor(resolutionTexts,sdText);
            // Click listeners are set again on each call, replacing the previous ones.
            uhdText.setOnClickListener(v -> onUhdClick(uhdText,v));
            fhdText.setOnClickListener(v -> onFhdClick(fhdText,v));
            hdText.setOnClickListener(v -> onHdClick(hdText,v));
            sdText.setOnClickListener(v -> onSdClick(sdText,v));
        }
    }

    public void setDeviceFeature(DeviceFeature feature) {
        this.deviceFeature = feature;
        // Through updateMicrophoneLayout, a new feature set can only hide the mic layout, never
        // show it.
        updateMicrophoneLayout();
    }

    public abstract void onPlaybackStateChanged(boolean playing);

    /**
     * Empty hook; subclasses may override it.
     */
    public void onLandscapeChanged(boolean isLandScape) {
    }

    /**
     * Request audio permission
     * This is called when record audio is initiated
     */
    private void requestAudioPermission() {
        AppLogger.d("device_feature", "requestAudioPermission");
        // Requests RECORD_AUDIO. A denial shows a toast and leaves hasAudioPermission unchanged.
        XXPermissions.with(getActivity())
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        hasAudioPermission = true;
                        AppLogger.d("device_feature", "requestAudioPermission = true");
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // The callback can arrive after the fragment has detached, so the toast is
                        // skipped when there is no activity.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            ToastUtils.showToastById(activity, R.string.audio_permission_deny);
                        }
                    }
                });
    }

    /**
     * Set breathing light level
     */
    public void setBreathingLightLevel(short level) {
        if (breathingLightView != null) {
            // The level is passed straight to the view, and is dropped when there is no breathing
            // light view.
            breathingLightView.setLevel(level);
        }
    }

    /**
     * Enable or disable all controls based on camera online status
     */
    public void setControlsEnabled(boolean enabled) {
        // Determine long click record: enable if AEC is not supported
        boolean enableLongClick = !DeviceFeatureHelper.isAecSupported(deviceFeature);

        // Update RecordAudioView state
        if (recordAudioView != null) {
            // Long-click recording follows AEC support whether or not the controls are enabled.
            recordAudioView.setLongClickRecord(enableLongClick);
            recordAudioView.setClickable(enabled);
            recordAudioView.setEnabled(enabled);
        }

        if (recordAudioViewLand != null) {
            recordAudioViewLand.setLongClickRecord(enableLongClick);
            recordAudioViewLand.setClickable(enabled);
            recordAudioViewLand.setEnabled(enabled);
            // Here only the landscape view is stopped; the portrait view is stopped through
            // stopRecording below.
            if (!enabled){
                recordAudioViewLand.stopRecordAudio();
            }
        }
        // Hide breathing light based on online state
        if (!enabled) {
            if (breathingLightView != null) {
                breathingLightView.setVisibility(View.GONE);
            }
            stopRecording();
        }
    }

    protected void applyOrientation(int orientation) {
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both take the
        // portrait branch.
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            cameraView.setBackgroundResource(R.color.transparent);
        } else {
            cameraView.setBackgroundResource(R.color.global_customize_fixed_color_light_gray);
        }
    }

    /**
     * General method to control visibility of all relevant views based on orientation and online status
     *
     * @param controlViewShow Whether control view is showing
     */
    public void updateControlsVisibility(boolean isOnline, boolean controlViewShow, boolean landscape) {
        AppLogger.d("controlViewShow = " + controlViewShow);
        boolean isSpeakerSupported = DeviceFeatureHelper.isSpeakerSupported(deviceFeature);
        boolean shouldShow = isOnline && isSpeakerSupported;
        // The isLandscape field picks the branch, while the landscape argument only sets the
        // resolution layout's visibility. For example, field true with argument false hides both
        // the mic layout and the resolution layout.
        if (isLandscape) {
            // Land scape orientation controls

            microphoneLayout.setVisibility(View.GONE);
            landResolutionLayout.setVisibility(landscape?View.VISIBLE :View.GONE);
        } else {
            // Portrait orientation controls
            if (microphoneLayout != null) {
                // In portrait the mic is shown only when the device is online and has a speaker,
                // and then only if two-way talk back is off.
                if (shouldShow) {
                    updateMicLayoutVisibility();
                } else {
                    microphoneLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
