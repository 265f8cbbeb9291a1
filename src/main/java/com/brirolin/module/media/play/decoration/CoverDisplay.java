/*
 * Shows a device cover image in an ImageView and saves it as a JPEG. Glide loads the URL, which is
 * the explicit coverUrl or, when that is empty, the device's own cover. The loaded bitmap is
 * stored and handed to the CoverCallback. refreshLayout then rotates the view by the device's
 * RotateVideo ability and, on a posted task, sizes it to fit its parent at the bitmap's aspect
 * ratio. saveScreenshot and hasBitmap work only on that stored bitmap, so they do nothing useful
 * until a load has succeeded.
 */
package com.brirolin.module.media.play.decoration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.core.data.structure.Device;
import com.tg.appcommon.android.AppLogger;

import file.util.BitmapSaver;

import java.io.File;

public class CoverDisplay {

    public interface CoverCallback {
        void onCoverReady(Bitmap bitmap, boolean rotate90Or270);

        void onEmptyUrl();
    }

    private final Device device;
    private final Activity activity;
    private final String coverUrl;
    private final ImageView imageView;
    /**
     * Set only when a load delivers a BitmapDrawable. It stays null after a failure or after any
     * other drawable type.
     */
    private Bitmap bitmap;

    private CoverCallback callback;

    /**
     * Zero means no placeholder. It has to be set before loadCover to take effect.
     */
    private int placeholder;

    public CoverDisplay(Activity activity, ImageView imageView, Device device) {
        this(activity, imageView, device, "");
    }

    public CoverDisplay(Activity activity, ImageView imageView, Device device, String coverUrl) {
        this.activity = activity;
        this.imageView = imageView;
        this.device = device;

        // The device cover is used only when no URL was given. With a null device, an empty URL
        // stays empty and loadCover reports onEmptyUrl.
        if (TextUtils.isEmpty(coverUrl) && device != null) {
            this.coverUrl = device.getCover();
        } else {
            this.coverUrl = coverUrl;
        }
    }

    /**
     * Runs after the parent has been measured, so the parent's measured width and height are real
     * values rather than zero.
     */
    private void layoutCover(View parent, float aspectRatio, boolean rotate90Or270) {
        int parentViewWidth = parent.getMeasuredWidth();
        int parentViewHeight = parent.getMeasuredHeight();
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] parentViewWidth = " + parentViewWidth);
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] parentViewHeight = " + parentViewHeight);

        // Fits the widest box with this ratio inside the parent. For a 1080x500 parent and ratio
        // 1.777, 1080/1.777 gives 607, which is at least 500, so the size becomes 888x500.
        int fitWidth = parentViewWidth;
        int fitHeight = (int) (parentViewWidth / aspectRatio);
        if (fitHeight >= parentViewHeight) {
            fitHeight = parentViewHeight;
            fitWidth = (int) (parentViewHeight * aspectRatio);
        }

        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] fitWidth = " + fitWidth);
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] fitHeight = " + fitHeight);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // For a 90 or 270 degree turn, width and height are swapped because the view's rotation is
        // applied after layout. The rotated view then fills the fitted box on screen.
        params.width = rotate90Or270 ? fitHeight : fitWidth;
        params.height = rotate90Or270 ? fitWidth : fitHeight;

        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] layoutParams.width = " + params.width);
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] layoutParams.height = " + params.height);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
    }

    private int readRotation() {
        if (device == null) {
            return 0;
        }

        return VideoRotation.parseRotation(device.getAbilities());
    }

    public void refreshLayout() {
        if (bitmap == null) {
            AppLogger.log("MediaCoverDisplay", "[resize] originalBitmap == null");
            return;
        }

        if (device == null) {
            AppLogger.log("MediaCoverDisplay", "[resize] device == null");
            return;
        }

        // When the image is turned a quarter, the bitmap's dimensions are swapped before the ratio
        // is taken. A 1920x1080 bitmap at 90 degrees gives 1080/1920 = 0.5625, so the fitted box
        // is portrait.
        int rotation = readRotation();
        boolean rotate90Or270 = rotation == 90 || rotation == 270;
        int originalBitmapWidth = rotate90Or270 ? bitmap.getHeight() : bitmap.getWidth();
        int originalBitmapHeight = rotate90Or270 ? bitmap.getWidth() : bitmap.getHeight();
        float aspectRatio = (float) originalBitmapWidth / (float) originalBitmapHeight;
        View parent = (View) imageView.getParent();

        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] reverse = " + rotate90Or270);
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] originalBitmapWidth = " + originalBitmapWidth);
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] originalBitmapHeight = " + originalBitmapHeight);
        AppLogger.log("MediaCoverDisplay", "[rotateAndResizeCover] aspectRatio = " + aspectRatio);

        imageView.setRotation(readRotation());
        imageView.setVisibility(View.VISIBLE);
        // Posted to the view's queue so the parent's measured size is read after a layout pass.
        imageView.post(() -> layoutCover(parent, aspectRatio, rotate90Or270));
    }

    public void loadCover() {
        // A missing device also counts as an empty URL, even when an explicit URL was passed in.
        if (device == null || TextUtils.isEmpty(coverUrl)) {
            AppLogger.log("MediaCoverDisplay", "[load] empty url");
            if (callback != null) {
                callback.onEmptyUrl();
            }
            return;
        }

        AppLogger.log("MediaCoverDisplay", "[loadCover] coverUrl = " + coverUrl);
        // Caches the decoded resource on disk and allows memory caching. The half-size thumbnail
        // can show first while the full image loads.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESOURCE;
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(diskCacheStrategy)
                .dontAnimate();
        if (placeholder != 0) {
            requestOptions.placeholder(placeholder);
        }

        Glide.with(activity)
                .load(coverUrl)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Late results are dropped once the activity is gone, so no callback or
                        // view change reaches a dead screen.
                        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        AppLogger.log("MediaCoverDisplay", "[loadCover] onLoadFailed");
                        super.onLoadFailed(errorDrawable);

                        // A failed load is reported through the same onEmptyUrl callback as a
                        // missing URL.
                        if (callback != null) {
                            callback.onEmptyUrl();
                        }
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        AppLogger.log("MediaCoverDisplay", "[loadCover] onResourceReady resource = " + resource);
                        // Only bitmap-backed drawables are used. Any other resource type is
                        // ignored with no callback.
                        if (resource instanceof BitmapDrawable) {
                            Bitmap source = ((BitmapDrawable) resource).getBitmap();
                            AppLogger.log("MediaCoverDisplay", "[loadCover] onResourceReady bitmap = " + source);
                            bitmap = source;
                            int rotation = readRotation();
                            boolean rotate90Or270 = rotation == 90 || rotation == 270;

                            // The callback gets the bitmap before the layout is refreshed,
                            // together with whether width and height will be swapped.
                            if (callback != null) {
                                callback.onCoverReady(bitmap, rotate90Or270);
                            }

                            refreshLayout();
                        }
                    }
                });
    }

    public boolean saveScreenshot(String outputPath) {
        if (bitmap == null) {
            return false;
        }

        // The stored bitmap is written only when external storage write permission has been
        // granted.
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            AppLogger.log("MediaCoverDisplay", "[saveMainScreenshot] permission WRITE_EXTERNAL_STORAGE not granted !");
            return false;
        }

        File file = new File(outputPath);
        BitmapSaver.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
        // Success is judged by the file existing after the save. On success, the media scanner is
        // asked to index the file.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);
            return true;
        }

        return false;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public void setCallback(CoverCallback callback) {
        this.callback = callback;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }
}
