/*
 * Loads a camera's recording list for one day and relays playback frames and progress to a
 * PlaybackCallback. The camera calls back into this object once the constructor registers it:
 * record-list packets arrive in receiveIOCtrlData, which parses them into TimeRuleView.TimePart
 * segments and EventMessageBean events. Segments build up over several packets until a finishing
 * packet arrives; they are then sorted and onLoading(false) is reported. Video and audio frames
 * are forwarded only while not paused. seek, setSpeed, mute and the other controls pass straight
 * through to the camera, and release() removes the registration.
 */
package com.tg.app.playback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaldefen.view.TimeRuleView;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.brirolin.base.toolkit.DateUtils;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraPlaybackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Playback controller of a camera's recordings.
 * Forwards the played video and audio frames to the playback callback.
 */
public class PlaybackController extends PlaybackBase implements OnICameraListener,
        OnICameraAVListener,
        OnICameraPlaybackListener {

    /**
     * Orders two segments ascending by endTime: -1 when o1 ends earlier, 1 when later, 0 on a tie;
     * for example endTime 100 against 250 gives -1, so the 100 segment sorts first.
     */
    private static int compareByStartTime(TimeRuleView.TimePart o1, TimeRuleView.TimePart o2) {
        return (o2.endTime > o1.endTime) ? -1 : ((o2.endTime < o1.endTime) ? 1 : 0);
    }

    /**
     * Init a playback controller with camera object.
     *
     * @param context Application context.
     * @param camera  The absolute camera instance.
     */
    public PlaybackController(Context context, Camera camera) {
        super(context, camera);
        // Registers this object for the camera's playback callbacks; release() undoes it by
        // passing null.
        camera.setPlaybackListener(this);
    }

    /**
     * Sort records.
     *
     * @param records Target records for sorting.
     * @return The result of sorted.
     */
    private ArrayList<TimeRuleView.TimePart> sortRecords(List<TimeRuleView.TimePart> records) {
        // Sorts a copy, so the caller's list is not reordered here; the caller copies the result
        // back into segments.
        ArrayList<TimeRuleView.TimePart> allRecentEvents = new ArrayList<TimeRuleView.TimePart>(records);
        try {
            Comparator<TimeRuleView.TimePart> timePartComparator
                    = (o1, o2) -> compareByStartTime(o1, o2);
            // List.sort exists only from API 24 (N); older devices fall back to Collections.sort
            // with the same comparator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allRecentEvents.sort(timePartComparator);
            } else {
                Collections.sort(allRecentEvents, timePartComparator);
            }
        } catch (Exception e) {
        }
        // Any exception thrown while sorting is swallowed and the copy is returned as it stands.
        return allRecentEvents;
    }

    /**
     * Parse a new part of the record list. <br>
     * <pre>
     *     data[9]   state
     *     data[10]  total (0 ~ 255)
     *
     *     from offset 12, 16 bytes per record:
     *       8 bytes  time
     *       4 bytes  length in seconds
     *       1 byte   event type
     * </pre>
     */
    @Override
    public void receiveIOCtrlData(int sType, byte[] data) {
        // Record list response.
        if (sType != 32769) {
            // Only response type 32769 is parsed; every other control type is ignored.
            return;
        }

        byte state = data[9];
        int total = data[10];

        // A Java byte is signed, so counts above 127 arrive negative; adding 256 restores the 0 to
        // 255 range, e.g. -56 becomes 200.
        if (total < 0) {
            total += 256;
        }
        // Day of month of recordDate, compared below with each record's day to detect a record
        // that began on the previous day.
        final int dayOnly = DateUtils.parseDayOfMonth(recordDate);
        // Empty records, sync finished.
        if (total > 0) {
            for (int i = 0; i < total; i++) {

                // Each record takes 16 bytes after a 12-byte header, so record 2 starts at offset
                // 44; only 13 of those 16 bytes are read.
                int pos = 12 + i * 16;

                // Parsing stops at the first record whose time, length and event bytes are not
                // all present, so a short packet yields fewer than total records.
                if (data.length < pos + 13) {
                    break;
                }

                // 将时间转换
                byte[] time = new byte[8];
                System.arraycopy(data, pos, time, 0, 8);
                AVIOCTRLDEFs.DateTime datetime = new AVIOCTRLDEFs.DateTime(time);

                pos += 8;
                // Little-endian 4-byte length in seconds, read right after the 8 time bytes.
                int length = ByteConverter.readIntLE(data, pos);
                pos += 4;

                byte event = data[pos];

                // endTime is computed as datetime.minute * 3600 + datetime.second * 60 +
                // datetime.weekday; for example 10, 30 and 15 give 37815.
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                // 计算结束时间秒数
                timePart.endTime = datetime.minute * 3600 + datetime.second * 60
                        + datetime.weekday;

                // When minute is 23 and the day differs from recordDate, only the part after
                // midnight is kept: endTime 85800 with length 1200 becomes length 600 and endTime
                // 0, so the segment spans 0 to 600.
                if (datetime.minute == 23 && dayOnly != datetime.day) {
                    // 时间跨天, 先减去到当天凌晨用掉的时间
                    length -= 24 * 3600 - timePart.endTime;
                    timePart.endTime = 0;
                }

                // 时间不能为负
                if (timePart.endTime < 0) {
                    timePart.endTime = 0;
                }
                // 计算开始时间秒数（加上总长度）
                timePart.startTime = timePart.endTime + length;

                // 设置日志种类Tag
                setTagFromType(event, timePart);

                // startTime is endTime plus length, so it is the larger bound. Only event bytes
                // above zero (1 to 127, since the byte is signed) also produce an
                // EventMessageBean, whose start_time and end_time are recordDate followed by the
                // formatted endTime and startTime.
                if (event > 0) {
                    EventMessageBean eventMsg = new EventMessageBean();
                    eventMsg.setStart_time(String.format("%s %s", recordDate,
                            DateUtils.formatSecondsToTime(timePart.endTime)));
                    eventMsg.setEnd_time(String.format("%s %s", recordDate,
                            DateUtils
                                    .formatSecondsToTime(timePart.startTime)));
                    eventMsg.setTag(timePart.type);

                    getEvents().add(eventMsg);
                }

                // Each parsed record goes into both the raw segment list and segments, and both
                // keep growing across packets.
                getRawSegments().add(timePart);
                segments.add(timePart);
            }

            // With records present and state 0, more packets are expected, so the method returns
            // before sorting or reporting; a nonzero state, or a total of 0, finishes the sync.
            if (state == 0)
                return;
        }

        // The sorted copy replaces the contents of segments in place, so code already holding that
        // list sees the sorted order.
        ArrayList<TimeRuleView.TimePart> timeparts = sortRecords(segments);
        segments.clear();
        segments.addAll(timeparts);

        // Reading the field once means the null check and the call use the same callback even if
        // the field changes in between.
        PlaybackCallback callback = this.callback;
        if (null != callback) {
            // Finish sync.
            callback.onLoading(false);
        }
    }

    /**
     * @param type: type>3, "other" type=1, "motion"
     *              <p>
     *              type=2, "body"
     *              <p>
     *              type=3, "sound"
     *              <p>
     *              type=11, "g-sensor"
     */
    private void setTagFromType(byte type, TimeRuleView.TimePart timePart) {
        // Type 11 is tested before the greater-than-3 branch so it keeps its own tag; zero or
        // negative values (byte 128 to 255) leave timePart.type unchanged.
        if (type == 2) {
            timePart.type = "body";
        } else if (type == 1) {
            timePart.type = "motion";
        } else if (type == 3) {
            timePart.type = "sound";
        } else if (type == 11) {
            timePart.type = "g-sensor";
        } else if (type > 3) {
            timePart.type = "other";
        }
    }

    @Override
    public void receiveVideoData(AVFrames videoFrame) {
        // Ignore video frame.
        if (isPaused()) {
            // A frame that arrives while paused is dropped, not queued.
            return;
        }
        PlaybackCallback callback = this.callback;
        if (null != callback) {
            callback.onVideoFrame(videoFrame);
        }
    }

    @Override
    public void receiveAudioData(final AVFrames audioFrame) {
        // Ignore audio frame.
        if (isPaused()) {
            return;
        }
        PlaybackCallback callback = this.callback;
        if (null != callback) {
            callback.onAudioFrame(audioFrame);
        }
    }

    @Override
    public void clearBuffers() {
        // Not support now.
    }

    @Override
    public void loadRecords(String date) {
        // The base class runs first; the camera is asked for the list only when it exists and the
        // date is non-empty.
        super.loadRecords(date);
        if (null != camera && !TextUtils.isEmpty(date)) {
            camera.playback_GetRecordList(date);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
        // Reload current records once connected.
        if (status == 2) {
            // Status 2 reloads using the current recordDate; every other status is ignored.
            loadRecords(recordDate);
        }
    }

    @Override
    public void receivePlaybackNext(long after) {
        PlaybackCallback callback = this.callback;
        if (null != callback) {
            callback.onProgress(after);
        }
    }

    @Override
    public void stopDecoding() {
        camera.playback_stopShow();
    }

    @Override
    public void seek(long when) {
        super.seek(when);
        // Only positive times are sent; after the record starts at the new time the stored speed
        // is sent again, so playback continues at that speed.
        if (null != camera && when > 0) {
            camera.playback_PlayRecord(when);
            setSpeed(speed);
        }
    }

    @Override
    public void receiveSubVideoData(AVFrames subFrame) {

        // Sub-stream frames go to the same onVideoFrame callback and are forwarded whether or not
        // playback is paused.
        PlaybackCallback callback = this.callback;
        if (null != callback) {
            callback.onVideoFrame(subFrame);
        }
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        // The base class keeps the speed either way, but the camera receives it only while live
        // video is not running.
        if (null != camera && !camera.isRunningLiveVideo()) {
            camera.playback_speed(speed);
        }
    }

    @Override
    public void mute() {
        camera.stopAudio();
    }

    @Override
    public void unmute() {
        camera.startAudio();
    }

    @Override
    public void release() {
        // Clears the listener set in the constructor, so the camera stops calling into this
        // controller.
        camera.setPlaybackListener(null);
    }
}
