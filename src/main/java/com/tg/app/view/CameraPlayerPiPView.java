/*
 * Abstract base for a camera player with two video surfaces: the inherited textureView, driven by
 * mediaSync, and a mini surface driven by its own DefaultVideoDecoder. isDefaultPlayer picks the
 * primary surface, which receives recording, PTZ touch, snapshots, the aspect ratio and the main
 * play and screencap listeners; the other decoder gets mediaPlayListener2. init inflates the
 * subclass layout, then updateLiveLayout installs surface listeners that start the decoders and
 * audio when surfaces appear and stop them when surfaces are destroyed. setAnchorView and
 * setFloatView supply the switch view and mini button that the visibility animation and the toggle
 * rely on. The toggle state pipShown is saved per device uuid and restored in setFloatView.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.R;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;

public abstract class CameraPlayerPiPView extends CameraPlayerView {

    private static final String TAG = "CameraPlayerPiPView";

    interface PipState {
        int OFF = 0;
        int ON = 1;
    }

    protected boolean pipOpened = false;  // 画中画按钮是否按下
    protected boolean pipPending = false;  // 可以显示画中画按钮
    protected boolean pipShown = true;   // 是否显示画中画
    protected ZoomPanTextureView miniTextureView;
    protected DefaultVideoDecoder miniDecoder;
    protected OnMediaPlayListener mediaPlayListener2;
    protected PlayerSwitchListener cameraPlayerListener;
    protected View pipSwitchView;  // PIP开关控件
    protected View floatView;
    protected Button miniVideoButton;
    /**
     * Passed to miniDecoder.initMediaSync when the mini surface becomes available; the main
     * surface uses sessionId instead.
     */
    protected int miniSyncType = 0;
    protected boolean overlapEnabled = true; // 控制画中画显示、隐藏开关

    public CameraPlayerPiPView(Context context) {
        super(context);
    }

    public CameraPlayerPiPView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The subclass layout is inflated after super.init, and both surfaces must be found before
     * updateLiveLayout attaches listeners to them.
     */
    @Override
    protected void init(Context context) {

        super.init(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(getLayoutID(), this);
        initLayout(view);

        textureView = view.findViewById(R.id.camera_player_pip_view);
        miniTextureView = view.findViewById(R.id.camera_player_pip_view_mini);
        miniDecoder = new DefaultVideoDecoder();
        updateLiveLayout();
    }

    private void onPipButtonClick(View view) {

        // A Boolean true stored under global key 7 blocks the toggle; any other value or type lets
        // it proceed.
        Object isClose = AppGlobals.getInstance().getGlobalObject(7);

        if (isClose instanceof Boolean) {
            if ((boolean) isClose) {
                return;
            }
        }

        pipShown = !pipShown;

        miniVideoButton.setSelected(pipShown);

        if (pipShown) {

            textureView.setVisibility(VISIBLE);
            miniTextureView.setVisibility(VISIBLE);
        } else {

            // When hiding, only the non-primary surface goes GONE: the mini surface for the
            // default player, otherwise the main one, so the primary video stays visible.
            if (isDefaultPlayer()) {
                miniTextureView.setVisibility(GONE);
                miniTextureView.bringToFront();
            } else {
                textureView.setVisibility(GONE);
                textureView.bringToFront();
            }
        }


        // Vertical subclasses get bringZoomToFront called with 0 and then 1.
        if (CameraPlayerPiPView.this instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) CameraPlayerPiPView.this).bringZoomToFront(0);
        }

        if (CameraPlayerPiPView.this instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) CameraPlayerPiPView.this).bringZoomToFront(1);
        }

        if (device != null) {
            // Saved under a key ending in the device uuid, so restorePipState reads the same
            // per-device value back.
            SharedPrefsUtils.putBooleanAsync(hostContext, "pre_player_video_mini_open" + device.uuid, pipShown);
        }
    }

    protected void setPipBtnVisibilityAnimation(int visibility) {

        // Portrait with overlap disabled ignores show requests but still carries out hide
        // requests.
        if(isOverlapDisabled() && !isLandscape() && visibility == View.VISIBLE)
            return;

        miniVideoButton.setSelected(pipShown);


        // Showing is also skipped in live mode until pipOpened is set and in sync mode until
        // pipPending is set; onPtzStop clears both flags. setListener(null) gives the show
        // animations no end callback, so they never set GONE.
        if (visibility == View.VISIBLE) {

            // Disable Live Pip
            if (isLiveMode() && !pipOpened) return;

            // Disable Sync Pip
            if (isSyncMode() && !pipPending) return;

            miniVideoButton.animate().translationY(0).setDuration(240).setListener(null).start();

            pipSwitchView.animate().translationX(0).setDuration(240).setListener(null).start();

            pipSwitchView.setVisibility(VISIBLE);
            miniVideoButton.setVisibility(VISIBLE);
        } else  {
            // The button slides up by its own height plus 30dp and is set GONE only when the 240ms
            // animation ends. For example, a 120px button at 3x density moves to -(120 + 90) =
            // -210px.
            int height = DensityUtils.dpToPx(hostContext, 30);
            height = -(miniVideoButton.getHeight() + height);
            miniVideoButton.animate().translationY(height).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    miniVideoButton.setVisibility(GONE);
                }
            }).start();

            // The switch slides left by its width plus 15dp and is likewise set GONE only after
            // its animation ends.
            int width = DensityUtils.dpToPx(hostContext, 15);
            width = -(pipSwitchView.getWidth() + width);
            pipSwitchView.animate().translationX(width).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pipSwitchView.setVisibility(GONE);
                }
            }).start();
        }
    }

    /**
     * PTZ commands follow the primary surface: the inherited handling for the default player,
     * otherwise the mini surface.
     */
    @Override
    public void setSendPTZCmd(boolean sendPTZCmd) {
        if (isDefaultPlayer()) {
            super.setSendPTZCmd(sendPTZCmd);
        } else {
            miniTextureView.setSendPTZCmd(sendPTZCmd);
        }
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        miniDecoder.setSpeed(speed);
    }

    @Override
    protected void refreshPlayType() {
        super.refreshPlayType();

        if (miniDecoder != null) {
            // Keeps the mini decoder's play type in step with the main one; the null check guards
            // the decoder field.
            miniDecoder.setPlayType(getMediaType());
        }
    }

    @Override
    public void updateLiveLayout() {

        // Main surface: zero-sized surfaces are ignored. Otherwise mediaSync is bound to the
        // surface with sessionId. As primary, the surface lays out live video and resets frame
        // counting; otherwise it only takes the surface size as its video size. Audio is started
        // from both surface listeners.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (width != 0 && height != 0) {
                    mediaSync.initMediaSync(textureView, sessionId);
                    mediaSync.setPlayType(getMediaType());

                    if (isDefaultPlayer()) {
                        updateLiveLayout(textureView, width, height);
                        resetFrameCount();
                    } else {
                        textureView.setVideoSize(width, height);
                    }

                    audioDecoder.start();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Either surface being destroyed clears frameReady and stops audio, even if the
                // other surface is still alive.
                frameReady = false;
                mediaSync.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                AppLogger.i(TAG, "onSurfaceTextureSizeChanged textureView width:" + width + " height:" + height);

                if (width == 0 || height == 0) {
                    return;
                }

                if (isDefaultPlayer()) {
                    updateLiveLayout(textureView, width, height);
                } else {

                    // As the non-primary surface, it is resized only while liveViewShow is false.
                    if (!liveViewShow) {
                        textureView.setVideoSize(width, height);
                    }
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                // Frames are counted only on the primary surface; the mini listener below does the
                // reverse check, so exactly one surface feeds countFrame.
                if (!isDefaultPlayer()) {
                    return;
                }

                countFrame();
            }
        });

        miniTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                miniDecoder.initMediaSync(miniTextureView, miniSyncType);
                miniDecoder.setPlayType(getMediaType());


                // Mirror of the main listener: the mini surface lays out live video only when it
                // is primary, that is, when isDefaultPlayer is false.
                if (isDefaultPlayer()) {
                    miniTextureView.setVideoSize(width, height);
                } else {
                    updateLiveLayout(miniTextureView, width, height);
                    resetFrameCount();
                }

                audioDecoder.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                frameReady = false;
                miniDecoder.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                AppLogger.i(TAG, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);

                if (isDefaultPlayer()) {
                    if (!liveViewShow) {
                        miniTextureView.setVideoSize(width, height);
                    }
                } else {
                    updateLiveLayout(miniTextureView, width, height);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                if (isDefaultPlayer()) {
                    return;
                }

                countFrame();
            }
        });

        // Attached to whichever decoder is not primary. It forwards progress as timestamp 0
        // instead of the real one and ignores all other events.
        mediaPlayListener2 = new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean started) {
            }

            @Override
            public void onMediaPlayUpdated(long playingTimestamp) {
                if (mediaPlayListener != null) {
                    mediaPlayListener.onMediaPlayUpdated(0);
                }
            }

            @Override
            public void onMediaCloudPlayUpdated(long playingTimestamp) {
            }

            @Override
            public void onMediaPlayFirstTimestamp(long firstFrameTimestamp) {
            }
        };
    }

    @Override
    protected void notifyListenersChanged() {

        // Both decoders always get the reset listener. The primary gets the play and screencap
        // listeners and PTZ touch, and the other surface's PTZ touch listener is set to null.
        miniDecoder.setResetListener(resetListener);
        mediaSync.setResetListener(resetListener);

        if (isDefaultPlayer()) {
            mediaSync.setOnScreencapListener(screencapListener);
            mediaSync.setPlayListener(mediaPlayListener);
            textureView.setOnPtzControlTouchListener(ptzTouchListener);
            miniTextureView.setOnPtzControlTouchListener(null);
            miniDecoder.setPlayListener(mediaPlayListener2);
            miniDecoder.setResetListener(resetListener);
        } else {
            miniDecoder.setOnScreencapListener(screencapListener);
            miniDecoder.setPlayListener(mediaPlayListener);
            miniTextureView.setOnPtzControlTouchListener(ptzTouchListener);
            textureView.setOnPtzControlTouchListener(null);
            mediaSync.setPlayListener(mediaPlayListener2);
        }
    }


    @Override
    public void setLiveViewShow(boolean liveViewShow) {
        super.setLiveViewShow(liveViewShow);

        // With overlap enabled, the button is shown whenever playback mode, pipOpened or
        // pipPending holds, whatever liveViewShow is.
        if (isOverlapDisabled()) {
            setPipBtnVisibility(GONE);
        } else {

            if (liveViewShow) {
                if (isPlaybackMode() || pipOpened || pipPending) {
                    setPipBtnVisibility(VISIBLE);
                }

            } else {
                if (isPlaybackMode() || pipOpened || pipPending) {
                    setPipBtnVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void startRecording() {
        if (isDefaultPlayer()) {
            super.startRecording();
        } else {
            // The mini decoder path sets the inherited recording flag itself, so isRecording-style
            // checks stay consistent for both surfaces.
            miniDecoder.recordStart();
            recording = true;
        }
    }

    @Override
    public void stopRecording() {
        if (isDefaultPlayer()) {
            super.stopRecording();
        } else {
            miniDecoder.recordEnd(hostContext);
            recording = false;
        }
    }

    @Override
    protected float getAspectRatio() {
        float ratio = super.getAspectRatio();

        // The ratio comes from the primary decoder's aligned size when both sides are positive,
        // and otherwise from the inherited value. For example, 1920x1088 gives about 1.76.
        if (isDefaultPlayer()) {
            if (mediaSync.getAlignWidth() > 0 && mediaSync.getAlignHight() > 0) {
                ratio = mediaSync.getAlignWidth() * 1f / mediaSync.getAlignHight();
            }
        } else {
            if (miniDecoder.getAlignWidth() > 0 && miniDecoder.getAlignHight() > 0) {
                ratio = miniDecoder.getAlignWidth() * 1f / miniDecoder.getAlignHight();
            }
        }

        return ratio;
    }

    @Override
    public Bitmap getTextureViewBmp() {
        if (isDefaultPlayer()) {
            return super.getTextureViewBmp();
        }

        return captureTextureBitmap(miniDecoder, miniTextureView);
    }

    protected abstract void initLayout(View view);

    protected abstract int getLayoutID();

    public DefaultVideoDecoder getMediaSyncMini() {
        return miniDecoder;
    }

    public void setOnCameraPlayerListener(PlayerSwitchListener listener) {
        this.cameraPlayerListener = listener;
    }

    /**
     * Inflates the overlap control into the anchor's control frame and keeps its switch view. This
     * must run before setPipBtnVisibilityAnimation, which animates pipSwitchView.
     */
    @Override
    public void setAnchorView(View view) {

        FrameLayout viewStub = view.findViewById(R.id.camera_player_control_layout);

        View ctrlView = LayoutInflater
                .from(hostContext)
                .inflate(R.layout.layout_camera_player_pip_overlap_control, viewStub);
        pipSwitchView = ctrlView.findViewById(R.id.btn_player_view_pip_switch);
    }

    /**
     * Provides miniVideoButton, which the toggle and the animation use, and then restores the
     * saved toggle state.
     */
    @Override
    public void setFloatView(View view) {
        floatView = view;
        miniVideoButton = view.findViewById(R.id.rb_video_mini);
        restorePipState();
    }

    private void restorePipState() {
        bindPipButton();

        if (device != null) {  // 画中画功能是否打开
            // Defaults to true when nothing is saved; if device is null, pipShown keeps its
            // current value.
            pipShown = SharedPrefsUtils.getBoolean(hostContext, "pre_player_video_mini_open" + device.uuid, true);
            miniVideoButton.setSelected(pipShown);
        }
    }

    @Override
    public void onStartPlayback() {
        super.onStartPlayback();

        // Playback start always hides the controls. Playback stop shows them again only when live
        // view is off, overlap is active or the screen is landscape.
        setPipBtnVisibilityAnimation(View.GONE);
    }

    @Override
    public void onStopPlayback() {
        super.onStopPlayback();

        if (!liveViewShow || isOverlapActive() || isLandscape()) {
            setPipBtnVisibilityAnimation(View.VISIBLE);
        }
    }

    @Override
    public void onPtzStop() {
        // With overlap disabled the flags are left as they are; otherwise both are cleared, which
        // blocks showing the button in live and sync modes.
        if (!isOverlapDisabled()) {
            pipPending = false;
            pipOpened = false;
        }
    }

    @Override
    public void clearBuffers() {
        super.clearBuffers();
        miniDecoder.clear();
    }

    private void bindPipButton() {
        miniVideoButton.setOnClickListener(this::onPipButtonClick);
    }

    public void setOpenOverlap(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
    }

    boolean isOverlapDisabled() {
        return !overlapEnabled;
    }

    /**
     * True when live view is showing and overlap is off.
     */
    boolean shouldHidePipButton() {
        return liveViewShow && isOverlapDisabled();
    }

    /**
     * True when overlap is off and live view is not showing.
     */
    boolean shouldShowPipOnly() {
        return isOverlapDisabled() && !liveViewShow;
    }

    boolean isOverlapActive() {
        return liveViewShow && overlapEnabled;
    }

    @Override
    public void startMediaSync() {
        super.startMediaSync();
        // The mini decoder starts right after the inherited media sync, so both streams begin
        // together.
        miniDecoder.start();
    }

    @Override
    public void setPipBtnVisibility(int visibility) {
        setPipBtnVisibilityAnimation(visibility);
    }

    protected boolean getPipShowStatus() {
        return pipShown;
    }

    protected abstract int getPiPType();

    public interface PlayerSwitchListener {
        void onPlayerEvent(int type);
    }
}
