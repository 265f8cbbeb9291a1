/*
 * A single-stream camera player built on CameraPlayerView. It inflates a zoomable texture view, a
 * background view, a control layout and a fore-sight overlay, then ties the texture surface's
 * lifecycle to mediaSync and audioDecoder. Each frame passed to onAudioFrame creates or reuses the
 * media sync for its codec session. The frame feeds that sync, a change of session rebuilds the
 * texture view, and a hidden texture view is revealed on the main thread. Player height comes from
 * a height saved per device uuid, with the player_height dimension as fallback. Zoom requests that
 * arrive before the first frame, or while an onPtzMove zoom is pending, are stored and applied
 * later.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnMediaScaleChangedListener;

import zoom.ZoomViewListener;

public class CameraPlayerSingleView extends CameraPlayerView {
    private final static String TAG = "CameraPlayerSingleView";
    /**
     * The AppGlobals key for the current device uuid. It is read whenever device is null.
     */
    public static final String DEVICE_UUID_KEY = "cur_device_uuid";

    /**
     * updateLiveLayout sets this to postAnalogZoom. mediaSync receives it only when
     * notifyListenersChanged runs.
     */
    private OnMediaScaleChangedListener mediaScaleListener;

    public CameraPlayerSingleView(Context context) {
        super(context);
    }

    public CameraPlayerSingleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerSingleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The background drawable goes to playerView, the view behind the texture, not to this layout.
     */
    @Override
    protected void setBackgroundViewDrawable(Drawable drawable) {
        playerView.setBackground(drawable);
    }

    @Override
    public void setAnchorView(View anchorView) {

    }

    @Override
    public void setFloatView(View view) {

    }

    @Override
    public void onDeviceChanged() {

    }

    /**
     * Taps on the background view go to the same clickListener the base class uses.
     */
    @Override
    protected void initClickListener() {
        super.initClickListener();
        playerView.setOnClickListener(clickListener);
    }


    /**
     * Runs on the main thread, posted from onAudioFrame. It reveals the video and hides the
     * controls.
     */
    private void showTextureView() {
        textureView.setVisibility(View.VISIBLE);
        hideControls();
    }

    /**
     * analogZoomY is set by onPtzMove. analogZoomScale holds a deferred zoom factor, and 0 means
     * nothing is deferred. analogZoomPending is true from onPtzMove until applyAnalogZoom runs.
     */
    private float analogZoomY;
    private float analogZoomScale;
    private boolean analogZoomPending;

    /**
     * 更新缩放模拟数据
     */
    private void applyAnalogZoom() {
        // Calls zoomTo with analogZoomY over 1000 ms, then animateZoom with analogZoomY and the
        // stored scale over 1500 ms. Clearing both fields afterwards lets updateZoomState zoom
        // directly again.
        if (analogZoomPending) {
            AppLogger.d(TAG, "analogZoom OnMedia2 " + analogZoomY + " analogZoomScale: " + analogZoomScale);
            textureView.zoomTo(analogZoomY, 1000, false);
            textureView.animateZoom(analogZoomY, analogZoomScale, 1500, true);
            analogZoomScale = 0;
            analogZoomPending = false;
        }
    }

    /**
     * Runs applyAnalogZoom on the main thread 1000 ms later. If several callbacks land in that
     * window, each posts a run, but only the first finds analogZoomPending still set.
     */
    private void postAnalogZoom() {
        AppLogger.d(TAG, "analogZoom OnMedia");
        ThreadPool.postMainDelayed(this::applyAnalogZoom, 1000);
    }

    /**
     * Resizes only when a saved height exists, is positive and differs from the default dimension.
     * For example, a saved 700 against a default of 600 resizes to the screen width by 700,
     * because a zero cameraViewWidth falls back to the screen width.
     */
    private void adjustPlayerHeight() {
        String uuid = (String) AppGlobals.getInstance().getGlobalObject(DEVICE_UUID_KEY);
        AppLogger.d(TAG, "分辨率3：uuid = " + uuid);
        if (!StringUtil.isEmpty(uuid)) {
            int h = DeviceNavigator.getPlayerSingleHeight(hostContext, uuid);
            int height = (int) getResources().getDimension(R.dimen.player_height);
            AppLogger.d(TAG, "分辨率：h = " + h + ", height = " + height);
            if (h > 0 && h != height) {
                if (cameraViewWidth == 0) {
                    cameraViewWidth = AppInstallUtil.getScreenWidth(hostContext);
                }
                updatePlayerViewSize(textureView, cameraViewWidth, h);
            }
        }

    }

    @Override
    protected float getAspectRatio() {
        // In landscape with nonzero aligned sizes, the ratio comes from the stream. For example,
        // 1920/1080 gives about 1.78. Every other case uses the base ratio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mediaSync != null) {
                if (mediaSync.getAlignWidth() != 0 && mediaSync.getAlignHight() != 0) {
                    return (float) mediaSync.getAlignWidth() / mediaSync.getAlignHight();
                } else {
                    return super.getAspectRatio();
                }
            }
        }
        return super.getAspectRatio();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.d(TAG, "analogZoom newConfig.orientation " + newConfig.orientation);
        // The uuid of the set device takes priority over the global one. A saved height of 0, or
        // no uuid at all, falls back to player_height. The -1 passed to addRule is
        // RelativeLayout.TRUE. The fore-sight overlay returns in portrait only when
        // foreSightEnabled is set, and is always hidden in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            String uuid = (String) AppGlobals.getInstance().getGlobalObject(DEVICE_UUID_KEY);
            if (device != null) {
                uuid = device.uuid;
            }
            if (StringUtil.isEmpty(uuid)) {
                int height = (int) getResources().getDimension(R.dimen.player_height);
                params.height = height;
            } else {
                int h = DeviceNavigator.getPlayerSingleHeight(hostContext, uuid);
                if (h == 0) {
                    h = (int) getResources().getDimension(R.dimen.player_height);
                }
                params.height = h;
            }
            textureView.setLayoutParams(params);
            if (foreSightEnabled) {
                foreSightView.setVisibility(View.VISIBLE);
            }
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            textureView.setLayoutParams(params);
            foreSightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDevice(DeviceItem device) {
        super.setDevice(device);
        AppLogger.i(TAG, "setDevice");
    }

    @Override
    protected void updatePlayerViewSize(ZoomPanTextureView playerView, int cwidth, int cheight) {
        AppLogger.d("CameraPlayerView", "CameraPlayerSingleView width: " + cwidth + " height: "+cheight);
        // The height is recorded before the base call runs. Afterwards the width, height and video
        // size are written onto the given view directly, so these numbers are final.
        setCurPlayerHeight(cheight);
        super.updatePlayerViewSize(playerView, cwidth, cheight);
        ViewGroup.LayoutParams l = playerView.getLayoutParams();
        l.width = cwidth;
        l.height = cheight;
        playerView.setLayoutParams(l);
        playerView.setVideoSize(cwidth, cheight);

        AppLogger.d("CameraPlayerView", "updatePlayerViewSize width: " + cwidth + " height: "+cheight);
    }



    @Override
    public void updateLiveLayout() {
        // Once the surface is available, mediaSync is bound to the texture and sessionId before
        // its play type and layout are set. The audio decoder is then started and the frame
        // counter reset.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                mediaSync.initMediaSync(textureView, sessionId);
                mediaSync.setPlayType(getMediaType());
                updateLiveLayout(textureView, width, height);
                audioDecoder.start();

                resetFrameCount();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                boolean enabled = updateViewSizeEnabled;
                AppLogger.d(TAG, "onSurfaceTextureSizeChanged isUpdateViewSizeEnable:" + enabled + ", width = " + width + ", height = " + height);
                // Size changes relayout the video only while updateViewSizeEnabled is true.
                if (!enabled) return;
                updateLiveLayout(textureView, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mediaSync.stop();
                audioDecoder.stop();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                countFrame();
                //画面就绪 立马缩放模拟数据
                if (analogZoomScale > 0 && !analogZoomPending) {
                    AppLogger.d(TAG, "analogZoom onSurfaceTextureUpdated" );
                    textureView.zoomTo(analogZoomScale, 0, false);
                    analogZoomScale = 0;
                }

            }
        });
        // Without fore-sight, zoom is limited to 1x–4x. With fore-sight, the limits are not set
        // here.
        if (!foreSightEnabled) {
            textureView.setZoomLimits(1.f, 4.0f);
        }

        // Forwards zoom events to zoomListener when it is set. notifyListenersChanged later
        // replaces this wrapper with zoomListener itself.
        textureView.setOnZoomViewListener(new ZoomViewListener() {
            @Override
            public void onZoomToolbar(boolean isZoomEnabled) {
                if (zoomListener != null) {
                    zoomListener.onZoomToolbar(isZoomEnabled);
                }
            }

            @Override
            public void onZoomScale(float zoomFactor) {
                if (zoomListener != null) {
                    zoomListener.onZoomScale(zoomFactor);
                }
            }
        });

        mediaScaleListener = this::postAnalogZoom;

    }

    /**
     * 通知所有的listener设置到mediaSynch
     */
    @Override
    protected void notifyListenersChanged() {
        // Also replaces the zoom wrapper that updateLiveLayout installed. A listener that is still
        // null at this point is passed as null.
        mediaSync.setOnScreencapListener(screencapListener);
        mediaSync.setPlayListener(mediaPlayListener);
        mediaSync.setFormatChangedListener(formatChangedListener);
        textureView.setOnZoomViewListener(zoomListener);
        textureView.setOnPtzControlTouchListener(ptzTouchListener);
        mediaSync.setOnMediaScaleChangedListener(mediaScaleListener);
        mediaSync.setResetListener(resetListener);
    }

    @Override
    public int calculatePlayerHeight() {
        // The first time a device is seen, a positive computed height is saved. After that the
        // saved height wins. For example, a computed 640 with nothing saved stores 640; a later
        // computed 700 still yields 640. Zero or negative heights are returned without resizing.
        int h = super.calculatePlayerHeight();
        if (device != null) {
            int height = DeviceNavigator.getPlayerSingleHeight(hostContext, device.uuid);
            AppLogger.d(TAG, "分辨率1：h = " + h + ", height = " + height + ": uuid = " + device.uuid);
            if (height == 0) {
                if (h > 0) {
                    DeviceNavigator.savePlayerSingleHeight(hostContext, device.uuid, h);
                }
            } else {
                h = height;
            }
        }

        if (h > 0) {
            updatePlayerViewSize(textureView, cameraViewWidth, h);
        }

        return h;
    }

    @Override
    protected void init(Context context) {
        // The views must be found before adjustPlayerHeight and updateLiveLayout, because both use
        // textureView.
        super.init(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_camera_player_single, this);

        textureView = view.findViewById(R.id.camera_player_view);
        playerView = view.findViewById(R.id.camera_player_view_bg);
        controlLayout = view.findViewById(R.id.player_single_base_layout);
        foreSightView = view.findViewById(R.id.camera_player_fore_sight_view);

        adjustPlayerHeight();

        updateLiveLayout();
    }

    @Override
    public void updateZoomState(float zoomFactor, boolean animated, int duration, int animationCurve, String tag) {
        // Until a frame is ready, or while an onPtzMove zoom is pending, only the latest factor is
        // kept. It is applied later by onSurfaceTextureUpdated or applyAnalogZoom.
        if (!frameReady || analogZoomPending) {
            analogZoomScale = zoomFactor;
            AppLogger.d(TAG, "analogZoom analogZoomScale " + zoomFactor );
        } else {
            AppLogger.d(TAG, "analogZoom ==> " + zoomFactor);
            textureView.zoomTo(zoomFactor, duration, animated);
        }
    }

    /**
     * Empty: mediaSync is fed only from onAudioFrame in this view.
     */
    @Override
    public void onVideoFrame(@NonNull AVFrames yuvFrame) {

    }

    @Override
    public void onAudioFrame(@NonNull AVFrames pcmFrame) {
        // The frame's getMediaCodec value is used as the session id. With session 0, only a frame
        // with flags 1 and timestamp 0 that arrives while an onPtzMove zoom is pending is added.
        // Every other session-0 frame is dropped, and sessionId stays as it was.
        int sessionId = pcmFrame.getMediaCodec();
        createMediaSync(sessionId);
        if (sessionId == 0) {
            if (pcmFrame.getFlags() == 1 &&
                    pcmFrame.getTimestamp() == 0 && analogZoomPending) {
                mediaSync.addVideo(pcmFrame);
            }
            return;
        }

        // Moving from one positive session to another, for example 5 to 7, posts a texture rebuild
        // before 7 is stored and the frame is added.
        if (this.sessionId > 0 && this.sessionId != sessionId) {
            ThreadPool.runOnMainThread(this::rebuildTextureView);
        }

        this.sessionId = sessionId;
        mediaSync.addVideo(pcmFrame);

        if (textureView.getVisibility() != View.VISIBLE) {
            AppLogger.d(TAG, "textureView.getVisibility() " + textureView.getVisibility());
            ThreadPool.runOnMainThread(this::showTextureView);
        }
    }

    @Override
    public void onPtzMove(float scale, float y, int x, int speedX) {
        // Stores the zoom target and marks the zoom pending. The animated 2000 ms zoom runs only
        // once frames are ready.
        analogZoomY = y;
        analogZoomPending = true;
        if (frameReady) {
            textureView.zoomTo(scale, 2000, true);
        }
    }

    @Override
    protected int calcDefaultHeight(int height) {
        int h = super.calcDefaultHeight(height);
        AppLogger.d(TAG, "setLivePortraitLayout9 h = " + h + "height = " + height);
        // With aligned sizes, the height is width × alignHeight / alignWidth in integer math. For
        // example, 1080 × 1080 / 1920 = 607. If the result exceeds cameraViewHeight minus 50 dp,
        // the base height is used instead. Without aligned sizes, a positive saved height for the
        // device or global uuid replaces the base height.
        if (mediaSync.getAlignWidth() != 0 && mediaSync.getAlignHight() != 0) {
            if (this.cameraViewWidth == 0) {
                this.cameraViewWidth = AppInstallUtil.getScreenWidth(hostContext);
            }
            int h2 = this.cameraViewWidth * mediaSync.getAlignHight() / mediaSync.getAlignWidth();
            AppLogger.d(TAG, "setLivePortraitLayout9 h2 = " + h2 + "height = " + (cameraViewHeight - DensityUtils.dpToPx(hostContext, 50.0F)));
            if (h2 > cameraViewHeight - DensityUtils.dpToPx(hostContext, 50.0F)) {
                h2 = h;
                AppLogger.d(TAG, "setLivePortraitLayout9 height = " + height);
            }
            h = h2;
        } else {
            int ch = h;
            AppLogger.d(TAG, "getAlignWidth == 0000");
            String uuid;
            if (device != null) {
                uuid = device.uuid;
            } else {
                uuid = (String) AppGlobals.getInstance()
                        .getGlobalObject(CameraPlayerSingleView.DEVICE_UUID_KEY);
            }
            if (!StringUtil.isEmpty(uuid)) {
                //如果有保存上次分辨率， 直接使用上次的分辨率
                int sh = DeviceNavigator.getPlayerSingleHeight(hostContext, uuid);
                if (sh > 0) {
                    ch = sh;
                }
            }
            h = ch;
        }
        return h;
    }
}
