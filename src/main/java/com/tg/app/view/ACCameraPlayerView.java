/*
 * Hosts the camera player: it inflates the player layout, owns one CameraPlayerView inside a
 * ConstraintLayout container, and drives the toolbar, status, zoom, focus, lens, PTZ, battery and
 * SIM overlays around it. A host first supplies the device item, UI-mode helper, listeners and a
 * DeviceFeature. applyDeviceFeature then decides whether the player stays a single view or is
 * replaced by a picture-in-picture view, re-binds every stored listener and reloads cached
 * settings from ObjectBox. Media frames, recording and snapshots pass straight through to the
 * current player view. Toolbar clicks are turned into PlayerViewListener callbacks, often carrying
 * a list whose first entry is the current value and whose remaining entries are the choices.
 */
package com.tg.app.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.PlayerTopInfoView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.SolarBatteryView;
import com.zaldefen.view.TGFocusingView;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.LampViewState;
import com.tg.app.helper.TalkBackHelper;
import com.tg.app.helper.VariantHelper;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.app.widget.ZoomView;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.BitmapUtils;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoFileRecorder;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zoom.CameraZoomListener;
import listener.ForeSightListener;
import zoom.ZoomViewListener;

/**
 * Composite view that routes device capabilities and playback state to the overlays, and user
 * actions back to the host. The field playerView can be swapped at runtime, so code that touches
 * the player reads it at call time instead of caching it.
 */
public class ACCameraPlayerView extends LinearLayout implements View.OnClickListener {

    /**
     * Target size for snapshots and recordings when the device model needs conversion;
     * captureScreenshot and updateVideoScale both use it.
     */
    public static final int VIDEO_WIDTH = 1920;
    public static final int VIDEO_HEIGHT = 1080;
    private static final String TAG = "ACCameraPlayerView";
    private CameraPlayerView playerView;
    private ConstraintLayout playerContainer;
    private Context context;
    private LinearLayout recordTimeLayout;
    private TextView recordTimeView;
    public DeviceSettingsInfo settingsInfo;
    private DeviceItem deviceItem;
    /**
     * While true, onVideoFrame, onAudioFrame and onRecordFrame drop frames; postRefreshPlayerView
     * sets it around clearing and resuming the player.
     */
    public boolean suppressCallbacks = false;
    /**
     * Raw resolution code from settings or from a user choice; the value 5 picks the alternate
     * label and icon when no feature list is known.
     */
    private int resolution;
    public boolean resolutionHidden = false;
    private boolean updateViewSize = true;
    private boolean liveViewShow = true;
    private boolean muteOn;
    private String speedText = "";
    private String signalLevelText = "";
    private OnMediaPlayListener mediaPlayListener;
    private OnScreencapListener screencapListener;

    private ZoomView zoomView;
    private TGFocusingView focusingView;
    private TextView zoomTextView;
    private CameraPlayerToolbarView toolbarView;
    private CameraPlayerStatusView statusView;
    private TextView zoomFactorView;
    private ImageView thumbnailView;
    private LinearLayout thumbnailLayout;
    private TextView playbackTimeView;
    private RadioGroup lensesGroup;
    private LampViewState deviceUIHelper;
    private RadioButton farLensButton, nearLensButton;
    private ForeSightListener foreSightListener;
    private PtzView.PtzControlTouchListener ptzTouchListener;
    private ZoomViewListener zoomViewListener;
    private ZoomViewListener zoomViewCallback;
    private CameraZoomListener cameraZoomListener;
    private CameraPlayerPtzView ptzView;
    /**
     * Mode code set by setCameraType: 0 is live (isLiveCamera), and updateMediaType maps 1 and 2
     * to player media types.
     */
    private int cameraType;
    /**
     * Lens index, 0 or 1, taken from the zoom position or from the lens radio buttons.
     */
    private int currentLens;
    private boolean isPlaybackRunning = false;
    private View playbackTimeline;
    private PlayerTopInfoView topInfoView;
    private TextView watchTimeView;
    private CameraPlayerPlayBackControlView playbackControlView;
    private CameraPlayerPlayBackControlView.PlaybackControlListener playbackControlListener;
    private View floatView;
    private CameraBatteryStatusView batteryStatusView;
    private SolarBatteryView solarBatteryView;
    /**
     * Logged-in user id from shared prefs, appended to the per-device preference keys; re-read on
     * init and on each refreshDeviceInfo.
     */
    private int userId = 0;
    private PlayerViewListener playerViewClickListener;
    private boolean muteOn2;
    private DeviceFeature deviceFeature;
    private DeviceModelBean deviceModel;
    private TextView zoomLabel;
    /**
     * Zoom position of channel 0; applyZoomState runs only while it is zero or more.
     */
    private float zoomPos;
    /**
     * Zoom position of channel 1, used only by the picture-in-picture player.
     */
    private float zoomPos2;
    private OnMediaFormatChangedListener formatChangedListener;
    private SimServicePayBanner simBanner;
    private TGFocusingView.FocusTouchListener focusTouchListener;
    /**
     * Whether the multi-channel layout uses the swapped picture-in-picture view; loaded from
     * DeviceNavigator per device and user.
     */
    private boolean isSwapScreen = false;
    /**
     * True while the toolbar is hidden; resetPlaybackControl reads it so that it keeps the
     * playback control hidden too.
     */
    private boolean playbackHidden = true;
    /**
     * True when the playback control shows its resume state and the playback toolbar is up.
     */
    private boolean playbackControlShown = false;

    /**
     * Each constructor delegates to init, which inflates the layout, creates the default single
     * player and binds the child views.
     */
    public ACCameraPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ACCameraPlayerView(Context context) {
        super(context, null);
        init(context);
    }

    public ACCameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Current resolution label followed by all selectable resolutions.
     */
    private List<String> getResolution() {
        // Labels for the default resolutions come from the string array used when the device
        // reports no resolution list.
        final String[] names = getResources().getStringArray(R.array.camera_live_resolution);
        // Arrays.asList is backed by names, so the reverse below also reorders names itself;
        // names[0] and names[1] are read after that reversal.
        List<String> list = Arrays.asList(names);
        Collections.reverse(list);
        // Without feature data, code 5 maps to the second reversed label and any other code to the
        // first.
        String value = (resolution == 5 ? names[1] : names[0]);
        // A device-reported resolution list replaces both the option names and the current label.
        if (deviceFeature != null && deviceFeature.getSupportResolutions() != null) {
            list = ResolutionHelper.getResolutionNames(deviceFeature);
            value = ResolutionHelper.getResolutionLabel(deviceFeature, resolution);
        }
        // The result has the form [current, option1, option2, ...]; selectResolution therefore
        // reads list.get(position + 1).
        List<String> result = new ArrayList<String>();
        result.add(value);
        result.addAll(list);
        return result;
    }

    /**
     * video speed list
     */
    private List<String> getSpeed() {
        // The toolbar keeps the speed as a multiplier string such as "2", which is mapped below to
        // a display label.
        String value = toolbarView.getSpeedDescription();
        List<String> list = new ArrayList<String>();
        String[] names = getResources().getStringArray(R.array.playback_speeds);
        // Camera type 1 offers only the first three speeds, so the 8x entry is cut off.
        if (cameraType == 1) {
            names = Arrays.copyOf(names, 3);
        }
        // The multiplier string selects a label index: "2" gives 1, "4" gives 2, "8" gives 3, and
        // anything else gives 0.
        switch (value) {
            case "2":
                value = names[1];
                break;
            case "4":
                value = names[2];
                break;
            case "8":
                if (names.length > 3) {
                    value = names[3];
                }
                break;
            case "1":
            default:
                value = names[0];
                break;
        }
        // Same shape as getResolution: the current label first, then every option, which
        // selectSpeed skips past by starting at index 1.
        list.add(value);
        list.addAll(Arrays.asList(names));
        return list;
    }

    private String getUuid() {
        // The device item uuid is preferred; the cached settings uuid is used when the item is
        // missing or its uuid is empty.
        String uuid = deviceItem == null ? "" : deviceItem.uuid;
        if (StringUtil.isEmpty(uuid)) {
            uuid = settingsInfo != null ? settingsInfo.uuid : "";
        }
        return uuid;
    }

    /**
     * Picks and checks the lens radio button that matches a zoom position and updates PTZ for it;
     * it does nothing unless the device has two lenses.
     */
    private void setLensesType(float zoomPos) {
        // The cast truncates, so a position of 1.7 gives lens 1 and 0.9 gives lens 0.
        currentLens = (int) zoomPos;
        if (deviceFeature != null && deviceFeature.support2Lenses) {
            // On capable single-channel devices, a position at or past the channel-0 zoom divider
            // forces the far lens, e.g. divider 2 and position 2.5.
            if (isZoomBeyondLensThreshold()) {
                currentLens = 1;
            }
            AppLogger.debug("type = " + currentLens + ", supportZoom = " + deviceFeature.supportZoom);
            // With optical zoom the zoom view decides the lens: if it can zoom to the index the
            // far button is checked, otherwise the near one.
            if (deviceFeature.supportZoom) {
                // Checking a radio button raises onLensesChecked when the group's checked id
                // actually changes, which repeats the PTZ update and informs the listener.
                if (zoomView.canZoomTo(currentLens)) {
                    farLensButton.setChecked(true);
                    updatePtzForLens(1);
                } else {
                    nearLensButton.setChecked(true);
                    updatePtzForLens(0);
                }
            } else {
                // Without zoom on a single-channel device, the chosen lens is written into the
                // feature's currentPlayer.
                if (!deviceFeature.supportMultiChannels) {
                    deviceFeature.currentPlayer = currentLens;
                }
                if (currentLens == 0) {
                    nearLensButton.setChecked(true);
                    updatePtzForLens(0);
                } else {
                    farLensButton.setChecked(true);
                    updatePtzForLens(1);
                }
            }
        }
    }

