/*
 * Owns the app's BoxStore, built from MyObjectBox, and hands out typed boxes. Some boxes come from
 * that store, and the others are delegated to ObjectBoxHelper, which init sets up after the local
 * store. init must run before any getter is used. Until then every getter backed by the local
 * store returns null, and callers such as the preset-point helpers and getWifiPassword fall back
 * to null or an empty result. Besides the getters, it finds and replaces preset points by device
 * uuid and reads a stored Wi-Fi password.
 */
package com.tg.app.util;

import android.content.Context;

import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.bean.DevicePresetPoints_;
import com.tg.app.bean.DeviceReboot;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.bean.MyObjectBox;
import com.tg.app.bean.WifiItem;
import com.tg.app.bean.WifiItem_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.MessageFilter;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.OsdItem;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ObjectBoxUtil {

    private static final String LOG_TAG = "ObjectBoxUtil";

    /**
     * Null until init succeeds; every getter backed by the local store checks it and returns null
     * instead of throwing.
     */
    private static BoxStore boxStore = null;

    private static void initBoxStore(Context context) {
        // Allows up to 256 concurrent read transactions on the store.
        boxStore = MyObjectBox.builder()
                .androidContext(context)
                .maxReaders(256)
                .build();
    }

    /*初始化*/
    public static void init(Context context) {
        try {
            initBoxStore(context);
        } catch (Exception e) {
            // 如果 boxStore 初始化异常, 清空删除本地所有文件
            FileUtil.deleteDirectory(ObjectBoxHelper.getAndroidFilesDir(context));
            // The retry after wiping the files directory is not guarded, so a second failure
            // propagates out of init and the two helper inits below never run.
            initBoxStore(context);

        }

        // Runs only after the local store exists, whether on the first attempt or on the retry.
        ObjectBoxHelper.init(context);
        DeviceFeatureObjectBox.init(context);
    }

    public static Box<DevicePresetPoints> getDevicePresetPointsBox() {
        if (boxStore == null) {
            return null;
        }
        return boxStore.boxFor(DevicePresetPoints.class);
    }

    /**
     * Returns null when the store is not ready; otherwise it returns a possibly empty list of
     * points whose uuid matches exactly, including its letter case.
     */
    public static List<DevicePresetPoints> findPresetPoints(String uuid) {
        Box<DevicePresetPoints> devicePresetPointsBox = getDevicePresetPointsBox();
        if (devicePresetPointsBox != null) {
            Query<DevicePresetPoints> query = devicePresetPointsBox.query()
                    .equal(DevicePresetPoints_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build();
            List<DevicePresetPoints> list = query.find();
            return list;
        }
        return null;
    }

    /**
     * Nothing happens when the store is missing or items is null; an empty list clears every point
     * for the uuid.
     */
    public static void replacePresetPoints(List<DevicePresetPoints> items, String uuid) {
        Box<DevicePresetPoints> devicePresetPointsBox = getDevicePresetPointsBox();
        if (devicePresetPointsBox != null && items != null) {
            Query<DevicePresetPoints> query = devicePresetPointsBox.query()
                    .equal(DevicePresetPoints_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build();
            List<DevicePresetPoints> list = query.find();
            // Removal and insertion are two separate box calls, and the new items are put as
            // given, with their own uuid fields left unchecked against uuid.
            devicePresetPointsBox.remove(list);
            devicePresetPointsBox.put(items);
        }
    }

    public static Box<LocalThumbnail> getLocalThumbnailBox() {
        if (boxStore == null) {
            return null;
        }
        return boxStore.boxFor(LocalThumbnail.class);
    }

    public static Box<WifiItem> getWifiItemBox() {
        if (boxStore == null) {
            return null;
        }
        return boxStore.boxFor(WifiItem.class);
    }

    /**
     * This getter and the other delegated ones return whatever ObjectBoxHelper gives; they do not
     * check the local boxStore.
     */
    public static Box<GetOsdRespBean> getGetOsdRespBeanBox() {
        return ObjectBoxHelper.getGetOsdRespBean();
    }

    public static Box<OsdItem> getOsdItemBox() {
        return ObjectBoxHelper.getOsdItem();
    }

    public static Box<DeviceItem> getDeviceItemBox() {
        return ObjectBoxHelper.getDeviceItem();
    }

    public static Box<FirmwareUpgrade> getFirmwareUpgradeBox() {
        if (boxStore == null) {
            return null;
        }
        return boxStore.boxFor(FirmwareUpgrade.class);
    }

    public static Box<MessageFilter> getMessageFilterBox() {
        return ObjectBoxHelper.getMessageFilter();
    }

    public static Box<DeviceSettingsInfo> getDeviceSettingsInfoBox() {
        return ObjectBoxHelper.getDeviceSettingsInfo();
    }

    public static Box<DeviceReboot> getDeviceRebootBox() {
        if (boxStore == null) {
            return null;
        }
        return boxStore.boxFor(DeviceReboot.class);
    }

    public static void updateOsdRespBean(GetOsdRespBean respBean) {
        ObjectBoxHelper.updateSodRespBeanBox(respBean);
    }

    /**
     * 获取存储的Wifi密码
     *
     * @param key  key
     * @return 密码
     */
    public static String getWifiPassword(String key) {
        // Returns an empty string both when the store is not ready and when no item matches; a
        // matching item's password is returned as stored, even if it is null.
        Box<WifiItem> box = getWifiItemBox();
        if (box != null) {
            Query<WifiItem> query = box
                    .query()
                    .equal(WifiItem_.uuid, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build();
            WifiItem item = query.findFirst();
            if (item == null) {
                return "";
            }
            return item.password;
        } else {
            return "";
        }
    }
}
