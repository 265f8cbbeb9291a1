/*
 * Chooses between the platform's default decoder and the software decoders named OMX.google for an
 * H.264 or HEVC stream, creates the MediaCodec, and configures it to render onto a Surface.
 * initMediaCodec is the entry point: it derives the MIME type, then calls createByCodec, which
 * asks getVideoDecoderMode for a mode, stores it in mVideoDecoderMode and creates the codec. If
 * configure or start throws, initMediaCodec sets the opposite mode and retries once. Calling
 * setVideoDecoderMode or resetVideoDecoderMode before initMediaCodec forces the software path,
 * because getVideoDecoderMode keeps a stored GOOGLE value. release frees the codec.
 */
package com.tg.data.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.core.camera.base.tookit.ConsoleEvents;
import com.tg.appcommon.android.TGLog;

import java.io.IOException;

public class MediaCodecDecoder {
    public static final int VIDEO_DECODER_MODE_HW = 0;
    public static final int VIDEO_DECODER_MODE_GOOGLE = 1;
    public static final int VIDEO_DECODER_MODE_FFMPEG = 2;
    private MediaCodec mMediaCodec;
    /**
     * Starts as hardware. createByCodec overwrites it on every call, but a stored GOOGLE value
     * survives that recomputation.
     */
    private int mVideoDecoderMode = VIDEO_DECODER_MODE_HW;
    private String TAG = "MediaCodecDecoder";

