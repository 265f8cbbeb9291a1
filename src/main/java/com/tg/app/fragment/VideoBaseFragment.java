/*
 * Plays back one recorded device event inside a fragment, with a progress bar, a replay overlay, a
 * toolbar that hides itself, a mute toggle, screenshots and recording. onCreate reads the device
 * from the arguments and builds a DeviceFeature from its abilities JSON when none was passed.
 * initViews binds the views and listeners; initViews has to run before initPlayerData,
 * startPlayback or any UI method, because they all use those views. startPlayback creates a
 * LampVideoPlayer whose callback sends decoded frames to cameraPlayer, while the media listener
 * moves progressView and switches the overlays. The flags playerFinished, playerStarted,
 * isRecording and toolbarLocked, together with delayed handler messages, decide when the toolbar,
 * the progress bar and the replay overlay show.
 */
package com.tg.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.base.BaseFragment;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.DeviceStatusHelper;
import com.tg.app.helper.LampViewState;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.WheelData;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.lamp.view.LampPlayerProgressView;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.message.msg.MessageDataHolder;
import com.widget.OnRangeChangeListener;
import com.widget.RangeSeekBar;

import com.tg.app.LampVideoPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import zoom.ZoomViewListener;

/**
 * The date list, message loading, seeking, service UI, zoom permission and toolbar-show hooks are
 * empty or fixed here: loadMessages does nothing, seekToPosition only shows the left panel and
 * releases the player, and canZoom always returns true.
 */
public class VideoBaseFragment extends BaseFragment implements View.OnClickListener, ACCameraPlayerView.PlayerViewListener, OnICameraAVListener {
    public static final String TAG = "LampVideoTabFragment";
    /**
     * When arguments exist but lack this key, getInt yields 0 and overwrites the default of 7.
     */
    public static final String KEY_DAY_OF_AGO = "key_day_of_ago";
    /**
     * Appended to the device uuid so the mute choice is stored per device, e.g. uuid "abc" gives
     * key "abclamp_key_mute_on".
     */
    public static final String MUTE_ON_KEY = "lamp_key_mute_on";
    /**
     * Filled by loadDateList, one entry per day, oldest first; the last entry is today.
     */
    protected final List<WheelData> wheelDataList = new ArrayList<>();
    protected DeviceItem device;
    protected ACCameraPlayerView cameraPlayer;
    protected ACCameraShowErrorView errorView;
    protected LinearLayout leftPanel;
    public RelativeLayout toolbarLayout;
    protected LampPlayerProgressView progressView;
    protected RelativeLayout playerLayout;
    protected RelativeLayout replayLayout;
    protected TextView replayText;
    protected ImageButton muteButton;

