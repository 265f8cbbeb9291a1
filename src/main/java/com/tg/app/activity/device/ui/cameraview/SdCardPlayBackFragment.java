/*
 * Plays back recordings stored on the camera's SD card for one selected date. initPresenter
 * creates the PlaybackController, loadDate asks it for that date's records, and onLoading copies
 * its events, raw segments and merged segments into the shared lists that refreshTimeRule draws
 * before it picks a start position. The playback position is kept in currentSpeed as seconds of
 * the day, and each update saves the previous value in playbackMode. onTick advances it on each
 * timer tick, while onProgress and onMediaCloudPlayUpdated resync it from stream timestamps.
 * Timeline drags run through onTextInput while moving and onItemChanged on release, which seeks
 * the player, and onClick pauses the player, the view and the camera together.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.playback.PlaybackController;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CloudAdView;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AdBean;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.message.adapter.MessageDateAdapter;

import api.BizApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;

/**
 * Serves as the timeline's action listener and as the media-play listener, and initViews registers
 * this instance with the playback view.
 */
public class SdCardPlayBackFragment extends PlayBackBaseFragment implements ActionListener, OnMediaPlayListener {
    /**
     * End of the last recorded area in seconds of the day, set in refreshTimeRule; onTick and
     * onMediaPlayUpdated treat a position beyond it as the end of playback.
     */
    private int endTime;
    /**
     * Starts true and is set again by every progress or cloud-timestamp callback; while it is
     * true, onTick does not jump over gaps by itself.
     */
    private boolean playUpdated = true;
    /**
     * Set when a drag or a date change starts and cleared when onItemChanged handles the release;
     * while it is set, onTick cancels the tick instead of advancing.
     */
    private boolean isDragging = false;

    /**
     * Type 1 is what onLoading logs for this fragment.
     */
    @Override
    public int getPlayType() {
        return 1;
    }

    @Override
    public void onMediaPlayFirstTimestamp(long startPts) {

    }

    /**
     * The pts argument is not read; only the current position is compared with endTime.
     */
    @Override
    public void onMediaPlayUpdated(long pts) {
        // The end check runs if live video is running or any progress callback has arrived, and
        // showPlayerNoData is posted to the main thread because it touches the view.
        if ((camera != null && camera.isRunningLiveVideo()) || playUpdated) {
            if (currentSpeed > endTime) {
                AppLogger.d("PlayBackFragment-log", "onMediaPlayUpdated ");
                ThreadPool.runOnMainThread(this::showPlayerNoData);
            }
        }
    }

    @Override
    public void onMediaCloudPlayUpdated(long pts) {
        playUpdated = true;
        //过滤时间戳不正确的情况
        if (pts < 1000000000) {
            return;
        }

        // The timestamp is scaled by 1000 before DateUtils turns it into seconds of the day in the
        // device time zone.
        long nowPts = pts * 1000;
        long enumTime = 0;
        int nextTime = DateUtils.getSecondsOfDay(nowPts, timeZone);
        // playbackMode keeps the position from before this update.
        playbackMode = currentSpeed;
        // When DateUtils.isPastDayOfMonth holds against selectedDate, the position wraps to 0 and
        // enumTime = 86400 - nextTime is added to the tick delay; e.g. nextTime 86390 gives
        // enumTime 10, so at speed 1 the tick is scheduled at 1000 + 10 = 1010.
        if (DateUtils.isPastDayOfMonth(timeZone, nowPts, selectedDate)) {
            enumTime = 86400 - nextTime;
            currentSpeed = 0;
        } else {
            currentSpeed = nextTime;
        }
        // The timeline redraw goes to the main thread while the tick is restarted here; the
        // interval shrinks with player speed, e.g. 1000 / 2 = 500 at speed 2.
        ThreadPool.runOnMainThread(() -> seekToNowTime());
        playbackTimer.cancelTick();
        playbackTimer.scheduleTick(1000 / player.getSpeed() + enumTime);

        AppLogger.d("PlayBackFragment-log", "onScrollStateChanged onMediaCloudPlayUpdated: " + pts + "  " + DateUtils.formatTime(currentSpeed));
    }

    /**
     * Called through ThreadPool.runOnMainThread from onMediaCloudPlayUpdated.
     */
    private void seekToNowTime() {
        playbackView.setCurrentTime(currentSpeed, false);
    }

