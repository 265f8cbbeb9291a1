/*
 * Keeps one thumbnail bitmap per key in a ThumbnailCache, with a matching LocalThumbnail record in
 * an ObjectBox box that is found by its uuid. A single lazily created instance holds both stores.
 * A save writes the bitmap to the cache first and then inserts or updates the record with a
 * timestamp in seconds. A read finds the record and attaches the cached bitmap to it, and a delete
 * removes both entries. If the box was null when the instance was built, every record step is
 * skipped and only the cache is used.
 */
package com.tg.app.util;

import android.graphics.Bitmap;

import com.tg.app.bean.LocalThumbnail;
import com.tg.app.bean.LocalThumbnail_;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.imagecache.ThumbnailCache;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

public class LocalThumbnailUtils {

    private static final String TAG = "LocalThumbnailUtilsTAG";
    /**
     * Created by the synchronized getInstance, so at most one instance exists and every caller
     * shares the same box and cache.
     */
    private static volatile LocalThumbnailUtils instance;
    /**
     * Null when ObjectBoxUtil.init had not run before the first getInstance call; the field is
     * final, so it stays null for the life of this instance.
     */
    private final Box<LocalThumbnail> box;
    private final ThumbnailCache thumbnailCache;

    private LocalThumbnailUtils() {
        this.box = ObjectBoxUtil.getLocalThumbnailBox();
        this.thumbnailCache = new ThumbnailCache(AppGlobals.getAppContext());
    }

    public static synchronized LocalThumbnailUtils getInstance() {
        if (instance == null) {
            instance = new LocalThumbnailUtils();
        }
        return instance;
    }

    public void delete(String key) {
        if (box != null) {
            // Only the first record with an exactly matching uuid is removed, and the cache entry
            // is dropped only when such a record exists.
            LocalThumbnail localThumbnail = box.query().equal(LocalThumbnail_.uuid, key, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            if (localThumbnail != null) {
                thumbnailCache.remove(key);
                box.remove(localThumbnail);
            }
        }
    }

    public LocalThumbnail getThumbnail(String key) {
        if (box != null) {
            LocalThumbnail localThumbnail = box
                    .query()
                    .equal(LocalThumbnail_.uuid, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();
            if (localThumbnail != null) {
                // The record is returned even when the cache has no bitmap for the key, in which
                // case its bitmap field is null.
                localThumbnail.bitmap = thumbnailCache.getBitmap(key);
                // A bitmap that has already been recycled cannot be drawn, so the whole lookup
                // reports no thumbnail.
                if (localThumbnail.bitmap != null && localThumbnail.bitmap.isRecycled()) {
                    return null;
                }
                return localThumbnail;
            }
        }
        return null;
    }

    public Bitmap getBitmap(String key) {
        // Goes through the shared singleton, which is this same instance; the cache is read
        // directly only when getThumbnail returned null.
        LocalThumbnail localThumbnail = getInstance().getThumbnail(key);
        if (localThumbnail != null) {
            return localThumbnail.bitmap;
        }
        return thumbnailCache.getBitmap(key);
    }

    public LocalThumbnail saveThumbnailWithCopy(Bitmap bitmap, String key) {
        if (bitmap != null && key != null) {
            try {
                // The copy keeps the source's config and mutability, so the caller keeps ownership
                // of the original bitmap; a null copy or any Throwable (such as running out of
                // memory) makes the method return null.
                Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                if (newBitmap != null) {
                    return saveThumbnail(newBitmap, key);
                }
            } catch (Throwable throwable) {
                AppLogger.e(TAG, "saveLocalThumbnailWithCopy: error  =  " + throwable);
            }
        }
        return null;
    }

    public LocalThumbnail saveThumbnail(Bitmap bitmap, String key) {
        // The bitmap is cached even when the box is null, although the method then returns null.
        thumbnailCache.put(key, bitmap);
        if (box != null) {
            LocalThumbnail localThumbnail = box.query().equal(LocalThumbnail_.uuid, key, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            if (localThumbnail == null) {
                localThumbnail = new LocalThumbnail();
                localThumbnail.uuid = key;
            }
            // Stored in seconds, e.g. 1234567890123 ms becomes 1234567890.
            localThumbnail.updatedAt = System.currentTimeMillis() / 1000;
            // The record is written only if the cache actually holds the key after the put;
            // otherwise nothing is stored and null is returned.
            if (thumbnailCache.contains(key)) {
                box.put(localThumbnail);
                return localThumbnail;
            }
        }
        return null;
    }
}
