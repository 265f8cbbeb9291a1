/*
 * Turns the base camera player into a four-channel view by adding three extra decoder and zoomable
 * texture pairs beside the main decoder and texture. init inflates the subclass layout, creates
 * the three extra decoders and then calls setListener, which binds each texture's surface
 * callbacks to its own decoder. currentPlayer picks the focused channel, and getAspectRatio,
 * setSendPTZCmd and updateListener send their work to that channel's decoder or texture. Whichever
 * view sits first in mMainLayout gets full video sizing and frame-update tracking. The
 * isOpenOverlap flag switches between overlap and vertical modes, and those modes decide
 * picture-in-picture behaviour.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.tg.app.widget.ForeSightView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;

/**
 * Subclasses supply the layout id and an initView that must assign the texture views, layouts and
 * mMainLayout, because setListener dereferences them right after initView returns.
 */
public abstract class CameraPlayerFourView extends CameraPlayerView {
    public static final String TAG = "CameraPlayerThreeView";


    public static final String CH1 = "_CH1";
    public static final String CH2 = "_CH2";
    public static final String CH3 = "_CH3";

    public ForeSightView foreSightViewSub;
    public boolean isForeSightSubEnable;

    /**
     * Each wrapper holds an inner mTextureView that its decoder renders to. zoomTextureView is
     * compared with the first child of mMainLayout to tell whether the main channel currently
     * fills the main container.
     */
    public TGZoomPanTextureView textureViewSecond;
    public TGZoomPanTextureView textureViewThree;
    public TGZoomPanTextureView textureViewFour;
    public TGZoomPanTextureView zoomTextureView;

    public RelativeLayout mSecondLayout;
    public RelativeLayout mThreeLayout;
    public RelativeLayout mFourLayout;


    public RelativeLayout mSecondLandLayout;
    public RelativeLayout mThreeLandLayout;
    public RelativeLayout mFourLandLayout;

    public OnMediaPlayListener onMiniPlayListener;
    /**
     * mediaSyncSecond, mediaSyncThree and mediaSyncFour pair with textureViewSecond,
     * textureViewThree and textureViewFour. They are created in init and bound to their surface
     * when that surface becomes available, using the codec id fields below, which start at 0.
     */
    public DefaultVideoDecoder mediaSyncSecond;
    public DefaultVideoDecoder mediaSyncThree;
    public DefaultVideoDecoder mediaSyncFour;
    public int nSecondCodecId = 0;
    public int nThreeCodecId = 0;
    public int nFourCodecId = 0;


    //播放容器
    public RelativeLayout mMainLayout;


    public View mFloatView;

    @Override
    public void setFloatView(View view) {

        // Only stores the view; nothing in this class reads it afterwards.
        mFloatView = view;
    }


    public CameraPlayerFourView(Context context) {
        super(context);
    }

    public CameraPlayerFourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerFourView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void anchorViewHide() {

        super.anchorViewHide();
    }

    @Override
    public void anchorViewShow() {

        super.anchorViewShow();
    }

    /**
     * The empty body means anchor views passed in are ignored here, and the superclass handling is
     * not invoked.
     */
    @Override
    public void setAnchorView(View view) {
    }


    /**
     * true selects overlap mode; false is what isVertical reports as vertical mode, so the two
     * modes are always opposites.
     */
    public boolean isOpenOverlap = true;

    public void setOpenOverlap(boolean openOverlap) {
        isOpenOverlap=openOverlap;
    }

    public boolean isOverlapLive() {

        //在线直播
        return isPlayLive&&isOpenOverlap;
    }

    public boolean isVertical() {

        //垂直模式
        return !isOpenOverlap;
    }


    /**
     * Requires both live playback and vertical mode, which is the same as live with isOpenOverlap
     * false.
     */
    public boolean isVerticalLive() {
        //在线直播
        return isPlayLive&&isVertical();
    }