    /**
     * Chooses the first screen from device state in priority order: recording disabled, then a
     * device whose is_open is not 1 (status 4), then an enabled UI with an empty card (status 6
     * and an empty timeline), and otherwise the normal path.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        disableFrameBuffer();
        boolean uiEnabled = deviceUiHelper != null && deviceUiHelper.getEnabled();
        boolean wifiDevice = isWifiDevice(deviceItem);
        if (DeviceHelper.isRecordingDisabled(deviceItem)) {
            showPlaybackDisabled();
        } else if (deviceItem != null && deviceItem.is_open != 1) {
            cameraPlayerView.setPlayerStatus(4);
        } else if (uiEnabled && sdCardSize == 0) {
            cameraPlayerView.setPlayerStatus(6);
            playbackView.clearTimeline();
            playbackView.showNoRecords();
        } else {
            // Reached when the UI helper is disabled or the card size is non-zero; a zero size
            // still clears the timeline here.
            AppLogger.d("mSdCardSize ==" + sdCardSize + ", mIsAnimationsStart = " + isPlayPending + ", mRecordDay = " + selectedDate);
            if (sdCardSize == 0) {
                playbackView.clearTimeline();
                playbackView.showNoRecords();
            } else {
                // Records are loaded at this point only when isPlayPending is set.
                if (isPlayPending) {
                    loadDate(selectedDate);
                }
                // The player view is cleared only for Wi-Fi devices with the UI helper enabled.
                if (uiEnabled && wifiDevice) {
                    DeviceNavigator.clearPlayerView(getActivity(), cameraPlayerView);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d("onDestroy====");
        // Once this is cleared, any later tick or timeout callback on this fragment takes its
        // not-playing branch.
        isCameraPlaying = false;
    }

    @Override
    public void onResume() {
        AppLogger.d("resume" + isCameraPlaying);
        super.onResume();
        // A closed device has its playback reset, and the rest of resume is skipped.
        if (DeviceHelper.isNotOpen(deviceItem)) {
            resetPlayback();
            return;
        }
        // The camera's playback buffer is cleared only when playback was active before the pause.
        if (isCameraPlaying) {
            clearPlaybackBuffer();
        }
        updatePlayState();

        CameraBaseActivity activity = (CameraViewActivity) getActivity();

        // The ad is requested only when the card has data, the activity cannot start playback, and
        // the device does not need the storage service.
        if (getSdCardSize() > 0 && !activity.canStartPlayback()) {
            if (!DeviceHelper.needsStorageService(deviceItem)) {
                loadCloudAd();
            }
        }
    }

    @Override
    public void loadPlaybackData() {
        // When records are already loaded and playing, this only recentres the timeline on the
        // current position instead of reloading the date.
        if (timeParts.size() > 0 && isCameraPlaying) {
            playbackView.moveToTime(currentSpeed, true, "time_set_from_manual");
            return;
        }
        /**
         * 未开启设备的情况
         */
        if (DeviceHelper.isNotOpen(deviceItem)) {
            resetPlayback();
            return;
        }
        loadDate(selectedDate);
    }


    /**
     * While playing, a non-empty video buffer means there is still video to show, so nothing
     * changes; otherwise playback stops and the position moves on.
     */
    @Override
    public void onTimeout() {
        if (isCameraPlaying) {
            int currentTime = playbackView.getTimeRuleView().getCurrentTime();
            if (player != null) {
                if (cameraPlayerView != null) {
                    if (cameraPlayerView.getMediaSync().getVideoBufferSize() > 0) {
                        return;
                    }
                    cameraPlayerView.onPlaybackStop();
                }
                // onToggle(true) is applied before the jump.
                if (playbackController != null) {
                    playbackController.onToggle(true);
                }
                // 检查5秒后是否有录像
                int next = currentTime + 5;

                if (player.hasRecordAt(next)) {
                    if (!player.hasRecordAt(next)) {
                        playbackView.moveToTime(next, false, "time_set_from_auto");
                        playbackTimer.scheduleTimeout(0L);
                    } else {
                        playbackView.moveToTime(next, true, "time_set_from_auto");
                    }
                } else {
                    if (playbackView.getTimeRuleView() != null) {
                        playbackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                    }
                    // A result of -1 is treated as no later segment: pending main-thread callbacks
                    // are dropped, status 11 is shown and onClick pauses everything.
                    int value = player.getNextSegmentStart(currentTime);
                    if (value == -1) {
                        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                        if (cameraPlayerView != null) {
                            cameraPlayerView.setPlayerStatus(11);
                            onClick();
                        }
                        return;
                    }

                    // The move lands one second past the segment start; e.g. a next segment at
                    // 3600 moves the timeline to 3601.
                    playbackView.moveToTime(value + 1, true, "time_set_from_auto");
                }

            }
        } else {
            // When not playing, the controller is reset instead of moving on.
            if (playbackController != null) {
                AppLogger.d("timeRuleJumpNextFunc");
                playbackController.onReset();
            }
        }
    }

    /**
     * Resyncs the position from a progress timestamp, and timestamps for which
     * DateUtils.isBeforeDayOfMonth holds against selectedDate are ignored.
     */
    @Override
    public void onProgress(long pts) {
        AppLogger.d("PlayBackFragment-log", "pts == " + pts + ", mRecordDay " + selectedDate);
        playUpdated = true;

        long nowMills = pts * 1000;
        if (DateUtils.isBeforeDayOfMonth(timeZone, nowMills, selectedDate)) {
            AppLogger.d("PlayBackFragment-log", "isAfterDays ");
            return;
        }

        int time = DateUtils.getSecondsOfDay(nowMills, timeZone); //秒
        AppLogger.d("time = " + time + ", currentTime = " + currentSpeed);

        AppLogger.d("onPlaybackSDNextTimePart time :" + DateUtils.formatTime(time) + " onPlaybackSDNextTimePart currentTime " + DateUtils.formatTime(currentSpeed));
        long enumTime = 0L;
        // This is the same wrap as in onMediaCloudPlayUpdated, but here the wait delays the
        // position update itself; e.g. time 86395 posts the update at 0 after 5 ms.
        if (DateUtils.isPastDayOfMonth(timeZone, nowMills, selectedDate)) {
            enumTime = 86400 - time;
            time = 0;
        }
        AppLogger.d("PlayBackFragment-log", "onPlaybackSDNextTimePart time :" + DateUtils.formatTime(time) + " " + pts);
        AppLogger.d("PlayBackFragment-log", "time :" + DateUtils.formatTime(time) + " " + pts);
        if (cameraPlayerView != null) {
            if (playbackController != null) {
                // The toggle receives whether the new time and the current position are separated,
                // as judged by isTimeRangeSeparated.
                playbackController.onToggle(isTimeRangeSeparated(time, currentSpeed));
            }

        }

        // Copied into an effectively final local because time was reassigned above and a lambda
        // cannot capture it.
        int finalTime = time;
        // Posted on the main handler, so onClick and the other removeCallbacksAndMessages(null)
        // calls cancel a still-pending update.
        ThreadPool.getMainHandler().postDelayed(() -> updateNowTime(finalTime), enumTime);
    }

    /**
     * Commits a resynced position, keeps the old one in playbackMode, and restarts the tick so the
     * next increment comes one interval after this sync.
     */
    private void updateNowTime(int time) {
        playbackMode = currentSpeed;
        currentSpeed = time;
        AppLogger.d("PlayBackFragment-log", "1 nowTimeValue = " + currentSpeed);
        playbackTimer.cancelTick();
        playbackTimer.scheduleTick(1000 / player.getSpeed());
    }

    private void clearPlaybackBuffer() {
        // The clear is sent only to a connected camera.
        if (camera != null && camera.isConnected()) {
            camera.playback_clearBuffer();
        }
    }

    /**
     * Acts only when no segments are loaded. Status starts at 9 and is replaced in priority order:
     * a closed device that is not playing (4), a disconnected camera that is not low-power (3), or
     * an empty card (6); e.g. a connected camera with sdCardSize 0 gets 6.
     */
    private void updatePlayerStatus() {
        if (timeParts.size() == 0) {
            int status = 9;
            if (deviceItem != null && deviceItem.is_open != 1 && !isCameraPlaying) {
                status = 4;
            } else if (camera != null && !camera.isConnected() && !DeviceItemHelper.isLowPowerDevice(deviceItem)) {
                status = 3;
            } else if (sdCardSize == 0) {
                status = 6;
            }
            if (cameraPlayerView != null) {
                cameraPlayerView.setPlayerStatus(status);
            }
        }
    }

    @Override
    public void loadDate(String selectedDate) {
        // An empty argument keeps the date selected before.
        if (!StringUtil.isEmpty(selectedDate)) {
            this.selectedDate = selectedDate;
        }
        AppLogger.trace();

        // Events are cleared at once so that the old date's markers disappear before the new
        // records arrive.
        eventMessages.clear();
        playbackView.setEventList(eventMessages);

        CameraViewActivity activity = (CameraViewActivity) getActivity();

        // If this check fails, loading stops here and the date line is not updated either.
        if (!DeviceNavigator.checkCameraConnected(activity, camera)) {
            return;
        }

        if (player != null) {
            if (DeviceHelper.isCloudServiceVisible(deviceItem) || isWifiDevice(deviceItem)
                    || DeviceNavigator.isCameraActivityReady(activity)) {
                // Records are requested only for a card size above 0 or equal to -100.
                if (sdCardSize > 0 || sdCardSize == -100) {
                    player.loadRecords(this.selectedDate);
                    if (isCameraPlaying) {
                        DeviceNavigator.clearPlayerView(getActivity(), cameraPlayerView);
                    }
                }
            }

            // With size -1 no records are requested, and the loading indicator is hidden after
            // 2000 ms.
            if (sdCardSize == -1) {
                ThreadPool.postMainDelayed(() -> {
                    hideLoading(activity);
                }, 2000);
            }
        }

        if (cameraPlayerView != null) {
            cameraPlayerView.setDateLine(this.selectedDate);
        }
    }

    /**
     * Being static, it lets the lambda posted in loadDate capture only the activity.
     */
    private static void hideLoading(CameraViewActivity activity) {
        activity.getPlayerView().setLoadingVisibility(View.GONE);
    }

    /**
     * While playing, only car devices with a media sync get a minimum frame buffer of 60; when not
     * playing, the base behaviour runs.
     */
    @Override
    protected void disableFrameBuffer() {
        if (isCameraPlaying) {
            if (DeviceHelper.isCar(deviceItem) && null != cameraPlayerView.getMediaSync()) {
                cameraPlayerView.getMediaSync().setFrameBufferMin(60);
            }
        } else {
            super.disableFrameBuffer();
        }
    }

    /**
     * Creates the PlaybackController that loading, ticking and seeking use; with no camera, player
     * is left unchanged, and many callers check it for null.
     */
    @Override
    public void initPresenter() {
        if (camera != null) {
            player = new PlaybackController(getContext(), camera);
            player.setWifiDevice(isWifiDevice(deviceItem));
        }
    }

    @Override
    public void switchToPlayback() {
        // Running live video has its playback buffer cleared before the base switch.
        if (camera != null && camera.isRunningLiveVideo()) {
            clearPlaybackBuffer();
        }
        super.switchToPlayback();
    }

    /**
     * Handles release of the timeline at time. With no card data or a closed device it does
     * nothing, and otherwise it switches to playback and stores time as the position.
     */
    @Override
    public void onItemChanged(int time, boolean fromUser) {
        if (getSdCardSize() <= 0 || DeviceHelper.isNotOpen(deviceItem)) {
            return;
        }
        switchToPlayback();
        playbackMode = currentSpeed;
        currentSpeed = time;
        isDragging = false;

        playbackView.setTimeVisible(View.GONE);
        cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        AppLogger.d(" onScrollStateChanged onPlayTime :" + DateUtils.formatTime(time));
        if (timeParts.size() > 0) {
            // A seek happens if there is a record at time or five seconds later; e.g. releasing at
            // 3598 before a segment that starts at 3600 still seeks.
            if (player != null && (player.hasRecordAt(time) || (player.hasRecordAt(time + 5)))) {
                playbackMode = currentSpeed;
                currentSpeed = time;
                // Joins selectedDate and DateUtils.formatTime(time) with a space and parses the
                // result into milliseconds for player.seek.
                String newTimeStr = DateUtils.formatTime(time);
                newTimeStr = String.format("%s %s", selectedDate, newTimeStr);

                AppLogger.d("PlayBackFragment-log", " onScrollStateChanged newTimeStr :" + newTimeStr);
                long timeInMs = DateUtils.parseDateTimeToMillis(newTimeStr);
                if (player != null) {
                    AppLogger.d("PlayBackFragment-log", "tgPlayback tgPlayback");
                    // The view is stopped and the player's buffers are cleared before the seek.
                    cameraPlayerView.onPlaybackStop();

                    player.clearBuffers();
                    player.seek(timeInMs);
                }
                if (cameraPlayerView != null) {
                    // A drag by the user hides the loading indicator, while a move made by code
                    // clears the player view when the camera is connected.
                    if (fromUser) {
                        cameraPlayerView.setLoadingVisibility(View.GONE);
                    } else {
                        if (camera != null && camera.isConnected()) {
                            AppLogger.d("PlayBackFragment-log", "tgPlayback setLoadingVisibility");
                            DeviceNavigator.clearPlayerView(getActivity(), cameraPlayerView);
                        }
                    }
                    cameraPlayerView.pausePlayerView();

                    if (activity != null) {
                        //重启动画
                        activity.restartAnimation();
                    }
                }

            } else {
                // No record near the released time: pending main-thread callbacks are dropped,
                // status 10 is shown, the media sync and buffers are cleared, and camera playback
                // stops.
                ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                if (cameraPlayerView != null) {
                    cameraPlayerView.setPlayerStatus(10);
                    cameraPlayerView.getMediaSync().clear();
                }
                if (player != null) {
                    player.clearBuffers();
                }
                camera.playback_Stop();
                if (activity != null) {
                    activity.restoreBottomBar();
                }
            }
        } else {
            // With no segments loaded, updatePlayerStatus chooses which status to show.
            updatePlayerStatus();
            if (activity != null) {
                activity.restoreBottomBar();
            }
        }
    }

    // 加载广告
    private void loadCloudAd() {
        // Fetches the ad on an IO thread and applies it on the main thread. A closed ad hides the
        // view and sets cloudAdView to null, so later null checks skip it.
        BizApiProvider.getBizApi()
                .getAd(buildAdParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AdBean>() {
                    @Override
                    protected void onSuccess(AdBean adBean) {
                        if (adBean != null) {
                            if (adBean.isClosed()) {
                                if (cloudAdView != null) {
                                    cloudAdView.setVisibility(View.GONE);
                                }
                                cloudAdView = null;
                            } else {
                                if (cloudAdView != null) {
                                    cloudAdView.setContentText(adBean.getText());
                                    cloudAdView.setUrl(adBean.getUrl());
                                    cloudAdView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

        // The listener is attached at once, before the response comes back; opening reports
        // "open", and closing reports "close" and sends the close request.
        if (cloudAdView != null) {
            cloudAdView.setAdClickListener(new CloudAdView.AdClickListener() {
                @Override
                public void onAdUrlClick(String url) {
                    if (SdCardPlayBackFragment.this.deviceItem != null) {
                        CloudServiceNavigator.openWebWithDevice(getActivity(), url, SdCardPlayBackFragment.this.deviceItem.id, 0, 0);
                    }
                    ReportUtil.onClickEvent("ad_sdcard_cloud", "open");
                }

                @Override
                public void onAdClosed() {
                    ReportUtil.onClickEvent("ad_sdcard_cloud", "close");
                    dismissCloudAd();
                }
            });
        }
    }

    /**
     * Fetching and closing use the same parameters, keyed by device id; deviceItem must not be
     * null here.
     */
    private HashMap<String, String> buildAdParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceItem.id));
        params.put("type", "CLOUD_SERVICE_STORAGE");
        params.put("scene", "playing_video_in_sd_card");
        return params;
    }

    /**
     * cloudAdView is set to null only in the success callback.
     */
    private void dismissCloudAd() {
        BizApiProvider.getBizApi()
                .closeAd(buildAdParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        cloudAdView = null;
                    }
                });
    }

    /**
     * Receives the time text while the timeline is dragged. The tick is cancelled first so the
     * position does not advance during the drag, and enterSetupMode runs before the card and
     * device checks.
     */
    @Override
    public void onTextInput(String text) {
        playbackTimer.cancelTick();

        enterSetupMode();
        if (getSdCardSize() <= 0 || DeviceHelper.isNotOpen(deviceItem)) {
            return;
        }
        // A null deviceItem counts as open.
        if (deviceItem == null || deviceItem.is_open == 1) {
            switchToPlayback();
            isDragging = true;
            if (timeParts.size() > 0) {
                //全屏
                if (isLandscape) {
                    cameraPlayerView.setPlaybackTimeVisiable(View.VISIBLE);
                    cameraPlayerView.setPlaybackTimeText(text);
                    playbackView.setTimeVisible(View.GONE);
                } else {
                    playbackView.setTimeVisible(View.VISIBLE);
                    cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
                    playbackView.setRuleTime(text);
                }

            } else {
                updatePlayerStatus();
            }
        } else {
            cameraPlayerView.setPlayerStatus(4);
        }
    }

    @Override
    public void onPlayStopped() {
        // A stop from the player is handled as a pause.
        onClick();
    }

    /**
     * Pauses everything: all pending main-thread callbacks are dropped, including delayed position
     * updates from onProgress, then the player is cleared and paused, the view is stopped, and
     * camera playback is paused.
     */
    @Override
    public void onClick() {
        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (player != null) {
            player.clearBuffers();
            player.pause();
        }
        cameraPlayerView.onPlaybackStop();

        switchToPlayback();

        if (camera != null) {
            camera.playback_Pause();
        }


    }

    /**
     * Rebuilds the three shared lists from the player. Events and raw segments are reversed, and
     * merged segments keep the player's order.
     */
    @Override
    public void onLoading(boolean startLoading) {
        if (player != null) {
            eventMessages.clear();
            timeParts.clear();
            timeAreas.clear();
            eventMessages.addAll(player.getEvents());
            Collections.reverse(eventMessages);
            timeParts.addAll(player.getRawSegments());
            Collections.reverse(timeParts);
            timeAreas.addAll(player.getSegments());
            AppLogger.d("onPlaybackRecordListResp", "DeviceHelper.isCar(deviceItem = " + DeviceHelper.isCar(deviceItem) + ", playType = " + getPlayType());
            // Events are kept only for car devices.
            if (!DeviceHelper.isCar(deviceItem)) {
                eventMessages.clear();
            }

            // refreshTimeRule draws to the view, so it runs on the main thread.
            ThreadPool.runOnMainThread(() -> {
                refreshTimeRule();
            });

        }
    }

    /** A device without media records nothing: its card shows as empty, with no timeline. */
    private void showPlaybackDisabled() {
        cameraPlayerView.setPlayerStatus(6);
        playbackView.clearTimeline();
        playbackView.showNoRecords();
    }

    /**
     * When paused is true, it marks loading, cancels the tick and pauses through onClick; when
     * false, it redraws the timeline at the current position with the flag set.
     */
    @Override
    public void setPlayControlsEnabled(boolean paused) {
        isLoading = paused;
        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (paused) {
            playbackTimer.cancelTick();
            onClick();
        } else {
            playbackView.setCurrentTime(currentSpeed, true);
        }
    }

    /**
     * Pushes the lists to the view and then picks where playback starts.
     */
    private void refreshTimeRule() {
        playbackView.setEventList(eventMessages);
        playbackView.setTimePartList(timeParts);
        if (timeParts.size() > 0) {
            // endTime is the end of the last area (a TimePart's startTime holds its end), and it
            // is 0 when there are no areas.
            endTime = timeAreas.size() > 0 ? timeAreas.get(timeAreas.size() - 1).startTime : 0;
            AppLogger.d("PlayBackFragment-log", "endTime " + endTime);
            // initialDate has priority and is used once: playback starts five seconds before it,
            // then the field is cleared; e.g. a value that parses to 3605 starts at 3600.
            if (!TextUtils.isEmpty(initialDate)) {
                int initialTime = DateUtils.parseDateTimeToSeconds(initialDate) - 5;
                this.isCameraPlaying = true;
                playbackView.setCurrentTime(initialTime, true);
                initialDate = "";
            } else {
                // On the date that formatDateBeforeDays(0) returns, while not playing, the marker
                // is parked at endTime without starting; otherwise playback starts at the first
                // area's endTime field.
                if (TextUtils.equals(selectedDate, DateUtils.formatDateBeforeDays(0, timeZone)) && !isCameraPlaying) {
                    playbackView.setCurrentTime(endTime, false);
                } else {
                    this.isCameraPlaying = true;
                    playbackView.moveToTime(timeAreas.size() > 0 ? timeAreas.get(0).endTime : 0, true, "time_set_from_manual");
                }
            }
        } else {
            if (cameraPlayerView != null && isCameraPlaying) {
                updatePlayerStatus();
            }
            // With no segments the marker goes to 86400.
            playbackView.setCurrentTime(86400, false);
        }
    }

    private void showPlayerNoData() {
        cameraPlayerView.setPlayerStatus(11);
    }

    /**
     * A toast is shown only when seconds is at least 3, and the timeout is then scheduled with no
     * delay.
     */
    @Override
    public void onFetchError(long errorCode, int seconds) {
        unusedFlag = true;
        if (seconds >= 3) {
            frameStats.showToast(getContext(), DeviceHelper.isCar(deviceItem) ? R.string.car_cloud_file_lost : R.string.cloud_file_lost);
        }
        playbackTimer.scheduleTimeout(0L);
    }

    /**
     * Advances the position by one second per tick while playing and not dragging, with a player
     * present.
     */
    @Override
    public void onTick() {
        AppLogger.d("autoScrollFunc mIsPlayblackRunning == " + isCameraPlaying);
        if (isCameraPlaying && !isDragging && null != player) {//避免已经有新的拖动过程了 就不需要执行onTick()了
            playbackMode = currentSpeed;
            currentSpeed++;
            AppLogger.d("PlayBackFragment-log", "nowTimeValue " + currentSpeed + " endTime " + endTime);
            // Running past the end of the last area ends playback. The position is still drawn
            // one last time before the timer chain is cut.
            if (currentSpeed > endTime) {
                onClick();
                if (camera != null) {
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

            playbackView.setCurrentTime(currentSpeed, false);
            // Inside a record, the next tick follows after 1000 / speed ms; e.g. speed 4 gives
            // 250.
            if (player.hasRecordAt(currentSpeed)) {
                playbackTimer.scheduleTick(1000 / player.getSpeed());
            } else {
                // In a gap with no progress callback seen, the marker jumps to the next segment
                // start and ticks after 1000 ms; if playUpdated is set, no tick is scheduled here,
                // and the next onProgress or onMediaCloudPlayUpdated restarts it.
                if (!playUpdated) {
                    if (playbackView.getTimeRuleView() != null) {
                        playbackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                    }
                    int next = player.getNextSegmentStart(currentSpeed);
                    playbackView.setCurrentTime(next, false);
                    playbackTimer.scheduleTick(1000);
                }
            }
        } else {
            // Not playing, dragging or no player: the tick chain ends here and the controller is
            // reset.
            playbackTimer.cancelTick();
            if (playbackController != null) {
                AppLogger.d("autoScrollFunc");
                playbackController.onReset();
            }
        }
    }

    @Override
    public void updateSdCardSize(int sdCardSize, boolean hasSdCard) {
        // The size is saved before the base class changes it so the transition can be detected.
        int preSize = this.sdCardSize;
        super.updateSdCardSize(sdCardSize, hasSdCard);
        AppLogger.d("sdCardSize = " + sdCardSize + ", this.mSdCardSize = " + this.sdCardSize + ",mRecordDay" + selectedDate + ",newData = " + hasSdCard);

        if (this.sdCardSize == 0 && playbackView != null) {
            AppLogger.d("this.mSdCardSize == 0 && playBackView != null");
            playbackView.clearTimeline();
            playbackView.showNoRecords();
        }

        // Status 6 is set only when the player already shows a non-zero status.
        if (cameraPlayerView != null && cameraPlayerView.getPlayerStatus() != 0) {
            if (this.sdCardSize == 0) {
                cameraPlayerView.setPlayerStatus(6);
            }
        }

        // Only a change from -999 to a positive size with a card present loads the date; e.g. -999
        // then 512 calls loadDate, while 0 then 512 does not.
        if (hasSdCard && preSize == -999 && this.sdCardSize > 0) {
            loadDate(selectedDate);
        }
    }

    @Override
    public void setPlayerVisible(boolean visible) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playbackView.getLayoutParams();
        // Expanded mode shows the date list, the centre line and, for car devices with events, the
        // event markers, and places the timeline below the centre line; collapsed mode removes
        // that rule, hides these and hides the buy-cloud-service entry.
        if (visible) {

            if (eventMessages.size() > 0 && DeviceHelper.isCar(deviceItem)) {
                playbackView.showEvents();
            }

            dateRecyclerView.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.BELOW, R.id.playback_center_line);
            playbackView.expand();
        } else {
            playbackView.collapse();
            dateRecyclerView.setVisibility(View.GONE);
            params.removeRule(RelativeLayout.BELOW);
            playbackView.setTimePartList(timeParts);
            centerLine.setVisibility(View.GONE);
            playbackView.setBuyCloudServiceHidden(true);
            playbackView.setTimeVisible(View.GONE);
        }
    }

    @Override
    public void handleIOCtrlData(int cmd, byte[] data) {
        // After the base handling, every command and payload is also passed to the
        // PlaybackController.
        super.handleIOCtrlData(cmd, data);
        if (player != null && player instanceof PlaybackController) {
            PlaybackController playback = (PlaybackController) player;
            playback.receiveIOCtrlData(cmd, data);
        }
    }

    @Override
    protected void pausePlayer() {
        cameraPlayerView.onPlaybackStop();
    }

    @Override
    public void initViews() {
        playbackView.setPlaybackViewListener(this);
        // Date selection is allowed only while the card reports data.
        dateAdapter.setDateSelectListener(new MessageDateAdapter.DateSelectListener() {
            @Override
            public boolean isSelectionEnabled() {
                return getSdCardSize() > 0;
            }

            @Override
            public void onDateSelected(int position) {
                // A card without data turns the UI helper off instead of loading.
                if (getSdCardSize() <= 0) {
                    deviceUiHelper.setEnabled(false);
                    return;
                }
                if (deviceItem != null && deviceItem.is_open != 1) {
                    cameraPlayerView.setPlayerStatus(4);
                    return;
                }

                // Before loading, pending callbacks are dropped, scrolling is reset and isDragging
                // is set so that running ticks stop; onClick then pauses the current playback.
                ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                playbackView.resetScroll();
                isDragging = true;
                deviceUiHelper.setEnabled(true);
                if (sdCardSize > 0) {
                    DeviceNavigator.clearPlayerView(getActivity(), cameraPlayerView);
                } else {
                    cameraPlayerView.setPlayerStatus(6);
                }
                onClick();
                // The position is turned into days back as 30 - position - 1; e.g. position 29
                // gives 0 days back and position 0 gives 29.
                String newRecordDay = DateUtils.formatDateBeforeDays(30 - position - 1, timeZone);
                loadDate(newRecordDay);
            }
        });

        playbackView.setOnPlaybackListener(new ACPlayBackView.OnPlaybackListener() {
            @Override
            public void onDeviceOff() {
                cameraPlayerView.setPlayerStatus(4);
            }

            @Override
            public boolean hasSdCard() {
                return getSdCardSize() > 0;
            }

            @Override
            public void onExitPlayback() {
                // Leaving playback is passed on to progressListener when one is set.
                if (progressListener != null) {
                    progressListener.onReset();
                }
            }

            @Override
            public void onTimeText(String text) {
            }

            @Override
            public void onBuyCloudService() {
                // Opens the cloud service screen for this device with service type 1 and request
                // code 1; deviceItem must not be null.
                Intent intent = new Intent(getContext(), CloudServiceActivity.class);
                DeviceSettingsInfo extInfo = new DeviceSettingsInfo();
                extInfo.deviceID = deviceItem.id;
                intent.putExtra("settings_ext_device_info", extInfo);
                intent.putExtra("ext_cloud_service_type", 1);
                startActivityForResult(intent, 1);
            }
        });

    }


    /**
     * A device counts as Wi-Fi when its device_type contains "wifi" with exactly that case; a null
     * item or an empty type gives false.
     */
    public static boolean isWifiDevice(DeviceItem deviceItem) {
        if (deviceItem == null || TextUtils.isEmpty(deviceItem.device_type)) {
            return false;
        }
        return deviceItem.device_type.contains("wifi");
    }


}
