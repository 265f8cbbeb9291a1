/*
 * Decodes video frames that arrive one by one in videoSync. Until a codec exists, frames are
 * skipped up to a key frame; then openCodec wraps the TextureView's SurfaceTexture in a Surface
 * and gets a codec from MediaCodecDecoder. Each call feeds at most one input buffer and takes at
 * most one output buffer. On an output format change it stores the size in the width fields,
 * VideoFileRecorder and the listener. stop frees the codec and surface, so the next key frame
 * opens them again.
 */
package com.tg.data.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 and H.265 through the platform decoder (MediaCodecDecoder), rendered straight onto the
 * TextureView's surface. The codec is set up on the first key frame.
 */
public class DefaultVideoDecoder extends VideoDecoder {
    private final MediaCodecDecoder codecDecoder = new MediaCodecDecoder();
    private MediaCodec codec;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    @Override
    protected String getTag() {
        return "DefaultVideoDecoder";
    }

    @Override
    public synchronized void initMediaSync(TextureView textureView, int codecId) {
        super.initMediaSync(textureView, codecId);
        isInit = true;
    }

    @Override
    protected boolean isIFrame(AVFrames avFrames) {
        return avFrames.isKeyFrame();
    }

    @Override
    protected synchronized void videoSync(AVFrames avFrames) {
        // The codec type comes from the frame, falling back to the codecId given to initMediaSync
        // when the frame's is 0. A failed open drops this frame, and the next key frame tries
        // again.
        if (codec == null && (!avFrames.isKeyFrame() || !openCodec(avFrames.getMediaCodec() != 0 ? avFrames.getMediaCodec() : codecId))) {
            return;
        }
        // Waits up to 10 ms (10_000 µs) for an input buffer; if none is free the frame is not
        // decoded. The timestamp is multiplied by 1000 because MediaCodec takes microseconds.
        int input = codec.dequeueInputBuffer(10_000);
        if (input >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(input);
            buffer.clear();
            buffer.put(avFrames.getData());
            codec.queueInputBuffer(input, 0, avFrames.getData().length, avFrames.getTimestamp() * 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Only one output is taken per call, so decoded pictures can trail their input by a frame
        // or more.
        int output = codec.dequeueOutputBuffer(info, 10_000);
        // The video size comes from the decoder's output format, not the view, and is 0 until the
        // first format change.
        if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = codec.getOutputFormat();
            videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            alignWidth = videoWidth;
            alignHight = videoHeight;
            VideoFileRecorder.getInstance().setWitdh(videoWidth);
            VideoFileRecorder.getInstance().setHeight(videoHeight);
            if (formatChangedListener != null) {
                formatChangedListener.onMediaFormatChanged();
            }
        } else if (output >= 0) {
            codec.releaseOutputBuffer(output, true);
        }
        // Each frame that gets this far goes to recordFile, whether or not it was queued to the
        // codec.
        recordFile(avFrames);
    }

    private boolean openCodec(int codecType) {
        // Returns false when the view has no SurfaceTexture yet, so the key frame is dropped and a
        // later one retries.
        if (textureView == null || textureView.getSurfaceTexture() == null) {
            return false;
        }
        try {
            surface = new Surface(textureView.getSurfaceTexture());
            codecDecoder.initMediaCodec(surface,
                    Math.max(textureView.getWidth(), 2), Math.max(textureView.getHeight(), 2), codecType);
            codec = codecDecoder.getMediaCodec();
            return codec != null;
        } catch (IOException | RuntimeException e) {
            AppLogger.e(getTag(), "no decoder for codec " + codecType + ": " + e);
            return false;
        }
    }

    @Override
    public synchronized void stop() {
        // Both fields are set to null so the next key frame opens a new codec on a new Surface.
        super.stop();
        if (codec != null) {
            codecDecoder.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }
}
