package com.tg.appcommon.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as a share to WeChat takes them: the image at most 1280 px a side, a 100 x 100
 * thumbnail, and the thumbnail's JPEG bytes within the 32 KB WeChat accepts.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;
    private static final int THUMB_SIZE = 100;
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /** The picture, scaled down to at most 1280 px a side; null stays null. */
    public static Bitmap getPic(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = MAX_SIDE / (float) side;
        return BitmapUtils.scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** The picture in the file as a 100 x 100 thumbnail, or null when it can't be read. */
    public static Bitmap getPic100x100(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils.scaleBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
    }

    /** JPEG bytes of the picture, lowering the quality until they fit in 32 KB. */
    public static byte[] bitmapBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > MAX_THUMB_BYTES && quality > 0);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
