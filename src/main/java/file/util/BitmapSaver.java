/*
 * Writes a Bitmap to a file in a given compression format, first creating any missing parent
 * directories and the file itself; the three-argument overload uses quality 100.
 */
package file.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * 存储位图到指定的文件中
     */
    public static void saveBitmap(File file, Bitmap bitmap, CompressFormat format, int quality) {
        // A null file or bitmap returns at once, writing nothing.
        if (file == null || bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            fos = new FileOutputStream(file);

            // The stream is flushed only when compress reports success.
            if (bitmap.compress(format, quality, fos)) {
                fos.flush();
            }

        } catch (Exception e) {
        } finally {
            // Closing happens in finally, so the stream is released even when creation or
            // compression throws; any earlier exception is dropped without a signal to the caller.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 存储位图到指定的文件中
     */
    public static void saveBitmap(File file, Bitmap bitmap, CompressFormat format) {
        // Quality 100 is the top of the 0 to 100 range.
        saveBitmap(file, bitmap, format, 100);
    }

}
