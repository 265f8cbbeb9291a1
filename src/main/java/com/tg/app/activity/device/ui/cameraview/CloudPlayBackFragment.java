/*
 * Plays back a camera's cloud recordings for one selected day and keeps a timeline view in step
 * with the decoder. A load runs loadDate, then player.loadRecords, then onLoading, which copies
 * the player's events and segments, then applyRecordList on the main thread, which picks where to
 * scroll and whether to start. While playing, playbackTimer ticks call onTick, which moves
 * currentSpeed (the position in seconds of the day; the prior value goes to playbackMode) forward
 * one step, and the decoder callbacks onProgress and onMediaCloudPlayUpdated reset it from stream
 * timestamps. A timeline drag goes through onTextInput and then onItemChanged, which seeks, while
 * onTimeout and onMediaPlayUpdated jump over gaps to the next segment. Stop, seek and date change
 * clear every pending main-handler callback, so posted work is dropped.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.LampViewState;
import com.tg.app.helper.WatchTimeHelper;
import com.tg.app.playback.CloudPlayback;
import com.tg.app.view.ACPlayBackView;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.message.adapter.MessageDateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudPlayBackFragment extends PlayBackBaseFragment implements ActionListener, OnMediaPlayListener {
    private static final String logTag = "CloudPlayBackFragmentTAG";
    /**
     * Last recorded second of the loaded day, set in applyRecordList; onTick and
     * onMediaPlayUpdated treat any position beyond it as the end of playback.
     */
    private int endTime;
    /**
     * Starts true and is set true again by each progress callback; while it is true,
     * onMediaPlayUpdated takes the end-of-day check instead of the gap jump.
     */
    private boolean recordsDirty = true;
    /**
     * True while the user drags the timeline or has just picked a date; onTick then leaves the
     * position alone until onItemChanged sets it back to false.
     */
    private boolean userSeeking = false;
    /**
     * Date of the load now in flight. loadDate ignores a second request for the same date, and
     * onLoading clears it so the date can be loaded again.
     */
    private String requestingDay = "";

    /**
     * Records a new position and restarts ticking. The tick interval is 1000 / speed ms with
     * integer division, so speed 2 gives 500 ms and speed 3 gives 333 ms.
     */
    private void setNowTimeValue(int nextTime) {
        playbackMode = currentSpeed;
        currentSpeed = nextTime;
        AppLogger.d(logTag, "currentSpeed = " + currentSpeed);
        playbackTimer.cancelTick();
        playbackTimer.scheduleTick(1000 / player.getSpeed());
    }

    /**
     * Rebuilds eventMessages for event-cloud devices, adding "empty" entries so the timeline has
     * no holes. An empty list becomes a single empty entry covering 0 to 86400.
     */
    private void fillEventGaps() {
        if (DeviceHelper.isEventCloud(deviceItem)
                && eventMessages != null) {
            List<EventMessageBean> tempEventMessages = new ArrayList<>();
            int len = eventMessages.size();

            if (len == 0) {
                EventMessageBean newEventData = createEmptyEvent(86400);
                if (null != newEventData) {
                    eventMessages.clear();
                    tempEventMessages.add(newEventData);
                    eventMessages.addAll(tempEventMessages);
                }
                return;
            }

            // fill the gap after each event with an empty event
            int index = 0;
            // The list is walked latest-first. Before each event an empty entry runs from that
            // event's end to the previous entry's end, and the first entry is compared with 86400.
            // With ends at 50000 and 30000, this inserts 50000–86400 and then 30000–50000.
            int lastEventEndTime = 86400;
            while (index < len) {
                EventMessageBean event = eventMessages.get(index);
                if (event.getEndTimeSec() < lastEventEndTime) {
                    EventMessageBean emptyEventData = new EventMessageBean();
                    emptyEventData.setTag("empty");
                    emptyEventData.setStart_time(String.format("%s %s", getSelectedDate(), DateUtils.formatSecondsToTime(event.getEndTimeSec())));
                    emptyEventData.setEnd_time(String.format("%s %s", getSelectedDate(), DateUtils.formatSecondsToTime(lastEventEndTime)));

                    // On today's date, a gap whose event ended before the current second of the
                    // day gets id 1000, the same id createEmptyEvent gives to a today gap that
                    // reaches 86400.
                    if (TextUtils.equals(DateUtils.getTodayDate(), getSelectedDate())) {
                        int nowValue = DateUtils.getSecondsOfDay(System.currentTimeMillis(), timeZone);
                        if (nowValue > event.getEndTimeSec()) {
                            emptyEventData.setId(1000);
                        }
                    }
                    tempEventMessages.add(emptyEventData);
                }
                lastEventEndTime = event.getEndTimeSec();
                tempEventMessages.add(event);
                // After the last (earliest) event, one more empty entry covers midnight up to that
                // event's start.
                if (index == len - 1) {
                    // the last event in the list
                    EventMessageBean newEventData = createEmptyEvent(event.getStartTimeSec());
                    if (null != newEventData) {
                        tempEventMessages.add(newEventData);
                    }
                }
                index++;
            }
            eventMessages.clear();
            eventMessages.addAll(tempEventMessages);
        }
    }

    /**
     * Must run on the main thread, since it posts the loaded lists to the view; onLoading
     * schedules it there. It also decides the start point and sets isCameraPlaying when it starts
     * playback.
     */
    private void applyRecordList() {
        playbackView.setEventList(eventMessages);
        playbackView.setTimePartList(timeParts);
        if (timeParts.size() > 0 && timeAreas.size() > 0) {
            // endTime is the end of the last time area in seconds of the day (a TimePart's
            // startTime holds its end). onTick and onMediaPlayUpdated stop playback once
            // currentSpeed passes it.
            endTime = timeAreas.get(timeAreas.size() - 1).startTime;
            AppLogger.i("endTime " + endTime);

            int startTime = 0;
            AppLogger.i("getRecordList mJumpEventTime = " + initialDate + ",mTimeZone = " + timeZone + ", mIsPlayblackRunning = " + isCameraPlaying);

            // A pending jump from initialDate wins. Playback starts 5 seconds before it (10:00:00
            // gives 35995), and initialDate is cleared so the jump happens only once.
            if (!TextUtils.isEmpty(initialDate)) {
                startTime = DateUtils.parseDateTimeToSeconds(initialDate);
                startTime = startTime - 5;

                AppLogger.i("startTime = " + startTime);
                isCameraPlaying = true;
                playbackView.scrollToTime(startTime, true);
                initialDate = "";
            } else {
                // For today, when nothing is playing yet, the timeline scrolls to the last
                // recorded second without starting. Otherwise it starts from the endTime field of
                // the first time area.
                if (TextUtils.equals(selectedDate, DateUtils.formatDateBeforeDays(0, timeZone)) && !isCameraPlaying) {
                    playbackView.scrollToTime(endTime, false);
                } else {
                    AppLogger.trace();
                    startTime = timeAreas.get(0).endTime;
                    isCameraPlaying = true;
                    playbackView.scrollToTime(startTime, true);
                }
            }
        }
        else {
            // With no records, the no-record status shows only if playback was meant to run, and
            // the timeline rests at 86400, the end of the day.
            if (null != cameraPlayerView) {
                if (isCameraPlaying) {
                    updateNoRecordStatus();
                }
            }
            playbackView.scrollToTime(86400, false);
        }
    }

    /**
     * The host activity must be a CameraViewActivity or the cast throws. An expired watch time is
     * checked before an out-of-time one, and if neither holds the status stays as it is.
     */
    private void updateCarPlayerStatus() {
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        if (activity != null && activity.getWatchTime() != null) {
            WatchTime watchTime = activity.getWatchTime();
            if (WatchTimeHelper.isExpired(watchTime)) {
                cameraPlayerView.setPlayerStatus(17);
            } else if (WatchTimeHelper.isOutOfTime(watchTime)) {
                cameraPlayerView.setPlayerStatus(20);
            }
        }
    }

    /**
     * Builds one "empty" entry from 00:00:00 of the selected date up to lastEventEndTime. Id 1000
     * is set only for today when the entry reaches 86400.
     */
    private EventMessageBean createEmptyEvent(int lastEventEndTime) {
        EventMessageBean newEventData = new EventMessageBean();
        if (TextUtils.equals(DateUtils.getTodayDate(), getSelectedDate()) && lastEventEndTime == 86400) {
            newEventData.setId(1000);
        }
        newEventData.setTag("empty");
        newEventData.setEnd_time(String.format("%s %s", getSelectedDate(), DateUtils.formatSecondsToTime(lastEventEndTime)));
        newEventData.setStart_time(String.format("%s %s", getSelectedDate(), DateUtils.formatSecondsToTime(0)));

        return newEventData;
    }

    /**
     * Applies only to devices that pass isNoScardServer. The cutoff is save_days - 1 days before
     * today, so save_days 7 gives six days ago, and the result is what isDateAfter reports for
     * that cutoff against selectedDate.
     */
    private boolean isBeyondSaveDays() {
        if (DeviceItemHelper.isNoScardServer(deviceItem)) {
            // Determine whether the selected date exceeds the recording period
            int saveDays = DeviceHelper.getServiceInfo(deviceItem).save_days;
            return DateUtils.isDateAfter(DateUtils.formatDateBeforeDays(saveDays - 1, timeZone), selectedDate);
        } else {
            return false;
        }
    }

    /**
     * Device families are tested in order, UD cloud, then cloud V4, then the rest. Only the last
     * family also checks the save-days window.
     */
    private boolean isCloudAvailable() {
        if (DeviceHelper.isUdCloud(deviceItem)) {
            return DeviceHelper.hasUdCloudService(deviceItem);
        } else if (DeviceHelper.isCloudV4(deviceItem)) {
            return DeviceHelper.hasCloudV4Service(deviceItem);
        } else {
            return DeviceHelper.isCloudServiceVisible(deviceItem) && !isBeyondSaveDays();
        }
    }

    /**
     * Switches the screen to playback first, then sets a status only when no time parts are
     * loaded. Every branch replaces the initial -1.
     */
    private void updateNoRecordStatus() {
        switchToPlayback();
        if (timeParts.size() == 0) {
            int cloudPlayerStatus = -1;
            if (!isCloudAvailable()) {
                // Lists are cleared only in portrait, so a landscape view keeps what it shows.
                if (!isLandscape) {
                    clearTimeLists();
                }

                if (DeviceHelper.isCarWithoutServer(deviceItem)) {
                    cloudPlayerStatus = 15;
                } else {
                    cloudPlayerStatus = 16;
                }
            } else {
                if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
                    AppLogger.d(logTag, "isCarPrimary--test");
                    cloudPlayerStatus = 17;
                } else if (DeviceHelper.isEventCloud(deviceItem)) {
                    cloudPlayerStatus = 22;
                } else {
                    cloudPlayerStatus = 13;
                }
            }
            if (null != cameraPlayerView) {
                cameraPlayerView.setPlayerStatus(cloudPlayerStatus);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The device checks below are mutually exclusive: a foreign ICCID notice first, then the
        // car primary device, which only gets a status and a reset timeline, then a normal load.
        disableFrameBuffer();

        if (DeviceHelper.hasForeignIccidNotice(deviceItem)) {
            showForeignIccidNotice();
        } else if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
            updateCarPlayerStatus();
            playbackView.resetTimeline();
        } else {
            // 加载数据
            if (isPlayPending) {
                if (isCloudAvailable()) {
                    loadDate(selectedDate);
                }
            }

            // When cloud access is missing, stale timeline lists are cleared even if no load was
            // pending.
            if (!isCloudAvailable()) {
                clearTimeLists();
            }
        }
    }

    @Override
    public void onMediaCloudPlayUpdated(long ts) {
        recordsDirty = true;
        if (ts < 1000000000) return;

        long lastTs = ts * 1000;
        int delayTime = 0;

        playbackMode = currentSpeed;

        int time = DateUtils.getSecondsOfDay(lastTs, timeZone);
        // A timestamp that falls after the selected day sets the position to 0 and lengthens the
        // next tick by 86400 - time. At speed 1 with time 86000, the tick is scheduled after 1000
        // + 400 = 1400.
        if (DateUtils.isPastDayOfMonth(timeZone, lastTs, selectedDate)) {
            delayTime = 86400 - time;
            currentSpeed = 0;
        } else {
            currentSpeed = time;
        }

        // Scrolling touches the view, so it is posted to the main thread, while the timer is
        // rescheduled directly from this callback.
        ThreadPool.runOnMainThread(this::seekToNowTime);

        playbackTimer.cancelTick();

        playbackTimer.scheduleTick(1000 / player.getSpeed() + delayTime);

        AppLogger.d(logTag, "onScrollStateChanged onMediaCloudPlayUpdated: " + ts + "  " + DateUtils.formatSecondsToTime(currentSpeed));
    }

    @Override
    public void onMediaPlayChanged(boolean paused) {
        if (!paused) {
            playbackTimer.cancelTick();
            playbackTimer.scheduleTick(1000 / player.getSpeed());
        } else {
            super.onMediaPlayChanged(paused);
        }
    }

    @Override
    public void onMediaPlayUpdated(long ts) {
        // The gap jump runs only for recorded playback, not live video, and only once recordsDirty
        // is false. Otherwise the callback only checks whether the position passed endTime.
        if (camera != null && !camera.isRunningLiveVideo() && !recordsDirty) {
            // jump to the next recording when the current time is not covered
            if (null != player && !player.hasRecordAt(currentSpeed) && !player.hasRecordAt(currentSpeed + 5000)) {
                if (playbackView.getTimeRuleView() != null) {
                    playbackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                }

                // getNextSegmentStart returns a value of 0 or less when no later segment exists,
                // and then nothing happens. Otherwise the media sync is cleared, the scroll goes
                // one second into the next segment, and sync is restarted.
                int time = player.getNextSegmentStart(currentSpeed);
                if (time > 0) {
                    cameraPlayerView.getMediaSync().clear();
                    playbackView.scrollToTime(time + 1, true);
                    cameraPlayerView.getMediaSync().start();
                }
            }
        } else {
            if (currentSpeed > endTime) {
                AppLogger.d(logTag, "onMediaPlayUpdated ");
                ThreadPool.runOnMainThread(this::showPlaybackEnd);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.d(logTag, "onPause");
        if (null != frameStats) {
            frameStats.hideToast();
        }
    }

    @Override
    public void onResume() {
        AppLogger.d(logTag, "resume" + isCameraPlaying);
        super.onResume();
        if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
            showCloudServiceHint();
            return;
        }

        updatePlayState();
    }

    @Override
    public void loadPlaybackData() {
        if (DeviceHelper.hasForeignIccidNotice(deviceItem)) {
            showForeignIccidNotice();
            return;
        }

        if (timeParts.size() > 0 && isCameraPlaying) {
            if (isLoading) return;
            playbackView.jumpToTime(currentSpeed, true, "time_set_from_manual");
            return;
        }

        loadDate(selectedDate);
    }

    @Override
    public void onTimeout() {
        // invalidate action when streaming video.
        if (camera != null && camera.isRunningLiveVideo()) {
            AppLogger.w(logTag, "[filtered-play] timeRuleJumpNextFunc");
            return;
        }

        if (!isCameraPlaying) {
            return;
        }

        int curTime = playbackView.getTimeRuleView().getCurrentTime();

        if (null == player) {
            return;
        }
        if (null != cameraPlayerView) {
            // block seek action when sync worker not empty
            if (cameraPlayerView.getMediaSync().getVideoBufferSize() > 0) {
                return;
            }
            // Playback in the view stops before each jump, and onToggle(true) is signalled to the
            // controller.
            cameraPlayerView.onPlaybackStop();
        }

        if (null != playbackController) {
            playbackController.onToggle(true);
        }

        // Steps forward 5 seconds from the ruler position, so 3600 becomes 3605. If that second is
        // recorded, playback jumps there and plays.
        int nextTime = curTime + 5;
        AppLogger.i("nextTime = " + nextTime + ", times = " + DateUtils.formatSecondsToTime(nextTime));

        if (player.hasRecordAt(nextTime)) {
            AppLogger.i("nextTime1 = " + nextTime + ", times = " + DateUtils.formatSecondsToTime(nextTime));
            if (!player.hasRecordAt(nextTime)) {
                playbackView.jumpToTime(nextTime, false, "time_set_from_auto");
                playbackTimer.scheduleTimeout(0);
            } else {
                playbackView.jumpToTime(nextTime, true, "time_set_from_auto");
            }
        } else {
            if (playbackView.getTimeRuleView() != null) {
                playbackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
            }

            // The position is not recorded, so playback goes one second into the next segment. -1
            // means no later segment: pending callbacks are cleared, status 11 is shown and
            // onClick stops playback.
            int time = player.getNextSegmentStart(curTime);
            AppLogger.i("time = " + time + ", times = " + DateUtils.formatSecondsToTime(time) + ", curTime = " + curTime);
            if (time == -1) {
                ThreadPool.getMainHandler().removeCallbacksAndMessages(null);

                if (cameraPlayerView != null) {
                    cameraPlayerView.setPlayerStatus(11);
                    onClick();
                }
            } else {
                playbackView.jumpToTime(time + 1, true, "time_set_from_auto");
            }
        }
    }

    @Override
    public void onProgress(long pts) {
        AppLogger.d(logTag, "pts == " + pts + ", mRecordDay " + selectedDate);
        recordsDirty = true;
        long lastTS = pts * 1000;
        int delayTime = 0;
        int time = 0;
        if (DateUtils.isBeforeDayOfMonth(timeZone, lastTS, selectedDate)) {
            AppLogger.d(logTag, "isAfterDays ");
            return;
        }

        time = DateUtils.getSecondsOfDay(lastTS, timeZone);
        if (DateUtils.isPastDayOfMonth(timeZone, lastTS, selectedDate)) {
            delayTime = 86400 - time;
            time = 0;
        }
        AppLogger.d(logTag, "onPlaybackSDNextTimePart time :" + DateUtils.formatSecondsToTime(time) + " " + pts);
        AppLogger.d(logTag, "time :" + DateUtils.formatSecondsToTime(time) + " " + pts);
        if (null != cameraPlayerView) {
            if (null != playbackController) {
                playbackController.onToggle(true);
            }
        }
        final int nextTime = time;
        // The position update is posted to the main thread with that delay. Any later
        // removeCallbacksAndMessages(null) call drops it.
        ThreadPool.postMainDelayed(() -> setNowTimeValue(nextTime), delayTime);
    }

    @Override
    public void showCloudServiceHint() {
        if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
            timeAreas.clear();
            timeParts.clear();
            refreshCalendar();
            eventMessages.clear();
            playbackView.setTimePartList(timeAreas);
            playbackView.setEventList(eventMessages);
            updateCarPlayerStatus();
            playbackView.setEventList(eventMessages);
            playbackView.resetTimeline();
        }
    }

    @Override
    public void loadDate(String date) {
        if (null != requestingDay) {
            if (requestingDay.equals(date)) {
                AppLogger.w(logTag, "[getRecordList] ignore this request " +
                        "\"" + date + "\", because already requesting ...");
                return;
            }
        }
        if (!StringUtil.isEmpty(date)) {
            selectedDate = date;
        }
        eventMessages.clear();
        playbackView.setEventList(eventMessages);

        // With no player, no request is sent, but the date line and requestingDay are still
        // updated below.
        if (null != player) {
            if (!isCloudAvailable()) {
                // When cloud access is missing, lists are cleared (portrait only) and a status is
                // shown, but only if playback is meant to run; UD cloud devices get 23 and others
                // 7.
                if (isCameraPlaying) {
                    if (!isLandscape) {
                        clearTimeLists();
                    }
                    if (DeviceHelper.isUdCloud(deviceItem)) {
                        cameraPlayerView.setPlayerStatus(23);
                    } else {
                        cameraPlayerView.setPlayerStatus(7);
                    }
                }
            } else {
                // Car primary devices show the hint and return before requestingDay is set, so the
                // guard does not hold for them.
                if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
                    showCloudServiceHint();
                    return;
                } else {
                    player.loadRecords(selectedDate);
                }
                if (isCameraPlaying) {
                    DeviceNavigator.showLoading(getActivity(), cameraPlayerView);
                }
            }
        }

        if (null != cameraPlayerView) {
            cameraPlayerView.setDateLine(selectedDate);
        }

        // Remains set until onLoading clears it or setRequestingDay replaces it.
        requestingDay = selectedDate;
    }

    @Override
    public void onItemChanged(int progressTime, boolean needPause) {
        // invalidate action when streaming video.
        if (camera != null && camera.isRunningLiveVideo()) {
            AppLogger.w(logTag, "[filtered-play] onPlayTime");
            return;
        }

        switchToPlayback();

        playbackMode = currentSpeed;
        currentSpeed = progressTime;
        userSeeking = false;
        playbackView.setTimeVisible(View.GONE);
        cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        AppLogger.i(" onScrollStateChanged onPlayTime :" + DateUtils.formatSecondsToTime(progressTime));
        AppLogger.i(" recordTimes.size() :" + timeParts.size() + ", auto = " + needPause);
        if (timeParts.size() > 0) {
            // A second counts as recorded if it or the second 5 later is covered, so a drop just
            // before a segment still plays.
            if (null != player && (player.hasRecordAt(progressTime) || player.hasRecordAt(progressTime + 5))) {
                AppLogger.i(" mTGPlayback.isContainsTime(time) :" + player.hasRecordAt(progressTime));
                AppLogger.i(" mTGPlayback.isContainsTime(time + 5) :" + player.hasRecordAt(progressTime + 5));
                playbackMode = currentSpeed;
                currentSpeed = progressTime;
                // The seek target is rounded down to a multiple of 5, so 3603 becomes 3600. It is
                // then formatted as "date HH:mm:ss" and parsed to epoch milliseconds for
                // player.seek.
                if (!TextUtils.isEmpty(selectedDate)) {
                    playbackMode = currentSpeed;
                    currentSpeed = DateUtils.floorToMultipleOfFive(playbackMode);
                }
                String timeStr = DateUtils.formatSecondsToTime(currentSpeed);
                String newTimeStr = String.format("%s %s", selectedDate, timeStr);
                AppLogger.i(" onScrollStateChanged newTimeStr :" + newTimeStr);
                long newTime = DateUtils.parseDateTimeToMillis(newTimeStr);
                if (player != null) {
                    AppLogger.i("tgPlayback playbackRecord: " + newTimeStr);

                    // The view stops and decoding stops before the seek, so frames from the old
                    // position are not shown after it.
                    cameraPlayerView.onPlaybackStop();

                    player.stopDecoding();
                    player.seek(newTime);
                }

                if (null != cameraPlayerView) {
                    // needPause hides the loading indicator instead of showing it. The player view
                    // is paused either way until new frames arrive.
                    if (needPause) {
                        cameraPlayerView.setLoadingVisibility(View.GONE);
                    } else {
                        DeviceNavigator.showLoading(getActivity(), cameraPlayerView);
                    }

                    cameraPlayerView.pausePlayerView();

                    if (activity != null) {
                        activity.refreshPlaybackUi();
                    }
                }
            } else {
                // No record at this point: pending callbacks are cleared, status 21 (event cloud)
                // or 10 is shown, buffered media and decoding stop, and the activity shows the
                // missing-record notice.
                ThreadPool.getMainHandler().removeCallbacksAndMessages(null);

                if (null != cameraPlayerView) {
                    if (DeviceHelper.isEventCloud(deviceItem)) {
                        cameraPlayerView.setPlayerStatus(21);
                    } else {
                        cameraPlayerView.setPlayerStatus(10);
                    }

                    cameraPlayerView.getMediaSync().clear();
                }

                if (null != player) {
                    player.stopDecoding();
                }
                if (activity != null) {
                    activity.refreshPlaybackUi();
                    activity.showRecordMissing();
                }
            }
        } else {
            updateNoRecordStatus();
            if (activity != null) {
                activity.refreshPlaybackUi();
            }
        }
    }

    @Override
    public void initPresenter() {
        // Without a camera, player stays null. Most methods check for that, but
        // setPlayControlsEnabled and onTick's tick interval call the player directly.
        if (camera != null) {
            player = new CloudPlayback(getContext(), camera);
            player.setWifiDevice(DeviceHelper.isWifiDevice(deviceItem));
        }
    }

    @Override
    public void onTextInput(String str) {

        switchToPlayback();

        userSeeking = true;
        if (timeParts.size() > 0) {
            if (isLandscape) {
                cameraPlayerView.setPlaybackTimeVisiable(View.VISIBLE);
                cameraPlayerView.setPlaybackTimeText(str);
                playbackView.setTimeVisible(View.GONE);
            } else {
                playbackView.setTimeVisible(View.VISIBLE);
                cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
                playbackView.setRuleTime(str);
            }
        } else {
            updateNoRecordStatus();
        }
    }

    @Override
    public void onLoading(boolean hasError) {
        if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
            ThreadPool.runOnMainThread(this::showCloudServiceHint);
            return;
        }
        requestingDay = "";

        if (null != player) {
            AppLogger.i("hasError =" + hasError);
            AppLogger.trace();
            eventMessages.clear();
            timeParts.clear();
            timeAreas.clear();
            // Lists are filled only when the cloud service is visible or UD cloud service exists;
            // otherwise they stay empty and the no-record path runs. Events and raw segments are
            // reversed, segments are not.
            if (DeviceHelper.isCloudServiceVisible(deviceItem)
                    || DeviceHelper.hasUdCloudService(deviceItem)) {
                eventMessages.addAll(player.getEvents());
                Collections.reverse(eventMessages);
                timeParts.addAll(player.getRawSegments());
                Collections.reverse(timeParts);
                timeAreas.addAll(player.getSegments());
                AppLogger.d("onPlaybackRecordListResp", "DeviceHelper.isCar(deviceItem = " + DeviceHelper.isCar(deviceItem) + ", playType = " + getPlayType());
            }

            ThreadPool.runOnMainThread(this::applyRecordList);
        }
    }

    @Override
    public void setPlayControlsEnabled(boolean enable) {
        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        isLoading = enable;
        if (enable) {
            playbackTimer.cancelTick();
            getPlayer().pause();
        } else {
            getPlayer().resume();
            playbackTimer.scheduleTick(1000 / player.getSpeed());
        }
    }

    @Override
    public void onFetchError(long pts, int fetchFailedCount) {
        unusedFlag = true;
        if (fetchFailedCount >= 3) {
            frameStats.showToast(getContext(), DeviceHelper.isCar(deviceItem) ?
                    R.string.car_cloud_file_lost : R.string.cloud_file_lost);
        }
        // block seek action when sync worker not empty
        if (cameraPlayerView.getMediaSync() != null &&
                cameraPlayerView.getMediaSync().getVideoBufferSize() > 0) {
            return;
        }
        playbackTimer.scheduleTimeout(0);
    }

    @Override
    public void onTick() {
        if (isCameraPlaying && !userSeeking && player != null) {
            playbackMode = currentSpeed;
            currentSpeed = playbackMode + 1;
            AppLogger.d(logTag, "currentSpeed " + currentSpeed + " endTime " + endTime);
            // Past the last recorded second, playback stops fully: onClick, camera playback stop,
            // the final position drawn, pending callbacks cleared and status 11.
            if (currentSpeed > endTime) {
                onClick();
                if (null != camera) {
                    camera.playback_Stop();
                }
                if (playbackView.getTimeRuleView() != null) {
                    playbackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                }
                playbackView.updateTime(currentSpeed, false, false);
                ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                cameraPlayerView.setPlayerStatus(11);
                return;
            }
            playbackView.updateTime(currentSpeed, false, false);
            playbackView.scrollToTime(currentSpeed, false);

            // The next tick is scheduled only while a record covers this second or the one 5
            // later; in the second case it runs at a fixed 1000 ms. If neither is covered, ticking
            // stops until something reschedules it.
            if (player.hasRecordAt(currentSpeed)) {
                playbackTimer.scheduleTick(1000 / player.getSpeed());
            } else if (player.hasRecordAt(currentSpeed + 5)) {
                playbackTimer.scheduleTick(1000);
            }
        } else {
            playbackTimer.cancelTick();
        }
    }

    @Override
    public void setPlayerVisible(boolean show) {
        RelativeLayout.LayoutParams playbackViewLP = (RelativeLayout.LayoutParams) playbackView.getLayoutParams();
        if (show) {
            dateRecyclerView.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
            playbackViewLP.addRule(RelativeLayout.BELOW, R.id.playback_center_line);

            if (!isCloudAvailable()) {
                clearTimeLists();
            } else {
                playbackView.refreshServiceState();
            }

            playbackView.expand();
        } else {
            playbackView.collapse();
            dateRecyclerView.setVisibility(View.GONE);
            playbackViewLP.removeRule(RelativeLayout.BELOW);
            playbackView.setTimePartList(timeParts);
            centerLine.setVisibility(View.GONE);
            playbackView.setBuyCloudServiceHidden(true);
            playbackView.setTimeVisible(View.GONE);
        }
    }

    @Override
    public void initViews() {
        playbackView.setPlaybackViewListener(this);
        dateAdapter.setDateSelectListener(new MessageDateAdapter.DateSelectListener() {
            @Override
            public void onDateSelected(int position) {
                // Picking a date stops everything first: pending callbacks, the timeline, the
                // player through onClick. userSeeking stays true until the next onItemChanged.
                ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                playbackView.clearTimeline();
                userSeeking = true;
                deviceUiHelper.setEnabled(true);
                onClick();
                // The adapter holds 30 days, oldest first: position 29 gives today, and position 0
                // gives 29 days ago.
                selectedDate = DateUtils.formatDateBeforeDays(30 - position - 1, timeZone);

                // Car primary devices only stop here. Without cloud access, with a progress
                // listener set, the view is reset and no load starts; without that listener the
                // date is still loaded.
                if (isCloudAvailable()) {
                    if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
                        return;
                    }
                    DeviceNavigator.showLoading(getActivity(), cameraPlayerView);
                } else {
                    if (null != progressListener) {
                        progressListener.onReset();
                        if (DeviceItemHelper.isNoScardServer(deviceItem)) {
                            clearTimeLists();
                        }
                        return;
                    }
                }

                playbackView.setBuyCloudServiceHidden(true);

                loadDate(selectedDate);
            }

            @Override
            public boolean isSelectionEnabled() {
                return LampViewState.canUseLamp(deviceItem);
            }
        });
        playbackView.setOnPlaybackListener(new ACPlayBackView.PlaybackListener() {

            @Override
            public void onStatusStop() {
                cameraPlayerView.setPlayerStatus(4);
            }

            @Override
            public void onResetRequested() {
                if (null != progressListener) {
                    progressListener.onReset();
                }
            }

            @Override
            public void onBuyClick() {
                if (DeviceHelper.isServicePageDevice(deviceItem) ||
                        DeviceHelper.isPackagePageDevice(deviceItem) ||
                        DeviceHelper.isCloudV4(deviceItem)) {
                    DeviceHelper.openDeviceService(getActivity(), deviceItem);
                } else {
                    DeviceHelper.openServiceBuyPage(deviceItem, getActivity());
                }
            }

            @Override
            public boolean isLampAvailable() {
                return LampViewState.canUseLamp(deviceItem);
            }

            @Override
            public void onTimeText(String str) {
            }
        });
    }

    @Override
    public void onPlayStopped() {
        onClick();
    }

    @Override
    public void onClick() {
        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);

        if (null != player) {
            player.stopDecoding();
            player.release();
        }

        cameraPlayerView.onPlaybackStop();

        switchToPlayback();
    }

    @Override
    public void onMediaPlayFirstTimestamp(long ts) {
    }

    @Override
    public int getDayStatus(boolean hasRecord, int index, int position) {
        if (hasRecord && index < position) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void pausePlayer() {
        if (!isLoading || getActivity().isFinishing()) {
            cameraPlayerView.onPlaybackStop();
        }
    }

    private void showPlaybackEnd() {
        cameraPlayerView.setPlayerStatus(11);
    }

    private void seekToNowTime() {
        playbackView.scrollToTime(currentSpeed, false);
    }

    /**
     * Lets the owner reset the duplicate-request guard that loadDate checks.
     */
    public void setRequestingDay(String requestingDay) {
        this.requestingDay = requestingDay;
    }

    @Override
    public int getPlayType() {
        return 2;
    }
}
