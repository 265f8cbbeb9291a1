/*
 * Keeps thumbnails in two tiers: an LruCache of bitmaps in memory and one JPEG file per key in a
 * folder under the cache directory. put writes both tiers, get reads memory first and on a miss
 * decodes the file and puts the result back into memory, and remove and clear empty both tiers.
 * size reports only the memory tier.
 */
package com.tg.appcommon.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.tg.appcommon.android.BitmapSaver;

import java.io.File;

/**
 * The device preview thumbnails: kept in memory (up to 32 of them) and as JPEG files in the
 * app's cache folder, so they are there again after a restart.
 */
public class ThumbnailCache implements ImageCache<String, Bitmap> {
    private static final int CAPACITY = 32;
    /**
     * LruCache's default sizeOf counts each entry as 1, so the limit is 32 bitmaps whatever their
     * pixel sizes.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(CAPACITY);
    private final File dir;

    public ThumbnailCache(Context context) {
        dir = new File(context.getCacheDir(), "thumbnails");
    }

    private File file(String key) {
        // The file name is the key's hashCode in hex plus its length; for example, "abc" has
        // hashCode 96354, which gives 17862_3.jpg. Keys with the same hashCode and the same length
        // map to the same file.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length() + ".jpg");
    }

    @Override
    public Bitmap put(String key, Bitmap value) {
        // The file is written before the memory entry; the return value is the bitmap that was in
        // memory before, not anything on disk.
        BitmapSaver.save(file(key), value, Bitmap.CompressFormat.JPEG);
        return memory.put(key, value);
    }

    @Override
    public Bitmap remove(String key) {
        // The file is deleted whether or not the key was still in memory; the result of delete is
        // ignored.
        file(key).delete();
        return memory.remove(key);
    }

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            File f = file(key);
            if (f.exists()) {
                // A file that fails to decode yields null and is not cached.
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public boolean contains(String key) {
        // This checks without decoding, so a key can exist on disk while get still returns null
        // for an unreadable file.
        return memory.get(key) != null || file(key).exists();
    }

    @Override
    public void clear() {
        // Every file in the folder is deleted, not just the ones for keys in memory; listFiles
        // returns null when the folder does not exist.
        memory.evictAll();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    public int size() {
        // This counts only the bitmaps held in memory, so it is never more than CAPACITY, even
        // when more files are on disk.
        return memory.size();
    }

    @Override
    public int capacity() {
        return CAPACITY;
    }
}