    // Any player other than index 0 is a mini player
    @Override
    public boolean isMinPlayer(){
        return  currentPlayer!=0;

    }

    /**
     * Starts from the superclass ratio and replaces it with the aligned width over height of the
     * focused channel's decoder, only when both are positive. For example, 1920 by 1080 gives
     * about 1.78, while a 0 width keeps the superclass value. Channel 1 uses mediaSyncSecond, 3
     * uses mediaSyncFour, and any other non-main index uses mediaSyncThree.
     */
    @Override
    public float getAspectRatio() {
        float aspectRatio = super.getAspectRatio();
        if (isMainPlayer()) {
            if (mediaSync.getAlignWidth() > 0 && mediaSync.getAlignHight() > 0) {
                aspectRatio = 1.0f * mediaSync.getAlignWidth() / mediaSync.getAlignHight();
            }
        } else {
            if (currentPlayer == 1) {
                if (mediaSyncSecond.getAlignWidth() > 0 && mediaSyncSecond.getAlignHight() > 0) {
                    aspectRatio = 1.0f * mediaSyncSecond.getAlignWidth() / mediaSyncSecond.getAlignHight();
                }
            } else if (currentPlayer == 3) {

                if (mediaSyncFour.getAlignWidth() > 0 && mediaSyncFour.getAlignHight() > 0) {
                    aspectRatio = 1.0f * mediaSyncFour.getAlignWidth() / mediaSyncFour.getAlignHight();
                }

            } else {

                if (mediaSyncThree.getAlignWidth() > 0 && mediaSyncThree.getAlignHight() > 0) {
                    aspectRatio = 1.0f * mediaSyncThree.getAlignWidth() / mediaSyncThree.getAlignHight();
                }
            }
        }


        return aspectRatio;
    }

    /**
     * The order matters: the layout is inflated into this view and passed to initView before
     * setListener runs, because setListener reads the texture fields that initView assigns. The
     * decoders are also created before the listeners that drive them.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        initView(LayoutInflater.from(context).inflate(getLayoutID(), this));

        mediaSyncSecond = new DefaultVideoDecoder();
        mediaSyncThree = new DefaultVideoDecoder();
        mediaSyncFour = new DefaultVideoDecoder();
        setListener();
    }

    public abstract void initView(View root);


    @Override
    public void mediaSyncClear() {
        super.mediaSyncClear();
        mediaSyncSecond.clear();
        mediaSyncThree.clear();
        mediaSyncFour.clear();
    }
    @Override
    public void mediaSyncStart() {
        super.mediaSyncStart();
        mediaSyncSecond.start();
        mediaSyncThree.start();
        mediaSyncFour.start();
    }

    @LayoutRes
    public abstract int getLayoutID();

    @Override
    public void playbackResetMin() {
        if (!isVertical()){
            isSdCardPipVideo = false;
            isCloudPipVideo = false;
        }
    }

    /**
     * Along with isSdCardPipVideo, this flag is read by setLiveViewShow to decide whether the
     * picture-in-picture button is shown outside live playback.
     */
    public boolean isCloudPipVideo = false;

    public boolean isSdCardPipVideo = false;

    public boolean isMiniVideoOpen = true;
    public RelativeLayout mRlPlayerLayout;

