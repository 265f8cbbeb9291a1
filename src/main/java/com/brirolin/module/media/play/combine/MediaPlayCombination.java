/*
 * Receives audio and video frames from a MediaSource and routes them to decoders, recorders and
 * two TextureViews, one for a main channel and one for a sub channel. init registers a
 * FrameListener on the source, and each video frame goes down the main or sub path according to
 * isMainChannel. The first frame with a non-zero codec on a channel lazily creates that channel's
 * VideoDecoder, which is bound to its TextureView once the view is attached and its surface
 * exists. Audio frames lazily create one shared AudioDecoder, whose playback follows the main
 * decoder's timestamps. On a decoder format change the view is resized on the UI thread, with
 * width and height swapped for 90 or 270 degree rotation.
 */
package com.brirolin.module.media.play.combine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.media.play.decoration.ScreenRecorder;
import com.brirolin.module.media.play.decoration.VideoRotation;
import com.brirolin.module.media.play.decoration.VideoScreenshot;
import com.brirolin.module.media.play.render.ForceSizeTextureView;
import com.brirolin.module.media.play.render.RenderListener;
import com.brirolin.module.media.play.render.TimestampListener;
import com.brirolin.module.media.source.api.FrameListener;
import com.brirolin.module.media.source.api.MediaSource;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

/**
 * Keeps one decoder, texture view and ScreenRecorder per channel; each decoder stays null until
 * the first frame of its channel carries a non-zero codec.
 */
@Deprecated
public class MediaPlayCombination {

    /**
     * Values for displayMode: layoutVideoTextureView keeps the video aspect ratio inside the
     * parent for SCALE_FIT and sizes the view to the whole parent for any other value.
     */
    public static final int SCALE_FIT = 1;
    public static final int SCALE_CROP = 2;
    protected static final String TAG = "MediaPlayCombination";

    private final Context context;
    private final Device device;
    private final MediaSource mediaSource;
    private final ScreenRecorder mainRenderer;
    private final ScreenRecorder subRenderer;

    /**
     * The three locks are used only for double-checked lazy creation of the matching decoder.
     */
    private final Object mainLock = new Object();
    private final Object subLock = new Object();
    private final Object audioLock = new Object();

    /**
     * Built in init; frames for this channel are decoded and recorded only while the view has a
     * parent.
     */
    private ForceSizeTextureView mainTextureView;
    private VideoDecoder mainVideoDecoder;

    private ForceSizeTextureView subTextureView;
    private VideoDecoder subVideoDecoder;

    private AudioDecoder audioDecoder;

    private FrameListener frameListener;
    private RenderListener renderListener;
    private TimestampListener playTimeListener;

    /**
     * Rotation in degrees parsed from the device abilities, 0 when there is no device; it is
     * applied to the views and drives the width/height swap in resizing.
     */
    private int rotation;
    /**
     * Last non-zero codec seen on each channel, 0 until one arrives; kept so a surface that
     * becomes available later can still bind the decoder.
     */
    private int mainMediaCodec = 0;
    private int subMediaCodec = 0;
    /**
     * Both audio flags are read only when the AudioDecoder is created, so changing them after the
     * first audio frame does not touch the running decoder.
     */
    private boolean audioCommunicationMode = false;
    private boolean audioAgcDisabled = false;
    private int displayMode = SCALE_FIT;

    @Deprecated
    public MediaPlayCombination(Context context, Device device, MediaSource mediaSource) {
        this.context = context;
        this.device = device;
        this.mediaSource = mediaSource;
        // Each channel has its own recorder, which receives raw frames whenever it is recording,
        // independently of decoding.
        this.mainRenderer = new ScreenRecorder(context);
        this.subRenderer = new ScreenRecorder(context);
        init();
        AppLogger.log(TAG, "[MediaPlayCombination] [newInstance] context = " + context);
        AppLogger.log(TAG, "[MediaPlayCombination] [newInstance] device = " + device);
        AppLogger.log(TAG, "[MediaPlayCombination] [newInstance] mediaSource = " + mediaSource);
    }

