/*
 * Holds one DeviceAddEvent in a lazily created shared instance and, on report, flattens its fields
 * into a string map that ReportUtil uploads. Callers set the event, fill in its fields, then call
 * report; nothing is sent while no event is set. A timestamp of zero counts as unset, so its key
 * is left out. Each duration is the end time minus the start time, in whole seconds.
 */
package analytics;

import com.brirolin.base.toolkit.DateUtils;
import com.tg.app.util.ReportUtil;

import java.util.HashMap;

public class EventTracker {
    private static EventTracker instance;
    private DeviceAddEvent event;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void report() {
        if (event == null) {
            return;
        }

        HashMap<String, String> event_map = new HashMap<>();
        
        // 基本信息
        event_map.put("name", event.eventName);
        // Null fields go into the map as null values, which HashMap accepts.
        event_map.put("title", event.title);
        event_map.put("uuid", event.uuid);
        event_map.put("user_id", event.userId);

        // 总体流程时间
        if (event.startTime > 0) {
            event_map.put("start_time", DateUtils.formatDateTime(event.startTime));
        }
        if (event.endTime > 0) {
            event_map.put("end_time", DateUtils.formatDateTime(event.endTime));
            // Integer division truncates: startTime 10000 and endTime 74500 give 64500 ms, which
            // is reported as 64.
            event_map.put("used_seconds", String.valueOf((event.endTime - event.startTime) / 1000));
        }

        // 配网结果
        event_map.put("result", event.succeeded ? "succeed" : "failed");
        if (event.succeeded && event.endTime > 0) {
            event_map.put("end_time", DateUtils.formatDateTime(event.endTime));
        }


        // loading
        if (event.loadingStartTime > 0) {
            event_map.put("loading_start_time", DateUtils.formatDateTime(event.loadingStartTime));
        }
        if (event.loadingEndTime > 0) {
            event_map.put("loading_end_time", DateUtils.formatDateTime(event.loadingEndTime));
            event_map.put("loading_used_seconds", String.valueOf((event.loadingEndTime - event.loadingStartTime) / 1000));
        }

        //连接设备热点
        if (event.connectWifiStartTime > 0) {
            event_map.put("connect_device_wifi_start", DateUtils.formatDateTime(event.connectWifiStartTime));
        }
        if (event.connectWifiEndTime > 0) {
            event_map.put("connect_device_wifi_end", DateUtils.formatDateTime(event.connectWifiEndTime));
            event_map.put("connect_device_wifi_used_seconds", String.valueOf((event.connectWifiEndTime - event.connectWifiStartTime) / 1000));
        }

        // Any value other than 1, including the default 0, reports no.
        event_map.put("opened_system_config", event.systemConfigOpened == 1 ? "yes" : "no");

        // 报告
        ReportUtil.upload(event_map);
    }

    /**
     * The event stays held after report, so calling report again uploads the same data again.
     */
    public void setEvent(DeviceAddEvent event) {
        this.event = event;
    }

    public DeviceAddEvent getEvent() {
        return event;
    }
}
