/*
 * Holds playback state that subclasses share: the day shown, the paused, fetching and ready flags,
 * speed, mute, wifi flag and the callback. It keeps three lists: raw time parts built by the
 * subclass, merged segments, and events. mergeSegments turns raw parts into segments, and
 * getOssIdAt, hasRecordAt and getNextSegmentStart search the segments in ascending order. In each
 * TimePart, endTime is the lower bound in seconds of day and startTime the upper bound.
 */
package com.tg.app.playback;

import android.content.Context;

import com.zaldefen.view.TimeRuleView;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.EventMessageBean;
import com.brirolin.base.toolkit.DateUtils;
import stats.FirstFrameStats;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PlaybackBase {
    private static final String LOG_TAG = "TGPlayback";
    /**
     * Copy-on-write, so iteration runs over a snapshot and lookups from the fetcher thread don't
     * fail while a load changes the list.
     */
    protected List<TimeRuleView.TimePart> segments = new CopyOnWriteArrayList();
    private List<EventMessageBean> events = new ArrayList();
    private ArrayList<TimeRuleView.TimePart> rawSegments = new ArrayList();
    protected boolean ready = false;
    public TimeZone timeZone;
    /**
     * Weak, so this object does not keep the context alive; getContext returns null once it is
     * collected.
     */
    private WeakReference<Context> contextRef;
    protected Camera camera;
    public boolean audioMuted;
    /**
     * Set by startFetching; while true, CloudPlayback does not queue the next 5000 ms step on its
     * own. seek and stopFetching clear it.
     */
    private boolean fetching;
    private boolean paused;
    public PlaybackCallback callback;
    public String recordDate;
    protected int speed = 1;
    protected boolean wifiDevice;

    public PlaybackBase(Context context, Camera camera) {
        this.contextRef = new WeakReference<>(context);
        this.camera = camera;
    }

    protected boolean isFetching() {
        return this.fetching;
    }

    public Context getContext() {
        return this.contextRef.get();
    }

    public int getSpeed() {
        return this.speed;
    }

    public void startFetching() {
        this.fetching = true;
    }

    public void stopFetching() {
        this.fetching = false;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public abstract void unmute();

    public abstract void mute();

    public void setCallback(PlaybackCallback playbackCallback) {
        this.callback = playbackCallback;
    }

    public void loadRecords(String date) {
        this.recordDate = date;
        AppLogger.i("getRecordList " + date);
        clearSegments();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void seek(long cloneTime) {
        // Starts the first-frame timer and clears paused and fetching, so a seek also re-enables
        // auto-advance; the time itself is handled by the subclass.
        FirstFrameStats.markTotalStart();
        ready = true;
        paused = false;
        fetching = false;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public void release() {
        clearSegments();
    }

    protected void clearSegments() {
        this.segments.clear();
        this.rawSegments.clear();
        this.events.clear();
    }

    public abstract void clearBuffers();

    /**
     * Returns the label of the first segment whose window holds secondsOfDay, or null with no
     * segments or no match. The window runs from 5 seconds before DateUtils.floorToMultipleOfFive
     * of the lower bound up to the upper bound, inclusive. A merged segment carries the label of
     * its first raw part.
     */
    public String getOssIdAt(int secondsOfDay) {
        if (this.segments.size() == 0) {
            return null;
        }
        String result = null;
        for (TimeRuleView.TimePart segment : this.segments) {
            if (DateUtils.floorToMultipleOfFive(segment.endTime) - 5 <= secondsOfDay && secondsOfDay <= segment.startTime) {
                result = segment.label;
                break;
            }
            // Segments ascend, so the scan stops at the first one starting after the time; the
            // match test runs first, so that segment's early window still counts.
            if (secondsOfDay < segment.endTime) {
                break;
            }
        }
        return result;
    }

    /**
     * Uses exact inclusive bounds, without the early window that getOssIdAt allows.
     */
    public boolean hasRecordAt(int secondOfDay) {
        boolean found = false;
        if (this.segments.size() == 0) {
            return false;
        }

        for (TimeRuleView.TimePart segment : this.segments) {
            if (segment.endTime <= secondOfDay && secondOfDay <= segment.startTime) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the lower bound of the first segment starting after nowTime, or -1. When both fall
     * in the same bucket by floorToMultipleOfFive, the result becomes that bucket plus 5, which is
     * past nowTime.
     */
    public int getNextSegmentStart(int nowTime) {
        Iterator<TimeRuleView.TimePart> it = this.segments.iterator();
        int result = -1;
        while (it.hasNext()) {
            TimeRuleView.TimePart partInfo = it.next();
            if (nowTime < partInfo.endTime) {
                result = partInfo.endTime;
                break;
            }
        }
        if (result > 0) {
            int p = DateUtils.floorToMultipleOfFive(result);
            if (DateUtils.floorToMultipleOfFive(nowTime) == p) {
                p += 5;
                result = p;
            }

            AppLogger.d(LOG_TAG, "getNextPartStartTime  p:%s time:%s", DateUtils.formatSecondsToTime(nowTime), DateUtils.formatSecondsToTime(result));
        }
        return result;
    }

    // Joins overlapping raw segments into the list shown on the time rule.
    public void mergeSegments() {
        if (this.rawSegments.size() == 0) {
            return;
        }
        // Needs rawSegments sorted by lower bound; e.g. [100,200], [150,300], [400,500] become
        // [100,300] and [400,500]. Parts are extended in place, and segments is appended to, not
        // cleared, so callers clear first.
        TimeRuleView.TimePart partInfo = this.rawSegments.get(0);
        for (int i = 1; i < this.rawSegments.size(); i++) {
            TimeRuleView.TimePart partInfo2 = this.rawSegments.get(i);
            if (partInfo2 != null) {
                if (partInfo2.endTime <= partInfo.startTime) {
                    // Keeps the larger upper bound, so a part lying inside another does not shrink
                    // it.
                    partInfo.startTime = Math.max(partInfo.startTime, partInfo2.startTime);
                } else {
                    this.segments.add(partInfo);
                    partInfo = partInfo2;
                }
            }
        }
        this.segments.add(partInfo);
    }

    public List<TimeRuleView.TimePart> getSegments() {
        return this.segments;
    }

    public List<EventMessageBean> getEvents() {
        return this.events;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setWifiDevice(boolean wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public abstract void stopDecoding();

    /**
     * Returns the live list, not a copy; the lock covers only this read.
     */
    public synchronized ArrayList<TimeRuleView.TimePart> getRawSegments() {
        return this.rawSegments;
    }
}