    @Override
    public void setListener() {
        // The main channel binds mediaSync to textureView with nCodecId once the surface exists.
        // Sizing and the audio start happen only for a non-zero surface size.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaSync.initMediaSync(textureView, nCodecId);
                mediaSync.setPlayType(getMediaType());
                if (width != 0 && height != 0) {
                    // When zoomTextureView is first in the main container, the size goes through
                    // setVideoSize and frame-update tracking is reset; otherwise the raw size is
                    // handed to the texture view directly.
                    if (mMainLayout.getChildAt(0) == zoomTextureView) {
                        setVideoSize(textureView, width, height);
                        textureUpdatedReset();
                    } else {
                        textureView.setVideoSize(width, height);
                    }
                    audioDecoder.start();
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureView width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    // Resizes are applied only while the main channel fills the main container, so
                    // a shrunken main texture keeps its earlier video size.
                    if (mMainLayout.getChildAt(0) == zoomTextureView) {

                        setVideoSize(textureView, width, height);

                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // isSurfaceTextureUpdated and audioDecoder are shared by all four channels, so
                // destroying any one surface clears the flag and stops audio for every channel.
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                isSurfaceTextureUpdated = false;
                mediaSync.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Frame updates are counted only for the channel that sits first in mMainLayout;
                // the other channels' frames are ignored here.
                if (mMainLayout.getChildAt(0) == zoomTextureView) {
                    textureUpdated();
                }

            }
        });

