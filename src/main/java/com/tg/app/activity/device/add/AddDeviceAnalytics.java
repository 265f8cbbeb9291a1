/*
 * Sends analytics events for the add-device flow, naming each event as a kind prefix, then
 * ADD_DEVICE_PREFIX, then the caller's id.
 */
package com.tg.app.activity.device.add;

import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppGlobals;
import com.umeng.analytics.MobclickAgent;

public class AddDeviceAnalytics {

    public static final String ADD_DEVICE_PREFIX = "add_device_";

    public static void trackClick(String eventId, String label) {
        // ensureInit runs first so that getAppContext can hand MobclickAgent a context.
        AppGlobals.ensureInit();
        MobclickAgent.onEvent(AppGlobals.getAppContext(), "TG_Event_Click_" + ADD_DEVICE_PREFIX + eventId, label);
        ReportUtil.onClickEvent("TG_Event_Click_" + ADD_DEVICE_PREFIX + eventId, label);
    }

    /**
     * Reports to MobclickAgent only and appends the seconds to the label: id "scan", label "ok"
     * and 12 seconds give event "TG_Event_Times_add_device_scan" with value "ok_12".
     */
    public static void trackCount(String eventId, String label, long secondsSpent) {
        String value = String.valueOf(secondsSpent);
        AppGlobals.ensureInit();
        MobclickAgent.onEvent(AppGlobals.getAppContext(), "TG_Event_Times_" + ADD_DEVICE_PREFIX + eventId, label + "_" + String.valueOf(secondsSpent));
    }
}
