/*
 * Drives a four-channel camera player laid out as a 2x2 grid of RelativeLayouts, each hosting one
 * inflated TGZoomPanTextureView fed by its own media sync (mediaSync, mediaSyncSecond,
 * mediaSyncThree, mediaSyncFour). Incoming frames are routed by their sub-type channel to one of
 * these syncs, and the matching tile is made visible on the UI thread when its first frame
 * arrives. currentPlayer marks the selected tile, which gets padding and a highlight drawable in
 * portrait and is the target of recording, snapshots and the widened zoom range.
 * mPlayerDisplayMode 0 shows all four tiles, and 1 shows only fullScreenPlayerIndex stretched over
 * the parent; toggleFullScreen switches between the two. Orientation changes run
 * resetLayoutForOrientation and then updateOrientation, which recompute sizes and reapply
 * selection, listeners and zoom ranges in that order.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;

/**
 * Grid-style subclass of CameraPlayerFourView: the base class owns the players, syncs and playback
 * state, and this class adds the four-tile layout, tile selection and single-tile fullscreen
 * handling.
 */
public class CameraPlayerFourVerticalView extends CameraPlayerFourView {
    public static final String TAG = "CameraPlayerThreeView";
    /**
     * Width-to-height ratio, about 1.778, used to derive every tile's height from its width and
     * the reverse. It is a mutable static, so changing it affects every instance.
     */
    public static float normalAspectRatio = 16 / 9f;
    /**
     * Per-tile flags set by initZoom and read by updateZoomViewVisibility to decide whether a
     * tile's zoom control may be shown.
     */
    public boolean mainShowZoom;
    public boolean secondShowZoom;
    public boolean threeShowZoom;
    public boolean fourShowZoom;
    /**
     * Receives currentPlayer whenever notifySwitchPlayer runs; null means nobody is notified.
     */
    public OnSwitchPlayerListener switchPlayerListener;
    /**
     * Container whose vertical margins setLayoutMargin clears; its layout params must be
     * FrameLayout params, or the cast there fails.
     */
    public RelativeLayout singleBaseLayout;
    /**
     * 0 means all four tiles in a grid, 1 means one tile fills the parent. It is forced back to 0
     * on a portrait configuration change and by every setLiveViewShow call.
     */
    public int mPlayerDisplayMode = 0;
    /**
     * Tile shown alone while mPlayerDisplayMode is 1, or -1 when none is; shouldHideChannel
     * compares incoming channels against it.
     */
    public int fullScreenPlayerIndex = -1;
    /**
     * currentPlayer saved when setMediaType leaves live play, so updateGlobalLayoutListener can
     * reselect the same tile when live play resumes; -1 means nothing is saved.
     */
    public int playerBeforeLive = -1;
    public DisplayMetrics displayMetrics;
    /**
     * Padding in pixels around the highlighted tile, fixed at 2dp by initDisplayMetrics.
     */
    public int pipPadding;
    /**
     * True between a media type change away from live and the next updateView or repeated
     * setLiveViewShow; while true, globalLayoutListener stays attached.
     */
    public boolean live2PlaybackPending = false;
    public OnPortraitModeChangedListener portraitModeChangedListener;
    /**
     * Global layout callback registered by updateGlobalLayoutListener in vertical mode.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            TGLog.d(TAG, "onGlobalLayout live2Playback");
            if (isVertical()) {
                isLandscape();
            }
            // Detaches itself on the first layout pass after the pending live-to-playback switch
            // is cleared, so it keeps firing on every layout pass only while a switch is pending.
            if (!live2PlaybackPending) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    public CameraPlayerFourVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerFourVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerFourVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        // Inflates the layout that holds the four tile containers, the player parent and the
        // forward-sight overlay.
        return R.layout.layout_camera_player_four_way;
    }

    @Override
    public int getVideoSizeHeight(int height) {
        // Video height is used unchanged; tile sizes come from updateLayoutSize rather than from
        // this value.
        return height;
    }

    @Override
    public void initView(View contentView) {
        // Binds the four tile containers in grid order: first top-left, second top-right, three
        // bottom-left, four bottom-right.
        mMainLayout = contentView.findViewById(R.id.player_first_layout);
        mSecondLayout = contentView.findViewById(R.id.player_second_layout);
        mThreeLayout = contentView.findViewById(R.id.player_three_layout);
        mFourLayout = contentView.findViewById(R.id.player_four_layout);
        mRlPlayerLayout = contentView.findViewById(R.id.rl_player_parent);
        singleBaseLayout = contentView.findViewById(R.id.player_single_base_layout);
        foreSightViewSub = contentView.findViewById(R.id.player_sight_sub_view);
        // The landscape aliases start as an identity mapping onto the fixed tiles.
        // swapLandscapeView later permutes them, and resetLayoutForOrientation restores this
        // mapping.
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
        mFourLandLayout = mFourLayout;
        // Must run after the layouts above are bound, because it adds a player view into each of
        // them.
        createPlayerView();
    }

    public void createPlayerView() {
        // Each tile gets its own inflated player view, with no root so its layout params come from
        // addView.
        zoomTextureView = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewSecond = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewThree = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewFour = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        // Inserted at child index 0, which is the slot that the zoom helpers, swapLandscapeView
        // and toggleFullScreen read back through getChildAt(0).
        mMainLayout.addView(zoomTextureView, 0);
        mSecondLayout.addView(textureViewSecond, 0);
        mThreeLayout.addView(textureViewThree, 0);
        mFourLayout.addView(textureViewFour, 0);
        // textureView always points at the main tile's inner texture view; the rest of the class
        // compares texture views against it to tell the main channel apart.
        textureView = zoomTextureView.mTextureView;
        // Each tile's fullscreen button toggles fullscreen for its own index, 0 to 3, matching the
        // order used by getLayoutByIndex.
        zoomTextureView.mSingleFullScreen.setOnClickListener(this::onMainLayoutClick);
        textureViewSecond.mSingleFullScreen.setOnClickListener(this::onSecondLayoutClick);
        textureViewThree.mSingleFullScreen.setOnClickListener(this::onThreeLayoutClick);
        textureViewFour.mSingleFullScreen.setOnClickListener(this::onFourLayoutClick);
    }

    private void onMainLayoutClick(View view) {
        toggleFullScreen(0);
    }

    private void onSecondLayoutClick(View view) {
        toggleFullScreen(1);
    }

    private void onThreeLayoutClick(View view) {
        toggleFullScreen(2);
    }

    private void onFourLayoutClick(View view) {
        toggleFullScreen(3);
    }

    @Override
    public Bitmap getTextureViewBmp() {
        // Snapshot of the selected tile: currentPlayer 0 uses the base implementation, 1 and 3 use
        // their own syncs, and 2 or any other value falls to the third tile.
        if (isMainPlayer()) {
            return super.getTextureViewBmp();
        } else if (currentPlayer == 1) {
            return getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView);
        } else if (currentPlayer == 3) {
            return getTextureViewBmp(mediaSyncFour, textureViewFour.mTextureView);
        } else {
            return getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView);
        }
    }

    @Override
    public void init(Context context) {
        // pipPadding and displayMetrics are filled in before base initialisation so that any
        // layout work triggered from it can use them.
        initDisplayMetrics();
        super.init(context);
    }

    @Override
    public void analogZoom(float analogZoomScale, boolean isAnalogZoom, int delayTime, int index, String from) {
        // Zoom is applied only once the surface texture has received a frame, except for calls
        // tagged "zoom_init" (matched ignoring case), which pass through before the first frame.
        // Index 0 targets the main texture view, 2 and 3 the third and fourth tiles, and any
        // other index the second tile.
        if (isSurfaceTextureUpdated || StringUtils.equalsIgnoreCase(from, "zoom_init")) {
            TGLog.d(TAG, "analogZoom ==> " + analogZoomScale);
            if (index == 0) {
                textureView.analogZoom(analogZoomScale, delayTime, isAnalogZoom);
            } else if (index == 2) {
                textureViewThree.mTextureView.analogZoom(analogZoomScale, delayTime, isAnalogZoom);
            } else if (index == 3) {
                textureViewFour.mTextureView.analogZoom(analogZoomScale, delayTime, isAnalogZoom);
            } else {
                textureViewSecond.mTextureView.analogZoom(analogZoomScale, delayTime, isAnalogZoom);
            }
        } else {
            TGLog.d(TAG, "analogZoom analogZoomScale " + analogZoomScale);
        }
    }

    @Override
    public void analogOverZoom(float postScale, float zoomScale, int delayTime, int index) {
        // Does nothing until a frame has arrived. The selected tile is scaled to postScale with a
        // fixed 2000 ms delay, and indexes outside 0 to 3 are ignored.
        if (isSurfaceTextureUpdated) {
            if (index == 0) {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(postScale, 2000, true);
                }
            } else if (index == 1) {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(postScale, 2000, true);
                }
            } else if (index == 2) {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(postScale, 2000, true);
                }
            } else if (index == 3) {
                View view = mFourLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(postScale, 2000, true);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The aliases and the portrait display mode are reset first, so updateOrientation
        // recomputes sizes from a grid layout rather than from a swapped or fullscreen state.
        resetLayoutForOrientation(newConfig.orientation);
        updateOrientation(newConfig.orientation);
    }

    @Override
    public void setDevice(@NonNull DeviceItem device) {
        super.setDevice(device);
        // Restores the per-device picture-in-picture flags from preferences keyed by the device
        // uuid; this needs mDevice, which super.setDevice has just set.
        isCloudPipVideo = PreferenceUtil.getBoolean(mContext, getCloudPipKey());
        isSdCardPipVideo = PreferenceUtil.getBoolean(mContext, getSdcardPipKey());
    }

    @Override
    public void setLiveViewShow(boolean isPlayLive) {
        TGLog.i(TAG, "setLiveViewShow " + (isPlayLive ? "true" : "false"));
        // Asking for the live state already in effect means no live-to-playback switch is
        // happening, so the pending flag is cleared and the layout listener can detach.
        if (isPlayLive == this.isPlayLive) {
            live2PlaybackPending = false;
        }
        // In landscape only the flag is stored; in portrait the base view is updated and the
        // layout listener re-armed so the selection is reapplied after the next layout pass.
        if (isLandscape()) {
            this.isPlayLive = isPlayLive;
        } else {
            super.setLiveViewShow(isPlayLive);
            updateGlobalLayoutListener();
        }

        // Always returns the view to grid mode, whichever way live play changed.
        resetPlayerDisplayMode(isPlayLive);
    }

    @Override
    public void setMediaType(int type) {
        TGLog.i(TAG, "setMediaType " + type);
        // While still in live play, the selected tile is remembered and a change to a different
        // media type marks a live-to-playback switch as pending.
        if (isLivePlayType()) {
            playerBeforeLive = currentPlayer;
            if (type != this.mediaType) {
                live2PlaybackPending = true;
                TGLog.d(TAG, "live2Playback");
            } else {
                live2PlaybackPending = false;
            }
        }
        super.setMediaType(type);

        // In vertical mode, tiles left GONE (for example by fullscreen) are shown again after the
        // base class has handled the new media type.
        if (isVertical()) {
            if (mSecondLayout.getVisibility() == View.GONE) {
                mSecondLayout.setVisibility(VISIBLE);
            }
            if (mThreeLayout.getVisibility() == View.GONE) {
                mThreeLayout.setVisibility(VISIBLE);
            }
            if (mFourLayout.getVisibility() == View.GONE) {
                mFourLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void updateView() {
        TGLog.d(TAG, "updateView live2Playback  " + (isPlayLive ? " true" : " false"));
        // A full refresh ends any pending live-to-playback switch, so the global layout listener
        // removes itself on its next call.
        live2PlaybackPending = false;

        // Uses the orientation from the current resources, since no configuration object is passed
        // in here.
        int orientation = getResources().getConfiguration().orientation;
        updateOrientation(orientation);
    }

    @Override
    public void setPlaybackRunning(boolean isPlaybackRunning) {
        super.setPlaybackRunning(isPlaybackRunning);
        // The secondary forward-sight overlay is hidden while playback runs and re-evaluated by
        // updateForeSight when it stops.
        if (isPlaybackRunning) {
            foreSightViewSub.setVisibility(GONE);
        } else {
            updateForeSight();
        }
    }

    @Override
    public void playerHide() {
        // Clears the syncs first, then resets the main, second, third and fourth player views.
        mediaSyncClear();
        playerViewHide();
        resetSecondPlayerView();
        resetThreePlayerView();
        textureViewFour.resetTextureViewView();
    }

    @Override
    public void playerViewHide() {
        zoomTextureView.resetTextureViewView();
        // Rebinds textureView to the main tile's inner view after the reset, so later comparisons
        // against textureView still match the main tile.
        textureView = zoomTextureView.mTextureView;
    }

    @Override
    public void screenSaveLocal(String absolutePath) {
        // The main frame is saved under absolutePath and the other tiles under the suffixes _CH1,
        // _CH2 and _CH3, the same keys setBackgroud uses to look up thumbnails.
        super.screenSaveLocal(absolutePath);
        screenSaveLocal(getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView), absolutePath + "_CH1");
        screenSaveLocal(getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView), absolutePath + "_CH2");
        screenSaveLocal(getTextureViewBmp(mediaSyncFour, textureViewFour.mTextureView), absolutePath + "_CH3");
    }

    @Override
    public void recordStart() {
        // Recording follows the selected tile. Index 0 is left to the base class; 1 to 3 start
        // their own sync, and any other value starts nothing.
        switch (currentPlayer) {
            case 0:
                super.recordStart();
                break;
            case 1:
                mediaSyncSecond.recordStart();
                break;
            case 2:
                mediaSyncThree.recordStart();
                isRecording = true;
                break;
            case 3:
                mediaSyncFour.recordStart();
                break;
        }
        // Marks recording for tiles 1 to 3; the tile click handlers read this flag to refuse a
        // change of selection while recording.
        if (currentPlayer > 0 && currentPlayer <= 3) {
            isRecording = true;
        }
    }

    @Override
    public void recordEnd() {
        // Stops recording on the selected tile's sync; currentPlayer 2 or any value other than 0,
        // 1 or 3 ends on the third tile's sync.
        if (isMainPlayer()) {
            super.recordEnd();
        } else if (currentPlayer == 1) {
            mediaSyncSecond.recordEnd(mContext);
            isRecording = false;
        } else if (currentPlayer == 3) {
            mediaSyncFour.recordEnd(mContext);
            isRecording = false;
        } else {
            mediaSyncThree.recordEnd(mContext);
            isRecording = false;
        }
    }

    @Override
    public void updateForeSight() {
        super.updateForeSight();
        // The secondary forward-sight overlay appears only in single-tile fullscreen while
        // enabled. While it shows, the second and third tiles are locked to 1x zoom, and drag
        // offsets are reported through dispatchForeSightChanged.
        if (isForeSightSubEnable && 1 == mPlayerDisplayMode) {
            foreSightViewSub.setShowGuidelines(false);
            foreSightViewSub.setVisibility(VISIBLE);
            foreSightViewSub.bringToFront();
            textureViewSecond.mTextureView.setZoomRange(1f, 1f);
            textureViewThree.mTextureView.setZoomRange(1f, 1f);
            foreSightViewSub.setListener((offsetX, offsetY) -> dispatchForeSightChanged(offsetX, offsetY));
        } else {
            foreSightViewSub.setVisibility(GONE);
        }
    }

    @Override
    public void setVideoSize(ZoomPanTextureView textureView, int width, int height) {
        // Ignored in landscape. In portrait every tile is given half the screen width; the main
        // tile's height is half of widthPixels over getAspectRatio(), for example 1080 / (16/9) =
        // 607, halved to 303. Other tiles pass the given height through.
        int videoHeight;
        if (!isLandscape()) {
            if (textureView == zoomTextureView.mTextureView) {
                int resultHeight = (int) (displayMetrics.widthPixels / getAspectRatio());
                videoHeight = resultHeight / 2;
            } else {
                videoHeight = height;
            }
            super.setVideoSize(textureView, displayMetrics.widthPixels / 2, videoHeight);
        }
    }

    @Override
    public void updatePlayerViewSize(ZoomPanTextureView textureView, int width, int height) {
        // Fits a texture view to the measured size of its tile container in portrait only. This is
        // skipped until isUpdateViewSizeEnable is set, which switchPlayer does, and before the
        // first layout pass the measured sizes are 0.
        if (!isLandscape()) {
            TGLog.d(TAG, "isUpdateViewSizeEnable " + JSON.toJSONString(isUpdateViewSizeEnable));
            if (!isUpdateViewSizeEnable) {
                return;
            }
            // Texture views are told apart by identity, because the same callback serves all four
            // tiles.
            if (this.textureView == textureView) {
                TGLog.d(TAG, "updatePlayerViewSize " + "textureView: " + width + " height: " + height);
                int viewWidth = mMainLayout.getMeasuredWidth();
                int viewHeight = mMainLayout.getMeasuredHeight();
                this.textureView.setVideoSize(viewWidth, viewHeight);
            } else if (textureViewSecond.mTextureView == textureView) {
                int viewWidth = mSecondLayout.getMeasuredWidth();
                int viewHeight = mSecondLayout.getMeasuredHeight();
                TGLog.d(TAG, "updatePlayerViewSize " + "textureViewSecond: " + viewWidth + " height: " + viewHeight);
                textureViewSecond.mTextureView.setVideoSize(viewWidth, viewHeight);
            } else if (textureViewThree.mTextureView == textureView) {
                // The third and fourth tiles are measured through their landscape aliases; these
                // equal mThreeLayout and mFourLayout unless swapLandscapeView has permuted them.
                int viewWidth = mThreeLandLayout.getMeasuredWidth();
                int viewHeight = mThreeLandLayout.getMeasuredHeight();
                TGLog.d(TAG, "updatePlayerViewSize " + "textureViewThree: " + viewWidth + " height: " + viewHeight);
                textureViewThree.mTextureView.setVideoSize(viewWidth, viewHeight);
            } else if (textureViewFour.mTextureView == textureView) {
                int viewWidth = mFourLandLayout.getMeasuredWidth();
                int viewHeight = mFourLandLayout.getMeasuredHeight();
                TGLog.d(TAG, "updatePlayerViewSize " + "textureViewThree: " + viewWidth + " height: " + viewHeight);
                textureViewFour.mTextureView.setVideoSize(viewWidth, viewHeight);
            }
        }
    }

    @Override
    public int getCurPlayerHeight() {
        TGLog.d(TAG, "getCurPlayerHeight " + mCurPlayerHeight);
        // Computed lazily on first request when nothing has set the height yet.
        if (mCurPlayerHeight == 0) {
            mCurPlayerHeight = getPlayerTotalHeight();
        }
        return super.getCurPlayerHeight();
    }

    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
        // Secondary-stream frames carry their target tile in the sub type: 2 goes to the third
        // tile, 3 to the fourth, and any other value to the second. Frames with codec id 0 are
        // dropped entirely.
        final int codecId = avFrames.getMediaCodec();
        int channel = avFrames.getSubType();
        if (codecId != 0) {
            fixMediaSyncOnce(codecId);
            if (channel == 2) {
                nThreeCodecId = codecId;
            } else if (channel == 3) {
                nFourCodecId = codecId;
            } else {
                nSecondCodecId = codecId;
            }
            // On the first playback frame of this stream, while the SD card or cloud
            // picture-in-picture flag is still unset, the flag is set and saved per device, so
            // setDevice restores it next time.
            if (avFrames.isPlayback()) {
                if (isSdcardPipPending()) {
                    isSdCardPipVideo = true;
                    if (mDevice != null) {
                        PreferenceUtil.setBoolean(mContext, getSdcardPipKey(), isSdCardPipVideo);
                    }

                    setPlaybackPip(channel);
                } else if (isCloudPipPending()) {
                    isCloudPipVideo = true;
                    if (mDevice != null) {
                        PreferenceUtil.setBoolean(mContext, getCloudPipKey(), isCloudPipVideo);
                    }

                    setPlaybackPip(channel);
                }
            }

            // In portrait fullscreen, frames for channels other than fullScreenPlayerIndex are
            // discarded before they reach any sync.
            if (shouldHideChannel(channel)) {
                return;
            }
            // The visibility checks run on the calling thread and the show is posted to the UI
            // thread. Several frames may post a show before the first one runs, which is harmless
            // because the show methods only set views to VISIBLE.
            if (channel == 2) {
                mediaSyncThree.addVideo(avFrames);
                if (!isThreePlayerVisible()) {
                    TGThreadPool.executeOnUiThread(this::showThreePlayer);
                }
            } else if (channel == 3) {
                mediaSyncFour.addVideo(avFrames);
                if (!isFourPlayerVisible()) {
                    TGThreadPool.executeOnUiThread(this::showFourPlayer);
                }
            } else {
                mediaSyncSecond.addVideo(avFrames);
                if (!isSecondPlayerVisible()) {
                    TGThreadPool.executeOnUiThread(this::showSecondPlayer);
                }
            }
        }
    }

    @Override
    public void receiveVideoData(@NonNull AVFrames avFrames) {
        int codecId = avFrames.getMediaCodec();
        if (codecId != 0) {
            // Main-stream frames with codec id 0 are dropped; otherwise the codec is recorded and
            // the frame queued unless channel 0 is hidden by fullscreen.
            fixMediaSyncOnce(codecId);

            nCodecId = codecId;
            if (shouldHideChannel(0)) {
                return;
            }
            mediaSync.addVideo(avFrames);
            // The first frame to arrive while the main texture view is hidden posts showMainPlayer
            // to the UI thread, which also hides the loading indicator.
            if (textureView.getVisibility() != View.VISIBLE) {
                TGThreadPool.executeOnUiThread(this::showMainPlayer);
            }
        }
    }

    @Override
    public void pause() {
        // Pause and resume are passed on to all three secondary syncs as well as the base sync.
        super.pause();
        mediaSyncSecond.pause();
        mediaSyncThree.pause();
        mediaSyncFour.pause();
    }

    @Override
    public void resume() {
        super.resume();
        mediaSyncSecond.resume();
        mediaSyncThree.resume();
        mediaSyncFour.resume();
    }

    @Override
    public void setZoomTextView(String msg, int index) {
    }

    @Override
    public void setBackgroundClick() {
        super.setBackgroundClick();
        // The placeholder image of every tile shares the base click listener, so a tap on any idle
        // tile has the same effect.
        zoomTextureView.mImageView.setOnClickListener(onClickListener);
        textureViewSecond.mImageView.setOnClickListener(onClickListener);
        textureViewThree.mImageView.setOnClickListener(onClickListener);
        textureViewFour.mImageView.setOnClickListener(onClickListener);
    }

    @Override
    public void setBackgroud(boolean isClosePlayer) {
        // For each tile, a cached local thumbnail is used only if it is newer than
        // mDevice.start_time and its bitmap is present and not recycled; otherwise the device
        // image_path is used. mDevice must be non-null here.
        LocalThumbnail localThumbnailInfo = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
        if (localThumbnailInfo != null && localThumbnailInfo.updatedAt > mDevice.start_time && localThumbnailInfo.bitmap != null && !localThumbnailInfo.bitmap.isRecycled()) {
            setBackgroud(zoomTextureView.mImageView, localThumbnailInfo.bitmap, null, isClosePlayer);
        } else {
            setBackgroud(zoomTextureView.mImageView, null, mDevice.image_path, isClosePlayer);
        }
        // Thumbnail keys append _CH1, _CH2 and _CH3 to the uuid, matching the snapshot names
        // written by screenSaveLocal.
        localThumbnailInfo = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH1");
        if (localThumbnailInfo != null && localThumbnailInfo.updatedAt > mDevice.start_time && localThumbnailInfo.bitmap != null && !localThumbnailInfo.bitmap.isRecycled()) {
            setBackgroud(textureViewSecond.mImageView, localThumbnailInfo.bitmap, null, isClosePlayer);
        } else {
            setBackgroud(textureViewSecond.mImageView, null, mDevice.image_path, isClosePlayer);
        }
        localThumbnailInfo = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH2");
        if (localThumbnailInfo != null && localThumbnailInfo.updatedAt > mDevice.start_time && localThumbnailInfo.bitmap != null && !localThumbnailInfo.bitmap.isRecycled()) {
            setBackgroud(textureViewThree.mImageView, localThumbnailInfo.bitmap, null, isClosePlayer);
        } else {
            setBackgroud(textureViewThree.mImageView, null, mDevice.image_path, isClosePlayer);
        }
        localThumbnailInfo = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH3");
        if (localThumbnailInfo != null && localThumbnailInfo.updatedAt > mDevice.start_time && localThumbnailInfo.bitmap != null && !localThumbnailInfo.bitmap.isRecycled()) {
            setBackgroud(textureViewFour.mImageView, localThumbnailInfo.bitmap, null, isClosePlayer);
        } else {
            setBackgroud(textureViewFour.mImageView, null, mDevice.image_path, isClosePlayer);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // All tiles start with drag disabled and zoom fixed at 1x; setTextureViewDragAndZoom later
        // widens only the selected tile to 4x when it is fullscreen.
        textureView.setDrag(false);
        textureView.setZoomRange(1f, 1f);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewSecond.mTextureView.setZoomRange(1f, 1f);
        textureViewThree.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setZoomRange(1f, 1f);
        textureViewFour.mTextureView.setDrag(false);
        textureViewFour.mTextureView.setZoomRange(1f, 1f);
        zoomTextureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scaleFactor) {
                // The scale is shown with one decimal, for example 2.35 becomes "2.4X", and is
                // then forwarded to the external zoom listener if one is set.
                zoomTextureView.setScaleZoomText(String.format("%.1f", scaleFactor) + "X");
                zoomTextureView.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scaleFactor);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScreen) {
                // While recording, choosing a different tile is refused with a toast, because
                // recordEnd stops whatever sync currentPlayer points at.
                if (isRecording && currentPlayer != 0) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }
                // In landscape a click on another tile makes it the main view through
                // swapLandscapeView; in portrait the tile is selected and highlighted through
                // updateSelectViewBg.
                if (isLandscape()) {
                    if (currentPlayer != 0) {
                        currentPlayer = 0;
                        swapLandscapeView(zoomTextureView);
                    }
                } else {
                    currentPlayer = 0;
                    updateSelectViewBg(true);
                }
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScreen);
            }

            @Override
            public void onDoubleClick(boolean isFullScreen) {
                // A double tap toggles single-tile fullscreen for the main tile, the same action
                // as its fullscreen button.
                toggleFullScreen(0);
            }
        });
        // Same flow as the main tile, for index 1.
        textureViewSecond.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scaleFactor) {
                textureViewSecond.setScaleZoomText(String.format("%.1f", scaleFactor) + "X");
                textureViewSecond.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scaleFactor);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScreen) {
                // Refuses selecting the second tile while another tile is recording.
                if (isRecording && currentPlayer != 1) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }
                if (isLandscape()) {
                    if (currentPlayer != 1) {
                        currentPlayer = 1;
                        swapLandscapeView(textureViewSecond);
                    }
                } else {
                    currentPlayer = 1;

                    updateSelectViewBg(true);
                }
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScreen);
            }

            @Override
            public void onDoubleClick(boolean isFullScreen) {
                toggleFullScreen(1);
            }
        });
        // Same flow as the main tile, for index 2.
        textureViewThree.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scaleFactor) {
                textureViewThree.setScaleZoomText(String.format("%.1f", scaleFactor) + "X");
                textureViewThree.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scaleFactor);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScreen) {
                // Refuses selecting the third tile while another tile is recording.
                if (isRecording && currentPlayer != 2) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }
                if (isLandscape()) {
                    if (currentPlayer != 2) {
                        currentPlayer = 2;
                        swapLandscapeView(textureViewThree);
                    }
                } else {
                    currentPlayer = 2;
                    updateSelectViewBg(true);
                }
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScreen);
            }

            @Override
            public void onDoubleClick(boolean isFullScreen) {
                toggleFullScreen(2);
            }
        });
        // Same flow as the main tile, for index 3.
        textureViewFour.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scaleFactor) {
                textureViewFour.setScaleZoomText(String.format("%.1f", scaleFactor) + "X");
                textureViewFour.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scaleFactor);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScreen) {
                // Refuses selecting the fourth tile while another tile is recording.
                if (isRecording && currentPlayer != 3) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }
                if (isLandscape()) {
                    if (currentPlayer != 3) {
                        currentPlayer = 3;
                        swapLandscapeView(textureViewFour);
                    }
                } else {
                    currentPlayer = 3;
                    updateSelectViewBg(true);
                }
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScreen);
            }

            @Override
            public void onDoubleClick(boolean isFullScreen) {
                toggleFullScreen(3);
            }
        });
    }

    @Override
    public void setOpenOverlap(boolean isOverlap) {
        super.setOpenOverlap(isOverlap);
    }

    @Override
    public void switchPlayer(int viewId) {
        // Switching to the tile already selected does nothing. currentPlayer itself is not changed
        // here, so callers set it before or after.
        if (currentPlayer == viewId) {
            return;
        }
        // Re-enables updatePlayerViewSize so the newly chosen tile is refitted to its container.
        isUpdateViewSizeEnable = true;
        TGLog.d(TAG, "switchPlayer " + "currentPlayer2 : " + currentPlayer + " viewId: " + viewId);

        if (isOverlapLive() && !isLandscape()) {
            applyPlaybackLayout();
        } else {
            setPlaybackLayout(true);
        }

        // Listeners are notified with a delay request and then the touch listeners are refreshed
        // for the new selection.
        notifySwitchPlayer(true);
        updateListener();
    }

    @Override
    public void switchPlayerHide() {
        super.switchPlayerHide();
        // While SD card or cloud picture-in-picture playback is running, the current layout and
        // buttons are kept as they are.
        if (isSdcardPipPlaying()) {
            return;
        }
        if (isCloudPipPlaying()) {
            return;
        }
        setPipBtnVisibility(View.GONE);
        TGLog.d(TAG, "textureViewMini.setVisibility 00 >> " + currentPlayer);
        TGLog.d(TAG, "viewWidth " + getWidth() + " videoWidth: " + textureView.getWidth());

        // Only outside vertical mode does hiding fall back to the main tile; in vertical mode the
        // selection is kept.
        if (!isMainPlayer()) {
            if (!isVertical()) {
                switchPlayer(0);
            }
        }
    }

    @Override
    public void updateListener() {
        super.updateListener();
        if (!isLandscape()) {
            // In the portrait grid, PTZ touch control is removed from all four tiles after the
            // base class has installed its listeners, so drags on the small tiles do not steer the
            // camera.
            if (0 == this.mPlayerDisplayMode) {
                textureView.setOnPtzControlTouchListener(null);
                textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
                textureViewThree.mTextureView.setOnPtzControlTouchListener(null);
                textureViewFour.mTextureView.setOnPtzControlTouchListener(null);
            }
        }
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
    }

    public void selectedLayout() {
        TGLog.d(TAG, "selectedLayout: " + currentPlayer);
        // Highlighting applies only in grid mode. The selected tile gets pipPadding and the
        // highlight drawable in portrait, and no padding in landscape; every other tile is
        // cleared. currentPlayer 2 or any unmatched value selects the third tile.
        if (mPlayerDisplayMode == 0) {
            if (currentPlayer == 0) {
                if (isLandscape()) {
                    mMainLayout.setPadding(0, 0, 0, 0);
                    mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mMainLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                    mMainLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                }
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
                mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                mFourLayout.setPadding(0, 0, 0, 0);
            } else if (currentPlayer == 1) {
                if (isLandscape()) {
                    mSecondLayout.setPadding(0, 0, 0, 0);
                    mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mSecondLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                    mSecondLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                }
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
                mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                mFourLayout.setPadding(0, 0, 0, 0);
            } else if (currentPlayer == 3) {
                if (isLandscape()) {
                    mFourLayout.setPadding(0, 0, 0, 0);
                    mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mFourLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                    mFourLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                }
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
            } else {
                if (isLandscape()) {
                    mThreeLayout.setPadding(0, 0, 0, 0);
                    mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mThreeLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                    mThreeLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                }
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
                mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                mFourLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void updateSelectViewBg(boolean isNeedDelay) {
        // Order of a selection change: notify listeners, rebind touch listeners, redraw the
        // highlight, then set zoom ranges for the new selection.
        notifySwitchPlayer(isNeedDelay);
        updateListener();
        selectedLayout();
        setTextureViewDragAndZoom();
    }

    public void showAllScreenIcon(boolean is_show) {
        // Shows or hides the fullscreen button on all four tiles together.
        zoomTextureView.showSingleFullScreen(is_show);
        textureViewSecond.showSingleFullScreen(is_show);
        textureViewThree.showSingleFullScreen(is_show);
        textureViewFour.showSingleFullScreen(is_show);
    }

    @Override
    public void hideZoomTextView(int index) {
        // Hides the zoom label on the player view held at child 0 of the chosen tile; indexes
        // outside 0 to 3 are ignored.
        if (index == 0) {
            View view = mMainLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).hideZoomTextView();
            }
        } else if (index == 1) {
            View view = mSecondLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).hideZoomTextView();
            }
        } else if (index == 2) {
            View view = mThreeLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).hideZoomTextView();
            }
        } else if (index == 3) {
            View view = mFourLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).hideZoomTextView();
            }
        }
    }

    public void setOnCameraZoomListener(OnCameraZoomListener listener, int index) {
        // Attaches the camera zoom listener to one tile's player view; indexes outside 0 to 3 are
        // ignored.
        if (index == 0) {
            View view = mMainLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setOnCameraZoomListener(listener);
            }
        } else if (index == 1) {
            View view = mSecondLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setOnCameraZoomListener(listener);
            }
        } else if (index == 2) {
            View view = mThreeLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setOnCameraZoomListener(listener);
            }
        } else if (index == 3) {
            View view = mFourLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setOnCameraZoomListener(listener);
            }
        }
    }

    public void setZoomFactor(float zoomFactor, int index) {
        TGLog.d("ZoomView", "CameraPlayerPiPVerticalView = " + zoomFactor + ", channel = " + index);
        // Applies a zoom factor to one tile's player view; indexes outside 0 to 3 do nothing.
        if (index == 0) {
            View view = mMainLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
            }
        } else if (index == 1) {
            View view = mSecondLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
            }
        } else if (index == 2) {
            View view = mThreeLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
            }
        } else if (index == 3) {
            View view = mFourLayout.getChildAt(0);
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
            }
        }
    }

    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int index) {
        TGLog.d("ZoomView", "mShowZoom1 = " + mainShowZoom + ", mShowZoom2 = " + secondShowZoom + ", mShowZoom3 = " + threeShowZoom + ", mShowZoom4 = " + fourShowZoom + ", index = " + index + ", zoomFeature = " + zoomFeature);
        // With a feature, the tile is chosen by zoomFeature.index rather than the index argument,
        // and its show flag is set. Without one, only the flag for index is cleared; an unmatched
        // feature index leaves view null, so nothing is initialised.
        if (zoomFeature != null) {
            View view = null;
            switch (zoomFeature.index) {
                case 0: {
                    mainShowZoom = true;
                    view = mMainLayout.getChildAt(0);
                    break;
                }
                case 1: {
                    secondShowZoom = true;
                    view = mSecondLayout.getChildAt(0);
                    break;
                }
                case 2: {
                    threeShowZoom = true;
                    view = mThreeLayout.getChildAt(0);
                    break;
                }
                case 3: {
                    fourShowZoom = true;
                    view = mFourLayout.getChildAt(0);
                    break;
                }
            }
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).initZoom(zoomFeature);
            }
        } else {
            switch (index) {
                case 0: {
                    mainShowZoom = false;
                    break;
                }
                case 1: {
                    secondShowZoom = false;
                    break;
                }
                case 2: {
                    threeShowZoom = false;
                    break;
                }
                case 3: {
                    fourShowZoom = false;
                    break;
                }
            }
        }
    }

    public final void setTextureViewDragAndZoom() {
        // Drag stays off on every tile; only the zoom range of the selected tile is changed below.
        textureView.setDrag(false);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setDrag(false);
        textureViewFour.mTextureView.setDrag(false);

        // The selected tile may zoom up to 4x only in fullscreen and is held at 1x in the grid.
        // Other tiles keep the range they were last given, which is 1x from setListener or
        // updateForeSight.
        if (currentPlayer == 0) {
            textureView.setZoomRange(1f, 1 == this.mPlayerDisplayMode ? 4f : 1f);
        } else if (currentPlayer == 1) {
            textureViewSecond.mTextureView.setZoomRange(1f, 1 == this.mPlayerDisplayMode ? 4f : 1f);
        } else if (currentPlayer == 2) {
            textureViewThree.mTextureView.setZoomRange(1f, 1 == this.mPlayerDisplayMode ? 4f : 1f);
        } else if (currentPlayer == 3) {
            textureViewFour.mTextureView.setZoomRange(1f, 1 == this.mPlayerDisplayMode ? 4f : 1f);
        }
    }

    private void setPlaybackLayout(boolean isRefresh) {
        setLayoutMargin();
        setTextureViewDragAndZoom();
    }

    public void setLayoutMargin() {
        // Clears the vertical margins of the single-tile base container so it sits flush in its
        // parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) singleBaseLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        singleBaseLayout.setLayoutParams(layoutParams);
    }

    public void setForeSightSubEnable(boolean foreSightSubEnable) {
        isForeSightSubEnable = foreSightSubEnable;
        // Guidelines are turned off on the main forward-sight view before updateForeSight decides
        // whether the secondary overlay shows.
        if (null != foreSightView) {
            foreSightView.setShowGuidelines(false);
        }
        updateForeSight();
    }

    /**
     * 这里写方向切换改变按钮和布局的逻辑
     */
    public final void updateOrientation(int orientation) {
        // Sizes are recomputed first so that later highlight and zoom calls work on the new
        // layout.
        refreshPlayerLayout();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait re-arms the layout listener and restores the selection, and re-evaluates
            // the forward-sight overlay unless playback is running.
            updateGlobalLayoutListener();
            if (!isPlaybackRunning) {
                updateForeSight();
            }
        } else {
            // Landscape clears highlight padding, resets margins and always hides the secondary
            // overlay.
            selectedLayout();
            setPlaybackLayout(false);
            foreSightViewSub.setVisibility(GONE);
        }
        setTextureViewDragAndZoom();
    }

    public void setToolBarShowing(boolean isToolBarShowing) {
        // Toolbar visibility drives the per-tile fullscreen buttons.
        showAllScreenIcon(isToolBarShowing);
    }

    public final void resetPlayerDisplayMode(boolean isPlayLive) {
        // The argument is not consulted: any live state change returns the view to grid mode.
        this.setPlayerDisplayMode(0);
    }

    public final void setPlayerDisplayMode(int displayMode) {
        // The mode is stored before resizing, because updateLayoutSize and updateForeSight both
        // branch on it.
        this.mPlayerDisplayMode = displayMode;
        refreshLayoutSize();
        updateForeSight();
        updateListener();
        setTextureViewDragAndZoom();
    }

    public final void refreshPlayerLayout() {
        updatePlayerTotalHeight();
        updateLayoutSize();
        updateListener();
    }

    public final void updateGlobalLayoutListener() {
        if (isVertical()) {
            // In vertical mode the listener is attached again so it can run after the next layout
            // pass; it removes itself once no live-to-playback switch is pending.
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            if (isVertical()) {
                // When live play resumes, the tile that was selected before leaving live play is
                // selected again, provided one was saved.
                if (isPlayLive) {
                    if (playerBeforeLive != -1) {
                        this.currentPlayer = playerBeforeLive;
                    }
                }
                updateSelectViewBg(false);
            }
        } else {
            TGLog.d(TAG, "setLiveViewShow onGlobalLayout2 " + JSON.toJSONString(isOpenOverlap));
            // Outside vertical mode with overlap enabled, the layout listener is detached and
            // margins and zoom are reapplied directly.
            if (isOpenOverlap) {
                if (globalLayoutListener != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
                setPlaybackLayout(false);
            }
        }
    }

    public final void resetLayoutForOrientation(int orientation) {
        // Every configuration change undoes any landscape swap by restoring the identity aliases.
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
        mFourLandLayout = mFourLayout;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Returning to portrait always drops single-tile fullscreen, so the grid is rebuilt by
            // updateOrientation.
            mPlayerDisplayMode = 0;
            fullScreenPlayerIndex = -1;
        }
    }

    public final void refreshLayoutSize() {
        updatePlayerTotalHeight();
        updateLayoutSize();
    }

    public final void notifySwitchPlayer(boolean isNeedDelay) {
        if (null != switchPlayerListener) {
            // Reports the current selection together with whether the receiver should delay its
            // reaction.
            switchPlayerListener.onSwitchPlayer(currentPlayer, isNeedDelay);
        }
    }

    private int getPlayerTotalHeight() {
        // Landscape uses the full app height. Portrait uses width / 1.778 plus 102dp; for example
        // 1080 px at density 3 gives 607 + 306 = 913. Either is capped at app height minus 130dp,
        // for example 2340 - 390 = 1950, so 913 is kept.
        int mPlayerTotalHeight = isLandscape() ?
                ScreenUtils.getAppScreenHeight() :
                (int) (ScreenUtils.getAppScreenWidth() / normalAspectRatio) + SizeUtils.dp2px(102f);
        return Math.min(mPlayerTotalHeight, ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(130f));
    }

    public final RelativeLayout.LayoutParams createMatchParams() {
        // Fresh params each time, so rules added to one tile never leak into another.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setPlaybackPip(int channel) {
        // Only in vertical mode outside live play: channel 2 reveals the third tile and any other
        // channel the second.
        if (isVertical() && !isLivePlayType()) {
            if (channel == 2) {
                mThreeLayout.setVisibility(VISIBLE);
            } else {
                mSecondLayout.setVisibility(VISIBLE);
            }
        }
    }

    public final void setPlayerLayoutParams(int width, int height) {
        // Builds the grid: main top-left, second top-right, three below main at the left, four
        // below second at the right. Each tile has 1dp margins on its inner edges, giving 2dp
        // gaps. The BELOW rules rely on mMainLayout and mSecondLayout having ids.
        RelativeLayout.LayoutParams mainLayoutParams = createMatchParams();
        RelativeLayout.LayoutParams secondLayoutParams = createMatchParams();
        RelativeLayout.LayoutParams threeLayoutParams = createMatchParams();
        RelativeLayout.LayoutParams fourLayoutParams = createMatchParams();

        mainLayoutParams.width = width;
        mainLayoutParams.height = height;
        mainLayoutParams.rightMargin = DimenUtil.dp2px(getContext(), 1f);
        mainLayoutParams.bottomMargin = DimenUtil.dp2px(getContext(), 1f);
        mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        secondLayoutParams.width = width;
        secondLayoutParams.height = height;
        secondLayoutParams.leftMargin = DimenUtil.dp2px(getContext(), 1f);
        secondLayoutParams.bottomMargin = DimenUtil.dp2px(getContext(), 1f);
        secondLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        threeLayoutParams.width = width;
        threeLayoutParams.height = height;
        threeLayoutParams.rightMargin = DimenUtil.dp2px(getContext(), 1f);
        threeLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 1f);
        threeLayoutParams.addRule(RelativeLayout.BELOW, mMainLayout.getId());
        threeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        fourLayoutParams.width = width;
        fourLayoutParams.height = height;
        fourLayoutParams.leftMargin = DimenUtil.dp2px(getContext(), 1f);
        fourLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 1f);
        fourLayoutParams.addRule(RelativeLayout.BELOW, mSecondLayout.getId());
        fourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        mMainLayout.setLayoutParams(mainLayoutParams);
        mSecondLayout.setLayoutParams(secondLayoutParams);
        mThreeLayout.setLayoutParams(threeLayoutParams);
        mFourLayout.setLayoutParams(fourLayoutParams);
    }

    public final void updatePlayerTotalHeight() {
        int playerTotalHeight = getPlayerTotalHeight();
        // Acts only when the computed height changes. The status listener is told to resize, and
        // in portrait all tiles are made visible again; with no listener set, the tiles are left
        // as they are.
        if (mCurPlayerHeight != playerTotalHeight) {
            mCurPlayerHeight = playerTotalHeight;
            TGLog.d(TAG, "updatePlayerTotalHeight " + playerTotalHeight + "， cameraPlayerStatusListener = " + this.cameraPlayerStatusListener);
            if (null != this.cameraPlayerStatusListener) {
                this.cameraPlayerStatusListener.changePlayerHeight();
                if (!isLandscape()) {
                    mMainLayout.setVisibility(VISIBLE);
                    mSecondLayout.setVisibility(VISIBLE);
                    mThreeLayout.setVisibility(VISIBLE);
                    mFourLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    public final void updateLayoutSize() {
        if (isLandscape()) {
            // Landscape tiles are half the screen height minus 1 with a 16:9 width capped at half
            // the screen width minus 1. For example, a 2340x1080 screen gives 539 high and 958
            // wide, under the 1169 cap, and a parent width of 958*2+2 = 1918.
            int halfHeight = ScreenUtils.getScreenHeight() / 2 - 1;
            int width = (int) (halfHeight * normalAspectRatio);
            if (width > ScreenUtils.getScreenWidth() / 2 - 1) {
                width = ScreenUtils.getScreenWidth() / 2 - 1;
            }
            ViewGroup.LayoutParams rlLayoutParams = mRlPlayerLayout.getLayoutParams();
            if (rlLayoutParams != null) {
                rlLayoutParams.width = width * 2 + 2;
                rlLayoutParams.height = ScreenUtils.getScreenHeight();
                mRlPlayerLayout.setLayoutParams(rlLayoutParams);
            }

            TGLog.i(TAG, "isLandscape: true " + "width = " + width + ", height = " + halfHeight
                    + ", getScreenWidth = " + ScreenUtils.getScreenWidth() + ", getScreenHeight = " + ScreenUtils.getScreenHeight()
                    + ", layoutParams = " + rlLayoutParams);

            setPlayerLayoutParams(width, halfHeight);
            // With fullscreen active, this call takes the tile back to the grid, because
            // toggleFullScreen leaves fullscreen when the mode is 1; with fullScreenPlayerIndex -1
            // it returns at once.
            if (0 != this.mPlayerDisplayMode) {
                toggleFullScreen(fullScreenPlayerIndex);
            }
        } else {
            if (0 == mPlayerDisplayMode) {
                // Portrait grid tiles are half the screen width minus 1 with a 16:9 height; for
                // example a 1080-wide screen gives 539 by 303.
                int width = ScreenUtils.getScreenWidth() / 2 - 1;
                int layoutHeight = (int) (width / normalAspectRatio);
                ViewGroup.LayoutParams rlLayoutParams = mRlPlayerLayout.getLayoutParams();
                if (rlLayoutParams != null) {
                    rlLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRlPlayerLayout.setLayoutParams(rlLayoutParams);
                }
                TGLog.i(TAG, "isLandscape: false " + "width = " + width + ", height = " + layoutHeight);
                TGLog.i(TAG, "isLandscape: false " + "getScreenWidth = " + ScreenUtils.getScreenWidth() + ", getScreenHeight = " + ScreenUtils.getScreenHeight());
                setPlayerLayoutParams(width, layoutHeight);
            } else {
                // Portrait fullscreen: the second and third tiles take full width minus 0.5dp and
                // a 16:9 height below bgView, and the main and fourth tiles fill the parent.
                int layoutWidth = ScreenUtils.getScreenWidth();
                int layoutHeight = (int) (layoutWidth / normalAspectRatio);
                RelativeLayout.LayoutParams mainLayoutParams = createMatchParams();
                RelativeLayout.LayoutParams secondLayoutParams = createMatchParams();
                RelativeLayout.LayoutParams threeLayoutParams = createMatchParams();
                RelativeLayout.LayoutParams fourLayoutParams = createMatchParams();

                int offset = DimenUtil.dp2px(getContext(), 0.5f);

                secondLayoutParams.width = layoutWidth - offset;
                secondLayoutParams.height = layoutHeight;
                secondLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 1f);
                secondLayoutParams.addRule(RelativeLayout.BELOW, bgView.getId());
                secondLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                threeLayoutParams.width = layoutWidth - offset;
                threeLayoutParams.height = layoutHeight;
                threeLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 1f);
                threeLayoutParams.addRule(RelativeLayout.BELOW, bgView.getId());
                threeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                mMainLayout.setLayoutParams(mainLayoutParams);
                mSecondLayout.setLayoutParams(secondLayoutParams);
                mThreeLayout.setLayoutParams(threeLayoutParams);
                mFourLayout.setLayoutParams(fourLayoutParams);
            }
        }

        // Each fullscreen button shows the icon for the current mode, and its placement follows
        // the orientation.
        zoomTextureView.setFullScreenButtonImage(1 == this.mPlayerDisplayMode);
        textureViewSecond.setFullScreenButtonImage(1 == this.mPlayerDisplayMode);
        textureViewThree.setFullScreenButtonImage(1 == this.mPlayerDisplayMode);
        textureViewFour.setFullScreenButtonImage(1 == this.mPlayerDisplayMode);
        zoomTextureView.setFullScreenLayoutParams(this.isLandscape());
        textureViewSecond.setFullScreenLayoutParams(this.isLandscape());
        textureViewThree.setFullScreenLayoutParams(this.isLandscape());
        textureViewFour.setFullScreenLayoutParams(this.isLandscape());
    }

    /**
     * change player view
     */
    public final void swapLandscapeView(TGZoomPanTextureView newDisplayView) {
        // Exchanges roles between bgView and whichever landscape alias holds newDisplayView: that
        // layout becomes bgView and the old bgView takes its slot. For example, with bgView as
        // main, selecting the second tile gives bgView second and mSecondLandLayout main. No child
        // views move, and if no alias holds the view nothing is swapped.
        RelativeLayout oldParent = (RelativeLayout) bgView;
        if (mSecondLandLayout.getChildAt(0) == newDisplayView) {
            bgView = mSecondLandLayout;
            mSecondLandLayout = oldParent;
        } else if (mThreeLandLayout.getChildAt(0) == newDisplayView) {
            bgView = mThreeLandLayout;
            mThreeLandLayout = oldParent;
        } else if (mFourLandLayout.getChildAt(0) == newDisplayView) {
            bgView = mFourLandLayout;
            mFourLandLayout = oldParent;
        }
        // Layout, zoom range and touch listeners are refreshed after the swap so they follow the
        // new bgView.
        refreshLayoutSize();
        setTextureViewDragAndZoom();
        updateListener();
    }

    public final boolean shouldHideChannel(int channel) {
        boolean shouldHide = false;
        if (!isLandscape()) {
            // Only in portrait fullscreen; for example, with tile 2 fullscreen, channels 0, 1 and
            // 3 are hidden and channel 2 passes. Landscape never hides a channel.
            shouldHide = 1 == this.mPlayerDisplayMode && this.fullScreenPlayerIndex != channel;
        }
        return shouldHide;
    }

    private void dispatchForeSightChanged(float offsetX, float offsetY) {
        if (null == foreSightListener) {
            return;
        }
        // Offsets from the secondary overlay are always reported against channel 0.
        foreSightListener.onForeSightChanged(0, offsetX, offsetY);
    }

    private void showThreePlayer() {
        // The container, the player view and its inner texture view must all be VISIBLE for the
        // matching visibility check to pass, and the first frame also ends the loading state.
        mThreeLayout.setVisibility(VISIBLE);
        textureViewThree.setVisibility(VISIBLE);
        textureViewThree.mTextureView.setVisibility(VISIBLE);
        loadingHide();
    }

    private void showFourPlayer() {
        mFourLayout.setVisibility(VISIBLE);
        textureViewFour.setVisibility(VISIBLE);
        textureViewFour.mTextureView.setVisibility(VISIBLE);
        loadingHide();
    }

    private void showSecondPlayer() {
        mSecondLayout.setVisibility(VISIBLE);
        textureViewSecond.setVisibility(VISIBLE);
        textureViewSecond.mTextureView.setVisibility(VISIBLE);
        loadingHide();
    }

    private void showMainPlayer() {
        textureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    public final boolean isThreePlayerVisible() {
        // True only when both the player view and its inner texture view are VISIBLE, matching
        // what showThreePlayer sets.
        return textureViewThree.getVisibility() == View.VISIBLE && textureViewThree.mTextureView.getVisibility() == View.VISIBLE;
    }

    public final boolean isFourPlayerVisible() {
        return textureViewFour.getVisibility() == View.VISIBLE && textureViewFour.mTextureView.getVisibility() == View.VISIBLE;
    }

    public final boolean isSecondPlayerVisible() {
        return textureViewSecond.getVisibility() == View.VISIBLE && textureViewSecond.mTextureView.getVisibility() == View.VISIBLE;
    }

    public final void resetThreePlayerView() {
        textureViewThree.resetTextureViewView();
    }

    public final void resetSecondPlayerView() {
        textureViewSecond.resetTextureViewView();
    }

    public final boolean isSdcardPipPlaying() {
        // Picture-in-picture is playing once its flag is set for the current play type; it is
        // pending while the play type matches but the flag is still unset.
        return isSdcardPlayType() && isSdCardPipVideo;
    }

    public final boolean isCloudPipPlaying() {
        return isCloudPlayType() && isCloudPipVideo;
    }

    public final boolean isSdcardPipPending() {
        return isSdcardPlayType() && !isSdCardPipVideo;
    }

    public final boolean isCloudPipPending() {
        return isCloudPlayType() && !isCloudPipVideo;
    }

    public final void toggleFullScreen(int index) {
        // Indexes outside 0 to 3, including -1, are ignored, so the mode does not change.
        if (index > 3 || index < 0) {
            return;
        }
        RelativeLayout selectedView = getLayoutByIndex(index);
        // While fullscreen, any index returns to the grid: all tiles are shown and every zoom
        // control is hidden.
        if (1 == this.mPlayerDisplayMode) {
            this.fullScreenPlayerIndex = -1;
            this.mPlayerDisplayMode = 0;
            mMainLayout.setVisibility(VISIBLE);
            mSecondLayout.setVisibility(VISIBLE);
            mThreeLayout.setVisibility(VISIBLE);
            mFourLayout.setVisibility(VISIBLE);
            updateZoomViewVisibility(false, -1);
        } else {
            this.fullScreenPlayerIndex = index;
            this.mPlayerDisplayMode = 1;
            // The previous selection loses its highlight, because the fullscreen tile becomes the
            // selection below.
            if (this.currentPlayer != index) {
                View oldView = getLayoutByIndex(this.currentPlayer);
                oldView.setPadding(0, 0, 0, 0);
                oldView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Only the chosen tile stays visible, and only its zoom control may show.
            mMainLayout.setVisibility(index == 0 ? VISIBLE : GONE);
            mSecondLayout.setVisibility(1 == index ? VISIBLE : GONE);
            mThreeLayout.setVisibility(2 == index ? VISIBLE : GONE);
            mFourLayout.setVisibility(3 == index ? VISIBLE : GONE);
            updateZoomViewVisibility(false, index);
        }
        if (null != selectedView) {
            View childView = selectedView.getChildAt(0);
            if (childView instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) childView).setFullScreenButtonImage(1 == this.mPlayerDisplayMode);
            }

            RelativeLayout.LayoutParams mainLayoutParams = createMatchParams();
            // Default size is full width with 16:9 height. Landscape fullscreen fills the screen
            // height with a width capped at the screen width; the landscape grid uses the same
            // half-size rule as updateLayoutSize; the portrait grid uses half width minus 1.
            int width = ScreenUtils.getScreenWidth();
            int layoutHeight = (int) (width / normalAspectRatio);
            if (isLandscape()) {
                if (1 == this.mPlayerDisplayMode) {
                    layoutHeight = ScreenUtils.getScreenHeight();
                    width = (int) (layoutHeight * normalAspectRatio);
                    if (width > ScreenUtils.getScreenWidth()) {
                        width = ScreenUtils.getScreenWidth();
                    }
                } else {
                    layoutHeight = ScreenUtils.getScreenHeight() / 2 - 1;
                    width = (int) (layoutHeight * normalAspectRatio);
                    if (width > ScreenUtils.getScreenWidth() / 2 - 1) {
                        width = ScreenUtils.getScreenWidth() / 2 - 1;
                    }
                }
            } else {
                if (1 != this.mPlayerDisplayMode) {
                    width = ScreenUtils.getScreenWidth() / 2 - 1;
                    layoutHeight = (int) (width / normalAspectRatio);
                }
            }
            mainLayoutParams.width = width;
            mainLayoutParams.height = layoutHeight;
            if (1 == this.mPlayerDisplayMode) {
                // Going fullscreen on an unselected tile selects it and reports it as a single
                // click to the external zoom listener.
                if (this.currentPlayer != index) {
                    this.currentPlayer = index;
                    updateSelectViewBg(true);
                    if (this.onZoomViewListener != null) {
                        this.onZoomViewListener.onSingleClick(false);
                    }
                }
                // The tile is pinned to all four parent edges, drawn without highlight and brought
                // above its hidden siblings.
                mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                selectedView.setLayoutParams(mainLayoutParams);
                selectedView.setPadding(0, 0, 0, 0);
                selectedView.setBackgroundColor(Color.TRANSPARENT);
                selectedView.bringToFront();
                selectedView.requestLayout();
                selectedView.invalidate();
            } else {
                // Back in the grid, the tile is placed exactly as setPlayerLayoutParams would
                // place it and is drawn with the highlight.
                if (index == 0) {
                    mainLayoutParams.rightMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.bottomMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                } else if (index == 1) {
                    mainLayoutParams.leftMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.bottomMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                } else if (index == 2) {
                    mainLayoutParams.rightMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.addRule(RelativeLayout.BELOW, mMainLayout.getId());
                    mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                } else if (index == 3) {
                    mainLayoutParams.leftMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 1f);
                    mainLayoutParams.addRule(RelativeLayout.BELOW, mSecondLayout.getId());
                    mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }

                selectedView.setLayoutParams(mainLayoutParams);
                int padding = pipPadding;
                selectedView.setPadding(padding, padding, padding, padding);
                selectedView.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                requestLayout();
                invalidate();
            }
        }
        setTextureViewDragAndZoom();
    }

    public final void updateZoomViewVisibility(boolean isFullscreen, int index) {
        // Each tile first shows its zoom control only when isFullscreen and its flag are both
        // true; the tile matching index is then set from its flag alone. Callers pass false, so
        // only the index tile can show a control, and -1 hides all of them.
        View view = mMainLayout.getChildAt(0);
        if (view instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) view).showZoomView(isFullscreen && mainShowZoom);
            if (index == 0) {
                ((TGZoomPanTextureView) view).showZoomView(mainShowZoom);
            }
        }

        view = mSecondLayout.getChildAt(0);
        if (view instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) view).showZoomView(isFullscreen && secondShowZoom);
            if (index == 1) {
                ((TGZoomPanTextureView) view).showZoomView(secondShowZoom);
            }
        }

        view = mThreeLayout.getChildAt(0);
        if (view instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) view).showZoomView(isFullscreen && threeShowZoom);
            if (index == 2) {
                ((TGZoomPanTextureView) view).showZoomView(threeShowZoom);
            }
        }

        view = mFourLayout.getChildAt(0);
        if (view instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) view).showZoomView(isFullscreen && fourShowZoom);
            if (index == 3) {
                ((TGZoomPanTextureView) view).showZoomView(fourShowZoom);
            }
        }
    }

    public final void applyPlaybackLayout() {
        setLayoutMargin();
        setTextureViewDragAndZoom();
    }

    public final void initDisplayMetrics() {
        // 2dp of highlight padding, converted using the current display density.
        pipPadding = DimenUtil.dp2px(getContext(), 2f);
        displayMetrics = getResources().getDisplayMetrics();
    }

    public final String getSdcardPipKey() {
        // Preference key for the SD card picture-in-picture flag, unique per device uuid; mDevice
        // must be set.
        return String.format("%s_sdcard_pip", mDevice.uuid);
    }

    public final String getCloudPipKey() {
        // Preference key for the cloud picture-in-picture flag, unique per device uuid.
        return String.format("%s_cloud_pip", mDevice.uuid);
    }

    public final RelativeLayout getLayoutByIndex(int index) {
        // Maps tile indexes 0 to 3 to the fixed grid containers, ignoring landscape swaps; any
        // other index returns null.
        switch (index) {
            case 0: {
                return mMainLayout;
            }
            case 1: {
                return mSecondLayout;
            }
            case 2: {
                return mThreeLayout;
            }
            case 3: {
                return mFourLayout;
            }
            default: {
                return null;
            }
        }
    }

    public void setOnSwitchPlayerListener(OnSwitchPlayerListener switchPlayerListener) {
        this.switchPlayerListener = switchPlayerListener;
    }

    public void setOnPortraitModeChangedListener(OnPortraitModeChangedListener portraitModeChangedListener) {
        this.portraitModeChangedListener = portraitModeChangedListener;
    }

    /**
     * Callback fired by notifySwitchPlayer with the selected tile index and whether the receiver
     * should delay its reaction.
     */
    public interface OnSwitchPlayerListener {
        void onSwitchPlayer(int currentPlayer, boolean isNeedDelay);
    }

    /**
     * Callback type for portrait mode changes, with the new mode value.
     */
    public interface OnPortraitModeChangedListener {
        void onModeChanged(int mode);
    }
}
