/*
 * Holds one static BoxStore named "app_device_feature" for DeviceFeature entities. init must run
 * first, because the box and query methods return null until a store exists. If building the store
 * throws, init deletes the "objectbox" folder under the app files directory and builds once more.
 */
package com.brirolin.module.device.feature;

import android.content.Context;

import com.brirolin.base.toolkit.FileUtil;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.lang.reflect.Method;

public class DeviceFeatureObjectBox {

    private static BoxStore boxStore;

    private static void boxStoreBuilder(Context context) {
        boxStore = MyObjectBox.builder()
                .androidContext(context)
                .name("app_device_feature")
                .maxReaders(256)
                .build();
    }

    /**
     * Calls getFilesDir by reflection and tries once more if the first result is null; any failure
     * or null result returns null.
     */
    public static String getAndroidFilesDir(Context context) {
        try {
            Method getFilesDir = context.getClass().getMethod("getFilesDir");
            File filesDir = (File) getFilesDir.invoke(context);
            if (filesDir == null) {
                System.err.println("getFilesDir() returned null - retrying once...");
                filesDir = (File) getFilesDir.invoke(context);
            }
            if (filesDir != null) {
                File file = new File(filesDir, "objectbox");
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            // The reflective call failed; fall through and return null
        }
        return null;
    }

    public static Box<DeviceFeature> getDeviceFeature() {
        if (boxStore == null) return null;
        return boxStore.boxFor(DeviceFeature.class);
    }

    public static void init(Context context) {
        try {
            boxStoreBuilder(context);
        } catch (Exception e) {
            // Any exception from this second build is not caught and leaves init.
            FileUtil.deleteDirectory(getAndroidFilesDir(context));
            boxStoreBuilder(context);
        }
    }

    public static DeviceFeature queryDeviceFeature(String uuid) {
        if(getDeviceFeature() == null){
            return null;
        }
        // Finds the record whose uuid matches exactly, with letter case counted; findFirst gives
        // null when nothing matches.
        Query<DeviceFeature> query = getDeviceFeature().query().equal(DeviceFeature_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
        try {
            return query.findFirst();
        } finally {
            // Closing in finally frees the query even when findFirst throws.
            query.close();
        }
    }
}