    private void createByCodec(String mimeType, int codecType) throws IOException {
        // The mode is settled before the codec is created, so the branch below and later
        // isGoogleVideoDecoder calls agree.
        mVideoDecoderMode = getVideoDecoderMode(mimeType, codecType);
        if (isGoogleVideoDecoder()) {
            String name;
            if (isH264(codecType)) {
                name = "OMX.google.h264.decoder";
            } else {
                name = "OMX.google.hevc.decoder";
            }
            TGLog.i(TAG, "mMediaCodec createByCodecName :" + name);
            mMediaCodec = MediaCodec.createByCodecName(name);
        } else {
            // Lets the platform pick its preferred decoder for the MIME type.
            mMediaCodec = MediaCodec.createDecoderByType(mimeType);
            TGLog.i(TAG, "mMediaCodec createDecoderByType : " + mMediaCodec.getCodecInfo().getName());
        }

        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, "", "video-decoder-create", mMediaCodec != null ? mMediaCodec.getName() : "none");
    }

    /**
     * Scans the full codec list comparing lower-cased names, so it returns true when any listed
     * codec is named omx.google.hevc.decoder.
     */
    private boolean isSupportGoogleH265() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String name = codecInfo.getName();
            if (name.toLowerCase().equals("omx.google.hevc.decoder"))
                return true;
        }
        return false;
    }

    /**
     * Returns the first codec capable of encoding the specified MIME type, or null if no
     * match was found.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            boolean encoder = codecInfo.isEncoder();
            if (!encoder) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public int getVideoDecoderMode(String mimeType, int codecType) {
        // If selectCodec finds no matching entry, software mode is returned before any other rule
        // is checked.
        MediaCodecInfo codecInfo = selectCodec(mimeType);
        if (codecInfo == null)
            return VIDEO_DECODER_MODE_GOOGLE;

        if (mVideoDecoderMode == VIDEO_DECODER_MODE_GOOGLE) {
            return VIDEO_DECODER_MODE_GOOGLE;
        }

        // Lower-cased before comparison, which is why the case labels in useGoogleH264 and
        // useGoogleHevc are all lower case.
        String name = codecInfo.getName().toLowerCase();
        if (isH264(codecType)) {
            if (useGoogleH264(name))
                return VIDEO_DECODER_MODE_GOOGLE;
        } else if (isHevc(codecType)) {
            // 1.手机系统  2.CPU厂商和型号
            if (isSupportGoogleH265()) {
                // Applies only to HEVC when the software HEVC decoder is present. SDK 25 and below
                // always takes software. SDK 26 and 27 also do when the name contains mtk and the
                // first AppUtil device check holds. For example, SDK 26 with a name lacking mtk
                // falls through to the next check.
                if ((name.contains("mtk") && AppUtil.isXiaomi() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    return VIDEO_DECODER_MODE_GOOGLE;
                }

                if (useGoogleHevc(name) || AppUtil.isVivoY31() || AppUtil.isOppoA32()) {
                    return VIDEO_DECODER_MODE_GOOGLE;
                }
            }
        }
        // Reached for every codecType for which neither isH264 nor isHevc holds, and whenever no
        // rule above matched.
        return VIDEO_DECODER_MODE_HW;
    }

    public void initMediaCodec(Surface surface, int width, int height, int codecType) throws IOException {
        // Any codecType for which isH264 is false gets the HEVC MIME type here, even though
        // getVideoDecoderMode applies HEVC rules only when isHevc is true.
        String mime = isH264(codecType) ? "video/avc" : "video/hevc";
        createByCodec(mime, codecType);
        TGLog.i(TAG, "try configure======w:" + width + " h:" + height);
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        try {
            // configure and start share the try, so a failure in either one triggers the single
            // retry.
            mMediaCodec.configure(format, surface, null, 0);
            mMediaCodec.start();
        } catch (Exception exception) {
            try {
                TGLog.e(TAG, "IllegalArgumentException ======[1] " + exception.getMessage());
                // Sets the opposite of the current mode. createByCodec then recomputes from it, so
                // getVideoDecoderMode can still return GOOGLE after HW was set here.
                if (isGoogleVideoDecoder())
                    mVideoDecoderMode = VIDEO_DECODER_MODE_HW;
                else mVideoDecoderMode = VIDEO_DECODER_MODE_GOOGLE;
                mMediaCodec.release();
                createByCodec(mime, codecType);
                mMediaCodec.configure(format, surface, null, 0);
                mMediaCodec.start();
            } catch (Exception e) {
                // A second failure is logged, and the codec released and the failure rethrown.
                TGLog.e(TAG, "IllegalArgumentException ======[2] " + e.getMessage());
                mMediaCodec.release();
                throw new IOException(e);
            }
        }

        TGLog.d(TAG, " initMediaSync " + mime + " " + mMediaCodec.getCodecInfo().getName());
    }


    public void release() {
        // Exceptions from stop or release, such as stop on a codec that never started, are logged
        // and not rethrown.
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "stop Exception " + e.getMessage());
                e.printStackTrace();
                mMediaCodec.release();
            }
        }
    }

    /**
     * Only moves HW to GOOGLE and leaves other modes unchanged; the change takes effect on the
     * next initMediaCodec.
     */
    public void resetVideoDecoderMode() {
        if (mVideoDecoderMode == VIDEO_DECODER_MODE_HW)
            mVideoDecoderMode = VIDEO_DECODER_MODE_GOOGLE;
    }

    public static boolean isH264(int codecType) {
        return (codecType == 78);
    }

    public static boolean isHevc(int codecType) {
        return (codecType == 80);
    }

    public MediaCodec getMediaCodec() {
        return mMediaCodec;
    }

    public boolean isGoogleVideoDecoder() {
        return mVideoDecoderMode == VIDEO_DECODER_MODE_GOOGLE;
    }

    public void setVideoDecoderMode(int mVideoDecoderMode) {
        this.mVideoDecoderMode = mVideoDecoderMode;
    }

    /**
     * 哪些芯片使用google H264
     */
    public boolean useGoogleH264(String name) {
        // Matched against the lower-cased name from selectCodec; only this single name selects
        // software for H.264.
        switch (name) {
            case "omx.exynos.avc.encoder":
                return true;
            default:
                return false;
        }
    }

    /**
     * 哪些芯片使用google H265
     */
    public boolean useGoogleHevc(String name) {
        // Any of these lower-cased names selects software mode, but only once isSupportGoogleH265
        // has returned true.
        switch (name) {
            case "omx.sprd.h265.encoder":
            case "omx.sprd.hevc.decoder":
            case "omx.exynos.hevc.encoder":
            case "c2.qti.hevc.encoder":
            case "omx.exynos.hevc.dec":
                return true;
            default:
                return false;
        }
    }


}