        // Unlike the main channel, this callback applies the size and starts audio even when the
        // reported width or height is 0.
        textureViewSecond.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaSyncSecond.initMediaSync(textureViewSecond.mTextureView, nSecondCodecId);
                mediaSyncSecond.setPlayType(getMediaType());
                if (mMainLayout.getChildAt(0) == textureViewSecond) {
                    setVideoSize(textureViewSecond.mTextureView, width, height);
                    textureUpdatedReset();
                } else {
                    textureViewSecond.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Resizes always go straight to the inner texture view here, whichever channel
                // fills the main container.
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    textureViewSecond.mTextureView.setVideoSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                isSurfaceTextureUpdated = false;
                mediaSyncSecond.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (mMainLayout.getChildAt(0) == textureViewSecond) {
                    textureUpdated();
                }
            }
        });

        // Has the same structure as the second channel's callbacks, but drives mediaSyncThree and
        // textureViewThree.
        textureViewThree.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaSyncThree.initMediaSync(textureViewThree.mTextureView, nThreeCodecId);
                mediaSyncThree.setPlayType(getMediaType());
                if (mMainLayout.getChildAt(0) == textureViewThree) {
                    setVideoSize(textureViewThree.mTextureView, width, height);
                    textureUpdatedReset();
                } else {
                    textureViewThree.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    textureViewThree.mTextureView.setVideoSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                isSurfaceTextureUpdated = false;
                mediaSyncThree.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (mMainLayout.getChildAt(0) == textureViewThree) {
                    textureUpdated();
                }
            }
        });

        // Has the same structure again, this time for mediaSyncFour and textureViewFour.
        textureViewFour.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaSyncFour.initMediaSync(textureViewFour.mTextureView, nFourCodecId);
                mediaSyncFour.setPlayType(getMediaType());
                if (mMainLayout.getChildAt(0) == textureViewFour) {
                    setVideoSize(textureViewFour.mTextureView, width, height);
                    textureUpdatedReset();
                } else {
                    textureViewFour.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    textureViewFour.mTextureView.setVideoSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                isSurfaceTextureUpdated = false;
                mediaSyncFour.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (mMainLayout.getChildAt(0) == textureViewFour) {
                    textureUpdated();
                }
            }
        });


        // Forwards only play-updated events to onMediaPlayListener and always passes 0 instead of
        // the reported time; the other callbacks are dropped. updateListener attaches it to
        // mediaSyncSecond while the main channel is focused.
        onMiniPlayListener = new OnMediaPlayListener() {
            @Override
            public void onMediaCloudPlayUpdated(long s) {

            }

            @Override
            public void onMediaPlayUpdated(long s) {
                if (onMediaPlayListener != null) {
                    onMediaPlayListener.onMediaPlayUpdated(0);
                }
            }

            @Override
            public void onMediaPlayChanged(boolean mute) {

            }

            @Override
            public void onMediaPlayFirstTimestamp(long time) {

            }
        };


    }

    @Override
    public void setLiveViewShow(boolean isLiveViewShow) {
        super.setLiveViewShow(isLiveViewShow);
        if (isVertical()) {
            setPipBtnVisibility(GONE);
        } else {

            if (isLivePlayType()||isCloudPipVideo||isSdCardPipVideo){
                setPipBtnVisibility(VISIBLE);
            }


        }
    }

    @Override
    public void setSendPTZCmd(boolean isSendPTZCmd) {
        if (isMainPlayer()) {
            super.setSendPTZCmd(isSendPTZCmd);
        } else if (currentPlayer == 3) {
            textureViewFour.mTextureView.setSendPTZCmd(isSendPTZCmd);
        } else if (currentPlayer == 2) {
            textureViewThree.mTextureView.setSendPTZCmd(isSendPTZCmd);
        } else {
            textureViewSecond.mTextureView.setSendPTZCmd(isSendPTZCmd);
        }
    }


    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        mediaSyncSecond.setSpeed(speed);
        mediaSyncThree.setSpeed(speed);
        mediaSyncFour.setSpeed(speed);
    }

    @Override
    public void updateListener() {
        mediaSync.setResetListener(resetListener);
        mediaSyncSecond.setResetListener(resetListener);
        mediaSyncThree.setResetListener(resetListener);
        mediaSyncFour.setResetListener(resetListener);

        mediaSync.setFormatChangedListener(formatChangedListener);

        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
        textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
        textureViewThree.mTextureView.setOnPtzControlTouchListener(null);
        textureViewFour.mTextureView.setOnPtzControlTouchListener(null);

        // With the main channel focused, mediaSync gets the screencap and play listeners and
        // mediaSyncSecond gets the mini listener; the other decoders' screencap listeners are
        // cleared in this branch.
        if (isMainPlayer()) {
            mediaSync.setOnScreencapListener(onScreencapListener);
            mediaSyncSecond.setOnScreencapListener(null);
            mediaSyncThree.setOnScreencapListener(null);
            mediaSyncFour.setOnScreencapListener(null);
            mediaSync.setPlayListener(onMediaPlayListener);
            mediaSyncSecond.setPlayListener(onMiniPlayListener);
            mediaSyncThree.setPlayListener(null);
            mediaSyncFour.setPlayListener(null);
        } else {
            // For a focused extra channel, only its decoder keeps the screencap listener. It
            // shares onMediaPlayListener with mediaSync, so both report playback to the same
            // listener.
            if (currentPlayer == 1) {
                mediaSync.setOnScreencapListener(null);
                mediaSyncThree.setOnScreencapListener(null);
                mediaSyncFour.setOnScreencapListener(null);
                mediaSyncSecond.setOnScreencapListener(onScreencapListener);
                mediaSyncSecond.setPlayListener(onMediaPlayListener);
                mediaSync.setPlayListener(onMediaPlayListener);
            } else if (currentPlayer == 3) {
                mediaSync.setOnScreencapListener(null);
                mediaSyncSecond.setOnScreencapListener(null);
                mediaSyncThree.setOnScreencapListener(null);
                mediaSyncFour.setOnScreencapListener(onScreencapListener);
                mediaSyncFour.setPlayListener(onMediaPlayListener);
                mediaSync.setPlayListener(onMediaPlayListener);
            } else {
                mediaSync.setOnScreencapListener(null);
                mediaSyncSecond.setOnScreencapListener(null);
                mediaSyncFour.setOnScreencapListener(null);
                mediaSyncThree.setOnScreencapListener(onScreencapListener);
                mediaSyncThree.setPlayListener(onMediaPlayListener);
                mediaSync.setPlayListener(onMediaPlayListener);
            }
        }
    }

    @Override
    public void updateMediaType() {
        super.updateMediaType();
        if (mediaSyncSecond != null) {
            mediaSyncSecond.setPlayType(getMediaType());
        }
        if (mediaSyncThree != null) {
            mediaSyncThree.setPlayType(getMediaType());
        }
        if (mediaSyncFour != null) {
            mediaSyncFour.setPlayType(getMediaType());
        }
    }

}
