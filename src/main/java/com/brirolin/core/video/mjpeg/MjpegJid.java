package com.brirolin.core.video.mjpeg;

import com.brirolin.core.video.YuvPic;

/**
 * The native MJPEG decompressor (libmjpegjid). A handle from create() is passed to the
 * decompress calls and released with destroy(); a handle of 0 or less means none was made.
 */
public class MjpegJid {
    public static native long create();
    public static native void destroy(long handle);
    /** Decompresses one JPEG frame into a BMP picture, or null when it can't. */
    public static native BmpPic decompressToBmp(long handle, int flags, byte[] data, int len);
    /** Decompresses one JPEG frame into planar YUV 4:2:0, or null when it can't. */
    public static native YuvPic decompressToYuv(long handle, int flags, byte[] data, int len);
    static {
        System.loadLibrary("mjpegjid");
    }
}
