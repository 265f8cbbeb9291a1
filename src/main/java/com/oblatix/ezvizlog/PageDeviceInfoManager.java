/*
 * Process-wide singleton that remembers, per Activity, the model and serial of the device a page
 * shows. It keeps two records: one set when the page starts and one updated later. Both maps use
 * weak keys, so entries vanish once their Activity is collected. A weakly held current activity
 * lets the no-arg getters answer without being given a page.
 */
package com.oblatix.ezvizlog;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class PageDeviceInfoManager {

    private static final PageDeviceInfoManager INSTANCE = new PageDeviceInfoManager();
    private Map<Activity, DeviceExtendInfo> pageInitDeviceMap = new WeakHashMap<>();
    private Map<Activity, DeviceExtendInfo> pageCurrentDeviceMap = new WeakHashMap<>();
    private WeakReference<Activity> currentActivity = null;

    /**
     * With isInit true, only the value stored by setPageDeviceInfo is read. Otherwise the value
     * from updatePageDeviceInfo wins and the initial one is the fallback. Returns "" for a null
     * activity, an unregistered activity, a null model or any thrown error.
     */
    public String getPageDeviceModel(Activity activity, boolean isInit) {
        String model = "";
        if (activity == null) {
            return model;
        }
        try {
            DeviceExtendInfo deviceExtendInfo = null;

            if (isInit) {
                deviceExtendInfo = pageInitDeviceMap.get(activity);
            } else {
                deviceExtendInfo = pageCurrentDeviceMap.get(activity);
                if (deviceExtendInfo == null) {
                    deviceExtendInfo = pageInitDeviceMap.get(activity);
                }
            }


            String tempModel = deviceExtendInfo == null ? null : deviceExtendInfo.getDeviceModel();
            if (tempModel != null) {
                model = tempModel;
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return model;
    }

    /**
     * Same lookup order as getPageDeviceModel; missing info or a null serial also gives "".
     */
    public String getPageDeviceSerial(Activity activity, boolean isInit) {
        String serial = "";
        if (activity == null) {
            return serial;
        }

        try {
            DeviceExtendInfo deviceExtendInfo = null;

            if (isInit) {
                deviceExtendInfo = pageInitDeviceMap.get(activity);
            } else {
                deviceExtendInfo = pageCurrentDeviceMap.get(activity);
                if (deviceExtendInfo == null) {
                    deviceExtendInfo = pageInitDeviceMap.get(activity);
                }
            }

            String tempSerial = deviceExtendInfo != null ? deviceExtendInfo.getDeviceSerial() : "";
            if (tempSerial != null) {
                serial = tempSerial;
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return serial;
    }

    /**
     * Replaces any earlier initial entry for the same activity and never touches the updated
     * entry, which still takes precedence in non-init lookups.
     */
    public void setPageDeviceInfo(Activity activity, String model, String serial) {
        DeviceExtendInfo deviceExtendInfo = new DeviceExtendInfo(model, serial);
        pageInitDeviceMap.put(activity, deviceExtendInfo);
    }


    public void updatePageDeviceInfo(Activity activity, String model, String serial) {
        DeviceExtendInfo deviceExtendInfo = new DeviceExtendInfo(model, serial);
        pageCurrentDeviceMap.put(activity, deviceExtendInfo);
    }

    /**
     * Uses the activity last passed to setCurrentActivity and prefers its updated info. Returns ""
     * if none was set or once that activity has been collected.
     */
    public String getPageDeviceModel() {
        return getPageDeviceModel(currentActivity != null ? currentActivity.get() : null, false);
    }

    public String getPageDeviceSerial() {
        return getPageDeviceSerial(currentActivity != null ? currentActivity.get() : null, false);
    }

    public static PageDeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null is ignored, so the previously set activity stays current.
     */
    public void setCurrentActivity(Activity currentActivity) {
        if (currentActivity != null) {
            this.currentActivity = new WeakReference<>(currentActivity);
        }
    }
}
