/*
 * Holds state shared by playback sources: the camera, a weakly held context, the media listener,
 * speed, the pause, stop and audio flags, and the loaded day's time-rule parts and events.
 * getRecordList stores the day and empties the lists for a subclass to refill. Lookups over
 * timeRuleList, in seconds of the day, tell whether a time is covered, which segment's ossId it
 * belongs to, and where the next part starts. playbackRecord clears pause and stop before a
 * subclass starts playing.
 */
package com.tg.app.playback;

import android.content.Context;

import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.tg.app.camera.Camera;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TGPlayback {

    public static final String TAG = "TGPlayback";

    public Camera camera;
    /**
     * Held weakly so playback does not keep the context alive. getContext returns null once it has
     * been collected.
     */
    public WeakReference<Context> contextRef;

    public PlaybackMediaListener playbackMediaListener;

    public DeviceItem deviceItem;

    public int speed = 1;

    public boolean paused;
    public boolean stopped;
    public boolean isWifiDevice;

    public boolean isPauseAudio;

    /**
     * A copy-on-write list lets lookups iterate a snapshot while another thread refills it.
     * eventList is a plain ArrayList.
     */
    public final List<TimeRuleView.TimePart> timeRuleList = new CopyOnWriteArrayList<>();
    public final List<EventMessageBean> eventList = new ArrayList<>();

    public String day;

    /**
     * 是否调用过playbackRecord
     */
    public boolean playbackRecordCalledBefore = false;
    public TimeZone timeZone;

    public TGPlayback(Context context, Camera camera) {
        this.contextRef = new WeakReference<>(context);
        this.camera = camera;
    }

    public void setPlaybackMediaListener(PlaybackMediaListener playbackMediaListener) {
        this.playbackMediaListener = playbackMediaListener;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void eventClear() {
        timeRuleList.clear();
        eventList.clear();
    }

    /**
     * 获取下一个时间片的start time
     *
     * @param time 需要获取设置时间片的起始时间点
     */
    public int getNextPartStartTime(int time) {
        // Scans in list order and returns the first part start strictly after time, or -1 if there
        // is none, so the list must be sorted by start. When time and that start map to the same
        // five-second value v, the result is v + 5 instead.
        int startTime = -1;
        for (TimeRuleView.TimePart timePart : timeRuleList) {
            startTime = timePart.startTime;
            if (time < startTime) {
                break;
            } else {
                startTime = -1;
            }
        }
        if (startTime > 0) {
            int over = DateUtil.getTimeFiveSec(startTime);
            if (DateUtil.getTimeFiveSec(time) == over) {
                startTime = over + 5;
            }
            TGLog.d(TAG, "getNextPartStartTime  p:%s time:%s", DateUtil.formatTimeHHmmss(time), DateUtil.formatTimeHHmmss(startTime));
        }
        return startTime;
    }

    public abstract void clear();

    public void destroy() {
        // Empties both lists. Subclasses that override destroy must call this themselves.
        eventClear();
    }

    /**
     * 暂停
     */
    public void onPause() {
        paused = true;
    }

    /**
     * 恢复
     */
    public void onResume() {
        paused = false;
    }

    public abstract void stopShow();

    public void getRecordList(String day) {
        this.day = day;
        eventClear();
    }

    public boolean isContainsTime(int pos) {
        // Bounds are inclusive, so a part from 100 to 200 covers both 100 and 200. An empty list
        // covers nothing.
        if (timeRuleList.size() == 0) {
            return false;
        }
        for (TimeRuleView.TimePart timePart : timeRuleList) {
            if (timePart.startTime <= pos && pos <= timePart.endTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取片段的ossId
     *
     * @param time 在片段范围内的任意时间点 秒
     */
    public String getPartOssId(int time) {
        // A part matches from 5 s before its five-second-aligned start through its end. The scan
        // stops at the first part starting after time, so ascending order is assumed. Returns null
        // when nothing matches.
        String ossId = null;
        if (timeRuleList.size() == 0) {
            return null;
        }
        for (TimeRuleView.TimePart timePart : timeRuleList) {
            if (DateUtil.getTimeFiveSec(timePart.startTime) - 5 <= time && time <= timePart.endTime) {
                ossId = timePart.ossId;
                break;
            } else if (time < timePart.startTime) {
                break;
            }
        }
        return ossId;
    }

    public void playbackRecord(long time) {
        // Restarts the total-time statistic and clears both the stop and pause flags before a new
        // playback begins.
        BrirolinVideoPlayStatistics.resetStartTimePlayBackTotal();
        playbackRecordCalledBefore = true;
        stopped = false;
        paused = false;
    }

    public void stop() {
        stopped = true;
    }

    public Context getContext() {
        return contextRef.get();
    }

    public boolean isPlaybackRecordCalledBefore() {
        return playbackRecordCalledBefore;
    }

    public abstract void startAudio();

    public abstract void stopAudio();

    public boolean isStop() {
        return stopped;
    }

    public boolean isPause() {
        return paused;
    }

    public List<TimeRuleView.TimePart> getTimeRuleList() {
        return timeRuleList;
    }

    public List<EventMessageBean> getEventList() {
        return eventList;
    }

    public int getSpeed() {
        return speed;
    }

    public void setWifiDevice(boolean wifiDevice) {
        isWifiDevice = wifiDevice;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