    private void init() {
        AppLogger.log(TAG, "[init] ");
        // The listener reads fields such as the views and listeners at call time, so it sees
        // values set after registration.
        mediaSource.setFrameListener(new FrameListener() {
            @Override
            public void onAudioFrame(AVFrames avFrames) {
                // Audio goes first to the external listener, then to the shared decoder (created
                // on the first audio frame), then to each recorder that is recording.
                if (frameListener != null) frameListener.onAudioFrame(avFrames);
                initAudioDecoderOnce();
                if (audioDecoder != null) audioDecoder.addAudio(avFrames);
                if (mainRenderer.isRecording()) mainRenderer.writeAudio(avFrames);
                if (subRenderer.isRecording()) subRenderer.writeAudio(avFrames);
            }

            @Override
            public void onVideoFrame(AVFrames avFrames) {
                // A null frame is dropped before even the external listener sees it.
                if (null == avFrames) return;
                if (frameListener != null) frameListener.onVideoFrame(avFrames);
                if (avFrames.isMainChannel()) {
                    // A channel whose view is not attached drops the frame here after logging, so
                    // nothing is decoded or recorded for it.
                    if (mainTextureView.getParent() != null) {
                        int mediaCodec = avFrames.getMediaCodec();
                        // A frame with codec 0 skips decoder creation and addVideo but still
                        // reaches prepareDecoder and the recorder.
                        if (mediaCodec != 0) {
                            createMainVideoDecoder(mediaCodec);
                            // Only the first non-zero codec creates the decoder; later frames
                            // update this field but never recreate the decoder.
                            mainMediaCodec = mediaCodec;
                            if (mainVideoDecoder != null) mainVideoDecoder.addVideo(avFrames);
                        }
                        mainRenderer.prepareDecoder(avFrames);
                        if (mainRenderer.isRecording()) mainRenderer.writeVideo(avFrames);
                    } else {
                        AppLogger.warn(TAG, "[receiveVideoData] main texture view not bind to ui");
                    }

                } else {
                    if (subTextureView.getParent() != null) {
                        int mediaCodec = avFrames.getMediaCodec();
                        if (mediaCodec != 0) {
                            createSubVideoDecoder(mediaCodec);
                            subMediaCodec = mediaCodec;
                            if (subVideoDecoder != null) subVideoDecoder.addVideo(avFrames);
                        }
                        subRenderer.prepareDecoder(avFrames);
                        if (subRenderer.isRecording()) subRenderer.writeVideo(avFrames);
                    } else {
                        AppLogger.warn(TAG, "[receiveVideoData] sub texture view not bind to ui");
                    }
                }
            }
        });
        // Rotation is read before the views are built so the main view can be rotated on creation.
        rotation = getRotation();
        initMainTextureView();
        initSubTextureView();
    }

    /**
     * The outer null check skips locking once the decoder exists; the inner check stops two
     * threads that both passed the outer check from creating two decoders.
     */
    private void initAudioDecoderOnce() {
        if (audioDecoder == null) {
            synchronized (audioLock) {
                if (audioDecoder == null) {
                    audioDecoder = new AudioDecoder();
                    AppLogger.log(TAG, "[initAudioDecoderOnce] audioDecoder = " + audioDecoder);
                    audioDecoder.setAudioPlayInCommunicationMode(audioCommunicationMode);
                    audioDecoder.setAudioAgcDisable(audioAgcDisabled);
                    audioDecoder.start();
                }
            }
        }
    }

    /**
     * Called by the main decoder when its output format changes; besides resizing, it reports
     * readiness and the decoded size to the render listener. The size is the decoder's unswapped
     * size, with isRotated telling the caller to swap: 1920x1080 at rotation 90 gives
     * onRenderSize(1920, 1080, true).
     */
    private void onMainFormatChanged() {
        AppLogger.log(TAG, "[FormatChangedListener][Main] ...");
        resizeVideoTextureView(mainTextureView, mainVideoDecoder, rotation, displayMode);
        // Reading the field once into a local keeps the null check and the calls on the same
        // listener even if it is replaced meanwhile.
        RenderListener renderListener = this.renderListener;
        if (renderListener != null) {
            renderListener.onRenderReady();
            int videoWidth = mainVideoDecoder.getVideoWidth();
            int videoHeight = mainVideoDecoder.getVideoHeight();
            renderListener.onRenderSize(videoWidth, videoHeight, isRotated());
        }
    }

