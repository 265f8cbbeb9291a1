/*
 * Downloads a fixed list of object keys that share one base hour, stepping through them by index
 * rather than by timestamp. convertTime returns its input unchanged, so buildObjectKey treats the
 * value passed to getFile as a list index and builds root/yyyy/MM/dd/HH/key. nextIndex advances
 * the cursor and returns -1 at the end. buildCachePath and writeCacheFile store the downloaded
 * bytes under the external cache directory, or under the internal cache directory when there is no
 * external one.
 */
package app.oss;

import android.content.Context;

import com.brirolin.base.toolkit.FileUtil;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stream.DataCallback;

public class ListOssManager extends OssManager {
    /**
     * Epoch milliseconds; only its date and hour appear in object keys and cache names.
     */
    public long baseTime;
    /**
     * Index of the key last handed out; it becomes -1 once nextIndex walks past the end.
     */
    public int currentIndex = 0;
    public ArrayList keys = new ArrayList<>();

    public ListOssManager(
            Context context,
            long baseTime,
            List<String> keys,
            String deviceId,
            String ossId,
            DataCallback dataCallback
    ) {
        super(context, deviceId, ossId, dataCallback);
        this.baseTime = baseTime;
        // The keys are copied into this manager's own list, so later changes to the caller's list
        // do not affect it.
        this.keys.clear();
        this.keys.addAll(keys);
    }

    @Override
    public void onDestroy() {
        // Clears the callback on both this manager and its helper before the helper is torn down.
        setCallback(null);
        super.onDestroy();
    }

    public String writeCacheFile(Context context, int index, byte[] bytes) {
        String filePath = buildCachePath(context, index);
        File file = new File(filePath);
        FileUtil.appendBytes(file, bytes);
        return filePath;
    }

    public int nextIndex() {
        // With 3 keys, starting from 0, calls return 1, 2 and then -1. The call after that returns
        // 0, because -1 increments to 0.
        ++currentIndex;

        if (currentIndex >= keys.size()) {
            currentIndex = -1;
        }

        return currentIndex;
    }

    @Override
    public long convertTime(long time) {
        // The value is a list index, not a time, so no flooring is applied.
        return time;
    }

    @Override
    public String buildObjectKey(long time) {
        Format format = new SimpleDateFormat("yyyy/MM/dd/HH");
        String key = "";
        // An index outside the list gives an empty key, so the object key ends in a slash.
        if ((int) time > -1 && (int) time < keys.size()) {
            key = (String) keys.get((int) time);
        }
        return String.format("%s/%s/%s", tokenBean.getRootPath(), format.format(baseTime), key);
    }

    public String buildCachePath(Context context, int index) {
        Format f = new SimpleDateFormat("yyyy-MM-dd-HH");
        String key = "";
        if (index > -1 && index < keys.size()) {
            key = (String) keys.get(index);
        }

        // The external cache may be unavailable, so the internal cache directory is the fallback.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        String folderPath = cacheDir.toString();
        boolean dirCreated = FileUtil.isDirectory(folderPath);
        if (!dirCreated) {
            dirCreated = FileUtil.createDir(folderPath);
            // When the cache directory cannot be created, both the app storage directory and the
            // cache directory are created, but only if the storage directory was missing.
            if (!dirCreated) {
                String storageDir = FileUtil.getAppStorageDir(context);
                if (!FileUtil.isDirectory(storageDir)) {
                    FileUtil.createDir(storageDir);
                    FileUtil.createDir(folderPath);
                }
            }
        }
        // The file name is the base hour formatted as yyyy-MM-dd-HH, joined to the key with a
        // hyphen.
        return String.format("%s/%s-%s", folderPath, f.format(baseTime), key);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
