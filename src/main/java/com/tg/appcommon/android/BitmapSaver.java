/*
 * Writes a bitmap into a file after making its parent folder, draws a copy of a bitmap with
 * rounded corners through a clamped shader, and hands a drawable resource to Glide to show in an
 * image view. The methods keep no state between calls, and saveBitmap only forwards to save.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files, rounds their corners, and loads pictures into views.
 */
public class BitmapSaver {
    /** Writes the bitmap into the file (its folder is made); false when it can't. */
    public static boolean save(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (file == null || bitmap == null) {
            return false;
        }
        File dir = file.getParentFile();
        // A missing folder that mkdirs can't create ends the save with false before any stream is
        // opened; a file with no parent skips this check.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to lossy formats such as JPEG and WEBP, while PNG ignores it;
            // try-with-resources closes the stream whether compress succeeds or throws.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            AppLogger.e("BitmapSaver", "save " + file + ": " + e);
            return false;
        }
    }

    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        return save(file, bitmap, format);
    }

    /** The bitmap with corners of radius pixels. */
    public static Bitmap roundedCorners(Context context, Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader fills only the rounded rectangle with the source pixels, so the corners
        // outside it stay transparent in the ARGB_8888 copy.
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    public static void loadImage(Context context, ImageView view, @DrawableRes int resId) {
        Glide.with(context).load(resId).into(view);
    }
}