    /**
     * Slides the lens selector in to x=0, or slides it left past its own width plus 40dp and sets
     * it GONE when the 240 ms animation ends.
     */
    private void setLensesView(int visible) {
        if (visible == VISIBLE) {
            lensesGroup.animate().translationX(0).setDuration(240).setListener(null).start();
            lensesGroup.setVisibility(VISIBLE);
        } else {
            final int offset = DensityUtils.dpToPx(context, 40);
            // Visibility changes only at animation end so that the slide-out stays visible; the
            // slide-in passes a null listener to clear any pending hide callback.
            lensesGroup.animate().translationX(-lensesGroup.getWidth() - offset).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lensesGroup.setVisibility(GONE);
                }
            }).start();
        }
    }

    /**
     * Shows the PTZ toolbar controls only for devices that have both PTZ and multiple channels,
     * and only when PTZ is enabled.
     */
    private void setZoomFeatureCheck() {
        if (DeviceFeatureHelper.isPtzAndMultiChannel(deviceFeature)) {
            if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
                toolbarView.showPtzControls();
            }
        }
    }

    /**
     * Updates the PTZ controls for the selected lens.
     *
     * @param lens2 selected lens
     */
    private void updatePtzForLens(int lens2) {
        // The lens index is inverted before the PTZ lookup: a selection of 1 asks
        // DeviceFeatureHelper about lens 0, and 0 asks about lens 1.
        final int lens = (lens2 == 1) ? 0 : 1;
        boolean ptzSupported = DeviceFeatureHelper.isPtzSupported(deviceFeature, lens);
        // PTZ is usable only in UI mode 0 and when the mapped lens supports it.
        boolean ptzVisibility = (deviceUIHelper.getMode() == 0) && ptzSupported;
        // The two-lens single-channel path also tells the host through onPtzEnableChanged; the
        // multi-channel path below does not.
        if (deviceFeature != null && deviceFeature.support2Lenses && !deviceFeature.supportMultiChannels) {
            // On TV the toolbar PTZ controls appear when PTZ is usable; on other devices PTZ works
            // through touch on the player and the toolbar controls stay hidden.
            if (AppInstallUtil.isTvMode(getContext())) {
                if (ptzVisibility) {
                    playerView.setPtzControlTouchListener(ptzTouchListener);
                    toolbarView.showPtzControls();
                } else {
                    toolbarView.hidePtzControls();
                }
            } else {
                playerView.setPtzControlTouchListener(ptzVisibility ? ptzTouchListener : null);
                toolbarView.hidePtzControls();
            }

            // When PTZ is not usable, touch PTZ and the toolbar controls are switched off
            // whichever branch ran above.
            if (!ptzVisibility) {
                playerView.setPtzControlTouchListener(null);
                toolbarView.hidePtzControls();
            }
            if (playerViewClickListener != null) {
                playerViewClickListener.onPtzEnableChanged(ptzVisibility);
            }
        } else if (deviceFeature != null && deviceFeature.supportMultiChannels) {
            // Multi-channel devices set touch PTZ and the toolbar controls together from the same
            // flag.
            playerView.setPtzControlTouchListener(ptzVisibility ? ptzTouchListener : null);
            if (ptzVisibility) {
                toolbarView.showPtzControls();
            } else {
                toolbarView.hidePtzControls();
            }
        }
    }

    /**
     * Reloads the quality of the active channel from cached settings: quality for player 0 and
     * quality2 for any other index.
     */
    private void refreshDeviceSettingsResolution() {
        Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfoBox();
        if (box != null) {
            // The uuid match is case-sensitive, and deviceItem must already be set.
            DeviceSettingsInfo item = box.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            if (item != null) {
                setResolution(playerView.getCurrentPlayer() == 0 ? item.quality : item.quality2);
            }
        }
    }

    /**
     * Decides whether the recording indicator may be shown.
     */
    private boolean isVideoRecordOn() {
        // Shared devices always count as recording-enabled, whatever the stored preference says.
        if (deviceItem != null && deviceItem.isShare())
            return true;

        // The key joins the prefix, the device uuid and the user id; while it is absent,
        // DeviceHelper supplies the default from the item and settings.
        if (!SharedPrefsUtils.contains(getContext(), "pre_settings_video_uuid_" + getUuid() + userId)) {
            return DeviceHelper.isRecordingEnabledByDefault(deviceItem, settingsInfo);
        } else {
            return SharedPrefsUtils.getBooleanOrFalse(getContext(), "pre_settings_video_uuid_" + getUuid() + userId);
        }
    }

    /**
     * Reads the saved swap state keyed by device uuid and the user id stored in prefs; the feature
     * uuid wins over the item uuid, and with neither it is false.
     */
    private boolean isSwapSaved() {
        int mUserId = SharedPrefsUtils.getIntOrZero(context, "pre_user_id");
        if (deviceFeature != null) {
            return DeviceNavigator.getScreenSwapState(context, deviceFeature.uuid, mUserId);
        }
        if (deviceItem != null) {
            return DeviceNavigator.getScreenSwapState(context, deviceItem.uuid, mUserId);
        }
        return false;
    }

    /**
     * The battery badge is shown by default until a per-device, per-user preference is stored,
     * after which the stored boolean decides.
     */
    private boolean isBatteryShown() {
        return !SharedPrefsUtils.contains(getContext(), "pre_settings_battery_uuid_" + getUuid() + userId) ? true
                : SharedPrefsUtils.getBooleanOrFalse(getContext(), "pre_settings_battery_uuid_" + getUuid() + userId);
    }

    /**
     * Pushes every listener held in fields onto the current playerView; it must run again whenever
     * playerView is replaced or a listener field changes.
     */
    private void bindPlayerListeners() {
        playerView.setOnMediaPlayListener(mediaPlayListener);
        playerView.setOnScreencapListener(screencapListener);
        playerView.setFormatChangedListener(formatChangedListener);
        playerView.setOnZoomViewListener(zoomViewListener);
        // A player reset re-enters postRefreshPlayerView on the main thread, which clears buffers
        // and resumes the player.
        playerView.setResetListener(() -> postRefreshPlayerViewOnMain());
        playerView.setForeSightListener(foreSightListener);
        // With PTZ enabled, touch PTZ is always bound on TV; elsewhere it is bound only in UI mode
        // 0.
        if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
            if (AppInstallUtil.isTvMode(getContext())) {
                playerView.setPtzControlTouchListener(ptzTouchListener);
            } else if (deviceUIHelper.getMode() == 0) {
                playerView.setPtzControlTouchListener(ptzTouchListener);
            } else {
                playerView.setPtzControlTouchListener(null);
            }
        } else {
            playerView.setPtzControlTouchListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a PlayerViewListener is set, including the tap that stops
        // recording.
        if (playerViewClickListener == null) {
            return;
        }
        // Any click on the status view or the record timer counts as activity and shows the
        // toolbar.
        playerViewClickListener.onToolbarShow();
        if (view.getId() == R.id.ll_camera_player_record_time) {
            AppLogger.verbose(TAG, "click recordEnd");
            onRecordEnd();
            hideRecordIcon();
        }
    }

    /**
     * Switches the overlays between live mode (type 0) and the other modes, then updates the
     * player media type and the SIM banner.
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
        AppLogger.info(TAG, "setCameraType " + cameraType);
        // Live mode hides the playback control and speed selector, shows resolution unless hidden,
        // and restores zoom and focus overlays the device supports.
        if (isLiveCamera()) {
            playbackControlShown = false;
            toolbarView.showLiveToolbar();
            playbackControlView.setVisibility(View.GONE);
            toolbarView.setSpeedVisibility(false);
            AppLogger.info(TAG, "isResolutionHide");
            // Resolution visibility depends on setResolutionHide having been called before this
            // method.
            toolbarView.setResolutionVisibility(!resolutionHidden);
            if (deviceFeature != null) {
                if (deviceFeature.supportZoom && toolbarView.getVisibility() == VISIBLE)
                    setZoomView(View.VISIBLE);
                if (DeviceFeatureHelper.isMfocusSupported(deviceFeature)) {
                    setFocusingViewVisible(View.VISIBLE, false);
                }
            }
        } else {
            // The non-live modes show the speed selector and hide the resolution, zoom, focus and
            // lens overlays.
            toolbarView.setSpeedVisibility(true);
            toolbarView.setResolutionVisibility(false);
            setZoomView(View.GONE);
            setFocusingViewVisible(View.GONE, false);
            setLensesView(View.GONE);
        }
        updateMediaType();
        updateSimBanner();
    }

    /**
     * Maps camera type to player media type: 2 to 1, 1 to 3, and any other value, including live
     * 0, to 2.
     */
    private void updateMediaType() {
        int mediaType;
        if (cameraType == 2) {
            mediaType = 1;
        } else if (cameraType == 1) {
            mediaType = 3;
        } else {
            mediaType = 2;
        }
        if (playerView != null) {
            playerView.setMediaType(mediaType);
        }
        // Media type 3 hides the picture-in-picture button.
        if (mediaType == 3) {
            playerView.setPipBtnVisibility(View.GONE);
        }
    }

    public void setCameraViewSize(int type) {
        if (playerView != null) {
            playerView.setCameraViewSize(type);
        }
    }

    public VideoDecoder getMediaSync() {
        if (playerView != null) {
            return playerView.getMediaSync();
        }
        return null;
    }

    public int getCurPlayerHeight() {
        return playerView != null ? playerView.getCurPlayerHeight() : 0;
    }

    /**
     * Stores the device, passes it to the status view, reloads the saved swap state and refreshes
     * the cached settings and info overlays.
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        if (statusView != null) {
            statusView.setDeviceItem(deviceItem);
        }
        isSwapScreen = isSwapSaved();
        refreshDeviceInfo();
    }

    public void setDeviceUIHelper(LampViewState deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
        statusView.setDeviceUIHelper(deviceUIHelper);
        toolbarView.setDeviceUIHelper(this.deviceUIHelper);
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener formatChangedListener) {
        this.formatChangedListener = formatChangedListener;
        bindPlayerListeners();
    }

    public void setLampMuteOn(boolean muteOn) {
        if (playerView != null) {
            playerView.setMuteOn(muteOn);
        }
    }

    public void setLensesChanged(boolean isPrimary) {
        if (supportsLensSwitch()) {
            if (isPrimary) {
                farLensButton.setChecked(true);
            } else {
                nearLensButton.setChecked(true);
            }
        }
    }

    /**
     * Toggles the live image; on the picture-in-picture player, hiding it enables overlap unless
     * the device and screen allow a tall layout.
     */
    public void setLiveViewShow(boolean liveViewShow) {
        this.liveViewShow = liveViewShow;
        if (playerView != null) {
            if (playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).setOpenOverlap(!liveViewShow
                        && !TalkBackHelper.isTallScreenSupported(deviceFeature, getContext()));
            }
            playerView.setLiveViewShow(this.liveViewShow);
        }
        // Showing the live view rechecks the PTZ toolbar; hiding it also hides the SIM banner.
        if (liveViewShow) {
            setZoomFeatureCheck();
        } else {
            simBanner.setVisibility(GONE);
        }
    }

    /**
     * Muting pauses the player's audio at once; unmuting only updates the flag and the toolbar
     * state.
     */
    public void setMuteOn(boolean muteOn) {
        this.muteOn = muteOn;
        // muteOn also makes onRecordFrame drop incoming frames.
        if (muteOn && playerView != null) {
            playerView.pauseAudio();
        }
        toolbarView.setMuteState(muteOn);
    }

    public void setOnAudioAecmListener(final AudioDecoder.OnAudioAecmListener onAudioAecmListener) {
        if (playerView != null) {
            playerView.setOnAudioAecmListener(onAudioAecmListener);
        }
    }

    public void setOnMediaPlayListener(OnMediaPlayListener mediaPlayListener) {
        this.mediaPlayListener = mediaPlayListener;
        bindPlayerListeners();
    }

    public void setOnPtzControlTouchListener(PtzView.PtzControlTouchListener ptzTouchListener) {
        this.ptzTouchListener = ptzTouchListener;
        bindPlayerListeners();
    }

    public void setOnScreencapListener(OnScreencapListener screencapListener) {
        this.screencapListener = screencapListener;
        bindPlayerListeners();
    }

    /**
     * Running playback hides the top info bar; captureScreenshot and updateVideoScale also read
     * the flag to decide on scaling.
     */
    public void setPlaybackRunning(boolean running) {
        isPlaybackRunning = running;
        topInfoView.setVisibility(running ? GONE : View.VISIBLE);
    }

    /**
     * Applies a player state code to the overlays; codes 0 and 1 keep the toolbar and banner,
     * every other code hides them.
     */
    public void setPlayerStatus(int playerState) {
        if (playerState != 0 && playerState != 1) {
            hideToolbarAndPlayback();
            simBanner.setVisibility(GONE);
        }
        statusView.setPlayerStatus(playerState);
        // The playback timeline strip is shown only in landscape and only for states 10 and 11.
        if (isLandscape() && (playerState == 11 || playerState == 10)) {
            playbackTimeline.setVisibility(View.VISIBLE);
        } else {
            playbackTimeline.setVisibility(View.GONE);
        }
    }

    public int getPlayerStatus() {
        return statusView.getPlayerStatus();
    }


    public void setPlayerViewClickListener(PlayerViewListener playerViewClickListener) {
        this.playerViewClickListener = playerViewClickListener;
        statusView.setPlayerViewClickListener(playerViewClickListener);
    }

    /**
     * 选择多单址通道
     *
     * @param type 前/后
     */
    public void setPrimaryView(int type) {
        if (type == 1) {
            farLensButton.setChecked(true);
        } else {
            nearLensButton.setChecked(true);
        }
    }

    /**
     * Stores the resolution code and sets the toolbar icon; the icon comes from the feature when
     * one is known, and otherwise from the code and the app variant.
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
        List<String> resolutions = new ArrayList<>();
        if (deviceFeature != null) {
            resolutions = deviceFeature.getSupportResolutions();
        }
        // res stays -1 when the helper finds no icon, and then the toolbar icon is left unchanged.
        int res = -1;
        if (deviceFeature != null) {
            res = ResolutionHelper.getResolutionIcon(deviceFeature, resolution);
            if (res > 0) {
                // On the primary brand with a fallback list, the icon moves up one level: sd shows
                // hd and hd shows fhd.
                if (VariantHelper.needsDefinitionFallback(resolutions) && VariantHelper.isPrimaryBrandApp()) {
                    if (res == R.mipmap.icon_camera_player_sd) {
                        res = R.mipmap.icon_camera_player_hd;
                    } else if (res == R.mipmap.icon_camera_player_hd) {
                        res = R.mipmap.icon_camera_player_fhd;
                    } else if (res == R.mipmap.icon_camera_player_fhd) {
                        // fhd moves up to uhd only when there are exactly three resolutions and
                        // the first is "fhd", ignoring case.
                        if (resolutions.size() == 3
                                && StringUtil.equalsIgnoreCaseNullSafe(resolutions.get(0), "fhd")) {
                            res = R.mipmap.icon_camera_player_uhd;
                        }
                    }
                }
            }
        } else {
            // Without a feature the list is empty: code 5 gets sd, or hd on the fallback or
            // primary-brand variant, and other codes get hd or fhd by the same rule.
            if (this.resolution == 5) {
                if (!VariantHelper.needsDefinitionFallback(resolutions) && !VariantHelper.isPrimaryBrandApp()) {
                    res = R.mipmap.icon_camera_player_sd;
                } else {
                    res = R.mipmap.icon_camera_player_hd;
                }
            } else {
                if (!VariantHelper.needsDefinitionFallback(resolutions) && !VariantHelper.isPrimaryBrandApp()) {
                    res = R.mipmap.icon_camera_player_hd;
                } else {
                    res = R.mipmap.icon_camera_player_fhd;
                }
            }
        }
        if (res > 0) {
            toolbarView.setResolutionImageResource(res);
        }
    }

    /**
     * Position of the current resolution code in the feature's resolution list, as computed by
     * ResolutionHelper.
     */
    public int getIndex() {
        return ResolutionHelper.getResolutionIndex(deviceFeature, this.resolution);
    }

    public int getLoadingVisibility() {
        return statusView.getLoadingVisibility();
    }

    public void setSendFoucsCmd(boolean send) {
        if (focusingView != null) {
            focusingView.setSendFocusCmd(send);
        }
    }


    public void setSendPTZCmd(boolean send) {
        if (playerView != null)
            playerView.setSendPTZCmd(send);
    }

    public void setSpeed(int speed) {
        if (playerView != null) {
            playerView.setSpeed(speed);
        }
        toolbarView.setSpeedIcon(String.valueOf(speed));
    }

    /**
     * Acts only on a real visibility change, so repeated calls do not restart the slide
     * animations.
     */
    public void setToolbarVisibility(int visible) {
        if (toolbarView.getVisibility() != visible) {
            setToolbarVisibilityImpl(visible);
        }
    }

    /**
     * Applies toolbar visibility without the change check: it moves the zoom, focus and lens
     * overlays in live mode, or hides them in the other modes, then shows or hides the toolbar.
     */
    public void setToolbarVisibilityImpl(int visible) {
        if (isLiveCamera()) {
            if (deviceFeature != null) {
                if (deviceFeature.supportZoom) {
                    setZoomView(visible);
                }
                if (deviceFeature.mfocus) {
                    setFocusingViewVisible(visible, false);
                }
                // Multi-channel devices never show the lens selector; two-lens devices show it
                // unless shortcuts are disabled.
                if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
                    setLensesView(GONE);
                } else if (deviceFeature.support2Lenses && !deviceFeature.noShortcut) {
                    setLensesView(visible);
                }
            }
        } else {
            setZoomView(GONE);
            setFocusingViewVisible(GONE, false);
            setLensesView(GONE);
        }
        // Showing clears the hidden flag, hides the timeline strip and, for the picture-in-picture
        // player, reloads the active channel's resolution before showAll.
        if (visible == VISIBLE) {
            playbackTimeline.setVisibility(GONE);
            playbackHidden = false;
            if (DeviceFeatureHelper.isMultiChannel(deviceFeature) && playerView instanceof CameraPlayerPiPVerticalView) {
                refreshDeviceSettingsResolution();
            }
            toolbarView.showAll();
            if (!isLiveCamera()) {
                updatePlaybackControl();
            }
            // Showing the toolbar calls onStopPlayback on the player, and hiding it through
            // hideToolbarAndPlayback calls onStartPlayback.
            playerView.onStopPlayback();
        } else {
            hideToolbarAndPlayback();
        }
    }

    public int getToolbarVisibility() {
        return toolbarView.getVisibility();
    }

    public void setUpdateViewSize(boolean updateViewSize) {
        this.updateViewSize = updateViewSize;
        if (playerView != null) {
            playerView.setUpdateViewSizeEnable(updateViewSize);
        }
    }

    // Saves the current frame as the device thumbnail unless it is blank.
    public void saveTextureSnapshot() {
        // getTextureViewBmp reads the current playerView, so it reflects a player swapped in by
        // applyDeviceFeature.
        Bitmap bitmap = getTextureViewBmp();
        if (bitmap != null && deviceItem != null) {
            // Two sample pixels are compared; the bitmap must be at least 21 by 21 pixels for the
            // second read.
            int firstPix = bitmap.getPixel(0, 0);
            int lastPix = bitmap.getPixel(20, 20);
            // Both samples equal to 0 (transparent black) are taken as an empty frame, so no
            // thumbnail is written.
            if (firstPix == lastPix && firstPix == 0) {
                return;
            }
            LocalThumbnailUtils.getInstance().saveThumbnail(bitmap, deviceItem.uuid);
        }
    }

    /**
     * Re-applies zoom and lens UI from zoomPos and zoomPos2 after a feature or orientation change;
     * a negative zoomPos or a missing feature skips all of it.
     */
    public void applyZoomState() {
        if (deviceFeature != null)
            AppLogger.verbose("ZoomView", "deviceFeature =" + deviceFeature + ", zoomPos = " + zoomPos + ", deviceFeature.supportZoom = " + deviceFeature.supportZoom
                    + ",deviceFeature.support2Lenses=" + deviceFeature.support2Lenses);
        if (zoomPos >= 0 && deviceFeature != null) {
            // Optical zoom configures the zoom view from channel 0's feature, sets the current
            // factor, hides the lens selector and slides the zoom view in.
            if (deviceFeature.supportZoom) {
                zoomView.setOnCameraZoomListener(cameraZoomListener);
                zoomView.applyZoomFeature(deviceFeature.getZoomFeature(0));
                zoomView.setZoomFactor(zoomPos);
                lensesGroup.setVisibility(GONE);
                setZoomView(VISIBLE);
            } else {
                // Without optical zoom, both the zoom strip and the zoom text are hidden.
                hideViews(zoomView, zoomTextView);
            }
            // Multi-channel PiP players handle zoom per channel themselves, so the shared zoom
            // view is hidden and each channel gets its own listener, feature and factor.
            if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
                lensesGroup.setVisibility(GONE);
                if (playerView instanceof CameraPlayerPiPVerticalView) {

                    zoomView.setVisibility(GONE);

                    ((CameraPlayerPiPVerticalView) playerView).setCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerPiPVerticalView) playerView).setCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerPiPVerticalView) playerView).showZoomFeature(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerPiPVerticalView) playerView).showZoomFeature(deviceFeature.getZoomFeature(1), 1);
                    ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos2, 1);
                    // Channels whose feature asks for analog zoom at start get it with duration 0,
                    // so the factor is applied without animation.
                    if (deviceFeature.getZoomFeature(0) != null) {
                        AppLogger.verbose("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            startAnalogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(1) != null) {
                        AppLogger.verbose("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            startAnalogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                }
            } else if (deviceFeature.support2Lenses) {
                // Two-lens devices choose the lens from zoomPos, and show the selector only in
                // live mode with the toolbar visible and shortcuts allowed.
                setLensesType(zoomPos);
                if (toolbarView.getVisibility() == VISIBLE && isLiveCamera() && !deviceFeature.noShortcut) {
                    lensesGroup.setVisibility(VISIBLE);
                }
            }
            // The PTZ toolbar check runs again only while the live view is shown.
            if (liveViewShow) {
                setZoomFeatureCheck();
            }
        }
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void setSpeedText(float kbps) {
        // Only speedText is updated; the -1 level tells refreshSignalInfo to leave the signal view
        // alone.
        speedText = StringUtil.formatBitrate(kbps);
        refreshSignalInfo(-1);
    }

    @SuppressLint("SetTextI18n")
    public void setSignalLevel(int signal, int signalLevel) {
        // The percentage string goes only into the log line in refreshSignalInfo; the signal view
        // itself is filled by DeviceHelper.bindSimTag from the raw level.
        signalLevelText = getResources().getString(R.string.camera_player_signal_level) + signalLevel + "%";
        refreshSignalInfo(signalLevel);
    }

    /**
     * Slides the manual-focus strip in or out; zoom=true also sets visibility at once instead of
     * only at the end of the animation.
     */
    public void setFocusingViewVisible(int visible, boolean zoom) {
        AppLogger.verbose("ZoomView", "setFocusingView visible = " + visible + ", newVisible = " + zoom + ", mDeviceUIHelper.getPlaybackDisplay()" + deviceUIHelper.getMode() + ", getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
        final int direction = getLayoutDirection();
        if (visible == VISIBLE) {
            // In UI modes other than 0 the strip is hidden even when asked to show.
            if (deviceUIHelper.getMode() != 0) {
                focusingView.setVisibility(GONE);
            } else {
                if (zoom && (deviceUIHelper.getMode() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    focusingView.setVisibility(DeviceFeatureHelper.isMfocusSupported(deviceFeature) ? VISIBLE : GONE);
                }
                // The slide back to x=0 undoes the offset applied in init or by an earlier hide;
                // visibility then follows mfocus support.
                focusingView.animate().translationX(0).setDuration(240).setListener(null).start();
                if (deviceUIHelper.getMode() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    focusingView.setVisibility(DeviceFeatureHelper.isMfocusSupported(deviceFeature) ? VISIBLE : GONE);
                }
            }
        } else {
            // Hiding moves the strip by 80dp toward the leading edge, mirrored for RTL layouts,
            // and sets it GONE when the 240 ms animation ends.
            int offset = DensityUtils.dpToPx(context, 80);
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                offset = -offset;
            }
            if (zoom) {
                focusingView.setVisibility(GONE);
            }
            focusingView.animate().translationX(-offset).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    focusingView.setVisibility(GONE);
                }
            }).start();
        }
    }

    /**
     * Zoom-strip counterpart of setFocusingViewVisible; the strip moves toward the trailing edge,
     * and multi-channel devices keep it hidden because each PiP channel has its own zoom.
     */
    private void animateZoomView(int visible, boolean zoom) {
        AppLogger.verbose("ZoomView", "setZoomView visible = " + visible + ", newVisible = " + zoom + ", mDeviceUIHelper.getPlaybackDisplay()" + deviceUIHelper.getMode() + ", getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
        final int direction = getLayoutDirection();
        if (visible == VISIBLE) {
            if (deviceUIHelper.getMode() != 0) {
                zoomView.setVisibility(GONE);
            } else {
                if (zoom && (deviceUIHelper.getMode() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    zoomView.setVisibility(DeviceFeatureHelper.isMultiChannel(deviceFeature) ? GONE : VISIBLE);
                }
                // Showing first cancels any pending hide by clearing the animation listener, then
                // slides to x=0.
                zoomView.animate().translationX(0).setDuration(240).setListener(null).start();
                if (deviceUIHelper.getMode() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    zoomView.setVisibility(!DeviceFeatureHelper.isMultiChannel(deviceFeature) ? VISIBLE : GONE);
                }
            }
        } else {
            // Hiding slides 80dp (negated in RTL) and, at the end, hides both the zoom strip and
            // the zoom text.
            int offset = DensityUtils.dpToPx(context, 80);
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                offset = -offset;
            }
            if (zoom) {
                zoomView.setVisibility(GONE);
            }
            zoomView.animate().translationX(offset).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideViews(zoomView, zoomTextView);
                }
            }).start();
        }
        // PiP players also receive the visibility so their per-channel zoom controls follow the
        // shared one.
        if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
            if (playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).setZoomView(visible);
            }
        }
    }

    private void hideViews(LinearLayout layout, TextView textView) {
        layout.setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    public void hideZoomFactor() {
        zoomFactorView.setVisibility(GONE);
    }

    /**
     * Turns a zoom position into an analog zoom factor for one channel and, on dual-zoom devices,
     * may also drive the over-scale step through onPtzMove; deviceFeature and the zoom feature for
     * index must be present, since both are read without null checks.
     */
    public void startAnalogZoom(float zoom, int duration, boolean isFront, int index, String reason) {
        if (playerView != null) {
            // The channel's zoom feature supplies startFactor, analogMultiple, zoomDivider and
            // maxFactor, which fix every value below.
            DeviceFeature.ZoomFeature zoomFeature = deviceFeature.getZoomFeature(index);
            boolean animation = false;
            // front starts from the near lens button and may be overridden by isFront or inverted
            // below.
            boolean front = nearLensButton.isChecked();
            // f scales zoom position to analog factor: with startFactor 3 and analogMultiple 4, f
            // = 0.5, so position 2 gives 2 * 0.5 + 1 = 2.0.
            float f = (zoomFeature.startFactor - 1) / zoomFeature.analogMultiple;
            AppLogger.verbose("ZoomView", "startF = " + f + ", zoomFeature.isAnalogZoom(scale) = " + zoomFeature.isAnalogZoom(zoom) + ", zoomFeature.isSingleZoom() =" + zoomFeature.isSingleZoom());
            // Positions past zoomDivider are in the over-scale range, where the factor is derived
            // from maxFactor instead.
            boolean overScaleEnable = zoom > zoomFeature.zoomDivider;
            // Nothing happens when the feature says the position is outside analog zoom.
            boolean canZoomFront = zoomFeature.isAnalogZoom(zoom);
            float overScaleStart = 1.0f;
            float overScaleEnd = 1.0f;
            float analogZoom = 1.0f;
            if (canZoomFront) {
                // Single-zoom devices use the linear factor, rounded half-up to one decimal (2.04
                // becomes 2.0), and animate to it.
                if (zoomFeature.isSingleZoom()) {
                    // Rounded through BigDecimal to one decimal so the factor sent matches the
                    // one-decimal zoom label.
                    analogZoom = zoom * f + 1;
                    animation = true;
                    analogZoom = new BigDecimal(analogZoom).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                } else {
                    // When the caller marks the front lens, front is cleared, and the factor stays
                    // 1.0.
                    if (isFront) {
                        front = false;
                    } else {
                        analogZoom = zoom * f + 1;

                        // Over-scale: with maxFactor 8, startFactor 3 and position 1.2, 9.6 is
                        // divided by 3 to give 3.2, then rounded again to 3.2.
                        if (overScaleEnable) {
                            // The product is rounded to one decimal before the division by
                            // startFactor.
                            float value = zoom * zoomFeature.maxFactor;
                            analogZoom = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() / zoomFeature.startFactor;
                            AppLogger.verbose("ACCameraPlayerView", "analogZoom 1 : " + analogZoom);
                        } else {
                            // Inside the divider range the lens choice is inverted relative to the
                            // near button.
                            front = !front;
                        }
                        analogZoom = new BigDecimal(analogZoom).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        animation = true;
                    }

                    // onPtzMove runs an over-scale from 1 up to the divider factor, e.g. divider 2
                    // and f 0.5 give 2.0, or back down from it when already over-scale.
                    if (front) {
                        overScaleStart = 1;
                        overScaleEnd = zoomFeature.zoomDivider * f + 1;
                        overScaleEnd = new BigDecimal(overScaleEnd).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        if (overScaleEnable) {
                            overScaleStart = overScaleEnd;
                            overScaleEnd = 1;
                        }
                        AppLogger.verbose("ACCameraPlayerView", "analogZoom " + analogZoom + " overScaleStart: " + overScaleStart + " overScaleEnd: " + overScaleEnd);
                        playerView.onPtzMove(overScaleStart, overScaleEnd, duration, index);
                    }

                }
                AppLogger.verbose("ZoomView", "analogZoom " + analogZoom + " animation: " + JSON.toJSONString(animation) + " index: " + index + ", duration = " + duration);
                // Every analog path ends here with the rounded factor; reason is passed through
                // unchanged to the player.
                playerView.updateZoomState(analogZoom, animation, duration, index, reason);
            }
        }
    }

    /**
     * Applies a device feature: it may replace playerView with a picture-in-picture variant, then
     * re-applies device, listeners and layout settings to whichever player is current.
     */
    public void applyDeviceFeature(DeviceFeature deviceFeature, String from) {
        this.deviceFeature = deviceFeature;
        // An empty from reloads the saved swap state; the "swapScreen" caller has already set
        // isSwapScreen.
        if (StringUtil.isEmpty(from)) {
            isSwapScreen = isSwapSaved();
        }
        // With no feature only the device item is passed to the player; every other step is
        // skipped.
        if (deviceFeature == null) {
            playerView.setDevice(deviceItem);
            return;
        }
        // Refreshed early so the solar record type is in place before the overlays are updated.
        refreshRecordType();

        if (toolbarView != null) {
            boolean supportMicrophone = deviceFeature.supportMicrophone;
            toolbarView.setMicrophoneVisible(supportMicrophone);
        }
        if (deviceFeature.supportZoom) {
            zoomView.updateZoomFeature(deviceFeature.getZoomFeature(0));
        }
        AppLogger.verbose(TAG, "new CameraPlayerPiPVerticalView isSwapScreen1:" + isSwapScreen);
        // Multi-channel devices need a PiP player; a non-empty from forces this check even when
        // the player is already PiP, so a swap change rebuilds it.
        if (DeviceFeatureHelper.isMultiChannel(deviceFeature) && (!(playerView instanceof CameraPlayerPiPVerticalView) || !StringUtil.isEmpty(from))) {
            CameraPlayerPiPVerticalView pVerticalView = null;
            AppLogger.verbose(TAG, "new CameraPlayerPiPVerticalView isSwapScreen2:" + isSwapScreen);
            boolean isCreated = false;
            // CameraPlayerPiPSwapVerticalView is a subclass of CameraPlayerPiPVerticalView, so the
            // swap branch tests the subclass and the normal branch rejects it explicitly.
            if (isSwapScreen) {
                AppLogger.verbose(TAG, "new CameraPlayerPiPSwapVerticalView from:" + from);
                if (!(playerView instanceof CameraPlayerPiPSwapVerticalView)) {
                    isCreated = false;
                    pVerticalView = new CameraPlayerPiPSwapVerticalView(context);
                    AppLogger.verbose(TAG, "-- CameraPlayerPiPSwapVerticalView --");
                } else {
                    isCreated = true;
                }
            } else {
                AppLogger.verbose(TAG, "new CameraPlayerPiPVerticalView from:" + from);
                // A swapped player must be replaced when the saved state is no longer swapped,
                // since the first instanceof test alone would accept it.
                if (!(playerView instanceof CameraPlayerPiPVerticalView) || playerView instanceof CameraPlayerPiPSwapVerticalView) {
                    isCreated = false;
                    pVerticalView = new CameraPlayerPiPVerticalView(context);
                    AppLogger.verbose(TAG, "-- CameraPlayerPiPVerticalView --");
                } else {
                    isCreated = true;
                }
            }
            AppLogger.verbose(TAG, "isCreated:" + isCreated);
            // When a new player is needed, the old view's layout params are kept and the new view
            // goes in at index 0 so overlays stay above it.
            if (!isCreated) {
                // Params are read before removeView so the replacement gets the same size and
                // constraints.
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                playerContainer.removeView(playerView);
                boolean openOverlap;
                // Overlap is enabled only in UI modes other than 0 and when the tall-screen layout
                // is not supported.
                if (deviceUIHelper.getMode() != 0) {
                    openOverlap = !TalkBackHelper.isTallScreenSupported(deviceFeature, context);
                } else {
                    openOverlap = false;
                }
                pVerticalView.setOpenOverlap(openOverlap);
                pVerticalView.setOnCameraPlayerListener(this::onMediaFormatChanged);
                // Foresight markers for both channels are enabled only without overlap.
                if (!openOverlap) {
                    pVerticalView.setForeSightEnable(deviceFeature.supportLocInPic);
                    pVerticalView.setForeSightSubEnable(deviceFeature.supportLocInPic2);
                }
                pVerticalView.setOnSwitchPlayerListener(this::onSwitchPlayer);
                playerView = pVerticalView;
                AppLogger.verbose("ZoomView", "addPlayerView " + "pVerticalView");
                playerView.setAnchorView(playerContainer);
                // Index 0 keeps the player below the toolbar, status and zoom overlays declared in
                // the layout.
                playerContainer.addView(playerView, 0, layoutParams);
            }
        } else {
            playerView.setForeSightEnable(deviceFeature.supportLocInPic);
        }
        // Requires setDeviceItem to have run, since device_type is read without a null check;
        // lock-bell devices switch the player to MJPEG.
        playerView.switchToMjpeg(DeviceTypeHelper.isLockBell(deviceItem.device_type));
        // PiP players get zoom features for both channels; single players are configured through
        // applyZoomState instead.
        if (DeviceFeatureHelper.isMultiChannel(deviceFeature) && playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).applyZoomFeature(deviceFeature.getZoomFeature(0));
            ((CameraPlayerPiPVerticalView) playerView).applyZoomFeature(deviceFeature.getZoomFeature(1));
        }
        playerView.setAnchorView(playerContainer);
        playerView.setFloatView(floatView);
        // Listener fields are bound again here because a freshly created player has none of them.
        bindPlayerListeners();
        playerView.setDeviceFeature(deviceFeature);
        playerView.setDevice(deviceItem);
        playerView.setLiveViewShow(liveViewShow);
        playerView.setUpdateViewSizeEnable(updateViewSize);
        toolbarView.setDeviceFeature(deviceFeature);
        refreshDeviceInfo();
    }

    /**
     * Shows a zoom or date string; PiP players draw it in the overlay of the given channel and the
     * shared text view is hidden.
     */
    public void setDateLineDisplay(String datetime, int index) {
        final boolean supportMultiChannels = DeviceFeatureHelper.isMultiChannel(deviceFeature);
        final boolean hasPip = playerView instanceof CameraPlayerPiPVerticalView;
        AppLogger.debug("supportMultiChannels = " + (supportMultiChannels && hasPip) + ", index = " + index);
        if (supportMultiChannels && hasPip) {
            zoomTextView.setVisibility(GONE);
            ((CameraPlayerPiPVerticalView) playerView).setZoomText(datetime, index);
        } else {
            zoomTextView.setVisibility(VISIBLE);
            zoomTextView.setText(datetime);
        }
    }

    /**
     * Hides the shared text and, for PiP players, only the given channel's overlay.
     */
    public void hideZoomText(int index) {
        zoomTextView.setVisibility(GONE);
        final boolean supportMultiChannels = DeviceFeatureHelper.isMultiChannel(deviceFeature)
                && playerView instanceof CameraPlayerPiPVerticalView;
        AppLogger.debug("supportMultiChannels = " + supportMultiChannels + ", index = " + index);
        if (supportMultiChannels) {
            ((CameraPlayerPiPVerticalView) playerView).hideZoomText(index);
        }
    }


    /**
     * Re-lays the overlays for a new orientation; newConfig is compared against Configuration
     * orientation constants.
     */
    public void onOrientationChanged(final int newConfig, boolean isPlayback, boolean isPtzEnabled) {
        // Zoom and focus state are applied before the toolbar so the strips match the new
        // orientation's rules.
        applyZoomState();
        updateFocusingVisibility();
        setUpdateViewSize(true);
        hideZoomFactor();
        AppLogger.info(TAG, "onOrientationChanged");
        toolbarView.applyOrientation(newConfig, isPlayback);
        // Portrait hides the timeline, uses 10dp toolbar padding, hides toolbar PTZ unless
        // multi-channel, and re-evaluates the SIM banner.
        if (newConfig == Configuration.ORIENTATION_PORTRAIT) {
            playbackTimeline.setVisibility(View.GONE);
            final int margin = DensityUtils.dpToPx(context, 10);
            toolbarView.setPadding(margin, 0, margin, toolbarView.getPaddingBottom());
            if (isPlayback) {
                toolbarView.setPlayback(isPtzEnabled);
            }
            if (!DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
                toolbarView.hidePtzControls();
            }
            updateSimBanner();
        } else {
            // Landscape pins the toolbar to the parent's left, right and bottom with 30dp side
            // padding, shows speaker and PTZ controls in live mode, and hides the SIM banner.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolbarView.getLayoutParams();
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            final int margin = DensityUtils.dpToPx(context, 30);
            toolbarView.setPadding(margin, 0, margin, toolbarView.getPaddingBottom());
            playbackTimeline.setPadding(margin, 0, margin, toolbarView.getPaddingBottom());
            toolbarView.setLayoutParams(params);
            // Speaker and PTZ toolbar controls are offered only while in live mode.
            if (isLiveCamera()) {
                if (deviceFeature != null && deviceFeature.supportSpeaker)
                    toolbarView.showSpeakerControl();
                if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
                    toolbarView.showPtzControls();
                }
            }
            simBanner.setVisibility(GONE);
        }
    }

    /**
     * 更新开放平台SIM卡专用UI
     */
    public void updateSimBanner() {
        // The banner is bound only for 4G devices with a SIM card, in UI mode 0 and portrait;
        // everything else hides it.
        if (DeviceItemHelper.is4GDeviceWithSimCard(deviceItem) && deviceUIHelper.getMode() == 0 && !isLandscape()) {
            simBanner.bind(deviceItem);
            int maxMargin = DensityUtils.dpToPx(context, 40);
            // Margin is the view height minus half the player height minus 40dp, e.g. 1000 - 300 -
            // 120 = 580 px at 3x density.
            int topMargin = (int) (getHeight() - getResources().getDimension(R.dimen.player_height) / 2.0F - maxMargin);
            // A zero or negative result leaves the existing margin untouched.
            if (topMargin > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) simBanner.getLayoutParams();
                // Capped at 40dp, so 580 px becomes 120 px at 3x density.
                layoutParams.topMargin = topMargin <= maxMargin ? topMargin : maxMargin;
                simBanner.setLayoutParams(layoutParams);
            }
        } else {
            simBanner.setVisibility(GONE);
        }
    }

    /**
     * Clears buffered frames and resumes the player with frame delivery suppressed, so a frame
     * cannot arrive in the middle of the reset.
     */
    public void postRefreshPlayerView() {
        suppressCallbacks = true;
        if (playerView != null) {
            playerView.clearBuffers();
            playerView.onPlayerResume();
        }
        // Cleared on the same thread right after the resume, so the drop window covers only the
        // clear and resume calls.
        suppressCallbacks = false;
    }

    /**
     * Re-enables automatic sizing and asks the player to re-layout its live view.
     */
    public void refreshPlayerView() {
        if (playerView != null) {
            setUpdateViewSize(true);
            playerView.updateLiveLayout();
        }
    }

    public void refreshPlayerViewPost() {
        ThreadPool.runOnMainThread(this::refreshPlayerView);
    }

    /**
     * Resets the toolbar and then restores the microphone button from the feature, which reset
     * alone does not know about.
     */
    public void resetToolbarState() {
        if (toolbarView != null) {
            toolbarView.reset();
            boolean supportMicrophone = deviceFeature != null && deviceFeature.supportMicrophone;
            toolbarView.setMicrophoneVisible(supportMicrophone);
        }
    }

    /**
     * Applies the option at position in a list shaped [current, option...], reports it to the
     * host, and requires a PlayerViewListener to be set.
     */
    public void selectResolution(List<String> list, int position) {
        // The +1 skips the current label at index 0; position 0 reads the first real option.
        String quality = list.get(position + 1);
        int resolutionType = 1;
        boolean isSupport = false;
        // A device-reported resolution list lets the feature map the position straight to a
        // quality code.
        if (deviceFeature != null && deviceFeature.getSupportResolutions() != null) {
            isSupport = true;
        }
        if (isSupport) {
            resolutionType = deviceFeature.getQualityTypeIndex(position);
        } else {
            // Fallback lists shift labels down one step (HD to normal, full HD to HD) before
            // comparing.
            if (VariantHelper.needsDefinitionFallback(list)) {
                if (StringUtil.equalsNullSafe(getResources().getString(R.string.high_definition), quality)) {
                    quality = getResources().getString(R.string.normal_definition);
                } else if (StringUtil.equalsNullSafe(getResources().getString(R.string.full_high_definition), quality)) {
                    quality = getResources().getString(R.string.high_definition);
                }
            }

            // The label that means code 5 depends on the variant: HD on the primary brand, normal
            // definition elsewhere.
            String definition = VariantHelper.isPrimaryBrandApp() ?
                    getResources().getString(R.string.high_definition) :
                    getResources().getString(R.string.normal_definition);

            // A match gives code 5; any other label keeps the default code 1.
            if (TextUtils.equals(definition, quality)) {
                resolutionType = 5;
            }
        }
        setResolution(resolutionType);
        // The host gets the active channel index and the new code.
        playerViewClickListener.onResolutionChanged(playerView.getCurrentPlayer(), resolutionType);
    }

    /**
     * Selects a resolution by label; position is used only to tell duplicate labels apart, and -1
     * means first match.
     */
    public void selectResolutionByName(String quality, int position) {
        List<String> list = getResolution();
        int repeatCount = 0;
        // Sorted the same way as in showResolutionList, so positions line up with the list the
        // user saw.
        if (VariantHelper.needsDefinitionFallback(list)) {
            VariantHelper.sortDefinitions(list);
        }

        // Index 0 is the current label, so counting starts at 1.
        for (int i = 1; i < list.size(); i++) {
            if (quality.equals(list.get(i))) {
                repeatCount++;
            }
        }

        // With duplicate labels the caller's position decides; for example two "HD" entries with
        // position 1 pick the second option.
        if (repeatCount > 1 && position != -1) {
            selectResolution(list, position);
            return;
        }
        // Otherwise the first matching option is used; i - 1 turns its list index into an option
        // position.
        for (int i = 1; i < list.size(); i++) {
            if (quality.equals(list.get(i))) {
                selectResolution(list, i - 1);
                break;
            }
        }
    }

    /**
     * 选择速度
     *
     * @param code
     */
    public void selectSpeed(String code) {
        // Index 0 holds the current label, so options start at 1.
        List<String> list = getSpeed();
        for (int i = 1; i < list.size(); i++) {
            if (!code.equals(list.get(i))) {
                continue;
            }
            // Shift binds looser than minus, so this is 1 << (i - 1): options 1 to 4 give speeds
            // 1, 2, 4 and 8.
            int speed = 1 << i - 1;//-->1,2,4,8
            toolbarView.setSpeedIcon(String.valueOf(speed));
            if (playerViewClickListener != null) {
                playerViewClickListener.onSpeedSelected(speed);
            }
            break;
        }
    }

    /**
     * Syncs PTZ touch and toolbar controls with the feature, UI mode and TV mode; it also runs
     * after a PiP channel switch.
     */
    public void updatePtzControl() {
        if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
            // On TV, touch PTZ is always bound, and the toolbar controls appear only in live mode.
            if (AppInstallUtil.isTvMode(getContext())) {
                playerView.setPtzControlTouchListener(ptzTouchListener);
                if (isLiveCamera()) {
                    toolbarView.showPtzControls();
                } else {
                    toolbarView.hidePtzControls();
                }
            } else {
                // Off TV, PTZ needs UI mode 0; otherwise both touch and toolbar PTZ are switched
                // off.
                if (deviceUIHelper.getMode() == 0) {
                    playerView.setPtzControlTouchListener(ptzTouchListener);
                    toolbarView.showPtzControls();
                } else {
                    playerView.setPtzControlTouchListener(null);
                    toolbarView.hidePtzControls();
                }
            }
        } else {
            // Without PTZ everything is unbound; only TV mode reports the disabled state to the
            // host.
            playerView.setPtzControlTouchListener(null);
            toolbarView.hidePtzControls();
            if (AppInstallUtil.isTvMode(getContext())) {
                if (playerViewClickListener != null) {
                    playerViewClickListener.onPtzEnableChanged(false);
                }
            }
        }
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    public void pausePlayerView() {
        if (playerView != null) {
            playerView.pausePlayback();
        }
    }

    public void resumePlayerView() {
        if (playerView != null) {
            playerView.resumePlayback();
        }
    }


    /**
     * Adjusts speaker and PTZ toolbar controls after a mute change; muting puts the toolbar in
     * playback layout unless live, PTZ multi-channel and landscape all hold.
     */
    public void updateSpeakerState(boolean muteOn) {
        if (!(isLiveCamera() && DeviceFeatureHelper.isPtzAndMultiChannel(deviceFeature) && isLandscape()) && muteOn) {
            toolbarView.setPlayback(true);
        } else if (deviceFeature != null) {
            // PTZ controls follow orientation: shown in landscape, hidden in portrait.
            if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
                if (isLandscape()) {
                    toolbarView.showPtzControls();
                } else {
                    toolbarView.hidePtzControls();
                }
            }

            if (deviceFeature.supportSpeaker) {
                if (isLiveCamera() && isLandscape()) {
                    toolbarView.showSpeakerControl();
                }
            }
        }
    }

    /**
     * Frames are passed through only while a player exists and no refresh is in progress; dropped
     * frames are not queued.
     */
    public void onVideoFrame(AVFrames frame) {
        if (playerView != null && !suppressCallbacks) {
            playerView.onVideoFrame(frame);
        }
    }


    public void onAudioFrame(AVFrames frame) {
        if (playerView != null && !suppressCallbacks) {
            playerView.onAudioFrame(frame);
        }
    }

    /** Drops the frames still buffered for the old stream and hides the playback controls. */
    public void resetPlayerView() {
        // The buffer is cleared before the control reset so stale frames of the old stream are not
        // shown.
        if (playerView != null) {
            playerView.clearBuffers();
        }
        resetPlaybackControl();
    }

    public void closePlayerStream() {
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    public void setErrorText(String errorText) {
        statusView.setErrorText(errorText);
    }

    public void setLoadingVisibility(int visibility) {
        setLoadingState(visibility, null);
    }

    public void setMuteEnable(boolean enable) {
        toolbarView.setMuteEnable(enable);
    }

    public void setOnControlClickListener(CameraPlayerPlayBackControlView.PlaybackControlListener playbackControlListener) {
        this.playbackControlListener = playbackControlListener;
    }

    /**
     * Marks the playback control as not paused and drops buffered frames.
     */
    public void onPlaybackStop() {
        playbackControlShown = false;
        if (playerView != null) {
            playerView.clearBuffers();
        }
    }

    /**
     * Hides the legacy battery view and shows the top-bar battery only when both the preference
     * and the device capability allow it.
     */
    public void updateBatteryStatus(int nBatteryPower, int mode, int batteryStatus) {
        AppLogger.debug("=== getDeviceStatusInfo updateBatteryImageStatus show = " + DeviceHelper.isSolarDevice(deviceItem) + ", mode = " + mode + ", batteryLow = " + batteryStatus + ", battery= " + nBatteryPower);
        hideBatteryStatus();
        // Both conditions must hold: the per-device preference (default on) and either a battery
        // camera feature or a battery device that is not a lock.
        boolean batteryVisible = isBatteryShown() && hasBatteryCapability();
        topInfoView.setBatteryVisible(batteryVisible);

        if (batteryVisible) {
            topInfoView.updateBattery(nBatteryPower, mode);
        }
    }

    /**
     * Shows elapsed recording time; the first update also makes the timer visible, and while it is
     * visible the speed, resolution and playback-control actions are refused.
     */
    public void updateRecordingTime(long time) {
        // Milliseconds become whole seconds by integer division, so 65999 ms shows as 65 s.
        int seconds = (int) (time / 1000);
        // The first three characters of the formatted time are dropped before display.
        String str = DateUtils.formatSecondsToTime(seconds).substring(3);

        recordTimeView.setText(str);
        if (recordTimeLayout.getVisibility() == GONE) {
            AppLogger.verbose(TAG, "click recordingUpdate");
            AppLogger.trace(TAG);
            recordTimeLayout.setVisibility(VISIBLE);
        }
    }

    public void setPortraitSize() {
        AppLogger.verbose(TAG, "setPlayerViewSizePortrait");
        setUpdateViewSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideZoomFactor();
        }
    }

    public void updateFocusingVisibility() {
        if (DeviceFeatureHelper.isMfocusSupported(deviceFeature)) {
            setFocusingViewVisible(View.VISIBLE, false);
        } else {
            setFocusingViewVisible(View.GONE, false);
        }
    }

    /**
     * Switches between the far and the near lens.
     */
    public void toggleLensesChecked() {
        if (supportsLensSwitch()) {
            if (lensesGroup.getCheckedRadioButtonId() == R.id.rb_lenses_far) {
                nearLensButton.setChecked(true);
            } else {
                farLensButton.setChecked(true);
            }
        }
    }

    public void stopPlayerRecord() {
        if (playerView != null) {
            playerView.stopRecording();
        }
    }

    public void stopPlayerPlayback() {
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    public void releasePlayerView() {
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    /**
     * Updates the loading indicator; a value of 0 (View.VISIBLE) also hides the playback control,
     * PTZ arrows, watch time and, on single-channel devices, the toolbar.
     */
    public void setLoadingState(int visibility, String message) {
        playbackTimeline.setVisibility(GONE);
        statusView.updateLoadingStatus(visibility, message);
        if (visibility == 0) {
            playbackControlView.setVisibility(GONE);
            // Multi-channel devices keep their toolbar while loading.
            if (!DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
                setToolbarVisibility(GONE);
            }
            hidePtzDirections();
            setWatchTime(null);
        }
    }

    public void hideThumbnail() {
        thumbnailLayout.setVisibility(GONE);
    }

    public void hideBatteryStatus() {
        batteryStatusView.setVisibility(GONE);
    }

    public void hideRecordIcon() {
        AppLogger.verbose(TAG, "click screenSaveEnd");
        recordTimeLayout.setVisibility(GONE);
        toolbarView.hideRecordIcon();
    }

    public void hideZoomOnSelect() {
        playbackControlView.setVisibility(GONE);
    }

    public void setPlaybackTimeVisiable(int visiable) {
        playbackTimeView.setVisibility(visiable);
    }

    public void setResolutionHide(boolean hide) {
        resolutionHidden = hide;
    }


    private void postRefreshPlayerViewOnMain() {
        ThreadPool.runOnMainThread(this::postRefreshPlayerView);
    }

    /**
     * Shows a snapshot preview at 86 by 50 dp; a null bitmap leaves the preview unchanged.
     */
    public void showThumbnail(Bitmap bitmap) {

        if (bitmap != null) {
            // The preview uses a stretched copy, so the bitmap later returned by captureScreenshot
            // keeps its size.
            bitmap = scaleBitmap(bitmap, DensityUtils.dpToPx(context, 86), DensityUtils.dpToPx(context, 50));
            thumbnailView.setImageBitmap(bitmap);
            thumbnailLayout.setVisibility(VISIBLE);
            ReportUtil.setDeviceName(getContext(), "live_play", "LPJ");
        }
    }


    public void setSpeedVisibility(boolean visibility) {
        toolbarView.setSpeedVisibility(visibility);
    }

    public void setTopInfoText(String text) {
        topInfoView.setTimeText(text, false);
    }

    public void setTopInfoVisible(boolean visible) {
        topInfoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlaybackTimeText(String text) {
        playbackTimeView.setText(text);
    }

    public void postResetPlaybackControl() {
        ThreadPool.runOnMainThread(this::resetPlaybackControl);
    }

    public void showPtzDirection(int pos, boolean visiable) {
        ptzView.showDirection(pos, visiable);
    }

    public void hidePtzDirections() {
        ptzView.hideDirections();
    }

    public void stopPlayerStream() {
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    /**
     * Posted to the main thread because the caller may be on a decoder or network thread.
     */
    public void setFrameRateText(final int frameRate) {
        ThreadPool.runOnMainThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                topInfoView.setFrameRate(ResourceUtils.getString(R.string.setting_frame_rate) + frameRate);
            }
        });
    }

    public void setBatteryLevel(final int batteryLevel, final int chargeMode) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                topInfoView.updateBattery(batteryLevel, chargeMode);
            }
        });
    }

    public void setZoomView(int visable) {
        animateZoomView(visable, false);
    }

    public void setPlayerDispSize(int width, int height) {
        playerView.setDispSize(width, height);
    }

    /**
     * Posted to the main thread; null hides the watch-time label.
     */
    public void setWatchTime(WatchTime watchTime) {
        ThreadPool.runOnMainThread(() -> updateWatchTime(watchTime));
    }

    /**
     * Shows remaining watch time in whole minutes, rounded up.
     */
    private void updateWatchTime(WatchTime watchTime) {
        if (watchTime == null) {
            watchTimeView.setVisibility(GONE);
            return;
        }
        // The remainder is treated as seconds by the division by 60 below.
        int remaining = watchTime.getTotal() - watchTime.getUsed();
        // The label is hidden only when exactly nothing remains.
        watchTimeView.setVisibility(remaining != 0 ? VISIBLE : GONE);
        // Rounded up so partial minutes count: 70 gives ceil(1.17) = 2 and 60 gives 1.
        int minutes = (int) Math.ceil(remaining / 60.0F);
        String timesText = getResources().getString(R.string.car_watch_times);
        // One minute uses the singular string; every other count uses the plural format, and the
        // result is parsed as HTML.
        Spanned spanned = HtmlCompat.fromHtml(String.format(minutes == 1 ? getResources().getString(R.string.car_watch_time)
                : timesText, minutes), HtmlCompat.FROM_HTML_MODE_LEGACY);
        watchTimeView.setText(spanned);
    }

    /**
     * Scales a bitmap to the given size.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // Stretches to exactly the requested size without keeping aspect ratio; 1920x1080 into
        // 258x150 scales by about 0.134 and 0.139.
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Separate x and y factors are what allow the image to stretch.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight, 0, 0);// 使用后乘
        // RGB_565 has no alpha channel, so transparent pixels are drawn onto black.
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(origin, matrix, paint);
        return bitmap;
    }

    // 截屏,本地截图
    public void captureScreenshot() {
        // Saves the current frame to storage, shows a preview, and reports the result to the host.
        Bitmap bitmap = getTextureViewBmp();
        if (bitmap == null) {
            return;
        }
        // Models that need conversion get their frame resized to 1920x1080 during playback, or
        // when the current resolution equals the first option.
        boolean transImage = DeviceModelHelper.shouldConvert(deviceModel);
        boolean scale = false;
        if (transImage) {
            if (isPlaybackRunning) {
                scale = true;
            } else if (isSameResolution()) {
                scale = true;
            }
            if (scale) {
                // The resized bitmap is also used for the preview, so saved image and thumbnail
                // match.
                bitmap = BitmapUtils.scaleBitmap(bitmap, VIDEO_WIDTH, VIDEO_HEIGHT, false);
            }
        }
        // A result of 0 means success; any other value is reported as a failed snapshot.
        int errno = ImageLoader.saveSnapshot(context, bitmap);
        if (errno == 0) {
            hideRecordIcon();
            showThumbnail(bitmap);
            if (playerViewClickListener != null) {
                playerViewClickListener.onSnapshotResult(true);
            }

        } else {
            hideRecordIcon();
            if (playerViewClickListener != null) {
                playerViewClickListener.onSnapshotResult(false);
            }
        }
    }

    // 截屏
    private void onScreencapPermissionGranted() {
        captureScreenshot();
    }

    private void onMediaFormatChanged(int type) {
        setLensesChanged(type == 1);
    }

    /**
     * Updates the speed and signal texts on the main thread; a signalLevel of -1 leaves the signal
     * view alone.
     */
    private void refreshSignalInfo(final int signalLevel) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An empty speed string leaves the previous speed text in place.
                if (!StringUtil.isEmpty(speedText)) {
                    topInfoView.getSpeedView().setText(speedText);
                }
                // The signal view is cleared before the SIM tag is bound so no old text remains.
                if (signalLevel != -1) {
                    topInfoView.getSignalView().setText("");
                    DeviceHelper.bindSimTag(deviceItem, topInfoView.getSignalView(), signalLevel);
                }
                AppLogger.verbose(TAG, "signalLevelStr = " + signalLevelText);
            }
        });
    }


    private void onVideoPermissionGranted() {
        updateVideoScale();
    }

    /**
     * Binds a forwarding listener that reads the focusTouchListener field at event time, so
     * setFocusTouchListener works without rebinding; events are dropped while the field is null.
     */
    private void bindFocusTouchListener() {
        focusingView.setFocusTouchListener(new TGFocusingView.FocusTouchListener() {
            @Override
            public void startLongCmd(int cmd) {
                if (focusTouchListener != null) {
                    focusTouchListener.startLongCmd(cmd);
                }
            }

            @Override
            public void sendShortCmd(int cmd) {
                if (focusTouchListener != null) {
                    focusTouchListener.sendShortCmd(cmd);
                }
            }

            @Override
            public void stopCmd() {
                if (focusTouchListener != null) {
                    focusTouchListener.stopCmd();
                }
            }

            @Override
            public void onTouchState(boolean touch, boolean long_touch) {
                if (focusTouchListener != null) {
                    focusTouchListener.onTouchState(touch, long_touch);
                }
            }
        });
    }

    /**
     * True for battery cameras by feature, or for battery devices that are not locks by device
     * item.
     */
    private boolean hasBatteryCapability() {
        return (deviceFeature != null && deviceFeature.isBatteryCam)
                || DeviceHelper.isBatteryNonLock(deviceItem);
    }

    /**
     * Requires a non-null feature while in live mode, since support2Lenses is read without a
     * check.
     */
    private boolean supportsLensSwitch() {
        return isLiveCamera() && deviceFeature.support2Lenses;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Requires channel 0's zoom feature; a divider of 0 or less turns the threshold off.
     */
    private boolean isZoomBeyondLensThreshold() {
        return deviceFeature.is2LensesCapZoom()
                && !deviceFeature.supportMultiChannels
                && deviceFeature.getZoomFeature(0).zoomDivider > 0
                && zoomPos >= deviceFeature.getZoomFeature(0).zoomDivider;
    }

    /**
     * Camera type 0 is live; every other type counts as non-live.
     */
    private boolean isLiveCamera() {
        return cameraType == 0;
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getCurrentPlayer() {
        return playerView == null ? 0 : playerView.currentPlayer;
    }

    public CameraPlayerView getPlayerView() {
        return playerView;
    }

    public void setDateLine(String dateLine) {
        toolbarView.setDateLine(dateLine);
    }

    public void setDeviceFeature(DeviceFeature deviceFeature) {
        applyDeviceFeature(deviceFeature, null);
    }

    public void setDeviceModelBean(DeviceModelBean deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Order matters: the default player must exist before bindViews, and the views must be found
     * before initListeners attaches to them.
     */
    private void init(final Context context) {
        this.context = context;
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_view, this);
        playerContainer = view.findViewById(R.id.player_view);
        // Starts with a single-channel player; applyDeviceFeature may later replace it.
        addPlayerView();
        bindViews(view);
        initListeners();
        int offsetY = DensityUtils.dpToPx(context, 60);
        int offsetX = DensityUtils.dpToPx(context, 40);
        // The toolbar starts 60dp below its place, so the first show can slide it up.
        toolbarView.animate().translationY(offsetY).start();
        // 右侧隐藏
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            offsetX = -offsetX;
        }
        // The zoom strip starts 40dp toward the trailing edge and the focus strip 40dp toward the
        // leading edge, mirrored in RTL.
        zoomView.animate().translationX(offsetX).start();
        // 左侧隐藏
        focusingView.animate().translationX(-offsetX).start();
        // The user id is needed by the preference keys read in isVideoRecordOn and isBatteryShown.
        userId = SharedPrefsUtils.getIntOrZero(getContext(), "pre_user_id");
    }

    /**
     * Sets playbackHidden first so resetPlaybackControl keeps the control hidden while the toolbar
     * is down.
     */
    private void hideToolbarAndPlayback() {
        playbackHidden = true;
        toolbarView.hideAll();
        playbackControlView.setVisibility(GONE);
        // Hiding the toolbar calls onStartPlayback on the player, the opposite of
        // setToolbarVisibilityImpl's show path.
        playerView.onStartPlayback();
        setWatchTime(null);
    }

    /**
     * Creates the default single player filling the container through all four parent constraints,
     * inserted at index 0 below the overlays.
     */
    private void addPlayerView() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        playerView = new CameraPlayerSingleView(context);
        AppLogger.verbose("ZoomView", "addPlayerView " + "CameraPlayerSingleView");
        playerContainer.addView(playerView, 0, params);
    }

    /**
     * Finds every overlay in the inflated layout and then runs refreshDeviceInfo, which at this
     * point has no device and only resets the info bar.
     */
    private void bindViews(View view) {
        toolbarView = view.findViewById(R.id.rel_camera_player_toolbar);

        recordTimeLayout = view.findViewById(R.id.ll_camera_player_record_time);
        recordTimeView = (TextView) view.findViewById(R.id.tv_camera_player_record_time);

        zoomView = (ZoomView) view.findViewById(R.id.camera_player_zoomview);
        focusingView = (TGFocusingView) view.findViewById(R.id.camera_player_focus);

        zoomTextView = (TextView) view.findViewById(R.id.tv_zoom);

        statusView = (CameraPlayerStatusView) view.findViewById(R.id.camera_player_status);

        zoomFactorView = view.findViewById(R.id.tv_camera_player_view_zoom);
        thumbnailView = view.findViewById(R.id.iv_camera_player_thumbnail);
        thumbnailLayout = view.findViewById(R.id.ll_camera_player_thumbnail);
        playbackTimeView = view.findViewById(R.id.tv_camera_player_playback_time);

        topInfoView = view.findViewById(R.id.camera_player_top_info);

        lensesGroup = view.findViewById(R.id.rg_camera_lenses);
        farLensButton = view.findViewById(R.id.rb_lenses_far);
        nearLensButton = view.findViewById(R.id.rb_lenses_near);

        batteryStatusView = view.findViewById(R.id.camera_player_battery_status_laytout);
        solarBatteryView = view.findViewById(R.id.camera_player_solar_battery);
        ptzView = view.findViewById(R.id.camera_player_ptz);
        playbackTimeline = view.findViewById(R.id.ll_camera_player_playback_timeline);
        watchTimeView = view.findViewById(R.id.tv_camera_player_watch_time);
        playbackControlView = view.findViewById(R.id.camera_player_playback_control);
        simBanner = view.findViewById(R.id.sim_banner);
        refreshDeviceInfo();
    }

    /**
     * Creates the zoom relay and wires toolbar, timer, status, lens and playback-control events to
     * this view and to the host listener.
     */
    private void initListeners() {
        // This relay is given to the player; it updates the zoom label and forwards to
        // zoomViewCallback, which the host sets through setOnZoomViewListener.
        zoomViewListener = new ZoomViewListener() {
            @Override
            public void onZoomToolbar(boolean visible) {
                if (zoomViewCallback != null) {
                    zoomViewCallback.onZoomToolbar(visible);
                }
            }

            @Override
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            public void onZoomScale(float newZoomLevel) {
                // One decimal plus X, e.g. 1.5 shows as "1.5X"; the label stays until
                // hideZoomFactor.
                zoomFactorView.setText(String.format("%.1f", newZoomLevel) + "X");
                zoomFactorView.setVisibility(VISIBLE);
                if (zoomViewCallback != null) {
                    zoomViewCallback.onZoomScale(newZoomLevel);
                }
            }
        };
        // The timer and the status view share onClick, which shows the toolbar and ends recording
        // on a timer tap.
        recordTimeLayout.setOnClickListener(this);
        statusView.setOnClickListener(this);
        lensesGroup.setOnCheckedChangeListener(this::onLensesChecked);
        // Snapshot, stop and play clicks also slide the zoom strip out at once with zoom=true.
        toolbarView.setToolbarViewClickListener(new CameraPlayerToolbarView.ToolbarViewClickListener() {

            @Override
            public void onSnapshotClick() {
                if (playerViewClickListener != null) {
                    playerViewClickListener.onSnapshotClicked();
                    playerViewClickListener.onStateUpdated();
                }
                animateZoomView(View.GONE, true);
            }

            @Override
            public void onStopClick() {
                if (playerViewClickListener != null) {
                    playerViewClickListener.onStopClicked();
                }
                animateZoomView(View.GONE, true);
            }

            @Override
            public void onPlayClick() {
                animateZoomView(View.GONE, true);
                if (playerViewClickListener != null) {
                    playerViewClickListener.onPlayClicked();
                    playerViewClickListener.onStateUpdated();
                }
            }

            @Override
            public void onSpeedClick(View view) {
                // Speed changes are refused with a toast while the recording timer is visible.
                if (recordTimeLayout.getVisibility() == VISIBLE) {
                    ToastUtils.showToastById(getContext(), R.string.camera_player_screencap);
                    return;
                }
                List<String> list = getSpeed();
                if (playerViewClickListener != null) {
                    playerViewClickListener.onSpeedListShow(list);
                    playerViewClickListener.onStateUpdated();
                }
            }

            @Override
            public void onSettingsClick() {
                if (playerViewClickListener != null) {
                    playerViewClickListener.onSettingsClick();
                }
                // After settings the active PiP channel is brought to the front again.
                refreshPipPlayer();
            }

            @Override
            public void onMicClick() {
                if (playerViewClickListener != null) {
                    playerViewClickListener.onMicClick();
                }
            }

            @Override
            public void onRecordClick() {
                // The record button checks storage permission and then starts recording through
                // updateVideoScale.
                onRecordPermission();
            }

            @Override
            public void onScreenVideoClick() {
                // The screen-video button leads to captureScreenshot once storage permission is
                // granted.
                requestStoragePermission();
            }

            @Override
            public void onCaptureClick(View view) {
                // The capture button opens the resolution list.
                showResolutionList();
            }

        });
        // A tap on the playback timeline strip is reported as a stop.
        playbackTimeline.setOnClickListener(this::onPlaybackTimelineClick);
        playbackControlView.setClickListener(this::togglePlaybackControl);
    }

    private void onPlaybackTimelineClick(View view) {
        if (playerViewClickListener != null) {
            playerViewClickListener.onStopClicked();
        }
    }

    /**
     * Handles the playback control button: isPlaying true pauses and shows the resume state, false
     * resumes; it is refused while recording.
     */
    private void togglePlaybackControl(boolean isPlaying) {
        if (recordTimeLayout.getVisibility() == VISIBLE) {
            ToastUtils.showToastById(getContext(), R.string.camera_player_screencap);
            return;
        }
        AppLogger.info(TAG, "showPlaybackControl setClickListener " + JSON.toJSONString(playbackControlShown));
        // The flag is set before updatePlaybackControl, which reads it to choose the icons and
        // toolbar.
        playbackControlShown = isPlaying;

        updatePlaybackControl();
        if (playerViewClickListener != null) {
            playerViewClickListener.onToolbarShow();
            playerViewClickListener.onControlVisibilityChanged(!playbackControlShown);
        }

        // The player is paused or resumed after the UI update and before the playback listener is
        // told.
        if (isPlaying) {
            playerView.pausePlayback();
        } else {
            playerView.resumePlayback();
        }
        if (playbackControlListener != null) {
            playbackControlListener.onPlayStateChanged(isPlaying);
        }
    }

    /**
     * Syncs the control icon and toolbar with playbackControlShown; live mode has no playback
     * control, so it returns.
     */
    private void updatePlaybackControl() {
        if (isLiveCamera()) {
            return;
        }
        AppLogger.info(TAG, "showPlaybackControl " + JSON.toJSONString(playbackControlShown));
        if (playbackControlShown) {
            playbackControlView.showResume();
            toolbarView.showPlaybackToolbar();
        } else {
            playbackControlView.showPause();
            toolbarView.showLiveToolbar();
        }
    }

    /**
     * 截屏截取手机存储权限
     */
    public void requestStoragePermission() {
        String noGrantedPermission = getContext().getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
        String toGrantedPermission = getContext().getString(com.module.appcommon.R.string.enable_permission_storage);

        PermissionUtil permissionUtil = new PermissionUtil(context);
        // The screenshot runs only after the storage permission check passes.
        permissionUtil.checkSinglePermissionFirst(Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> {
            onScreencapPermissionGranted();
        }, noGrantedPermission, toGrantedPermission);
    }

    /**
     * True when the current resolution label equals the first option, ignoring case; lists of two
     * entries or fewer give false.
     */
    public boolean isSameResolution() {
        List<String> list = getResolution();
        // size > 2 means there are at least two options besides the current label.
        if (list.size() > 2) {
            String first = list.get(0);
            String second = list.get(1);
            return StringUtil.equalsIgnoreCaseNullSafe(first, second);
        }
        return false;
    }


    /**
     * Stores a zoom position for channel 0 or 1 both here and in the feature, so applyZoomState
     * and the feature agree.
     */
    public void setZoomPos(float zoomPos, int index) {
        AppLogger.verbose("ZoomView", "zoomPos = " + zoomPos + ", channel = " + index);
        // Index 0 updates zoomPos; any other index is treated as channel 1.
        if (index == 0) {
            this.zoomPos = zoomPos;
            if (deviceFeature != null) {
                deviceFeature.zoomPos = zoomPos;
            }
        } else {
            this.zoomPos2 = zoomPos;
            if (deviceFeature != null) {
                deviceFeature.zoomPos2 = zoomPos;
            }
        }
        // PiP players show the factor per channel; otherwise the shared zoom view is updated and
        // the lens picked from the position.
        if (DeviceFeatureHelper.isMultiChannel(deviceFeature) && playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos, index);
        } else {
            zoomView.setZoomFactor(zoomPos);
            setLensesType(zoomPos);
        }
    }

    public void setOnCameraZoomListener(CameraZoomListener cameraZoomListener) {
        this.cameraZoomListener = cameraZoomListener;
    }

    public Bitmap getTextureViewBmp() {
        return playerView.getTextureViewBmp();
    }

    /**
     * 更新播放时视像缩放
     */
    private void updateVideoScale() {
        // Configures recorder scaling for models that need conversion, then starts recording on
        // the current player.
        boolean transImage = DeviceModelHelper.shouldConvert(deviceModel);
        AppLogger.info(TAG, "isTransImage = " + transImage + "，isPlaybackRunning = " + isPlaybackRunning + ", isHighResolution = " + isSameResolution());
        if (transImage) {
            // Same rule as captureScreenshot: scale to 1920x1080 during playback or when the
            // current resolution equals the first option.
            if (isPlaybackRunning || isSameResolution()) {
                VideoFileRecorder.getInstance().setScaleVideo(true);
                VideoFileRecorder.getInstance().setScaleWitdh(VIDEO_WIDTH);
                VideoFileRecorder.getInstance().setScaleHeight(VIDEO_HEIGHT);
            }
        }
        if (playerView != null) {
            // Recording starts whether or not scaling was configured.
            playerView.startRecording();
        }
    }

    /**
     * Tells the host before the permission check, then starts recording through updateVideoScale
     * once storage permission is granted.
     */
    public void onRecordPermission() {
        if (playerViewClickListener != null) {
            playerViewClickListener.onRequestPermission();
        }
        String noGrantedPermission = getContext().getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
        String toGrantedPermission = getContext().getString(com.module.appcommon.R.string.enable_permission_storage);

        PermissionUtil permissionUtil = new PermissionUtil(context);
        permissionUtil.checkSinglePermissionFirst(Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> {
            onVideoPermissionGranted();
        }, noGrantedPermission, toGrantedPermission);
    }

    public void onRecordEnd() {
        if (playerView != null) {
            playerView.stopRecording();

        }
    }

    public void setVideoSyncPts(long audioPts) {
        if (playerView != null) {
            playerView.setVideoSyncPts(audioPts);
        }
    }

    public void setFocusTouchListener(TGFocusingView.FocusTouchListener focusTouchListener) {
        this.focusTouchListener = focusTouchListener;
    }

    /**
     * Rebuilds the PiP player when the saved swap state differs from the one in use; returns true
     * only when a rebuild happened.
     */
    public boolean updateSwapScreen(DeviceFeature deviceFeature) {

        // Only PiP players on multi-channel devices can be swapped.
        if (DeviceFeatureHelper.isMultiChannel(deviceFeature) && playerView instanceof CameraPlayerPiPVerticalView) {
            int mUserId = SharedPrefsUtils.getIntOrZero(context, "pre_user_id");
            boolean swapScreenBackup = DeviceNavigator.getScreenSwapState(context, deviceFeature.uuid, mUserId);
            // The "swapScreen" source forces applyDeviceFeature to re-check the PiP player class.
            if (isSwapScreen != swapScreenBackup) {
                isSwapScreen = swapScreenBackup;
                applyDeviceFeature(deviceFeature, "swapScreen");
                return true;
            }
        }

        return false;
    }

    /**
     * Mixes frames into the recording on the current player; dropped while muted or while a
     * refresh is in progress.
     */
    public void onRecordFrame(AVFrames video) {
        if (!muteOn && !suppressCallbacks && playerView != null) {
            playerView.addAudioFrames(video);
        }
    }

    /**
     * Reloads cached settings and applies the channel's resolution, then refreshes the recording
     * badge, uuid text and focus forwarding.
     */
    @SuppressLint("SetTextI18n")
    public void refreshDeviceInfo() {
        // Without a device item, settingsInfo keeps whatever value it had before.
        if (deviceItem != null) {
            final Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfoBox();
            if (box != null) {
                settingsInfo = box.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                if (settingsInfo != null) {
                    // Player 0 uses quality and any other player uses quality2.
                    int quality = (playerView.getCurrentPlayer() == 0 ? settingsInfo.quality : settingsInfo.quality2);
                    setResolution(quality);
                }
            }
        }
        // Re-read before canShowRecording so the preference keys use the current user.
        userId = SharedPrefsUtils.getIntOrZero(getContext(), "pre_user_id");
        boolean showVideoRecording = canShowRecording();
        AppLogger.verbose("VideoType", "showVideoRecording 12 = " + showVideoRecording);
        topInfoView.getRecording().setVisibility(showVideoRecording ? VISIBLE : GONE);
        // The settings uuid is shown first, with the device item uuid as fallback and an empty
        // string when both are missing.
        String uuid = settingsInfo != null ? settingsInfo.uuid : "";
        if (StringUtil.isEmpty(uuid)) {
            uuid = deviceItem != null ? deviceItem.uuid : "";
        }
        topInfoView.setUuidText(uuid, true);
        topInfoView.setTimeText(uuid, true);
        solarBatteryView.setVisibility(GONE);
        // Rebinds the forwarding focus listener on every refresh.
        bindFocusTouchListener();
    }

    /**
     * Recording badge rule: the preference must allow it, then the feature's record function
     * decides, and only for other values do the cached settings decide.
     */
    private boolean canShowRecording() {
        final boolean recordOn = isVideoRecordOn();
        if (!recordOn) {
            return false;
        }

        // A record function of 2 always shows the badge and 1 never does.
        final byte recordFunction = DeviceFeatureHelper.getRecordFunction(deviceFeature);
        if (recordFunction == 2) {
            return true;
        }
        if (recordFunction == 1) {
            return false;
        }

        // Otherwise it needs cached settings with total > 0, record type 2, and media allowed by
        // the feature.
        return settingsInfo != null
                && settingsInfo.total > 0
                && settingsInfo.recordType == 2
                && !DeviceFeatureHelper.isNoMedia(deviceFeature);
    }

    /**
     * Clears the paused state; the control stays hidden while the toolbar is hidden, and is
     * refreshed only when the toolbar is up and the control is currently gone.
     */
    public void resetPlaybackControl() {
        playbackControlShown = false;
        // playbackHidden is set by hideToolbarAndPlayback and cleared when the toolbar is shown.
        if (playbackHidden) {
            playbackControlView.setVisibility(View.GONE);
            return;
        }
        // Both checks are needed so a control already on screen is not redrawn.
        if (toolbarView.getVisibility() == VISIBLE && playbackControlView.getVisibility() == GONE) {
            updatePlaybackControl();
        }
    }

    /**
     * Brings the active channel's view to the front on PiP players; other players are left alone.
     */
    public void refreshPipPlayer() {
        if (playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).bringPlayerToFront(playerView.getCurrentPlayer());
        }
    }

    public void setOnPlayerForeSightListener(ForeSightListener foreSightListener) {
        this.foreSightListener = foreSightListener;
    }

    /**
     * Makes a channel active: it records it in the feature, switches the PiP player, tells the
     * host, reloads that channel's resolution and re-syncs PTZ.
     */
    public void onSwitchPlayer(int type, boolean fullscreen) {
        if (deviceFeature != null) {
            // The feature keeps the active channel, which DeviceFeatureHelper PTZ checks may read.
            deviceFeature.currentPlayer = type;
        }
        if (playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).switchPlayer(type);
            if (playerViewClickListener != null) {
                playerViewClickListener.onPlayerSwitched(type, fullscreen);
            }
            // Each channel has its own cached quality, so the resolution icon is reloaded after
            // the switch.
            refreshDeviceSettingsResolution();
        }
        // Runs for every player type, since PTZ support can differ per channel.
        updatePtzControl();
    }

    public void onAudioData(byte[] pcmData) {
        if (playerView != null) {
            playerView.addAudioRecord(pcmData);
        }
    }

    /**
     * Passes the cached record type to the solar battery view; it does nothing for devices that
     * are not solar.
     */
    public void refreshRecordType() {
        if (DeviceHelper.isSolarDevice(deviceItem)) {

            Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfoBox();
            if (box != null) {
                DeviceSettingsInfo settingsInfo = box.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                if (settingsInfo != null) {
                    solarBatteryView.setRecordType(settingsInfo.recordType);
                }
            }
        }
    }

    /**
     * Stores the host's zoom callback; the relay built in initListeners forwards to it, so it can
     * be set before or after the player is created.
     */
    public void setOnZoomViewListener(ZoomViewListener zoomViewListener) {
        this.zoomViewCallback = zoomViewListener;
    }

    /**
     * Styles the checked and unchecked lens buttons and, on single-channel devices, updates PTZ
     * and reports the lens to the host, which must be set.
     */
    private void onLensesChecked(RadioGroup radioGroup, int id) {
        RadioButton far = radioGroup.findViewById(R.id.rb_lenses_far);
        RadioButton near = radioGroup.findViewById(R.id.rb_lenses_near);
        View radioButton = lensesGroup.findViewById(id);
        int type;
        // Far maps to lens 1 and near to 0, matching setPrimaryView and setLensesChanged.
        if (id == R.id.rb_lenses_far) {
            far.setBackgroundResource((R.drawable.btn_radio_far_near_checked_bg));
            far.setTextColor(this.getResources().getColor(R.color.far_near_btn_selected));
            near.setBackgroundResource(0);
            near.setTextColor(this.getResources().getColor(R.color.far_near_btn_not_selected));
            type = 1;
            currentLens = 1;
        } else {
            near.setBackgroundResource((R.drawable.btn_radio_far_near_checked_bg));
            near.setTextColor(this.getResources().getColor(R.color.far_near_btn_selected));
            far.setBackgroundResource(0);
            far.setTextColor(this.getResources().getColor(R.color.far_near_btn_not_selected));
            type = 0;
            currentLens = 0;
        }
        AppLogger.info(TAG, "setPrimaryView  " + type);

        // Multi-channel devices switch channels through onSwitchPlayer, so the lens radio changes
        // only the styling here.
        boolean supportMultiChannels = DeviceFeatureHelper.isMultiChannel(deviceFeature);
        if (!supportMultiChannels) {
            updatePtzForLens(currentLens);
            // isPressed is true during a touch and normally false when setChecked is called from
            // code, so the host can tell a tap from a programmatic change.
            playerViewClickListener.onLensSelected(currentLens, radioButton.isPressed());
        }
    }

    /**
     * Sends the resolution list, current label first, to the host; it is refused while recording.
     */
    public void showResolutionList() {
        if (recordTimeLayout.getVisibility() == View.VISIBLE) {
            ToastUtils.showToastById(getContext(), R.string.camera_player_screencap);
            return;
        }
        List<String> list = getResolution();

        // Fallback variants are sorted before display; selectResolutionByName sorts the same way
        // so positions match.
        if (VariantHelper.needsDefinitionFallback(list)) {
            VariantHelper.sortDefinitions(list);
        }

        if (playerViewClickListener != null) {
            playerViewClickListener.onResolutionListShow(list);
            playerViewClickListener.onStateUpdated();
        }
    }

    /**
     * Callbacks to the host: toolbar and control actions, lens, player and resolution changes, and
     * snapshot results. Lists passed to onSpeedListShow and onResolutionListShow hold the current
     * label at index 0.
     */
    public interface PlayerViewListener {
        void onSnapshotClicked();

        void onPlayerSwitched(int index, boolean fullscreen);

        void onFullscreenClick();

        void onSnapshotResult(boolean success);

        void onStopClicked();

        void onPlayClicked();

        void onRequestPermission();

        void onSwitchCamera();

        void onPtzEnableChanged(boolean enable);

        void onStateUpdated();

        void onLensesToggle();

        void onSpeedListShow(List<String> list);

        void onResolutionListShow(List<String> list);

        void onResolutionChanged(int playerIndex, int quality);

        void onSettingsClick();

        void onSpeedSelected(int speed);

        void onMuteChanged(boolean muted);

        void onMicClick();

        void onRecordEnd();

        void onLensSelected(int lens, boolean pressed);

        void onToolbarShow();

        void onControlVisibilityChanged(boolean isShow);
    }
}
