package com.tg.data.media;

/**
 * The decoder for a stream's codec id: 79 MJPEG (the native decompressor, BitmapFactory where
 * it has none), anything else (78 H.264, 80 H.265) the platform decoder.
 */
public class VideoDecoderFactory {
    public static final int CODEC_MJPEG = 79;

    public static VideoDecoder create(int codecId) {
        if (codecId == CODEC_MJPEG) {
            return new MjpegJidVideoDecoder();
        }
        return new DefaultVideoDecoder();
    }
}