    /**
     * The sub channel only resizes; it sends no render listener callbacks.
     */
    private void onSubFormatChanged() {
        AppLogger.log(TAG, "[FormatChangedListener][Sub] ...");
        resizeVideoTextureView(subTextureView, subVideoDecoder, rotation, displayMode);
    }

    private void initMainTextureView() {
        AppLogger.log(TAG, "[initTextureViewMain] ");
        mainTextureView = new ForceSizeTextureView(context);
        if (rotation != 0) {
            mainTextureView.setRotation(rotation);
        }
        // When the surface becomes available after the decoder was created, this retries binding,
        // covering frames that arrived before the surface was ready.
        mainTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                AppLogger.log(TAG, "[onSurfaceTextureAvailable] width = " + width + " , height = " + height + " , mediaSyncMain = " + mainVideoDecoder);
                bindTextureViewToDecoder(mainVideoDecoder, mainTextureView, mainMediaCodec);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                AppLogger.log(TAG, "[onSurfaceTextureDestroyed] mediaSyncMain = " + mainVideoDecoder);
                // Destroying either surface also stops the shared audio decoder.
                if (mainVideoDecoder != null) {
                    mainVideoDecoder.stop();
                }
                if (audioDecoder != null) {
                    audioDecoder.stop();
                }
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void initSubTextureView() {
        AppLogger.log(TAG, "[initTextureViewSub] ");
        subTextureView = new ForceSizeTextureView(context);
        // Recomputed from the device, so it matches the rotation field.
        int rotation = getRotation();
        if (rotation != 0) {
            subTextureView.setRotation(rotation);
        }
        subTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                AppLogger.log(TAG, "[onSurfaceTextureAvailable] width = " + width + " , height = " + height);
                bindTextureViewToDecoder(subVideoDecoder, subTextureView, subMediaCodec);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                AppLogger.log(TAG, "[onSurfaceTextureDestroyed] mediaSyncSub = " + subVideoDecoder);
                if (subVideoDecoder != null) {
                    subVideoDecoder.stop();
                }
                if (audioDecoder != null) {
                    audioDecoder.stop();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                AppLogger.log(TAG, "[onSurfaceTextureUpdated] ");
            }
        });
    }

    /**
     * Returns 0 when no device is given; otherwise the angle parsed by VideoRotation from the
     * device abilities.
     */
    private int getRotation() {
        return device == null ? 0 : VideoRotation.parseRotation(device.getAbilities());
    }

    /**
     * Called for every main frame with a non-zero codec, but only the first call builds the
     * decoder. The steps run as: create by codec, set play listener, start, try binding (which
     * succeeds only if the view is attached and its surface is available), then register the
     * format listener.
     */
    private void createMainVideoDecoder(int mediaCodec) {
        if (mainVideoDecoder == null) {
            synchronized (mainLock) {
                if (mainVideoDecoder == null) {
                    AppLogger.logFormat(TAG, "[createVideoSyncMainOnce] nCodecId = %x", mediaCodec);
                    mainVideoDecoder = VideoDecoderFactory.create(mediaCodec);
                    AppLogger.log(TAG, "[createVideoSyncMainOnce] mediaSyncMain = " + mainVideoDecoder);
                    mainVideoDecoder.setPlayListener(new OnMediaPlayListener() {
                        @Override
                        public void onMediaPlayChanged(boolean playing) {
                            AppLogger.log(TAG, "[onMediaPlayChanged] isStart = " + playing);
                            // Visibility follows the decoder's playing state.
                            if (renderListener != null) {
                                renderListener.onRenderVisibility(playing);
                            }
                        }

                        @Override
                        public void onMediaPlayUpdated(long pts) {
                            if (playTimeListener != null) {
                                playTimeListener.onTimestamp(pts);
                            }
                            // Audio sync follows only the main channel's pts; the sub decoder has
                            // no play listener, so it never affects audio.
                            if (audioDecoder != null) {
                                audioDecoder.setVideoSyncPts(pts);
                            }
                        }

                        @Override
                        public void onMediaCloudPlayUpdated(long pts) {

                        }

                        @Override
                        public void onMediaPlayFirstTimestamp(long timeStamp) {
                            AppLogger.log(TAG, "[onMediaPlayFirstTimestamp] " + timeStamp);
                        }
                    });
                    mainVideoDecoder.start();
                    bindTextureViewToDecoder(mainVideoDecoder, mainTextureView, mediaCodec);
                    mainVideoDecoder.setFormatChangedListener(this::onMainFormatChanged);
                }
            }
        }
    }

    /**
     * Same lazy creation as the main channel, but without a play listener, so the sub channel
     * reports no visibility or timestamps.
     */
    private void createSubVideoDecoder(int mediaCodec) {
        if (subVideoDecoder == null) {
            synchronized (subLock) {
                if (subVideoDecoder == null) {
                    AppLogger.logFormat(TAG, "[createVideoSyncSubOnce] nCodecId = %x", mediaCodec);
                    subVideoDecoder = VideoDecoderFactory.create(mediaCodec);
                    AppLogger.log(TAG, "[createVideoSyncSubOnce] mediaSyncSub = " + subVideoDecoder);
                    subVideoDecoder.start();
                    bindTextureViewToDecoder(subVideoDecoder, subTextureView, mediaCodec);
                    subVideoDecoder.setFormatChangedListener(this::onSubFormatChanged);
                }
            }
        }
    }

    /**
     * Binds only when all four hold: decoder exists, view attached, surface available and codec
     * known. It is called both on decoder creation and on surface availability, so whichever of
     * the two happens last does the binding.
     */
    private void bindTextureViewToDecoder(VideoDecoder videoDecoder, TextureView textureView, int mediaCodec) {
        if (videoDecoder != null && textureView.getParent() != null && textureView.isAvailable() && mediaCodec != 0) {
            videoDecoder.initMediaSync(textureView, mediaCodec);
            videoDecoder.setPlayType(mediaSource.getSourceType());
            AppLogger.log(TAG, "[bindTextureViewToVideoDecoder] bind");
        } else {
            AppLogger.log(TAG, "[bindTextureViewToVideoDecoder] not bind");
        }
    }

    /**
     * The source is paused first so no new frames arrive; video decoders are cleared and audio
     * stopped, and resume starts them again.
     */
    public void pause() {
        AppLogger.log(TAG, "[pause] ");
        mediaSource.pause();
        if (mainVideoDecoder != null) {
            mainVideoDecoder.clear();
        }
        if (subVideoDecoder != null) {
            subVideoDecoder.clear();
        }
        if (audioDecoder != null) {
            audioDecoder.stop();
        }
    }

    /**
     * Only starts the source; decoders are created lazily as frames arrive.
     */
    public void create() {
        AppLogger.log(TAG, "[create] ");
        mediaSource.create();
    }

    /**
     * Restarts only the decoders that already exist.
     */
    public void resume() {
        AppLogger.log(TAG, "[resume] ");
        mediaSource.resume();
        if (mainVideoDecoder != null) {
            mainVideoDecoder.start();
        }
        if (subVideoDecoder != null) {
            subVideoDecoder.start();
        }
        if (audioDecoder != null) {
            audioDecoder.start();
        }
    }

    /**
     * Audio is both stopped and cleared, while the video decoders are only stopped.
     */
    public void destroy() {
        AppLogger.log(TAG, "[destroy] ");
        mediaSource.destroy();
        if (mainVideoDecoder != null) {
            mainVideoDecoder.stop();
        }
        if (subVideoDecoder != null) {
            subVideoDecoder.stop();
        }
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder.clear();
        }
    }

    /**
     * Re-runs sizing for both channels, for example after the parent size or the display mode
     * changes.
     */
    @Deprecated
    public void resizeVideoViews() {
        resizeVideoTextureView(mainTextureView, mainVideoDecoder, rotation, displayMode);
        resizeVideoTextureView(subTextureView, subVideoDecoder, rotation, displayMode);
    }

    /**
     * Frames for the main channel are decoded only after this attach; the surface becoming
     * available then triggers binding.
     */
    @Deprecated
    public void attachMainVideoToView(ViewGroup parentView, ViewGroup.LayoutParams lp) {
        AppLogger.log(TAG, "[attachMainVideoToView] parentView = " + parentView);
        parentView.addView(mainTextureView, lp);
    }

    @Deprecated
    public void attachSubVideoToView(ViewGroup parentView, ViewGroup.LayoutParams lp) {
        AppLogger.log(TAG, "[attachSubVideoToView] parentView = " + parentView);
        parentView.addView(subTextureView, lp);
    }

    /**
     * Computes the aspect ratio of the video as shown after rotation and posts the layout so it
     * runs on the view's thread with the parent's measured size. Example: a 1920x1080 decoder at
     * rotation 90 gives reverse true, width 1080, height 1920, ratio 0.5625.
     */
    private static void resizeVideoTextureView(ForceSizeTextureView textureView, VideoDecoder videoDecoder, int rotation, int displayMode) {
        AppLogger.log(TAG, "[resizeVideoTextureView] textureView = " + textureView);
        AppLogger.log(TAG, "[resizeVideoTextureView] videoDecoder = " + videoDecoder);
        AppLogger.log(TAG, "[resizeVideoTextureView] rotation = " + rotation);
        if (textureView != null && videoDecoder != null && textureView.getParent() != null) {
            boolean reverse = (rotation == 90 || rotation == 270);
            int originalVideoWidth = reverse ? videoDecoder.getVideoHeight() : videoDecoder.getVideoWidth();
            int originalVideoHeight = reverse ? videoDecoder.getVideoWidth() : videoDecoder.getVideoHeight();
            float aspectRatio = (float) originalVideoWidth / originalVideoHeight;
            View parentView = (View) textureView.getParent();
            AppLogger.log(TAG, "[resizeVideoTextureView] reverse = " + reverse);
            AppLogger.log(TAG, "[resizeVideoTextureView] originalVideoWidth = " + originalVideoWidth);
            AppLogger.log(TAG, "[resizeVideoTextureView] originalVideoHeight = " + originalVideoHeight);
            AppLogger.log(TAG, "[resizeVideoTextureView] aspectRatio = " + aspectRatio);
            textureView.post(
                    () -> layoutVideoTextureView(parentView, displayMode, aspectRatio, textureView, reverse, videoDecoder)
            );
        }
    }

    /**
     * SCALE_FIT example: parent 1080x1920 and ratio 1.7778 give a height of (int)(1080 / 1.7778) =
     * 607, which is below 1920, so the view fits the width at 1080x607, and alignEven makes it
     * 1080x608.
     */
    private static void layoutVideoTextureView(View parentView, int displayMode, float aspectRatio, ForceSizeTextureView textureView, boolean reverse, VideoDecoder videoDecoder) {
        int parentViewWidth = parentView.getMeasuredWidth();
        int parentViewHeight = parentView.getMeasuredHeight();
        AppLogger.log(TAG, "[resizeVideoTextureView] parentViewWidth = " + parentViewWidth);
        AppLogger.log(TAG, "[resizeVideoTextureView] parentViewHeight = " + parentViewHeight);
        int fitWidth;
        int fitHeight;
        if (SCALE_FIT == displayMode) {
            int heightScaleRatioForWidth = (int) (parentViewWidth / aspectRatio);
            // If the width-driven height fits inside the parent the width is kept, otherwise the
            // height is kept and the width is scaled from it.
            if (parentViewHeight > heightScaleRatioForWidth) {
                fitWidth = parentViewWidth;
                fitHeight = heightScaleRatioForWidth;
            } else {
                fitWidth = (int) (parentViewHeight * aspectRatio);
                fitHeight = parentViewHeight;
            }
        } else {
            fitWidth = parentViewWidth;
            fitHeight = parentViewHeight;
        }
        fitWidth = alignEven(fitWidth);
        fitHeight = alignEven(fitHeight);
        AppLogger.log(TAG, "[resizeVideoTextureView] fitWidth = " + fitWidth);
        AppLogger.log(TAG, "[resizeVideoTextureView] fitHeight = " + fitHeight);
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        // The view itself is rotated, so for 90 or 270 degrees its unrotated size is swapped: with
        // ratio 0.5625 in a 1080x1920 parent the fit is 1080x1920, set as 1920x1080, which shows
        // as 1080x1920 after rotation.
        layoutParams.width = reverse ? fitHeight : fitWidth;
        layoutParams.height = reverse ? fitWidth : fitHeight;
        AppLogger.log(TAG, "[resizeVideoTextureView] layoutParams.width = " + layoutParams.width);
        AppLogger.log(TAG, "[resizeVideoTextureView] layoutParams.height = " + layoutParams.height);
        // The forced size goes to the ForceSizeTextureView, and for MJPEG decoders also to the
        // decoder as its display size.
        textureView.setCustomWidth(layoutParams.width);
        textureView.setCustomHeight(layoutParams.height);
        if (videoDecoder instanceof MjpegVideoDecoder) {
            ((MjpegVideoDecoder) videoDecoder).setDispWidth(layoutParams.width);
            ((MjpegVideoDecoder) videoDecoder).setDispHeight(layoutParams.height);
        }
        // Layout params are present because the view was attached with them through addView.
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same 90 or 270 test as the resize code.
     */
    private boolean isRotated() {
        return rotation == 90 || rotation == 270;
    }

    // Rounds up to the next even number.
    private static int alignEven(int fitWidth) {
        // For example 607 becomes 608 and 608 stays 608.
        return ((fitWidth + 1) / 2) * 2;
    }

    @Deprecated
    public boolean isMainSupported(String path) {
        // Saves a screenshot of the main view and decoder to path and returns the result of
        // VideoScreenshot.
        return VideoScreenshot.saveScreenshot(context, mainTextureView, mainVideoDecoder, path);
    }

    @Deprecated
    public boolean isSubSupported(String path) {
        // Same as the main variant, for the sub view and decoder.
        return VideoScreenshot.saveScreenshot(context, subTextureView, subVideoDecoder, path);
    }

    @Deprecated
    public void setFrameListener(FrameListener frameListener) {
        // Listeners are read on every callback, so they can be replaced or set to null at any
        // time.
        this.frameListener = frameListener;
    }

    @Deprecated
    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    @Deprecated
    public void setPlayTimeListener(TimestampListener timestampListener) {
        this.playTimeListener = timestampListener;
    }

    @Deprecated
    public void setAudioAgcDisabled(boolean audioAgcDisabled) {
        // Takes effect only if set before the first audio frame creates the decoder.
        this.audioAgcDisabled = audioAgcDisabled;
    }

    @Deprecated
    public void setAudioCommunicationMode(boolean audioCommunicationMode) {
        this.audioCommunicationMode = audioCommunicationMode;
    }

    @Deprecated
    public void setDisplayMode(int displayMode) {
        // Does not resize by itself; the new mode applies on the next format change or
        // resizeVideoViews call.
        this.displayMode = displayMode;
    }

    @Deprecated
    public ScreenRecorder getMainRenderer() {
        // Recording is started by the caller on the returned recorder; the frame listener then
        // writes this channel's audio and video to it.
        return mainRenderer;
    }

    @Deprecated
    public ScreenRecorder getSubRenderer() {
        return subRenderer;
    }

    @Deprecated
    public MediaSource getMediaSource() {
        // The same source this object registered its frame listener on.
        return mediaSource;
    }
}
