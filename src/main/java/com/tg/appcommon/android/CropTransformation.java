/*
 * Glide bitmap transformation that shrinks the source, reshapes it to the target's aspect ratio
 * and then rounds its corners with the configured radius.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {

    private final String cacheKey = "crop_" + CropTransformation.class.getCanonicalName() + "_r5";
    private float scale;
    private int radius;

    public CropTransformation(Context context) {
        // Defaults: corner radius 20 and scale 0.125.
        this(context, 20, 0.125f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {

        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        Matrix matrix = new Matrix();
        // X is scaled by scale, Y by scale times the ratio of target to source aspect; e.g. a
        // 400x200 source, 100x100 target and scale 0.125 give factors 0.125 and 0.25, so a 50x50
        // bitmap.
        matrix.postScale(scale, (float) outHeight / height * scale / ((float) outWidth / width));


        Bitmap scaledBitmap = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        return BitmapSaver.roundedCorners(AppGlobals.getAppContext(), scaledBitmap, radius);
    }

    public CropTransformation(Context context, int radius, float scale) {
        this.scale = scale;
        this.radius = radius;
    }

    public String getCacheKey() {
        return cacheKey + "_radius_" + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
