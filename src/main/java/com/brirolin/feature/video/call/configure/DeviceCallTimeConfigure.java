/*
 * Reads a device's ring and talk time limits from its abilities JSON and turns the ring limit into
 * how long an incoming call should keep ringing. parse is the only place the two limits are set.
 * calculateRingDuration then compares the ring limit, in seconds, against the call's start time.
 */
package com.brirolin.feature.video.call.configure;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tg.appcommon.android.AppLogger;

public class DeviceCallTimeConfigure {

    private static final String TAG = "DeviceCallTimeConfigure";

    // 设备自行配置的最大响铃时长，如没有或者配置有问题则取默认值
    private static final int DEFAULT_RING_TIME_MS = 30 * 1000;

    private static final String SEPARATOR = ",";

    private static final String KEY_CALL_TIME = "CallTime";

    /**
     * Subtracted from every returned ring duration. It is also the floor at or below which the
     * computed duration is replaced by the default.
     */
    private static final int RING_MARGIN_MS = 3000;

    private int maxRingTime = 0;
    private int maxTalkTime = 0;


    public static DeviceCallTimeConfigure parse(String abilities) {
        DeviceCallTimeConfigure config = new DeviceCallTimeConfigure();
        if (abilities != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(abilities);
                AppLogger.d(TAG, "[create] Abilities = " + jsonObject);
                if (jsonObject.containsKey(KEY_CALL_TIME)) {
                    String callTime = jsonObject.getString(KEY_CALL_TIME);
                    AppLogger.d(TAG, "[create] Abilities.CallTime = " + callTime);
                    if (!TextUtils.isEmpty(callTime)) {
                        // CallTime is comma-separated; for example "30,60" gives maxRingTime 30
                        // and maxTalkTime 60. A single value leaves the talk limit at 0.
                        String[] times = callTime.split(SEPARATOR);
                        config.maxRingTime = Integer.parseInt(times[0]);
                        if (times.length >= 2) {
                            config.maxTalkTime = Integer.parseInt(times[1]);
                        }
                    }
                } else {
                    AppLogger.d(TAG, "[create] no configuration !");
                }
            } catch (Throwable throwable) {
                AppLogger.d(TAG, "[create] error = " + Log.getStackTraceString(throwable));
            }
        } else {
            AppLogger.d(TAG, "[create] no abilities !");
        }
        AppLogger.d(TAG, "[initParams] deviceConfigureMaxRingTime = " + config.maxRingTime);
        AppLogger.d(TAG, "[initParams] deviceConfigureMaxTalkTime = " + config.maxTalkTime);
        return config;
    }

    public long calculateRingDuration(long timestamp) {
        // Both current and timestamp are in seconds. With maxRingTime 60 and a call started 10 s
        // ago, 60000 - 10000 = 50000, and subtracting the margin gives 47000 ms. At 58 s ago only
        // 2000 is left, which is at or below the margin, so the default 30000 is used and 27000 is
        // returned.
        long current = System.currentTimeMillis() / 1000;
        long ringDuration;
        if (maxRingTime > 0) {
            ringDuration = (maxRingTime * 1000) - (current - timestamp) * 1000L;
        } else {
            ringDuration = DEFAULT_RING_TIME_MS - (current - timestamp) * 1000L;
        }
        if (ringDuration <= RING_MARGIN_MS) {
            ringDuration = DEFAULT_RING_TIME_MS;
            AppLogger.d(TAG, "[calculateRingDuration] fix to default ring duration");
        }
        ringDuration -= RING_MARGIN_MS;
        AppLogger.d(TAG, "[calculateRingDuration] ringDuration = " + ringDuration);
        return ringDuration;
    }

    @Override
    public String toString() {
        return "DeviceCallTimeConfigure {" +
                "deviceConfigureMaxRingTime=" + maxRingTime +
                ", deviceConfigureMaxTalkTime=" + maxTalkTime +
                '}';
    }

    public int getMaxTalkTime() {
        return maxTalkTime;
    }

    public int getMaxRingTime() {
        return maxRingTime;
    }
}
