package com.tg.appcommon.android;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.module.appcommon.R;
import com.tg.appcommon.transform.GrayscaleTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads pictures into views through Glide, with the app's placeholders: offline or closed devices
 * show grey, car devices show the map placeholder. Also the bitmap helpers of the previews and
 * the saving to the photo album.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final int SHARE_MAX_SIDE = 1280;
    private static final int THUMB_SIDE = 150;

    public interface ImageLoadCallback {
        /** The loaded bitmap, or null when loading failed. */
        void onLoaded(Bitmap bitmap);
    }

    private static boolean canLoad(Context context) {
        return context != null && !AppInstallUtil.isDestroyed(context);
    }

    private static int placeholder(boolean isCar) {
        return isCar ? R.mipmap.drive_map_default : R.mipmap.video_play_back_default_bg;
    }

    public static void showDefault(boolean isCar, ImageView view) {
        view.setImageResource(placeholder(isCar));
    }

    private static <T> RequestBuilder<T> decorate(RequestBuilder<T> request, boolean gray, boolean isCar) {
        request = request.placeholder(placeholder(isCar)).error(placeholder(isCar));
        return gray ? request.transform(new GrayscaleTransformation()) : request;
    }

    /** A URL (or file path) into the view; gray for an offline or closed device. */
    public static void loadImage(Context context, ImageView view, String url, boolean gray, boolean isCar) {
        if (!canLoad(context)) {
            return;
        }
        decorate(Glide.with(context).load(url), gray, isCar).into(view);
    }

    public static void display(Context context, ImageView view, String url, boolean gray, boolean isCar) {
        loadImage(context, view, url, gray, isCar);
    }

    public static void displayImage(Context context, ImageView view, String url, boolean gray) {
        loadImage(context, view, url, gray, false);
    }

    public static void displayBitmap(Context context, ImageView view, Bitmap bitmap, boolean gray, boolean isCar) {
        if (!canLoad(context)) {
            return;
        }
        decorate(Glide.with(context).load(bitmap), gray, isCar).into(view);
    }

    public static void showBitmap(Context context, ImageView view, Bitmap bitmap, boolean gray, boolean isCar) {
        displayBitmap(context, view, bitmap, gray, isCar);
    }

    /** Loads the URL into the view and hands the bitmap (null on failure) to the callback. */
    public static void load(Context context, ImageView view, String url, boolean gray, boolean isCar, ImageLoadCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        decorate(Glide.with(context).asBitmap().load(url), gray, isCar).into(new ViewTarget(view, callback, true));
    }

    public static void loadUrl(Context context, ImageView view, String url, boolean gray, boolean isCar, ImageLoadCallback callback) {
        load(context, view, url, gray, isCar, callback);
    }

    public static void displayUrl(Context context, ImageView view, String url, boolean gray, boolean isCar, ImageLoadCallback callback) {
        load(context, view, url, gray, isCar, callback);
    }

    /** Runs a bitmap through the same treatment; the callback sets it on the view. */
    public static void loadBitmap(Context context, ImageView view, Bitmap bitmap, boolean gray, boolean isCar, ImageLoadCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        decorate(Glide.with(context).asBitmap().load(bitmap), gray, isCar).into(new ViewTarget(view, callback, false));
    }

    /** A picture file (null when it can't be read). */
    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** A drawable drawn at its own size, as a bitmap (map marker icons). */
    public static Bitmap loadBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What a view draws, as a bitmap (map markers built from layouts). */
    public static Bitmap loadBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One indicator entry per banner page. */
    public static List<Integer> createBannerList(int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        return list;
    }

    // bitmap helpers

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The centre part of the bitmap with the given width:height ratio; recycle frees the source. */
    public static Bitmap cropToRatio(Bitmap bitmap, boolean recycle, int ratioWidth, int ratioHeight) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int targetW = w;
        int targetH = w * ratioHeight / ratioWidth;
        if (targetH > h) {
            targetH = h;
            targetW = h * ratioWidth / ratioHeight;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - targetW) / 2, (h - targetH) / 2, targetW, targetH);
        if (recycle && cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, boolean recycle, int ratioWidth, int ratioHeight) {
        return cropToRatio(bitmap, recycle, ratioWidth, ratioHeight);
    }

    /** Rounded corners (an eighth of the shorter side). */
    public static Bitmap roundBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        if (recycle) {
            bitmap.recycle();
        }
        return out;
    }

    /** Scales a picture down so its longer side is at most 1280 px for sharing. */
    public static Bitmap scaleForShare(Bitmap bitmap) {
        return scaleDown(bitmap, SHARE_MAX_SIDE);
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** A small JPEG of the bitmap (a share's thumbnail). */
    public static byte[] makeThumbnail(Bitmap bitmap, boolean recycle) {
        Bitmap thumb = scaleDown(bitmap, THUMB_SIDE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (recycle) {
            bitmap.recycle();
            if (thumb != bitmap) {
                thumb.recycle();
            }
        }
        return out.toByteArray();
    }

    // saving to the album

    /** Writes the bitmap into the photo album; 0 on success, -1 on failure. */
    public static int saveSnapshot(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return 0;
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "saveSnapshot: " + e);
        }
        context.getContentResolver().delete(uri, null, null);
        return -1;
    }

    /** Downloads the picture and saves it into the album; runs on the calling (background) thread. */
    public static boolean saveImageToAlbum(String url) {
        Context context = AppGlobals.getAppContext();
        if (url == null || context == null) {
            return false;
        }
        try {
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            return saveSnapshot(context, bitmap) == 0;
        } catch (Exception e) {
            AppLogger.e(TAG, "saveImageToAlbum: " + e);
            return false;
        }
    }

    /** Saves the picture at url into the album in the background, with a toast of the outcome. */
    public static void downloadImage(Context context, String url) {
        ThreadPool.executeTask(() -> {
            boolean ok = saveImageToAlbum(url);
            ThreadPool.runOnMainThread(() -> android.widget.Toast.makeText(context,
                    ok ? R.string.image_saved_to_album : R.string.image_save_failed, android.widget.Toast.LENGTH_SHORT).show());
        });
    }

    /** Sets the bitmap on the view, then reports it; null to the callback when loading failed. */
    private static class ViewTarget extends CustomTarget<Bitmap> {
        private final ImageView view;
        private final ImageLoadCallback callback;
        /** Whether the bitmap goes into the view even when a callback takes it too. */
        private final boolean intoView;

        ViewTarget(ImageView view, ImageLoadCallback callback, boolean intoView) {
            this.view = view;
            this.callback = callback;
            this.intoView = intoView;
            // An earlier load into this view is cleared, so it can't finish last.
            Object previous = view.getTag(R.id.image_load_request);
            if (previous instanceof ViewTarget) {
                Glide.with(view.getContext()).clear((ViewTarget) previous);
            }
            view.setTag(R.id.image_load_request, this);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (intoView || callback == null) {
                view.setImageBitmap(resource);
            }
            if (callback != null) {
                callback.onLoaded(resource);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
            if (callback != null) {
                callback.onLoaded(null);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }
}
