/*
 * Abstract base fragment for playing back a camera's recorded video, with subclasses such as
 * CloudPlayBackFragment supplying the data source, presenter and views. onCreate reads the device
 * and its camera from the arguments, lets the subclass build its presenter, then routes the
 * player's callbacks back into this fragment. onCreateView and onActivityCreated build the 30-day
 * date strip and the timeline, borrow the host activity's player view, and pick the date to show.
 * switchToPlayback stops live video and sets isCameraPlaying, after which updatePlayState loads
 * recordings unless a start animation is still pending. The timeParts, timeAreas and eventMessages
 * lists are shared with the timeline view, and playbackTimer ticks once per second of media time
 * while playing.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.LampViewState;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.DeviceStatusHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.playback.PlaybackBase;
import com.tg.app.playback.PlaybackCallback;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CloudAdView;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.WheelData;
import com.tg.message.adapter.MessageDateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public abstract class PlayBackBaseFragment extends CameraBaseFragment implements
        PlaybackCallback, DelayedActionScheduler.ScheduleListener {

    protected final static int DAY_COUNT = 30;

    public final static String LOG_TAG = "PlayBackFragment-log";

    public static final String EXTRA_PLAYBACK_TYPE = "ext_playback_type";

    protected boolean isLoading;


    protected TimeZone timeZone;
    // 记录当前的视频状态
    protected boolean isCameraPlaying = false;


    protected int playbackMode;
    protected PlaybackBase player;
    protected boolean isLandscape;
    protected boolean unusedFlag;
    /**
     * Holds -999 until updateSdCardSize stores a reported size.
     */
    protected int sdCardSize = -999;

    /**
     * This fragment is registered as the listener in initArguments, so ticks and timeouts arrive
     * through ScheduleListener.
     */
    protected DelayedActionScheduler playbackTimer = new DelayedActionScheduler();

    protected LampViewState deviceUiHelper;


    private void resetCloudView() {
        if (this instanceof CloudPlayBackFragment) {
            ((CloudPlayBackFragment) this).setRequestingDay("");
        }
    }

    protected abstract void pausePlayer();

    /**
     * Scans timeParts from the last entry backwards, skipping nulls. The scan stops with -1 at the
     * first part whose endTime is above value. Otherwise the first part with endTime <= value <=
     * startTime wins. Example: a part with startTime 500 and endTime 100 matches value 300,
     * because 300 is not below 100 and not above 500.
     */
    private int findTimePartIndex(int value) {
        int pos = -1;
        for (int i = timeParts.size() - 1; i >= 0; i--) {
            TimeRuleView.TimePart part = timeParts.get(i);
            if (part == null) {
                continue;
            }

            // not in range
            if (value < part.endTime) {
                break;
            }
            if (value > part.startTime) {
                continue;
            }
            pos = i;
            break;
        }
        return pos;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a CameraViewActivity. The player view is shared with that
        // activity, so this fragment hides its live overlay rather than creating its own.
        CameraBaseActivity parent = (CameraViewActivity) getActivity();
        if (parent != null) {
            cameraPlayerView = parent.getPlayerView();
            cameraPlayerView.setLiveViewShow(false);
        }

        // initialDate must have at least 10 characters; only its first 10, the date part, are
        // kept. Without it the device's today in timeZone is used.
        if (!TextUtils.isEmpty(initialDate)) {
            selectedDate = initialDate.substring(0, 10).trim();
            playbackView.isDateSelected = true;
        } else {
            selectedDate = DateUtils.formatTodayDate(timeZone);
        }
        playbackView.setPlayType(getPlayType());
        final boolean hasEnableLamp = deviceUiHelper != null && deviceUiHelper.getEnabled();
        boolean hasCloud = DeviceHelper.isCloudServiceVisible(deviceItem);

        // With no cloud service, no enabled lamp UI and the camera activity not ready, the
        // timeline zoom is fixed to 86400 seconds, one whole day.
        if (!hasCloud && !hasEnableLamp && !DeviceNavigator.isCameraActivityReady(getActivity())) {
            playbackView.setZoomRange(86400, false);
        }
        refreshCalendar();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Coming back from another screen, possibly a purchase, may change the services, so the
        // cloud subclass forgets its last requested day and the service status is fetched again.
        super.onActivityResult(requestCode, resultCode, data);
        if (this instanceof CloudPlayBackFragment) {
            ((CloudPlayBackFragment) this).setRequestingDay("");
        }
        AppLogger.logInfo(LOG_TAG, "onActivityResult");
        queryDeviceService();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before initPresenter so the presenter can use deviceItem and camera.
        // The player is only configured if it is non-null after both calls.
        initArguments();
        initPresenter();

        if (player != null) {
            // initArguments sets deviceItem without calling updateTimeZone, so timeZone may still
            // be null here; the phone's zone is the fallback.
            if (timeZone == null) {
                timeZone = TimeZone.getDefault();
            }
            player.setTimeZone(timeZone);
            // This wrapper forwards each player event to this fragment's own PlaybackCallback
            // methods, so subclasses override those methods instead of replacing the player
            // callback.
            player.setCallback(new PlaybackCallback() {
                @Override
                public void onProgress(long timeStamp) {
                    PlayBackBaseFragment.this.onProgress(timeStamp);
                }

                @Override
                public void onLoading(boolean isLoading) {
                    PlayBackBaseFragment.this.onLoading(isLoading);
                }

                @Override
                public void onFetchError(long timeStamp, int errorCode) {
                    PlayBackBaseFragment.this.onFetchError(timeStamp, errorCode);
                }

                @Override
                public void onAudioFrame(AVFrames audio) {
                    PlayBackBaseFragment.this.onAudioFrame(audio);
                }

                @Override
                public void onVideoFrame(AVFrames video) {
                    PlayBackBaseFragment.this.onVideoFrame(video);
                }
            });
            // Every fragment starts at normal speed, whatever speed an earlier screen left the
            // player at.
            player.setSpeed(1);
        }
    }

    public static final String EXTRA_START_ANIMATIONS = "ext_playback_start_animations";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The date strip is a horizontal list backed by wheelDataList, which refreshCalendar later
        // fills and selects.
        View view = inflater.inflate(R.layout.play_back_fragment, container, false);
        dateRecyclerView = (RecyclerView) view.findViewById(R.id.rv_playback_date);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(manager);
        dateAdapter = new MessageDateAdapter(wheelDataList);
        dateRecyclerView.setAdapter(dateAdapter);
        playbackView = (ACPlayBackView) view.findViewById(R.id.playback_view);
        // The device and lamp helper may have been set before the view existed, so they are pushed
        // into the new timeline here. The setters push later values themselves.
        if (playbackView != null) {
            playbackView.setDeviceItem(deviceItem);
            playbackView.setDeviceUIHelper(deviceUiHelper);
        }
        centerLine = view.findViewById(R.id.playback_center_line);
        playbackContainer = (RelativeLayout) view.findViewById(R.id.playbackview);
        speedLayout = view.findViewById(R.id.camera_live_player_speed_layout);
        cloudAdView = (CloudAdView) view.findViewById(R.id.play_back_sdcard_ad);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug(LOG_TAG, "onDestroy");
        // Drops buffered frames and detaches the callback so the player no longer calls into a
        // destroyed fragment. Resetting hasSentEnterSetup lets a new instance send the setup
        // command again.
        if (player != null) {
            player.clearBuffers();
            player.setCallback(null);
        }
        hasSentEnterSetup = false;
    }

    /**
     * On play, any pending tick or timeout is replaced by a single tick every 1000 / speed
     * milliseconds, using integer division. Speed 2 gives 500 ms and speed 8 gives 125 ms, so
     * progress moves one media second per tick.
     */
    public void onMediaPlayChanged(boolean playing) {
        if (playing) {
            playbackTimer.cancelTick();
            playbackTimer.cancelTimeout();
            if (player != null) {
                playbackTimer.scheduleTick(1000 / player.getSpeed());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logDebug(LOG_TAG, "onPause");
        if (camera != null && player != null) {
            // Audio is muted only when live video isn't running, which leaves live sound alone.
            // Decoding stops and buffers are dropped either way.
            if (!camera.isRunningLiveVideo()) {
                player.mute();
            }
            player.stopDecoding();
            player.clearBuffers();
        }

        // The shared player view is only shut down if playback had taken it over.
        if (isCameraPlaying) {
            if (cameraPlayerView != null) {
                pausePlayer();
                cameraPlayerView.stopPlayerRecord();
                cameraPlayerView.closePlayerStream();
            }
        }
        playbackTimer.cancelTimeout();
        playbackTimer.cancelTick();
        // A null token removes every pending callback and message on the main handler, not just
        // this fragment's.
        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The orientation may have changed while paused, so it is applied again from the current
        // configuration.
        int orientation = getResources().getConfiguration().orientation;
        applyOrientation(orientation);
        if (cameraPlayerView != null) {
            cameraPlayerView.updateSpeakerState(isCameraPlaying);
        }
    }

    private boolean hasSentEnterSetup = false;

    /**
     * Sends the setup command at most once per fragment until onDestroy, and only to a connected
     * battery device. Otherwise it returns quietly without setting the flag, so a later call can
     * try again.
     */
    @Override
    protected void enterSetupMode() {
        if (hasSentEnterSetup) {
            return;
        }
        if (camera == null || !camera.isConnected()) {
            return;
        }
        if (!DeviceTypeHelper.isBatteryDevice(deviceItem.device_type)) {
            return;
        }
        camera.setEnterSetupCMD();
        hasSentEnterSetup = true;
    }

    /**
     * The four buttons take their labels from the first four entries of R.array.playback_speeds.
     * Each is shown only if speeds contains exactly that label. speeds must not be empty, since
     * its first entry is taken as the current speed and highlighted.
     */
    public void setupSpeedButtons(List<String> speeds) {
        if (AppInstallUtil.isDestroyed(requireContext())) {
            return;
        }

        final TextView textPlayerSpeed1 = (TextView) speedLayout.findViewById(R.id.camera_live_player_speed);
        final TextView textPlayerSpeed2 = (TextView) speedLayout.findViewById(R.id.camera_live_player_speed2);
        final TextView textPlayerSpeed4 = (TextView) speedLayout.findViewById(R.id.camera_live_player_speed4);
        final TextView textPlayerSpeed8 = (TextView) speedLayout.findViewById(R.id.camera_live_player_speed8);
        final String[] playbackSpeeds = getResources().getStringArray(R.array.playback_speeds);
        textPlayerSpeed1.setText(playbackSpeeds[0]);
        textPlayerSpeed2.setText(playbackSpeeds[1]);
        textPlayerSpeed4.setText(playbackSpeeds[2]);
        textPlayerSpeed8.setText(playbackSpeeds[3]);
        textPlayerSpeed1.setVisibility(speeds.contains(textPlayerSpeed1.getText().toString()) ?
                View.VISIBLE : View.GONE);
        textPlayerSpeed2.setVisibility(speeds.contains(textPlayerSpeed2.getText().toString()) ?
                View.VISIBLE : View.GONE);
        textPlayerSpeed4.setVisibility(speeds.contains(textPlayerSpeed4.getText().toString()) ?
                View.VISIBLE : View.GONE);
        textPlayerSpeed8.setVisibility(speeds.contains(textPlayerSpeed8.getText().toString()) ?
                View.VISIBLE : View.GONE);
        updateSpeedColor(speeds, textPlayerSpeed1);
        updateSpeedColor(speeds, textPlayerSpeed2);
        updateSpeedColor(speeds, textPlayerSpeed4);
        updateSpeedColor(speeds, textPlayerSpeed8);

        textPlayerSpeed1.setOnClickListener(v -> onSpeed1Click(textPlayerSpeed1, v));
        textPlayerSpeed2.setOnClickListener(v -> onSpeed2Click(textPlayerSpeed2, v));
        textPlayerSpeed4.setOnClickListener(v -> onSpeed4Click(textPlayerSpeed4, v));
        textPlayerSpeed8.setOnClickListener(v -> onSpeed8Click(textPlayerSpeed8, v));

    }

    private void onSpeed8Click(TextView textPlayerSpeed8, View v) {
        notifySpeedSelected(textPlayerSpeed8.getText().toString());
    }

    private void onSpeed4Click(TextView textPlayerSpeed4, View v) {
        notifySpeedSelected(textPlayerSpeed4.getText().toString());
    }

    private void onSpeed2Click(TextView textPlayerSpeed2, View v) {
        notifySpeedSelected(textPlayerSpeed2.getText().toString());
    }

    private void onSpeed1Click(TextView textPlayerSpeed1, View v) {
        notifySpeedSelected(textPlayerSpeed1.getText().toString());
    }


    /**
     * The chosen label is passed to the activity as text; this fragment does not change the player
     * speed here.
     */
    private void notifySpeedSelected(String speed) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CameraViewActivity) {
            ((CameraViewActivity) activity).setPlaybackSpeed(speed);
        }
    }

    /**
     * Only the label equal to data's first element gets the highlight color; all others are white.
     */
    private void updateSpeedColor(List<String> data, TextView view) {
        if (data.get(0).equals(view.getText().toString())) {
            view.setTextColor(getResources().getColor(R.color.message_body_textcolor));
        } else {
            view.setTextColor(getResources().getColor(R.color.white));
        }
    }

    protected String initialDate;

    /**
     * Read in onActivityCreated, so it must be set before the activity is created to change the
     * first date shown.
     */
    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    // 设备item
    @Override
    public void setDeviceItem(DeviceItem deviceItem) {
        // The time zone is updated along with the device, so later calendar and date math use the
        // device's zone.
        this.deviceItem = deviceItem;
        if (playbackView != null) {
            playbackView.setDeviceItem(deviceItem);
        }
        updateTimeZone(deviceItem);
    }

    private void updateTimeZone(DeviceItem item) {
        timeZone = DeviceHelper.getDeviceTimeZone(item);
    }

    public void setDeviceUIHelper(LampViewState helper) {
        deviceUiHelper = helper;
        if (playbackView != null) {
            playbackView.setDeviceUIHelper(helper);
        }
    }

    // Stops the live stream and hands the player over to playback
    public void switchToPlayback() {
        // Pending main-thread tasks, such as queued live-view work, are dropped before the streams
        // stop.
        ThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (camera != null && camera.isConnected() && camera.isRunningLiveVideo()) {
            camera.stopShow();
            camera.stopSpeaking();
            camera.stopShowMini();
        }
        if (playbackController != null) {
            playbackController.onToggle(true);
        }
        if (cameraPlayerView != null) {
            cameraPlayerView.setCameraType(getPlayType());
            // The recorder and stream are only closed and the view reset on the first switch; when
            // playback already owns the view it is reused.
            if (!isCameraPlaying) {
                cameraPlayerView.stopPlayerRecord();
                cameraPlayerView.closePlayerStream();
                cameraPlayerView.resetPlayerView();
            }
            cameraPlayerView.updateSpeakerState(true);
            // Sets the media sync's minimum frame buffer to 0 when a media sync exists.
            disableFrameBuffer();
        }
        isCameraPlaying = true;
    }

    /**
     * Rebuilds 30 entries from day 29 (oldest) down to day 0 (today), so today is the last item.
     * The selection defaults to 29, today, and moves to the entry whose formatted date equals
     * selectedDate. Example: if selectedDate is three days ago, the loop adds it as day 3, the
     * 27th item, and selectedPosition becomes 26.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshCalendar() {
        wheelDataList.clear();
        boolean hasCloud = DeviceHelper.isCloudServiceVisible(deviceItem);
        int furthestDay = DeviceHelper.getSaveDays(deviceItem);
        String[] weeks = getResources().getStringArray(R.array.calendar_weeks);
        int selectedPosition = 29;
        for (int day = 29; day >= 0; day--) {
            WheelData data = new WheelData();
            data.status = getDayStatus(hasCloud, day, furthestDay);
            // The -1 maps a 1-based weekday from DateUtils onto the 0-based calendar_weeks array.
            data.week = weeks[DateUtils.getWeekday(day, timeZone) - 1];
            String date = data.date = DateUtils.formatDateBeforeDays(day, timeZone);
            wheelDataList.add(data);
            if (TextUtils.equals(date, selectedDate)) {
                selectedPosition = wheelDataList.size() - 1;
            }
        }
        dateAdapter.setSelectedPosition(selectedPosition);
        dateAdapter.notifyDataSetChanged();
        // Scrolls to the end so today is visible.
        dateRecyclerView.scrollToPosition(wheelDataList.size() - 1);
    }

    public void finishStartAnimations() {
        playbackView.finishAnimations();
        // Clearing the pending flag lets the next updatePlayState load playback data.
        isPlayPending = false;
    }

    protected void updatePlayState() {
        // If playback is not active, the player view goes back to type 0 and the navigator handles
        // the connection.
        CameraViewActivity parent = (CameraViewActivity) getActivity();
        if (!isCameraPlaying) {
            if (cameraPlayerView != null) {
                cameraPlayerView.setCameraType(0);
            }
            DeviceNavigator.handleCameraConnectionNoPlay(parent, camera);
        } else {
            // For play type 2 on a battery device that isDeviceHelper.isBatteryNonLock reports
            // true, the method returns here, so no data is loaded and the date line is not
            // updated.
            if (getPlayType() == 2 && DeviceHelper.isBatteryNonLock(deviceItem)) {
                return;
            }
            if (camera != null && !camera.isConnected() && parent != null) {
                parent.onPlayerReady();
            }
        }

        if (parent != null) {
            playbackView.setLocal(parent.canStartPlayback());
        }

        // While a start animation is pending, loading waits until finishStartAnimations clears the
        // flag.
        if (!isPlayPending) {
            loadPlaybackData();
        }

        if (cameraPlayerView != null) {
            cameraPlayerView.setDateLine(selectedDate);
        }
        if (player != null) {
            player.unmute();
        }

    }

    @Override
    protected void applyOrientation(int orientation) {
        if (playbackView != null) {
            playbackView.setOrientation(orientation);
        }
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            playbackContainer.setBackgroundResource(R.color.camera_content_bg_transparent);
            setPlayerVisible(false);
            if (cloudAdView != null) {
                cloudAdView.setVisibility(View.GONE);
            }
        } else {
            // In portrait the timeline is shown and the speed row hidden; landscape leaves the
            // timeline's visibility as it was.
            setControlsVisible(true, false);
            playbackContainer.setBackgroundResource(R.color.global_customize_fixed_color_light_gray);
            setPlayerVisible(true);
            if (cloudAdView != null) {
                cloudAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected boolean isPlayPending;

    public void setPlayPending(boolean playing) {
        isPlayPending = playing;
    }

    public abstract void loadPlaybackData();

    /**
     * Finds the parts holding each end of the range and returns false if either is outside every
     * part or both are in the same part. Parts two or more indices apart always count as
     * separated. For neighbours the two parts' bounds are compared: for startPos 3 and endPos 2,
     * it returns whether part 3's startTime is below part 2's endTime.
     */
    public boolean isTimeRangeSeparated(int startTime, int endTime) {
        AppLogger.logVerbose("startTime = " + startTime + ", endTime = " + endTime);
        int startPos = findTimePartIndex(startTime);
        if (startPos == -1) {
            return false;
        }
        int endPos = findTimePartIndex(endTime);
        if (endPos == -1) {
            return false;
        }

        if(startPos != endPos){
            if(Math.abs(startPos - endPos) == 1){
                TimeRuleView.TimePart pre = timeParts.get(startPos);
                TimeRuleView.TimePart next = timeParts.get(endPos);
                if(startPos > endPos){
                    return pre.startTime < next.endTime;
                }else {
                    return next.startTime < pre.endTime;
                }
            }else {
                return true;
            }
        }
        return false;
    }

    private void initArguments() {
        // The timer listener is set first, so it is registered even when the arguments are
        // missing.
        playbackTimer.setListener(this);
        Bundle args = getArguments();
        if (args != null) {
            deviceItem = args.getParcelable("ext_device_info");
            // Without a device the method returns early: camera stays null and isPlayPending keeps
            // its default.
            if (deviceItem == null) {
                return;
            }
            // The camera is reused from CameraHub by uuid if one exists; otherwise a new one is
            // created from a basic copy of the device.
            camera = CameraHub.getInstance().findCamera(deviceItem.uuid);
            if (camera == null) {
                AppLogger.logInfo(LOG_TAG, "camera == null, uuid = " + deviceItem.uuid);
                camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
            }

            // When this flag is set, loading waits until finishStartAnimations runs.
            isPlayPending = args.getBoolean(EXTRA_START_ANIMATIONS, false);
        }
    }

    protected StateCallback playbackController;

    public void setPlaybackController(StateCallback callback) {
        this.playbackController = callback;
    }


    protected int currentSpeed;


    public abstract void initPresenter();

    public abstract void initViews();

    public abstract void onPlayStopped();

    protected void disableFrameBuffer() {
        if (cameraPlayerView.getMediaSync() != null) {
            cameraPlayerView.getMediaSync().setFrameBufferMin(0);
        }
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public int getSdCardSize() {
        return sdCardSize;
    }

    public int getCurrentSpeed() {
        // Returns 0 until the view exists, whatever currentSpeed holds.
        if (playbackView == null) {
            return 0;
        }
        return currentSpeed;
    }


    public abstract void onMediaPlayUpdated(long time);

    public abstract void onMediaCloudPlayUpdated(long time);

    public abstract void loadDate(String date);


    public interface PlayBackResetListener {
        void onReset();
    }

    /**
     * Refreshes the device's service and purchase status by uuid. Errors are only logged; a result
     * without an entry for this uuid changes nothing.
     */
    private void queryDeviceService() {
        if (deviceItem == null) {
            return;
        }
        DeviceStatusHelper.fetchDeviceStatus(deviceItem.uuid, new DeviceStatusHelper.StatusCallback<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onError(int errorCode, String error) {
                final String logInfo = "errorCode = " + errorCode + " , errorInfo = " + error;
                AppLogger.logDebug(LOG_TAG, "[query][onResponseError] " + logInfo);
            }

            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> data) {
                AppLogger.logDebug(LOG_TAG, "[query][onSuccess] resp = " + data);
                if (data == null) {
                    return;
                }
                final DeviceServiceStatusBean deviceServiceStatusBean = data.get(deviceItem.uuid);
                if (deviceServiceStatusBean != null) {
                    //设备数据
                    deviceItem.server_data = deviceServiceStatusBean.storage;
                    deviceItem.sim_server_data = deviceServiceStatusBean.sim;
                    deviceItem.car_server_data = deviceServiceStatusBean.car;
                    deviceItem.ai_server_data = deviceServiceStatusBean.ai;
                    deviceItem.foreignServiceHook = deviceServiceStatusBean.foreign_service_hook;
                    if (deviceServiceStatusBean.ai != null) {
                        AppLogger.logInfo(LOG_TAG, "deviceServiceStatusBean.ai.level = " + deviceServiceStatusBean.ai.level);
                    }
                    //购买状态
                    deviceItem.server_bought.ai_server = deviceServiceStatusBean.bought.ai ? 1 : 0;
                    deviceItem.server_bought.car_server = deviceServiceStatusBean.bought.car ? 1 : 0;
                    deviceItem.server_bought.sim_server = deviceServiceStatusBean.bought.sim ? 1 : 0;
                    deviceItem.server_bought.server = deviceServiceStatusBean.bought.storage ? 1 : 0;

                    // In play type 2, any of the three service checks lets recordings load for the
                    // selected date with the buy prompt hidden. Car-primary devices get the
                    // service hint instead. Otherwise the timeline is cleared and a locked or hint
                    // view is shown.
                    if (getPlayType() == 2) {
                        if (DeviceHelper.isLampAiLevel2(deviceItem) || DeviceHelper.needsStorageService(deviceItem) || DeviceHelper.isBirdFeederWithAi(deviceItem)) {
                            if (DeviceHelper.isCarPrimaryDevice(deviceItem)) {
                                showCloudServiceHint();
                            } else {
                                resetCloudView();
                                loadDate(selectedDate);
                                playbackView.setBuyCloudServiceHidden(true);
                            }
                        } else {
                            clearTimeLists();
                        }
                    }
                }
            }

        });
    }

    /**
     * Empties the timeline and events, then resets the progress listener if playback is active. A
     * directional SIM device shows the cloud lock only if cloud is visible but isn't its
     * directional cloud; otherwise it shows the AI lock. Other devices get the generic hint.
     */
    protected void clearTimeLists() {
        timeAreas.clear();
        eventMessages.clear();
        playbackView.setTimePartList(timeAreas);
        playbackView.setEventList(eventMessages);
        if (isCameraPlaying) {
            if (progressListener != null) {
                progressListener.onReset();
            }
        }
        if (DeviceHelper.isDirectionalSim(deviceItem)) {
            if (DeviceHelper.isCloudServiceVisible(deviceItem) && !DeviceHelper.isDirectionalSimCloud(deviceItem)) {
                playbackView.showCloudLocked();
            } else {
                playbackView.showAiLocked();
            }
        } else {
            playbackView.showHint();
        }
    }

    protected void showForeignIccidNotice() {
        // Shows the device's foreign ICCID notice as the player error and switches the timeline to
        // its notice view.
        cameraPlayerView.setPlayerStatus(18);
        cameraPlayerView.setErrorText(deviceItem.foreign_iccid_notice);
        playbackView.showNotice();
    }

    public void setPlaySpeed(int speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * Clears both timeline lists and the events, rebuilds the date strip, and sets player status
     * code 4. cameraPlayerView and playbackView must both exist.
     */
    public void resetPlayback() {
        timeAreas.clear();
        timeParts.clear();

        refreshCalendar();

        cameraPlayerView.setPlayerStatus(4);
        eventMessages.clear();
        playbackView.setEventList(eventMessages);
        playbackView.setTimePartList(timeParts);
    }

    public void setMuted(boolean mute) {
        if (mute) {
            if (player != null) {
                player.mute();
            }
        } else {
            if (player != null) {
                player.unmute();
            }
        }
    }

    public PlaybackBase getPlayer() {
        return player;
    }

    /**
     * The base version marks every day with status 1; subclasses may override it to use cloud
     * access and storage days.
     */
    public int getDayStatus(boolean hasCloud, int index, int furthestDay) {
        return 1;
    }

    public abstract int getPlayType();

    /**
     * The first flag sets the timeline's visibility and the second sets the speed row's.
     */
    public void setControlsVisible(boolean isFullScreen, boolean visible) {
        playbackView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        speedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public abstract void setPlayControlsEnabled(boolean enable);

    public abstract void setPlayerVisible(boolean show);

    public void showCloudServiceHint() {
        playbackView.showHint();
    }


    /**
     * timeParts holds the recorded spans searched by findTimePartIndex; timeAreas is what
     * clearTimeLists hands to the timeline.
     */
    protected ArrayList<TimeRuleView.TimePart> timeParts = new ArrayList<>();
    protected List<EventMessageBean> eventMessages = new ArrayList<>();


    protected ArrayList<TimeRuleView.TimePart> timeAreas = new ArrayList<>();
    protected List<WheelData> wheelDataList = new ArrayList<>();
    protected RecyclerView dateRecyclerView;
    protected ACPlayBackView playbackView;
    protected RelativeLayout playbackContainer;
    protected ACCameraPlayerView cameraPlayerView;
    protected String selectedDate;
    protected CloudAdView cloudAdView;
    protected View speedLayout;
    protected View centerLine;
    protected PlayBackResetListener progressListener;
    public void setProgressListener(PlayBackResetListener callback){
        progressListener = callback;
    }
    protected MessageDateAdapter dateAdapter;

    @Override
    public void onAudioFrame(AVFrames audio) {
        if (cameraAVListener != null) {
            cameraAVListener.receiveAudioData(audio);
        }
    }

    /**
     * Only the size is stored.
     */
    public void updateSdCardSize(int size, boolean isLivePlay) {
        AppLogger.logVerbose("sdCardSize = " + size + ", mSdCardSize = " + sdCardSize);
        sdCardSize = size;
    }

    protected ToastHelper frameStats = new ToastHelper();

    @Override
    public void onVideoFrame(AVFrames video) {
        // Frames with sub type 0 go to the main video path; any other sub type goes to the
        // sub-stream path. Each frame also hides the ToastHelper's toast.
        if (cameraAVListener != null) {
            if (video.getSubType() == 0) {
                cameraAVListener.receiveVideoData(video);
            } else {
                cameraAVListener.receiveSubVideoData(video);
            }
        }
        frameStats.hideToast();
    }

    public void setCameraPlaying(boolean isPlaying) {
        this.isCameraPlaying = isPlaying;
    }

}
