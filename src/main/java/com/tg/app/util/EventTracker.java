/*
 * Measures how long named events take and hands the results to one global listener. startEvent
 * records a start timestamp in a static map keyed by name. endEvent builds a flat string map of
 * the caller's parameters, device model and Android release, plus either start, end and elapsed
 * time or just the end time. It then dispatches that map and drops the pending entry. reportEvent
 * and reportFailure forward straight to the listener without timing, and all state is static.
 */
package com.tg.app.util;

import android.os.Build;
import android.text.TextUtils;

import com.brirolin.base.toolkit.DateUtils;

import java.util.HashMap;

/**
 * Times events and dispatches them to the listener.
 */
public class EventTracker {

    /**
     * TrackerListener.
     */
    public interface TrackerListener {
        void onEvent(String event, String param);

        void onFailure(String event, String reason);

        void onDispatch(HashMap<String, String> paramHashMap);
    }

    /**
     * Pending event.
     */
    private static HashMap<String, HashMap<String, Object>> pendingEvents = new HashMap<>();

    /**
     * EVENT KEY DESCRIPTION.
     */
    private static String KEY_START = "event_start";
    private static String KEY_END = "event_end";
    private static String KEY_TIME_USED = "event_time_used";
    private static String KEY_EVENT = "event";

    /**
     * Listener.
     */
    private static TrackerListener listener;

    /**
     * Report Event.
     *
     * @param event Event
     * @param param Param
     */
    public static void reportEvent(String event, String param) {
        if (listener != null) {
            listener.onEvent(event, param);
        }
    }

    /**
     * Report Failure.
     *
     * @param event  Event
     * @param reason Reason
     */
    public static void reportFailure(String event, String reason) {
        if (listener != null) {
            listener.onFailure(event, reason);
        }
    }

    /**
     * Set Listener.
     *
     * @param listener TrackerListener
     */
    public static void setListener(TrackerListener listener) {
        EventTracker.listener = listener;
    }

    /**
     * Start event.
     */
    public static void startEvent(String event) {
        // Null or empty names are ignored, so such an event can never be ended with timing.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        HashMap<String, Object> value = new HashMap<>();
        value.put(KEY_START, System.currentTimeMillis());
        pendingEvents.put(event, value);
    }

    /**
     * End.
     *
     * @param event  Event
     * @param detail Detail
     */
    public static void endEventWithDetail(String event, final String detail) {
        HashMap<String, String> map = new HashMap<>();
        // A null detail is stored as a null value under the detail key.
        map.put("detail", detail);
        endEvent(event, map);
    }

    /**
     * End.
     *
     * @param event Event
     */
    public static void endEventSimple(String event) {
        HashMap<String, String> map = new HashMap<>();
        endEvent(event, map);
    }

    /**
     * EndEvent.
     *
     * @param event Event.
     */
    public static void endEvent(String event, HashMap<String, String> param) {

        if (TextUtils.isEmpty(event)) {
            return;
        }

        // Null when startEvent was never called for this name or the entry was already ended.
        HashMap<String, Object> value = pendingEvents.get(event);
        long timeOfEnd = System.currentTimeMillis();

        HashMap<String, String> parameters = new HashMap<>();
        if (param != null) {
            // Caller values are copied first, so the event, phone, android and timing keys written
            // afterwards override any caller entries with the same names.
            parameters.putAll(param);
        }

        parameters.put(KEY_EVENT, event);

        String extraInfo = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);

        parameters.put("phone", extraInfo);
        parameters.put("android", Build.VERSION.RELEASE);

        // Without a recorded start, only the end time is reported, under event_time.
        if (value == null) {
            parameters.put("event_time", DateUtils.formatDateTime(timeOfEnd));
        } else {

            long timeOfStart = (long) value.get(KEY_START);
            parameters.put(KEY_START, DateUtils.formatDateTime(timeOfStart));
            parameters.put(KEY_END, DateUtils.formatDateTime(timeOfEnd));

            // e.g. a start at 1000 ms and an end at 1350 ms give event_time_used 350ms.
            long timeUsed = (timeOfEnd - timeOfStart);
            String timeUsedString = String.format("%dms", timeUsed);
            parameters.put(KEY_TIME_USED, timeUsedString);
        }

        dispatch(parameters);
        // Removed after dispatch, so ending the same name twice reports the second call without
        // timing.
        pendingEvents.remove(event);
    }

    public static void dispatch(HashMap<String, String> parameters) {
        if (listener != null) {
            listener.onDispatch(parameters);
        }
    }
}
