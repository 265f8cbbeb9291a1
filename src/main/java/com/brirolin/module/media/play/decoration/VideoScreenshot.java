/*
 * Grabs the current frame of a TextureView at the decoder's video resolution and saves it as a
 * JPEG. It returns false at the first check that fails: storage permission, decoder present, a
 * positive video size, and the view being attached and available. After saving, it asks the media
 * scanner to index the file.
 */
package com.brirolin.module.media.play.decoration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import com.tg.appcommon.android.AppLogger;
import com.tg.data.media.VideoDecoder;

import java.io.File;

import file.util.BitmapSaver;

public class VideoScreenshot {

    public static boolean saveScreenshot(Context context, TextureView textureView, VideoDecoder decoder, String outputPath) {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            AppLogger.log("MediaScreenshotManager", "[saveMainScreenshot] WRITE_EXTERNAL_STORAGE not granted !");
            return false;
        }

        VideoDecoder videoDecoder = decoder;
        if (videoDecoder == null) {
            AppLogger.log("MediaScreenshotManager", "[saveMainScreenshot] video decoder not ready !");
            return false;
        }

        int videoWidth = videoDecoder.getVideoWidth();
        int videoHeight = videoDecoder.getVideoHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            AppLogger.log("MediaScreenshotManager", "[saveMainScreenshot] video size not ready");
            return false;
        }

        if (textureView.getParent() == null || !textureView.isAvailable()) {
            AppLogger.log("MediaScreenshotManager", "[saveMainScreenshot] texture view not available");
            return false;
        }

        // The bitmap is taken at the stream's own size rather than the view's size on screen, so
        // the saved image matches the video resolution.
        Bitmap bitmap = textureView.getBitmap(videoWidth, videoHeight);
        AppLogger.log("MediaScreenshotManager", "[saveMainScreenshot] export bitmap [" + videoWidth + "x" + videoHeight + "]");

        File file = new File(outputPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // An old file is deleted first, so the existence check after saving reflects only this
        // save.
        if (file.exists()) {
            file.delete();
        }

        BitmapSaver.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
        if (file.exists()) {
            AppLogger.log("MediaScreenshotManager", "[saveMainScreenshot] export file to " + file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return true;
        }

        return false;
    }
}
