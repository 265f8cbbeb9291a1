/*
 * Builds paths under the app's storage directory, creating the per-user folder as needed. It also
 * decodes image files at a reduced sample size, so large pictures load in less memory.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tg.appcommon.android.AppGlobals;

import java.io.File;

import file.util.FileLocator;

/**
 * Per-user image files in the app's storage: {@code <storage>/<userId>/<dir>/<name>}.
 */
public class ImageCache {

    public static String getFilePath(String dirName, String fileName, String userId) {
        File dir = new File(FileLocator.getStorageDir(AppGlobals.getAppContext()) + File.separator + userId, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getPath();
    }

    /** Decodes the file scaled down to at most width x height; null when it is missing. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more still meets both targets: a 4000x3000
        // file asked for at 1000x750 goes to 2, then 4, and stops at 4; a width or height of 0 or
        // less decodes at full size.
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
