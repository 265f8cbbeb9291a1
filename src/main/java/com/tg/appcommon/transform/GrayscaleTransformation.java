/*
 * Turns a picture grey for Glide by drawing it onto a pooled bitmap through a colour matrix with
 * zero saturation. transform supplies the target and toGray does the drawing. equals, hashCode and
 * the disk cache key all rest on the one ID string, so every instance counts as the same
 * transformation and grey results can be shared in the cache.
 */
package com.tg.appcommon.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that draws the picture in grey (offline or closed devices).
 */
public class GrayscaleTransformation extends BitmapTransformation {
    private static final String ID = "com.tg.appcommon.transform.GrayscaleTransformation";

    /**
     * The source is drawn unscaled at the origin, so target should be mutable and at least as
     * large as source; the same target is returned.
     */
    public static Bitmap toGray(Bitmap source, Bitmap target) {
        Canvas canvas = new Canvas(target);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Takes the source's own size rather than outWidth and outHeight, so the picture is never
        // resized here.
        Bitmap target = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        return toGray(toTransform, target);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
