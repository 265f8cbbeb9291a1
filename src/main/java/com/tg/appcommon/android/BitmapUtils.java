package com.tg.appcommon.android;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for the snapshots.
 */
public class BitmapUtils {
    /** The bitmap at width x height; recycle frees the source when a new one was made. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
