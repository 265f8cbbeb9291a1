/*
 * A FrameLayout base for a camera player that holds one video decoder (mediaSync) and one
 * AudioDecoder and routes playback control, recording, speed and buffer clearing to them. init
 * creates a DefaultVideoDecoder. createMediaSync swaps in a factory decoder once per view, and
 * switchToMjpeg swaps in an MJPEG decoder. Listener setters store the listener and then call the
 * abstract notifyListenersChanged, which also runs after each decoder swap, so subclasses can
 * rewire the listeners to the current decoder and views. Layout helpers size playerView from the
 * screen size, the aspect ratio and the decoded video size. refreshThumbnail and loadBackground
 * use Glide to show a device thumbnail as the background, in grayscale when the device is offline
 * or closed.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.zaldefen.view.PtzView;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.transform.GrayscaleTransformation;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnMediaPlayerResetListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

import listener.ForeSightListener;
import zoom.ZoomViewListener;

public abstract class CameraPlayerView extends FrameLayout {
    /**
     * The mediaType checks in this class compare against the literals 1 (live), 2 (playback) and 3
     * (sync), not these constants.
     */
    public static final int MODE_LIVE = 0;
    public static final int MODE_PLAYBACK = 1;
    private static final String TAG = "CameraPlayerView";
    /**
     * Per-instance flag for createMediaSync, so the factory decoder is created and started at most
     * once. switchToMjpeg reads it to decide whether the old decoder needs stopping.
     */
    private boolean initialized = false;
    protected RelativeLayout controlLayout;
    protected Context hostContext;
    protected DeviceItem device;
    protected DeviceFeature deviceFeature;
    protected boolean liveViewShow;
    protected ForeSightListener foreSightListener;
    protected boolean foreSightEnabled;
    protected OnMediaPlayListener mediaPlayListener;
    protected OnMediaPlayerResetListener resetListener;
    protected OnScreencapListener screencapListener;
    protected OnMediaFormatChangedListener formatChangedListener;
    protected OnClickListener clickListener;
    protected PtzView.PtzControlTouchListener ptzTouchListener;
    protected ControlVisibilityListener controlVisibilityListener;
    /**
     * Starts as the DefaultVideoDecoder from init and can be replaced later. Many methods below
     * dereference it without a null check.
     */
    protected VideoDecoder mediaSync;
    protected ZoomViewListener zoomListener;
    protected AudioDecoder audioDecoder;
    protected ZoomPanTextureView textureView;
    protected View playerView;
    protected ForeSightView foreSightView;
    /**
     * Set by countFrame once the frame count passes 1, and cleared by resetFrameCount.
     * captureTextureBitmap returns null until it is true.
     */
    protected boolean frameReady;
    protected int sessionId = 0;
    protected int frameCount = 0;
    protected int mediaType;
    /**
     * Copied from DeviceFeature.currentPlayer in setDeviceFeature; 0 means the default player.
     */
    protected int currentPlayer;
    protected boolean updateViewSizeEnabled;
    protected boolean recording;

    protected boolean mjpegMode = false;

    // 播放速度
    protected int speed = 1;

    // 播放器宽度、高度
    protected int cameraViewWidth = 0;
    protected int cameraViewHeight = 0;

    // 当前播放器高度
    protected int curPlayerHeight = 0;

    public CameraPlayerView(Context context) {
        super(context);
        init(context);
    }

    public CameraPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Landscape sizing in updateLiveLayout uses this width/height ratio. Subclasses may override
     * it for other video shapes.
     */
    protected float getAspectRatio() {
        return 16f / 9;
    }

    public int getCurPlayerHeight() {
        return curPlayerHeight;
    }

    /**
     * Background used when the Glide load in loadBackground fails; car devices get a map image and
     * all other devices get the playback placeholder.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private Drawable getDefaultDrawable() {
        return DeviceHelper.isCar(device)
                ? getResources().getDrawable(com.module.appcommon.R.mipmap.drive_map_default)
                : getResources().getDrawable(com.module.appcommon.R.mipmap.video_play_back_default_bg);
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public VideoDecoder getMediaSync() {
        return mediaSync;
    }

    protected int getMediaType() {
        return mediaType;
    }

    public abstract void onPtzMove(float distanceX, float distanceY, int viewWidth, int viewHeight);

    /**
     * Returns null while the video height is unknown or fewer than three frames have been counted.
     */
    public Bitmap getTextureViewBmp() {
        return captureTextureBitmap(mediaSync, textureView);
    }

    public void setCurPlayerHeight(int curPlayerHeight) {
        this.curPlayerHeight = curPlayerHeight;
    }

    public int getVideoBufferSize() {
        return mediaSync.getVideoBufferSize();
    }

    public abstract void setAnchorView(View anchorView);

    public void setForeSightListener(ForeSightListener foreSightListener) {
        this.foreSightListener = foreSightListener;
    }

    public abstract void setFloatView(View view);

    protected abstract void setBackgroundViewDrawable(Drawable drawable);

    /**
     * The width always comes from the current screen width, and only the height comes from the
     * caller.
     */
    public void setCameraViewSize(int height) {
        cameraViewWidth = AppInstallUtil.getScreenWidth(hostContext);
        cameraViewHeight = height;
        AppLogger.i(TAG, "setLivePortraitLayout8 setCameraViewSize width = "
                + cameraViewWidth + ", height = " + cameraViewHeight
                + ", w = " + AppInstallUtil.getScreenWidth(hostContext)
                + ", h = " + AppInstallUtil.getScreenHeight(hostContext));
    }

    /**
     * Reloads the background right away from the new device's cached thumbnail or image path; this
     * also resets clickListener.
     */
    public void setDevice(DeviceItem device) {
        this.device = device;
        refreshThumbnail();
    }

    /**
     * deviceFeature must not be null, because its currentPlayer is read immediately.
     */
    public void setDeviceFeature(DeviceFeature deviceFeature) {
        this.deviceFeature = deviceFeature;
        currentPlayer = deviceFeature.currentPlayer;
    }

    public void setForeSightEnable(boolean enable) {
        foreSightEnabled = enable;
        setupForeSight();
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener formatChangedListener) {
        this.formatChangedListener = formatChangedListener;
        notifyListenersChanged();
    }

    public void setLiveViewShow(boolean show) {
        liveViewShow = show;
    }

    /**
     * Passes the new type on to the decoder and, outside playback mode, hides the foresight
     * overlay.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        refreshPlayType();
    }

    public void setMuteOn(boolean mute) {
        if (audioDecoder != null) {
            audioDecoder.setMuteOn(mute);
        }
    }

    public void setOnAudioAecmListener(AudioDecoder.OnAudioAecmListener listener) {
        if (audioDecoder != null) {
            audioDecoder.setOnAudioAecmListener(listener);
        }
    }

    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        mediaPlayListener = listener;
        notifyListenersChanged();
    }

    public void setOnScreencapListener(OnScreencapListener listener) {
        screencapListener = listener;
        notifyListenersChanged();
    }

    public void setOnZoomViewListener(ZoomViewListener zoomViewListener) {
        zoomListener = zoomViewListener;
        notifyListenersChanged();
    }

    public void setPipBtnVisibility(int visibility) {
    }

    protected abstract void notifyListenersChanged();

    public void setPtzControlTouchListener(PtzView.PtzControlTouchListener ptzTouchListener) {
        this.ptzTouchListener = ptzTouchListener;
        notifyListenersChanged();
    }

    public void setResetListener(OnMediaPlayerResetListener resetListener) {
        this.resetListener = resetListener;
        notifyListenersChanged();
    }

    /**
     * audioDecoder and mediaSync are both dereferenced here without a null check.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        mediaSync.setSpeed(speed);
        audioDecoder.setSpeed(speed);
    }

    public void setSendPTZCmd(boolean sendPTZCmd) {
        textureView.setSendPTZCmd(sendPTZCmd);
    }

    /**
     * Called from setMediaType, so the foresight overlay hides whenever the view leaves playback
     * mode while foresight is enabled.
     */
    protected void refreshPlayType() {
        if (!isPlaybackMode() && foreSightEnabled) {
            foreSightView.setVisibility(GONE);
        }

        if (mediaSync != null) {
            mediaSync.setPlayType(getMediaType());
        }
    }

    public void pauseAudio() {
        if (audioDecoder != null) {
            audioDecoder.pause();
        }
    }

    public void setUpdateViewSizeEnable(boolean updateViewSizeEnabled) {
        this.updateViewSizeEnabled = updateViewSizeEnabled;
    }

    public void setVideoSyncPts(long pts) {
        audioDecoder.setVideoSyncPts(pts);
    }

    /**
     * Resizes playerView; the cameraView argument is not read. A zero width or height leaves the
     * layout unchanged. Exceptions are caught and logged together with whether the call ran on the
     * main looper.
     */
    protected void updatePlayerViewSize(ZoomPanTextureView cameraView, int width, int height) {
        AppLogger.i(TAG, "updatePlayerViewSize " + "ZoomPanTextureView" + " width:" + width + " height:" + height);
        if (width != 0 && height != 0) {
            try {
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                playerView.setLayoutParams(layoutParams);//设置播放器的宽高
            } catch (Exception e) {
                // Log the looper state to help diagnose calls from a non-main thread
                AppLogger.i(TAG, "updatePlayerViewSize ZoomPanTextureView getLocalizedMessage:" + e.getLocalizedMessage()
                        + " getMessage:" + e.getMessage());
                AppLogger.i(TAG, "updatePlayerViewSize ZoomPanTextureView myLooper:" + Looper.myLooper() + " mainLooper:" + Looper.getMainLooper()
                        + ", isMain = " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }
    }

    public void pausePlayback() {
        pauseAudio();
        if (mediaSync != null) {
            mediaSync.pause();
        }
    }

    public void addAudioFrames(@NonNull AVFrames avFrames) {
        audioDecoder.addAudio(avFrames);
    }

    public abstract void onAudioFrame(@NonNull AVFrames avFrames);

    protected void hideControls() {
        if (controlVisibilityListener != null) {
            controlVisibilityListener.onVisibilityChanged(false);
        }
    }

    protected boolean isDefaultPlayer() {
        return currentPlayer == 0;
    }

    protected boolean isPlaybackMode() {
        return mediaType == 2;
    }

    /**
     * Depends on the current decoder, which may be the MJPEG one after switchToMjpeg.
     */
    public boolean isVideoPaused() {
        return mediaSync.isVideoPause();
    }

    public void onPlayerResume() {
    }

    public void onPtzStop() {
    }

    public abstract void onVideoFrame(@NonNull AVFrames videoFrame);

    public void onVideoStart() {
    }

    public void onStartPlayback() {
    }

    public void onStopPlayback() {
    }

    /**
     * Scales the decoded video to the view width, e.g. with cameraViewWidth 1080 and a 1920x1080
     * video, the height is 1080*1080/1920 = 607. That value is returned only if it is at most
     * cameraViewHeight minus 50dp, e.g. 800 - 150 = 650 at density 3. Otherwise, or while the
     * video size is unknown, the result is 0.
     */
    public int calculatePlayerHeight() {
        int w = mediaSync.getAlignWidth();
        int h = mediaSync.getAlignHight();
        if (h > 0 && w > 0) {
            int height = (cameraViewWidth * h) / w;//得到真实视频高度
            AppLogger.i(TAG, "setLivePortraitLayout19 width = " +
                    cameraViewWidth + ", height = " + cameraViewHeight +
                    ", w = " + w + ", height = " + h + ", h = " + height);
            int threshold = cameraViewHeight - DensityUtils.dpToPx(hostContext, 50.0F);
            if (height <= threshold) {
                return height;
            }
        }
        return 0;
    }

    /**
     * The clicked view is ignored; a click only asks the zoom listener to hide its toolbar.
     */
    private void disableZoomView(View view) {
        if (zoomListener != null) {
            zoomListener.onZoomToolbar(false);
        }
    }

    /**
     * The first argument to the listener is always 0 here.
     */
    private void notifyForeSightChanged(float xElement, float yElement) {
        if (foreSightListener != null) {
            foreSightListener.onForeSightChanged(0, xElement, yElement);
        }
    }

    public abstract void onDeviceChanged();

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isLiveMode() {
        return mediaType == 1;
    }

    protected boolean isSyncMode() {
        return mediaType == 3;
    }

    public abstract void updateLiveLayout();

    public abstract void updateZoomState(float baseWidth, boolean setViewFrameLayout, int baseHeight, int videoWidth, String tag);

    /**
     * Does nothing unless foresight is enabled and the overlay exists. The texture zoom is reset
     * to 1 so overlay coordinates match the unzoomed video, and overlay touch positions are
     * forwarded to foreSightListener.
     */
    protected void setupForeSight() {
        if (!foreSightEnabled || foreSightView == null) {
            return;
        }

        foreSightView.setVisibility(VISIBLE);

        textureView.setZoom(1.0F);

        foreSightView.setListener((xElement, yElement) -> {
            notifyForeSightChanged(xElement, yElement);
        });
    }

    /**
     * Double-checked locking on the class object, so creation is serialized across all player
     * views even though the flag belongs to each instance. The factory picks the decoder from the
     * codec id. Listeners are rewired before start() so that the first decoded frames already
     * reach them.
     */
    protected void createMediaSync(int frameType) {
        if (!initialized) {
            synchronized (CameraPlayerView.class) {
                if (!initialized) {
                    AppLogger.iFormat(TAG, "[createMediaSyncOnce] nCodecId = %x", frameType);
                    mediaSync = VideoDecoderFactory.create(frameType);
                    int w = mediaSync.getAlignWidth();
                    int h = mediaSync.getAlignHight();
                    AppLogger.iFormat(TAG, "setLivePortraitLayout11 [createMediaSyncOnce] w = %x， h = %x", w, h);
                    AppLogger.d(TAG, "[createMediaSyncOnce] mediaSync = " + mediaSync);
                    notifyListenersChanged();
                    mediaSync.start();
                    initialized = true;
                }
            }
        }
    }

    public void resumeAudio() {
        if (audioDecoder != null) {
            audioDecoder.resume();
        }
    }

    /**
     * Runs in every constructor, so a decoder pair exists before any setter is called.
     */
    protected void init(Context context) {
        hostContext = context;
        mediaSync = new DefaultVideoDecoder();
        audioDecoder = new AudioDecoder();
    }

    public void addAudioRecord(byte[] data) {
        if (audioDecoder != null) {
            audioDecoder.addRecord(data);
        }
    }

    /**
     * The bitmap is read at the decoder's aligned video size, not at the view size.
     */
    protected Bitmap captureTextureBitmap(VideoDecoder mediaSync, TextureView textureView) {
        Bitmap textureBitmap = null;
        if (mediaSync.getAlignHight() > 0 && frameReady) {
            textureBitmap = textureView.getBitmap(
                    mediaSync.getAlignWidth(), mediaSync.getAlignHight());
        }
        return textureBitmap;
    }

    /**
     * Stops both decoders without null checks; startMediaSync restarts only the video decoder.
     */
    public void stopPlayback() {
        mediaSync.stop();
        audioDecoder.stop();
    }

    public void startMediaSync() {
        mediaSync.start();
    }

    /**
     * Has an effect only while the MJPEG decoder is active; other decoders ignore the display
     * size.
     */
    public void setDispSize(int width, int height) {
        if (mediaSync instanceof MjpegVideoDecoder) {
            ((MjpegVideoDecoder) mediaSync).setDispWidth(width);
            ((MjpegVideoDecoder) mediaSync).setDispHeight(height);
        }
    }

    /**
     * Bails out when the view has no context or its Activity is finishing or destroyed, so that
     * Glide is not started on a dead Activity. initClickListener runs before these checks.
     */
    public void refreshThumbnail() {
        initClickListener();

        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }


        if (device != null) {
            // Grayscale is on when the device is offline or its is_open flag is anything other
            // than 1.
            boolean isGrayscaleOn = !DeviceHelper.isOnline(device) || device.is_open != 1;

            // 加载缓存里面的
            LocalThumbnail thumbnail = LocalThumbnailUtils.getInstance().getThumbnail(device.uuid);
            // A cached bitmap is used only if it was updated after device.start_time. A null or
            // recycled cached bitmap falls back to loading image_path.
            if (thumbnail != null && thumbnail.updatedAt > device.start_time) {
                if (thumbnail.bitmap == null || thumbnail.bitmap.isRecycled()) {
                    loadBackground(null, device.image_path, isGrayscaleOn);
                } else {
                    loadBackground(thumbnail.bitmap, null, isGrayscaleOn);
                }
            } else {
                loadBackground(null, device.image_path, isGrayscaleOn);
            }
        }
    }

    // Portrait player height from resources; the passed height is not used.
    protected int calcDefaultHeight(int height) {
        return (int) getResources().getDimension(com.tg.app.R.dimen.player_height);
    }

    /**
     * Clears both buffers, then detaches the texture view and appends it again with the same
     * layout params, which puts it last among controlLayout's children. It stays GONE until
     * someone shows it.
     */
    public void rebuildTextureView() {
        clearBuffers();
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        controlLayout.removeView(textureView);
        textureView.setVisibility(GONE);
        controlLayout.addView(textureView, lp);
    }

    @SuppressLint("CheckResult")
    public void loadBackground(Bitmap bitmap, String imagePath, boolean isGrayscaleOn) {
        // hostContext is cast to Activity, so this method requires the view to be created with an
        // Activity context.
        if (((Activity) hostContext).isFinishing() || ((Activity) hostContext).isDestroyed()) {
            return;
        }

        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

        // Disk caching of every variant applies only to path loads; the bitmap branch below turns
        // caching off.
        RequestOptions options = new RequestOptions().diskCacheStrategy(diskCacheStrategy).centerCrop();

        if (isGrayscaleOn) {
            options.apply(RequestOptions.bitmapTransform(new GrayscaleTransformation()));
        }

        // Success or failure each end in setBackgroundViewDrawable, and a failed load shows
        // getDefaultDrawable.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Drawable drawable = getDefaultDrawable();
                setBackgroundViewDrawable(drawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                setBackgroundViewDrawable(drawable);
            }
        };

        // The Activity state is checked again right before Glide.with.
        if (((Activity) hostContext).isFinishing() || ((Activity) hostContext).isDestroyed()) {
            return;
        }

        // Exactly two cases load anything: a non-empty path with a null bitmap loads the path, and
        // an empty path with a usable bitmap loads the bitmap. If both are given, or neither is
        // usable, nothing is loaded.
        if (!TextUtils.isEmpty(imagePath) || bitmap == null || bitmap.isRecycled()) {
            if (!TextUtils.isEmpty(imagePath) && bitmap == null) {
                Glide.with(this)
                        .load(imagePath)
                        .thumbnail(0.5f)
                        .apply(options)
                        .into(target);
            }
        } else {
            // An in-memory bitmap is not written to disk or looked up in the memory cache, so a
            // newer thumbnail replaces an older one.
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);

            Glide.with(this)
                    .load(bitmap)
                    .thumbnail(0.5f)
                    .apply(options)
                    .into(target);
        }
    }

    /**
     * With frameCount starting at 0, calls one and two only increment it and the third call sets
     * frameReady.
     */
    protected void countFrame() {
        if (frameCount > 1) {
            frameReady = true;
        }
        ++frameCount;
    }

    public void clearBuffers() {
        mediaSync.clear();
        audioDecoder.clear();
    }

    public void clearAudio() {
        audioDecoder.clear();
    }

    public void initAudio() {
        if (audioDecoder != null) {
            audioDecoder.initAudioTrack();
        }
    }

    /**
     * In portrait the width is the screen width and the height comes from calcDefaultHeight. In
     * landscape, fitWidth = screenHeight * ratio. For 2400x1080 and 16:9, fitWidth is 1920, so the
     * player is 1920x1080. For 1600x1080, 1600 < 1920, so the height becomes 1600 / (16/9) = 900
     * and the width stays 1600.
     */
    protected void updateLiveLayout(ZoomPanTextureView cameraView, int screenWidth, int screenHeight) {
        AppLogger.i(TAG, "setLivePortraitLayout " + screenWidth + " height: "
                + screenHeight + "，orientation = " + getResources().getConfiguration().orientation);
        AppLogger.i(TAG, "setVideoSize width = " + cameraViewWidth + ", height = " + cameraViewHeight
                + ", videoWidth = " + mediaSync.getAlignWidth()
                + ", videoHeight = " + mediaSync.getAlignHight());
        AppLogger.i(TAG, "setVideoSize getAspectRatio = " + getAspectRatio());

        int cameraWidth = screenWidth;
        int mainVideoHeight = screenHeight;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainVideoHeight = calcDefaultHeight(screenHeight);//得到用于展示视频（竖屏）的高度
        } else {
            int fitWidth = (int) (screenHeight * getAspectRatio());//得到用于展示视频（横屏）的宽度

            // 宽屏情况下
            if (screenWidth < fitWidth) {
                mainVideoHeight = (int) (screenWidth * 1.0F / getAspectRatio());
            } else {
                cameraWidth = fitWidth;
            }

        }
        AppLogger.i(TAG, "setLivePortraitLayout2 " + cameraWidth + " mainVideoHeight: " + mainVideoHeight);
        updatePlayerViewSize(cameraView, cameraWidth, mainVideoHeight);
    }

    /**
     * Call this when a new stream begins so that captureTextureBitmap waits for fresh frames
     * again.
     */
    protected void resetFrameCount() {
        frameCount = 0;
        frameReady = false;
    }

    /**
     * recording only mirrors the calls to start and stop; the decoder does the actual recording.
     */
    public void startRecording() {
        mediaSync.recordStart();
        recording = true;
    }

    public void resumePlayback() {
        resumeAudio();
        if (mediaSync != null) {
            mediaSync.resume();
        }
    }

    public void switchToMjpeg(boolean enable) {
        // The switch is one-way, and passing false has no effect. The old decoder is stopped here
        // if createMediaSync started it, and the new one is not started. initialized stays as it was, so createMediaSync
        // will not replace the MJPEG decoder once it has already run.
        if (!mjpegMode && enable) {
            mjpegMode = enable;
            // The texture view is rebuilt, and both decoders' buffers are cleared, before the old
            // decoder is replaced.
            rebuildTextureView();
            if (initialized) {
                mediaSync.stop();
            }
            mediaSync = new MjpegVideoDecoder();
            AppLogger.i(TAG, "videoSyncThread mediaSync");
            // The new decoder receives the stored speed, because it is not copied from the old
            // decoder.
            mediaSync.setSpeed(speed);
            notifyListenersChanged();
        }
    }

    /**
     * The host context is passed to the decoder to finish the recording.
     */
    public void stopRecording() {
        mediaSync.recordEnd(hostContext);
        recording = false;
    }

    /**
     * Each call replaces clickListener with a new listener that hides the zoom toolbar.
     */
    protected void initClickListener() {
        clickListener = this::disableZoomView;
    }

    /**
     * hideControls calls this with false; nothing in this class calls it with true.
     */
    public interface ControlVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
