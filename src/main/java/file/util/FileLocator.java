/*
 * Picks the app-specific storage directory, preferring external storage, and resolves relative
 * file paths under it.
 */
package file.util;

import android.content.Context;
import android.os.Environment;

import com.tg.appcommon.android.AppLogger;

import java.io.File;

public class FileLocator {

    public static File getFile(Context context, String filePath) {
        String path = getStorageDir(context);
        // This File is only used for logging the directory's state.
        File file = new File(path);
        AppLogger.log("file = " + file.isFile() + ", = " + file.isDirectory() + ", exist = " + file.exists());

        AppLogger.log("filePath = " + path + File.separator + filePath);
        // Joins the directory and the relative path with the platform separator, so directory D
        // and "a/b.jpg" give D/a/b.jpg; nothing is created on disk.
        return new File(path + File.separator + filePath);
    }

    public static String getStorageDir(Context context) {
        String mounted = Environment.MEDIA_MOUNTED;
        String state = Environment.getExternalStorageState();
        try {
            // Mounted external storage uses the external files dir; unmounted removable storage
            // falls back to internal files; unmounted non-removable storage still tries the
            // external dir.
            if (mounted.equals(state)) {
                return context.getExternalFilesDir(null).getPath();
            } else if (Environment.isExternalStorageRemovable()) {
                return context.getFilesDir().getPath();
            } else {
                return context.getExternalFilesDir(null).getPath();
            }
        } catch (Throwable e) {
            // Any throwable, including a null external dir dereferenced above, falls back to the
            // internal files dir.
            return context.getFilesDir().getPath();
        }

    }
}
