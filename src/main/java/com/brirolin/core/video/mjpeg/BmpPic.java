package com.brirolin.core.video.mjpeg;

import com.brirolin.base.toolkit.NotProguard;

/**
 * Instances come back from native decompressToBmp, so field names must stay unrenamed.
 */
@NotProguard
public class BmpPic {
    /** A whole BMP file, as BitmapFactory reads it. */
    public byte[] data;
}