    /**
     * Cleared by resetPlayerUi; onPlayUpdated auto-shows the toolbar only while this is false.
     */
    protected boolean toolbarLocked = false;
    /**
     * Set true when the session reports onFinish and reset by startPlayback; onPlayChanged uses it
     * to tell end-of-clip apart from a stop during loading.
     */
    protected boolean playerFinished = false;
    /**
     * Mirrors the last isPlaying value from onMediaPlayChanged; checkReplayVisible reads it.
     */
    protected boolean playerStarted = false;
    protected boolean isRecording;
    protected LampEventMessageBean eventMessage;
    protected LampViewState deviceUiHelper = new LampViewState();
    /**
     * Index into eventList of the clip being played; -1 means none, and the seek and replay checks
     * skip list lookups then.
     */
    protected int currentIndex = -1;
    protected boolean isLandscape = false;
    protected boolean muteOn = false;
    /**
     * Portrait height of playerLayout; onResume computes it and applyOrientation restores it when
     * leaving landscape.
     */
    protected int playerHeight = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView thumbnailList;
    protected PullLoadMoreRecyclerView pullLoadMoreList;
    protected LinearLayout pendingLayout;
    protected int daysAgo = 7;
    /**
     * Reset to 1 whenever a date is chosen in the date list.
     */
    protected int pageIndex = 1;
    protected MessageDateAdapter dateAdapter;
    protected final List<LampEventMessageBean> eventList = new ArrayList<>();
    /**
     * Delayed messages go through handleMessage: 1 hides the toolbar, 3 re-enables view-size
     * updates, 5 hides the thumbnail, 8 applies zoom state, 12 resets the player UI.
     */
    protected final Handler handler = new Handler(this::handleMessage);
    /**
     * Attached to progressView in initViews; seek values are offsets from progressView.getStartTs,
     * not absolute timestamps.
     */
    protected final OnRangeChangeListener rangeListener = new OnRangeChangeListener() {
        @Override
        public float adjustValue(float value) {
            // Identity: values are not snapped or clamped here.
            return value;
        }

        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            AppLogger.d(TAG, "isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());

            // Only drags by the user update the overlay; progress set by playback updates is
            // ignored.
            if (isFromUser) {
                // While the loading indicator shows, the drag is not reflected in the overlay.
                if (cameraPlayer.getLoadingVisibility() == View.VISIBLE) {
                    return;
                }
                replayLayout.setVisibility(View.VISIBLE);
                AppLogger.d(TAG, "relativeLayout visible");

                // Turns the offset back into an absolute time, e.g. a start of 1000 and a drag
                // value of 250 give 1250, which is then formatted for display.
                long progress = (long) leftValue + progressView.getStartTs();

                String time = DateUtils.formatTime(progress);
                // Any text other than the replay label is shown bold at 20sp, so the dragged time
                // stands out.
                setReplayText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            AppLogger.d(TAG, "onStartTrackingTouch");
            if (progressView != null) {
                progressView.setTrackingTouch(true);
            }
        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            AppLogger.d(TAG, "onStopTrackingTouch isLeft = " + isLeft);
            if (progressView != null) {
                progressView.setTrackingTouch(false);
            }
            // Only releasing the left thumb seeks; the right thumb only ends tracking.
            if (isLeft) {
                int val = (int) view.getLeftSeekBar().getProgress();
                AppLogger.d(TAG, "val = " + val);
                // With a single eventMessage set, it seeks using the current-time mode. Otherwise
                // it seeks only when currentIndex is a valid eventList index, e.g. with 3 events
                // an index of -1 or 3 skips the seek.
                if (eventMessage != null) {
                    seekToPosition(currentIndex, val, true);
                } else {
                    if (eventList.size() > currentIndex && currentIndex > -1) {
                        seekToPosition(currentIndex, val, false);
                    }
                }
            }
            // After release, the overlay stays only when the thumb sits at the end. Its text goes
            // back to the replay label, so dragging to the end leaves a Replay button.
            boolean progressFull = progressView.isProgressFull();
            AppLogger.v("onStopTrackingTouch Finish " + progressFull);
            replayLayout.setVisibility(progressFull ? View.VISIBLE : View.GONE);

            AppLogger.v("autoCameraLoading1");
            setReplayText(ResourceUtils.getString(R.string.message_play_replay));
        }
    };
    protected LampVideoPlayer playSession;
    protected DeviceFeature deviceFeature;

    /**
     * The fragment reads the device and day count from these arguments in onCreate.
     */
    public static VideoBaseFragment newInstance(DeviceItem item, int daysAgo) {
        VideoBaseFragment fragment = new VideoBaseFragment();
        fragment.setArguments(createArguments(item, daysAgo));
        return fragment;
    }

    public static Bundle createArguments(DeviceItem item, int daysAgo) {
        Bundle bundle = new Bundle();
        // createArguments never sets "device_feature", so onCreate gets null for it and
        // parseDeviceFeature builds the feature from the device abilities.
        bundle.putParcelable("ext_device_info", item);
        bundle.putInt(KEY_DAY_OF_AGO, daysAgo);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The player is told to end recording at once; isRecording and the record icon are reset on
     * the main thread.
     */
    private void stopRecording() {
        if (isRecording) {
            cameraPlayer.onRecordEnd();
            ThreadPool.runOnMainThread(this::onRecordStopped);
        }
    }

    private void onRecordStopped() {
        isRecording = false;
        cameraPlayer.hideRecordIcon();
    }

    /**
     * Called by seekToPosition here, so a seek shows the panel and tears down the current session.
     */
    private void showLeftPanel() {
        leftPanel.setVisibility(View.VISIBLE);
        releasePlayer();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out the player for the new orientation, e.g. after onFullscreenClick requests a
        // change.
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.d(TAG, "onStop view");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = getArguments().getParcelable("ext_device_info");
            deviceFeature = getArguments().getParcelable("device_feature");
            daysAgo = getArguments().getInt(KEY_DAY_OF_AGO);
        }
        // Runs after the arguments are read because it needs device and skips when a feature was
        // passed in.
        parseDeviceFeature();
    }

    /**
     * Here it only checks for null. queryServiceStatus compares this result before and after
     * copying the service fields and calls updateServiceUI only when it changes.
     */
    protected boolean hasServiceData(DeviceItem item) {
        return item != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.d(TAG, "onDestroyView");
        // The session is released here when the view goes; onDestroy cancels it, releases it again
        // if still set, and nulls it.
        if (playSession != null) {
            playSession.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy");
        // Listeners are removed before playback stops, so player callbacks no longer reach this
        // fragment.
        if (cameraPlayer != null) {
            clearPlayerListeners();
            cameraPlayer.getPlayerView().stopPlayback();
        }
        if (playSession != null) {
            playSession.cancelTask();
            playSession.release();
            playSession = null;
        }
    }

    /**
     * Sets the progress range from the event's start_ts and end_ts. It returns early with the
     * replay overlay when the start point is already at the end. Otherwise it wires the listeners,
     * creates a new LampVideoPlayer, clears the finished and started flags and starts it.
     */
    protected void startPlayback(LampEventMessageBean lampEventMessageBean) {
        LampVideoPlayer.PlaybackCallback mediaPlayCallback = new LampVideoPlayer.PlaybackCallback() {
            @Override
            public void onFinish() {
                AppLogger.d(TAG, "mPlayerView onMediaPlayChanged isStart onDownloadFinished");

                // The callback may arrive off the main thread, so view changes are posted to it.
                ThreadPool.runOnMainThread(this::finishLoading);

                // Checked 500 ms later against playerStarted and the video buffer size, so the
                // overlay appears only if nothing is playing by then.
                ThreadPool.postMainDelayed(() -> checkReplayVisible(lampEventMessageBean), 500);
            }

            private void finishLoading() {
                // Marks the download as finished, so a later stop in onPlayChanged counts as end
                // of clip.
                playerFinished = true;
                cameraPlayer.setLoadingVisibility(View.GONE);

                toolbarLayout.setVisibility(View.GONE);
                // A zero duration moves the toolbar above its own top edge at once, ready for the
                // slide-in in animateToolbar.
                toolbarLayout.animate()
                        .translationY(-toolbarLayout.getHeight())
                        .setDuration(0)
                        .setListener(null)
                        .start();

            }

            private void checkReplayVisible(LampEventMessageBean bean) {
                // Runs only when playback never started and no buffered video is left.
                if (!playerStarted && cameraPlayer.getPlayerView().getVideoBufferSize() == 0) {
                    AppLogger.d(TAG, "relativeLayout visible111 mPlayerStarted" + playerStarted);

                    if (!progressView.getTrackingTouch()) {
                        if (currentIndex != -1) {
                            LampEventMessageBean recordObjectBean = eventList.get(currentIndex);
                            if (recordObjectBean != null && bean != null) {
                                // Compares start_ts, so the overlay appears only if the clip that
                                // finished is still the selected one; after a switch to another
                                // event it stays hidden.
                                if (recordObjectBean.start_ts == bean.start_ts) {
                                    if (cameraPlayer.getLoadingVisibility() != View.VISIBLE) {
                                        AppLogger.d(TAG, "==========1");
                                        replayLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    // The bar is moved to its end before hiding, so it reads as fully played.
                    progressView.moveToEnd();
                    progressView.setVisibility(View.GONE);

                    toolbarLayout.setVisibility(View.GONE);
                    toolbarLayout.animate()
                            .translationY(-toolbarLayout.getHeight())
                            .setDuration(0)
                            .setListener(null)
                            .start();
                }
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onStart() {
                errorView.setVisibility(View.GONE);
                resetPlayerUi();
                // A start time of 0 means play from the beginning, so the bar starts at zero.
                if (lampEventMessageBean.startTime == 0) {
                    progressView.setProgress(0);
                }
            }

            @Override
            public void onVideoFrames(AVFrames video) {
                AppLogger.d(TAG, "lampEventMessageBean.times = " + video.getTimes() + ", type = " + video.getSubType() + ", " + lampEventMessageBean.startTime);
                // Frames stamped before startTime are dropped, so a resumed seek skips what
                // precedes it. Sub-type 0 goes to the main video path and any other sub-type to
                // receiveSubVideoData.
                if (lampEventMessageBean.startTime <= video.getTimes()) {
                    if (video.getSubType() == 0) {
                        VideoBaseFragment.this.receiveVideoData(video);
                    } else {
                        receiveSubVideoData(video);
                    }
                }
            }

            @Override
            public void onAudioFrames(AVFrames audio) {
                AppLogger.d(TAG, "onAudioDataDecoded === " + audio.getTimes());

                if (lampEventMessageBean.startTime <= audio.getTimes()) {
                    VideoBaseFragment.this.receiveAudioData(audio);
                }
            }
        };

        // Describes the event with the device uuid and id, the storage id, the image path and the
        // start time, and hands it to a MessageDataHolder.
        MessageDataBean.ItemsBean bean = new MessageDataBean.ItemsBean();
        bean.setUuid(device.uuid);
        bean.setDevice_id(String.valueOf(device.id));
        bean.setOssid(lampEventMessageBean.ossid);
        bean.setImage_path(lampEventMessageBean.getImage_path());
        bean.setStart_time(String.valueOf(lampEventMessageBean.start_ts));
        MessageDataHolder messageDataHolder = new MessageDataHolder(getContext());
        messageDataHolder.setEventMessage(bean);

        AppLogger.d(TAG, "start_ts = " + lampEventMessageBean.start_ts + ", endTs = " + lampEventMessageBean.end_ts);

        // Everything after this measures progress from start_ts.
        progressView.setRange(lampEventMessageBean.start_ts, lampEventMessageBean.end_ts);

        AppLogger.d(TAG, "startTime = " + lampEventMessageBean.startTime + ", getMaxProgress = " + progressView.getMaxProgress());

        if (lampEventMessageBean.startTime == 0) {
            progressView.setProgress(0);
        } else {
            // E.g. getStartTs 1000 and startTime 5000 give v = 4000; if that equals
            // getMaxProgress, the start is at the end and no session is created.
            long v = lampEventMessageBean.startTime - progressView.getStartTs();
            if (v == progressView.getMaxProgress()) {
                AppLogger.d(TAG, "==========3");
                replayLayout.setVisibility(View.VISIBLE);
                AppLogger.d(TAG, "relativeLayout visible222");

                cameraPlayer.setLoadingVisibility(View.GONE);

                progressView.moveToEnd();
                progressView.setVisibility(View.GONE);

                toolbarLayout.setVisibility(View.GONE);
                toolbarLayout.animate()
                        .translationY(-toolbarLayout.getHeight())
                        .setDuration(0)
                        .setListener(null)
                        .start();
                // Returns before setupPlayerListeners and before any player is built.
                return;
            }
        }

        // Listeners go on before startPlayer, so the first play and timestamp callbacks are
        // handled.
        setupPlayerListeners();

        playSession = new LampVideoPlayer(device.des_key, device.id, lampEventMessageBean, getContext(), mediaPlayCallback);
        replayLayout.setVisibility(View.GONE);

        AppLogger.v("autoCameraLoading2");
        // Both flags are cleared before starting, so late callbacks from an earlier clip do not
        // count as finished.
        playerFinished = false;
        playerStarted = false;
        playSession.startPlayer();
    }

    /**
     * Detaches every listener that setupPlayerListeners installs.
     */
    protected void clearPlayerListeners() {
        cameraPlayer.setPlayerViewClickListener(null);
        cameraPlayer.setOnMediaPlayListener(null);
        cameraPlayer.setOnScreencapListener(null);
        cameraPlayer.setOnZoomViewListener(null);
    }

    /**
     * Hiding slides the toolbar up by its height over 240 ms and sets INVISIBLE when the slide
     * ends; if it is already hidden it just sets INVISIBLE. Showing happens only when not visible:
     * it slides back to 0 at full alpha and makes the left panel visible too.
     */
    protected void animateToolbar(int visibility) {
        if (visibility != View.VISIBLE) {
            if (toolbarLayout.getVisibility() == View.VISIBLE) {
                toolbarLayout.animate().translationY(-toolbarLayout.getHeight())
                        .setDuration(240)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                toolbarLayout.setVisibility(View.INVISIBLE);
                            }
                        }).start();
            } else {
                toolbarLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (toolbarLayout.getVisibility() != View.VISIBLE) {
                toolbarLayout.animate().translationY(0)
                        .alpha(1.0f)
                        .setDuration(240).setListener(null).start();
                toolbarLayout.setVisibility(View.VISIBLE);
                leftPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs device and muteButton to be set, so it must follow onCreate and initViews; the saved
     * mute state defaults to false.
     */
    protected void initPlayerData() {
        cameraPlayer.setDeviceItem(device);
        cameraPlayer.setDeviceFeature(deviceFeature);
        muteOn = SharedPrefsUtils.getBooleanOrFalse(getContext(), device.uuid + MUTE_ON_KEY);
        updateMuteIcon(muteOn);
        AppLogger.d(TAG, "isMuteOn initData" + muteOn);
        cameraPlayer.setLampMuteOn(muteOn);
    }

    @SuppressLint("NotifyDataSetChanged")
    protected void setupMessageList(int position) {
        if (dateAdapter != null) {
            dateAdapter.setSelectedPosition(position);
            dateAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(wheelDataList.size() - 1);
            dateAdapter.setDateSelectListener(new MessageDateAdapter.DateSelectListener() {
                @Override
                public boolean isSelectionEnabled() {
                    return true;
                }

                @Override
                public void onDateSelected(int position) {
                    AppLogger.v("timeData, position = " + position);
                    // A new date starts paging from the first page and cancels any load-more in
                    // progress.
                    pageIndex = 1;
                    if (pullLoadMoreList != null) {
                        pullLoadMoreList.setRefreshing(true);
                        pullLoadMoreList.stopLoadMore();
                    }
                    // Positions outside the list are ignored, so no load starts for them.
                    if (position >= 0 && position < wheelDataList.size()) {
                        long owner_id = device.id;
                        String date1 = wheelDataList.get(position).date;
                        loadMessages(owner_id, date1, true);
                    }
                }
            });
        }
        long owner_id = device.id;
        String date2 = wheelDataList.get(wheelDataList.size() - 1).date;
        loadMessages(owner_id, date2, false);
    }

    /**
     * Hides the replay overlay, the left panel and the progress bar, shows the toolbar in place
     * with no animation and unlocks the toolbar.
     */
    public void resetPlayerUi() {
        replayLayout.setVisibility(View.GONE);
        AppLogger.v("autoCameraLoading");
        toolbarLocked = false;
        DeviceNavigator.clearPlayerView(getActivity(), cameraPlayer);
        leftPanel.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        toolbarLayout.animate().translationY(0)
                .alpha(1.0f).setDuration(0).setListener(null).start();
        progressView.setVisibility(View.GONE);
    }

    /**
     * In landscape, back releases the forced orientation instead of leaving; in portrait it
     * finishes the activity.
     */
    protected void handleBack() {
        if (isLandscape) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Needs an attached activity because it touches its window. Landscape goes full screen, hides
     * the lists and stretches playerLayout and errorView to the parent and cameraPlayer to the
     * screen size. Portrait clears full screen, shows the lists and restores playerHeight. The
     * player is told of the change in both cases.
     */
    protected void applyOrientation(int newOrientation) {
        isLandscape = newOrientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            recyclerView.setVisibility(View.GONE);
            if (thumbnailList != null) {
                thumbnailList.setVisibility(View.GONE);
            }
            if (pullLoadMoreList != null) {
                pullLoadMoreList.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayout.setLayoutParams(layoutParams);
            playerLayout.requestLayout();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
            layoutParams2.bottomMargin = 0;
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            errorView.setLayoutParams(layoutParams2);
            errorView.requestLayout();

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cameraPlayer.getLayoutParams();
            layoutParams1.alignWithParent = true;
            layoutParams1.width = getScreenWidth();
            layoutParams1.height = getScreenHeight();
            cameraPlayer.setLayoutParams(layoutParams1);
            cameraPlayer.setPlayerDispSize(layoutParams1.width, layoutParams1.height);
            cameraPlayer.requestLayout();
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            recyclerView.setVisibility(View.VISIBLE);
            if (thumbnailList != null) {
                thumbnailList.setVisibility(View.VISIBLE);
            }
            if (pullLoadMoreList != null) {
                pullLoadMoreList.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = playerHeight;
                playerLayout.setLayoutParams(layoutParams);
            }
        }
        cameraPlayer.onOrientationChanged(newOrientation, true, true);
    }

    /**
     * Resumes only when the user has not paused through the progress bar.
     */
    public void onRestartPlayer() {
        AppLogger.d(TAG, "onRestart");
        if (progressView != null && !progressView.isPaused()) {
            resumePlayer();
        }
    }

    @Override
    public void onPause() {
        AppLogger.d(TAG, "lampVideoTabFr");
        super.onPause();
        // Pausing also ends any recording in progress.
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the screen is shorter than 640dp, the player gets the screen height minus 300dp. E.g.
        // 1600px at density 3: 640dp is 1920px, so the height is 1600 - 900 = 700px. Otherwise it
        // uses the player_height dimension.
        DisplayMetrics metrics = requireActivity().getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int h1 = DensityUtils.dpToPx(requireContext(), 640);
        AppLogger.d(TAG, "h = " + height + ", h1 = " + h1);
        // In landscape the layout and the service query are both skipped.
        if (isLandscape) {
            return;
        }
        if (height < h1) {
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height - DensityUtils.dpToPx(requireContext(), 300);
                playerHeight = layoutParams.height;
                playerLayout.setLayoutParams(layoutParams);
            }
        } else {
            playerHeight = (int) getResources().getDimension(R.dimen.player_height);
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = playerHeight;
                playerLayout.setLayoutParams(layoutParams);
            }
        }
        // The service status is refreshed only when the device has a uuid.
        if (device != null && !StringUtil.isEmpty(device.uuid)) {
            queryServiceStatus(device.uuid);
        }
    }

    /**
     * Installs the click, media, screen-capture and zoom listeners on cameraPlayer; startPlayback
     * calls it before each session starts.
     */
    protected void setupPlayerListeners() {
        cameraPlayer.setCameraType(2);
        cameraPlayer.setPlayerViewClickListener(this);
        cameraPlayer.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaCloudPlayUpdated(long pts) {
                AppLogger.d(TAG, "mPlayerView onMediaCloudPlayUpdated pts = " + pts);
                // Each media callback posts its work to the main thread, because it changes views.
                ThreadPool.runOnMainThread(() -> onCloudPlayUpdated(pts));
            }

            @Override
            public void onMediaPlayChanged(boolean isPlaying) {
                AppLogger.d(TAG, "mPlayerView onMediaPlayChanged isStart = " + isPlaying);
                AppLogger.d(TAG, "mPlayerView onMediaPlayChanged mPlayerFinished = " + playerFinished);
                // A stop before the download finishes is only logged here; onPlayChanged decides
                // what to show.
                if (!isPlaying && !playerFinished) {
                    AppLogger.w(TAG);
                    AppLogger.d(TAG, "getVideoBufferSize = " + cameraPlayer.getPlayerView().getVideoBufferSize());
                }
                ThreadPool.runOnMainThread(() -> onPlayChanged(isPlaying));
            }

            @Override
            public void onMediaPlayFirstTimestamp(long pts) {
                AppLogger.d(TAG, "mPlayerView onMediaPlayFirstTimestamp pts = " + pts);
                ThreadPool.runOnMainThread(() -> onFirstTimestamp(pts));
            }

            @Override
            public void onMediaPlayUpdated(long pts) {
                AppLogger.d(TAG, "mPlayerView onMediaPlayUpdated pts = " + pts);
                ThreadPool.runOnMainThread(() -> onPlayUpdated(pts));
            }

            // The first cloud update hides the loading indicator and snaps the toolbar away, then
            // moves the bar to the timestamp.
            private void onCloudPlayUpdated(long pts) {
                if (cameraPlayer.getLoadingVisibility() == View.VISIBLE) {
                    cameraPlayer.setLoadingVisibility(View.GONE);

                    toolbarLayout.setVisibility(View.GONE);
                    toolbarLayout.animate()
                            .translationY(-toolbarLayout.getHeight())
                            .setDuration(0)
                            .setListener(null)
                            .start();

                }
                progressView.setProgress(pts);
            }

            private void onPlayChanged(boolean isPlaying) {
                playerStarted = isPlaying;
                // After the download finishes, a start hides the overlay. A stop with an empty
                // buffer, outside a drag, means the clip ended: replay shows, the bar moves to the
                // end and the toolbar hides.
                if (playerFinished) {
                    AppLogger.d(TAG, "relativeLayout visible isStart " + isPlaying);

                    if (isPlaying) {
                        replayLayout.setVisibility(View.GONE);
                        AppLogger.v("autoCameraLoading3");
                    } else if (!progressView.getTrackingTouch()) {
                        if (cameraPlayer.getPlayerView().getVideoBufferSize() <= 0) {
                            AppLogger.d(TAG, "==========2");
                            replayLayout.setVisibility(View.VISIBLE);
                            progressView.moveToEnd();
                            progressView.setVisibility(View.GONE);

                            toolbarLayout.setVisibility(View.GONE);
                            toolbarLayout.animate()
                                    .translationY(-toolbarLayout.getHeight())
                                    .setDuration(0)
                                    .setListener(null)
                                    .start();
                        }
                    }
                } else {
                    // A stop before the download finishes clears the overlay and error view and
                    // resets the UI, unless the user paused.
                    if (!isPlaying) {
                        AppLogger.d(TAG, "mPlayerView onMediaPlayChanged isStart ===== false"+cameraPlayer.getPlayerView().getVideoBufferSize());
                        replayLayout.setVisibility(View.GONE);
                        AppLogger.v("autoCameraLoading4");
                        errorView.setVisibility(View.GONE);
                        if (!progressView.isPaused()) {
                            resetPlayerUi();
                        }
                    }
                }
            }

            private void onPlayUpdated(long pts) {
                if (cameraPlayer.getLoadingVisibility() == View.VISIBLE) {
                    cameraPlayer.setLoadingVisibility(View.GONE);

                    toolbarLayout.setVisibility(View.GONE);
                    toolbarLayout.animate()
                            .translationY(-toolbarLayout.getHeight())
                            .setDuration(0)
                            .setListener(null)
                            .start();

                    // After loading, toggleToolbar(false) finds the toolbar just set GONE, so it
                    // slides it in and schedules the hide 5000 ms later.
                    if (!toolbarLocked) {
                        toggleToolbar(false);
                        toolbarLocked = false;
                    }
                }
                // While the user drags, playback neither moves the thumb nor hides the time
                // overlay.
                if (!progressView.getTrackingTouch()) {
                    replayLayout.setVisibility(View.GONE);
                    AppLogger.v("autoCameraLoading5");

                    progressView.setProgress(pts);
                }
                // A zero timestamp is not sent as the sync point.
                if (pts != 0) {
                    cameraPlayer.setVideoSyncPts(pts);
                }
            }

            private void onFirstTimestamp(long pts) {
                if (cameraPlayer.getLoadingVisibility() == View.VISIBLE) {
                    cameraPlayer.setLoadingVisibility(View.GONE);

                    toolbarLayout.setVisibility(View.GONE);
                    toolbarLayout.animate()
                            .translationY(-toolbarLayout.getHeight())
                            .setDuration(0)
                            .setListener(null)
                            .start();

                }
                progressView.setProgress(pts);
            }
        });

        // Recording callbacks update the flag, the icon and the elapsed time, and show a toast
        // when a recording is saved.
        cameraPlayer.setOnScreencapListener(new OnScreencapListener() {
            @Override
            public void recordEnd(boolean success) {
                if (success) {
                    ToastUtil.postToastText(getString(R.string.record_save));
                }
                isRecording = false;
                // Message 5 hides the capture thumbnail 3 seconds after the recording ends.
                handler.sendEmptyMessageDelayed(5, 3000);
                ThreadPool.runOnMainThread(this::stopRecordUi);
                onToolbarShow();
            }

            @Override
            public void recordStart(boolean isRecording) {
                VideoBaseFragment.this.isRecording = isRecording;
                // Starting or failing a recording restarts the 5 s toolbar hide countdown.
                scheduleToolbarHide();

                if (isRecording) {
                    cameraPlayer.updateRecordingTime(0);
                } else {
                    cameraPlayer.hideRecordIcon();
                }
            }

            private void stopRecordUi() {
                cameraPlayer.hideRecordIcon();
            }

            @Override
            public void recordingUpdate(long timeSecond) {
                // Time updates after isRecording is cleared are dropped.
                if (isRecording) {
                    ThreadPool.runOnMainThread(() -> updateRecordTime(timeSecond));
                }
            }

            private void updateRecordTime(long timeSecond) {
                cameraPlayer.updateRecordingTime(timeSecond);
            }
        });

        cameraPlayer.setOnZoomViewListener(new ZoomViewListener() {
            @Override
            public void onZoomToolbar(boolean show) {
                // When canZoom is false, zoom taps leave the toolbar alone.
                if (!canZoom()) {
                    return;
                }
                toggleToolbar(show);
            }

            @Override
            public void onZoomScale(float scale) {
                // View-size updates stop while the user zooms. Removing the pending message 3
                // first means they resume 5 s after the last scale event.
                cameraPlayer.setUpdateViewSize(false);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 5000);
            }
        });

        cameraPlayer.setSpeedVisibility(false);
    }

    /**
     * true shows the toolbar and bar and hides them 5 s later. false works as a toggle: a hidden
     * toolbar is shown for 5 s, while a visible one gets delay 0 and message 1 hides it right
     * away.
     */
    private void toggleToolbar(boolean show) {
        AppLogger.d(TAG, "EVENT_PLAY_TOOBAR_HIDE7 show = " + show);
        long delay = 5000;
        if (show) {
            animateToolbar(View.VISIBLE);
            setProgressVisibility(View.VISIBLE);
        } else {
            setProgressVisibility(View.VISIBLE);
            if (toolbarLayout.getVisibility() != View.VISIBLE) {
                animateToolbar(View.VISIBLE);
            } else {
                delay = 0;
            }
        }
        cameraPlayer.resetPlaybackControl();
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
        onToolbarShow();
    }

    /**
     * Binds every view and click handler the other methods use, and sets the default player mode,
     * speed and visibility.
     */
    protected void initViews(View view) {
        cameraPlayer = view.findViewById(R.id.camera_view_player);
        cameraPlayer.setLiveViewShow(false);
        playerLayout = view.findViewById(R.id.rel_camera_view_layout);
        playerHeight = (int) getResources().getDimension(R.dimen.player_height);

        replayLayout = view.findViewById(R.id.replay_bg);
        replayText = view.findViewById(R.id.replay);

        replayText.setOnClickListener(this::onReplayClick);

        TextView deviceName = view.findViewById(R.id.tv_camera_view_device_name);
        if (device != null && !StringUtil.isEmpty(device.name)) {
            deviceName.setText(device.name);
        }

        leftPanel = view.findViewById(R.id.ll_lamp_player_left);

        errorView = view.findViewById(R.id.ll_playback_view_cloud_service_none);
        toolbarLayout = view.findViewById(R.id.rl_camera_view_toolbar);
        progressView = view.findViewById(R.id.lamp_player_progress);
        progressView.setOnRangeChangedListener(rangeListener);
        progressView.getPlayerFull().setOnClickListener(this::onFullScreenClick);
        progressView.getPlayerPause().setOnClickListener(this::onPlayPauseClick);
        view.findViewById(R.id.btn_camera_view_back_toolbar).setOnClickListener(this::onBackClick);

        deviceUiHelper.setMode(1);
        cameraPlayer.setDeviceUIHelper(deviceUiHelper);
        cameraPlayer.setSpeed(1);
        cameraPlayer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        view.findViewById(R.id.btn_lamp_player_screencap).setOnClickListener(this::onCaptureClick);
        view.findViewById(R.id.btn_lamp_player_screenshot).setOnClickListener(this::onScreenshotClick);
        muteButton = view.findViewById(R.id.btn_lamp_player_mute);
        muteButton.setOnClickListener(this::onMuteClick);
    }

    /**
     * show or hide runs only when the visibility changes; any value other than VISIBLE hides the
     * bar.
     */
    public void setProgressVisibility(int visibility) {
        if (progressView.getVisibility() != visibility) {
            applyProgressVisibility(visibility);
        }
    }

    private void applyProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            progressView.show();
        } else {
            progressView.hide();
        }
    }

    /**
     * Case-insensitive, null-safe check: the replay label gets normal 14sp, and any other text,
     * such as a dragged time, gets bold 20sp.
     */
    private void setReplayText(String isReplay) {
        replayText.setText(isReplay);
        if (StringUtil.equalsIgnoreCaseNullSafe(isReplay, ResourceUtils.getString(R.string.message_play_replay))) {
            replayText.setTypeface(null, Typeface.NORMAL);
            replayText.setTextSize(14);
        } else {
            replayText.setTypeface(null, Typeface.BOLD);
            replayText.setTextSize(20);
        }
    }

    public void loadDateList() {

        // 选择默认星期
        int selected = daysAgo-1;
        // DateUtils.getWeekday is treated as 1-based here, so a result of 1 reads weekdays[0].
        String[] weekdays = getAppResources().getStringArray(com.tg.message.R.array.calendar_weeks);

        // 近daysAgo天的录像日期数据
        for (int i=daysAgo-1; i>=0; --i) {
            WheelData data = new WheelData();
            data.status = 1;
            int index = DateUtils.getWeekday(i, TimeZone.getDefault())-1;
            data.week = weekdays[index];
            data.date = DateUtils.formatDateBeforeDays(i, TimeZone.getDefault());
            wheelDataList.add(data);
        }

        setupMessageList(selected);
    }

    /**
     * Replays the current clip from offset 0 in the current-time mode.
     */
    private void onReplayClick(View view) {
        seekToPosition(currentIndex, 0, true);
    }

    @Override
    public void onClick(View v) {
        // Registered as the player view click listener, so a tap on the player opens the device
        // service screen.
        DeviceHelper.openLampService(device, getActivity());
    }

    @Override
    public void onSnapshotResult(boolean success) {
        // The toolbar hide is rescheduled whether or not the snapshot saved; only a saved snapshot
        // hides the thumbnail 3 s later.
        scheduleToolbarHide();
        if (success) {
            ToastUtil.postToastRes(R.string.picture_saved_successfully);
            handler.sendEmptyMessageDelayed(5, 3000);
        } else {
            ToastUtil.postToastRes(R.string.picture_saved_failed);
        }
    }

    @Override
    public void onSnapshotClicked() {
    }

    @Override
    public void onRecordEnd() {

    }

    @Override
    public void onSettingsClick() {
    }

    /**
     * Copies the storage, sim, car, ai and foreign-service data for this uuid onto device, and
     * turns each bought flag into 1 or 0. Errors are ignored.
     */
    private void queryServiceStatus(String uuid) {
        DeviceStatusHelper.fetchDeviceStatus(uuid, new DeviceStatusHelper.StatusCallback<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                AppLogger.i(TAG, "[query][onSuccess] resp = " + resp);
                if (resp != null) {
                    DeviceServiceStatusBean serviceBean = resp.get(uuid);
                    if (serviceBean != null && device != null) {
                        boolean hasData = hasServiceData(device);
                        device.server_data = serviceBean.storage;
                        device.sim_server_data = serviceBean.sim;
                        device.car_server_data = serviceBean.car;
                        device.ai_server_data = serviceBean.ai;
                        device.foreignServiceHook = serviceBean.foreign_service_hook;
                        device.server_bought.ai_server = serviceBean.bought.ai ? 1 : 0;
                        device.server_bought.car_server = serviceBean.bought.car ? 1 : 0;
                        device.server_bought.sim_server = serviceBean.bought.sim ? 1 : 0;
                        device.server_bought.server = serviceBean.bought.storage ? 1 : 0;
                        // The service UI is refreshed only when hasServiceData gives a different
                        // answer after the copy.
                        if (hasData != hasServiceData(device)) {
                            updateServiceUI();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String errMsg) {
            }
        });
    }

    public void updateServiceUI() {
        AppLogger.d(TAG, "updateServiceUI");
    }

    private void onBackClick(View view) {
        handleBack();
    }

    private void onCaptureClick(View v) {
        cameraPlayer.captureScreenshot();
    }

    private void onScreenshotClick(View v) {
        cameraPlayer.requestStoragePermission();
    }

    private void onPlayPauseClick(View v) {
        togglePlayPause();
    }

    private void onFullScreenClick(View v) {
        onFullscreenClick();
    }

    @Override
    public void onFullscreenClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (cameraPlayer != null) {
            cameraPlayer.refreshPlayerView();
        }
    }

    @Override
    public void onMicClick() {
        muteOn = !muteOn;
        updateMuteIcon(muteOn);
        AppLogger.d(TAG, "onMuteOnClick" + muteOn);
        if (cameraPlayer != null) {
            cameraPlayer.setLampMuteOn(muteOn);
        }
        SharedPrefsUtils.putBooleanAsync(getContext(), device.uuid + MUTE_ON_KEY, muteOn);
        scheduleToolbarHide();
    }

    @Override
    public void onSwitchCamera() {
    }

    @Override
    public void onSpeedListShow(List<String> speeds) {
    }

    @Override
    public void onSpeedSelected(int index) {
    }

    @Override
    public void onResolutionListShow(List<String> resolutions) {
    }

    @Override
    public void onResolutionChanged(int newRes, int oldRes) {
    }

    @Override
    public void onLensesToggle() {
    }

    @Override
    public void onLensSelected(int idx, boolean lock) {
    }

    @Override
    public void onPlayerSwitched(int mode, boolean force) {
    }

    @Override
    public void onMuteChanged(boolean isMute) {
    }

    @Override
    public void onPlayClicked() {
    }

    @Override
    public void onStopClicked() {
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
    }

    @Override
    public void onRequestPermission() {
        AppLogger.v("onScreenCapClick");
    }

    @Override
    public void onToolbarShow() {
    }

    /**
     * Controls whether zoom taps toggle the toolbar; it always returns true here.
     */
    public boolean canZoom() {
        return true;
    }

    public boolean handleMessage(@NonNull Message msg) {
        // Returning false lets Handler's own handleMessage run after this callback.
        switch (msg.what) {
            case 1:
                AppLogger.i(TAG, "toolbar_hide");
                // While the user drags, the hide is postponed another 5 s. Otherwise the bar is
                // hidden, and the toolbar only when getPlayerStatus returns 0.
                if (progressView.getTrackingTouch()) {
                    scheduleToolbarHide();
                } else {
                    setProgressVisibility(View.INVISIBLE);
                    if (cameraPlayer.getPlayerStatus() == 0) {
                        animateToolbar(View.INVISIBLE);
                    }
                }
                break;

            case 3:
                cameraPlayer.setUpdateViewSize(true);
                break;

            case 8:
                cameraPlayer.applyZoomState();
                break;

            case 12:
                resetPlayerUi();
                break;

            case 5:
                cameraPlayer.hideThumbnail();
                break;

            default:
                break;
        }
        return false;
    }

    private void onMuteClick(View v) {
        onMicClick();
    }

    /**
     * Does nothing while the replay overlay or the loading indicator shows. Otherwise it flips the
     * progress view's pause flag, then pauses or resumes to match.
     */
    protected void togglePlayPause() {
        if (replayLayout.getVisibility() == View.VISIBLE || cameraPlayer.getLoadingVisibility() == View.VISIBLE) {
            return;
        }

        progressView.setPause(!progressView.isPaused());
        if (progressView.isPaused()) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    /**
     * Pausing also ends an active recording through stopRecording.
     */
    private void pausePlayer() {
        if (cameraPlayer != null) {
            cameraPlayer.getPlayerView().pausePlayback();
        }
        stopRecording();
    }

    private void resumePlayer() {
        if (cameraPlayer != null) {
            cameraPlayer.getPlayerView().resumePlayback();
            cameraPlayer.hideRecordIcon();
        }
    }

    /**
     * Removing the pending message first restarts the 5 s countdown, so repeated calls push the
     * hide back.
     */
    public void scheduleToolbarHide() {
        AppLogger.v("EVENT_PLAY_TOOBAR_HIDE2");
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Detaches the listeners, cancels and releases the session and drops it, then clears any
     * buffered video.
     */
    public void releasePlayer() {
        if (cameraPlayer != null) {
            clearPlayerListeners();
        }
        if (playSession != null) {
            playSession.cancelTask();
            playSession.release();
            playSession = null;
        }

        if (cameraPlayer.getPlayerView().getVideoBufferSize() > 0) {
            cameraPlayer.getPlayerView().clearBuffers();
        }
    }

    /**
     * Shows the icon for the given mute state; onMicClick and initPlayerData keep it in step with
     * muteOn.
     */
    private void updateMuteIcon(boolean mute) {
        if (mute) {
            muteButton.setImageResource(R.drawable.ic_brirolin_global_icon_mute_on_white);
        } else {
            muteButton.setImageResource(R.drawable.ic_brirolin_global_icon_mute_off_white);
        }
    }

    @Override
    public void onPtzEnableChanged(boolean enabled) {
    }

    @Override
    public void onStateUpdated() {
    }

    /**
     * Audio and main video frames go to the player on the calling thread; only sub-stream frames
     * are posted to the main thread.
     */
    @Override
    public void receiveAudioData(AVFrames audioItem) {
        cameraPlayer.onAudioFrame(audioItem);
    }

    @Override
    public void receiveSubVideoData(AVFrames subVideoItem) {
        ThreadPool.runOnMainThread(() -> receiveSubVideoFrame(subVideoItem));
    }

    private void receiveSubVideoFrame(AVFrames subVideoItem) {
        cameraPlayer.onRecordFrame(subVideoItem);
    }

    @Override
    public void receiveVideoData(AVFrames videoItem) {
        cameraPlayer.onVideoFrame(videoItem);
    }

    /**
     * Skipped when a feature came in the arguments. Each top-level key of the abilities JSON is
     * stored with its value as a string, so {"a":1,"b":{"c":2}} gives "a" to "1" and "b" to
     * "{\"c\":2}". A parse error is logged, and a feature is built only if at least one key was
     * read.
     */
    private void parseDeviceFeature() {
        if (deviceFeature != null) {
            AppLogger.i(TAG, "[parseServerDeviceFeature] skip.");
            return;
        }
        if (device != null && !TextUtils.isEmpty(device.abilities)) {
            AppLogger.i(TAG, "[parseServerDeviceFeature] mDevice.abilities = " + device.abilities);
            Map<String, String> nap = new HashMap<>();
            try {
                JSONObject json = JSON.parseObject(device.abilities);
                if (json != null && json.keySet() != null) {
                    for (String k : json.keySet()) {
                        nap.put(k, json.getString(k));
                    }
                }
                AppLogger.i(TAG, "[parseServerDeviceFeature] device feature parse ret = " + json);
            } catch (Throwable e) {
                AppLogger.e(TAG, "[parseServerDeviceFeature] device feature parse error: " + e.toString());
            }

            if (nap.size() > 0) {
                AppLogger.i(TAG, "[parseServerDeviceFeature] nap = " + nap);
                DeviceFeatureSettings.DeviceFeatureSettingsResp resp = new DeviceFeatureSettings.DeviceFeatureSettingsResp();
                resp.uuid = device.uuid;
                resp.feature = nap;
                deviceFeature = DeviceFeature.newDeviceFeature(resp);
            }
        }
    }

    /**
     * Called by setupMessageList with the device id and a date string; it does nothing here.
     */
    public void loadMessages(long ownerId, String date, boolean isLoadMore) {

    }

    /**
     * The arguments are not used here.
     */
    public void seekToPosition(int position, long datekey, boolean isCurrentTime) {
        showLeftPanel();
    }

}
