package com.tg.data.helper;

import android.content.Context;

import com.tg.data.MyObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.TrackBean;
import com.tg.data.bean.TrackBean_;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.OsdItem_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.List;

/**
 * Holds the BoxStore of the data module's entities (MyObjectBox). The getters return null when
 * the store could not be built (for example where ObjectBox has no native library), and callers
 * check for null.
 */
public class ObjectBoxHelper {

    private static final String STORE_NAME = "tg-data";
    private static BoxStore boxStore;

    public static synchronized void init(Context context) {
        if (boxStore != null) {
            return;
        }
        try {
            boxStore = MyObjectBox.builder()
                    .androidContext(context.getApplicationContext())
                    .name(STORE_NAME)
                    .build();
        } catch (Throwable e) {
            boxStore = null;
        }
    }

    /** The folder under which ObjectBox keeps its stores. */
    public static String getAndroidFilesDir(Context context) {
        return new File(context.getFilesDir(), "objectbox").getAbsolutePath();
    }

    private static <T> Box<T> box(Class<T> type) {
        return boxStore == null ? null : boxStore.boxFor(type);
    }

    public static Box<DeviceItem> getDeviceItem() {
        return box(DeviceItem.class);
    }

    public static Box<DeviceSettingsInfo> getDeviceSettingsInfo() {
        return box(DeviceSettingsInfo.class);
    }

    public static Box<MessageFilter> getMessageFilter() {
        return box(MessageFilter.class);
    }

    public static Box<GetOsdRespBean> getGetOsdRespBean() {
        return box(GetOsdRespBean.class);
    }

    public static Box<OsdItem> getOsdItem() {
        return box(OsdItem.class);
    }

    /** Replaces the stored OSD config of the bean's device, and its items, with this one. */
    public static void updateSodRespBeanBox(GetOsdRespBean respBean) {
        Box<GetOsdRespBean> respBox = getGetOsdRespBean();
        Box<OsdItem> itemBox = getOsdItem();
        if (respBox == null || itemBox == null || respBean == null) {
            return;
        }
        String uuid = respBean.getUuid();
        respBox.query().equal(GetOsdRespBean_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        itemBox.query().equal(OsdItem_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        respBean.id = 0;
        respBox.put(respBean);
        for (OsdItem item : respBean.items) {
            item.id = 0;
            item.uuid = uuid;
        }
        itemBox.put(respBean.items);
    }

    /** Replaces the stored cruise tracks of device uuid with trackBeans. */
    public static void saveTrackBeans(List<TrackBean> trackBeans, String uuid) {
        Box<TrackBean> trackBox = box(TrackBean.class);
        if (trackBox == null || trackBeans == null) {
            return;
        }
        trackBox.query().equal(TrackBean_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        for (TrackBean trackBean : trackBeans) {
            trackBean.id = 0;
            trackBean.uuid = uuid;
        }
        trackBox.put(trackBeans);
    }
}
