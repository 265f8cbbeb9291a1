/*
 * Shows one day of study-lamp recordings for a device: a horizontal date strip, a vertical event
 * list, the total study time and a player for the chosen event. loadMessages fetches the day's
 * events, updateList refills the shared eventList and either plays the first event or clears the
 * selection, and seekToPosition turns a list position into playback. State such as eventList,
 * currentIndex, eventMessage and the player views comes from VideoBaseFragment. When
 * hasServiceData is false the player is replaced by an error view whose button, like event taps
 * and the time picker, opens the lamp service.
 */
package com.tg.app.helper;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.adapter.LampEventAdapter;
import com.tg.app.fragment.VideoBaseFragment;
import com.tg.app.widget.PresetMenuPopup;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.message.adapter.MessageDateAdapter;

import api.BizApiProvider;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class LampVideoTabFragment extends VideoBaseFragment {
    private LampEventAdapter eventAdapter;
    private TextView studyInfoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The device and its feature set come from the arguments; without arguments they keep
            // whatever the base class holds.
            device = getArguments().getParcelable("ext_device_info");
            deviceFeature = getArguments().getParcelable("device_feature");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_lamp_study, container, false);
        initViews(view);
        setupPlayerListeners();
        loadDateList();
        initPlayerData();
        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Uses cameraPlayer, errorView and the other views that super.initViews sets up, so it
        // must come after that call.
        updateEmptyState();
        errorView.setButOnClickListener(this::onReplayClick);
        recyclerView = view.findViewById(R.id.date_recycler_view);
        studyInfoText = view.findViewById(R.id.study_info);
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(getActivity());
        dateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(dateLayoutManager);
        dateAdapter = new MessageDateAdapter(wheelDataList, true, true);
        recyclerView.setAdapter(dateAdapter);
        thumbnailList = view.findViewById(R.id.lamp_message_recycler_view);
        pendingLayout = view.findViewById(R.id.no_user_linearlayout);
        LinearLayoutManager thumbnailLayoutManager = new LinearLayoutManager(getActivity());
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        eventAdapter = new LampEventAdapter(getContext(), eventList);
        // The adapter is told whether the lamp service is present; reloadData sets this again
        // after a service change.
        eventAdapter.setLampMode(hasServiceData(device));
        eventAdapter.setOnItemClickListener(this::onEventItemClick);
        thumbnailList.setAdapter(eventAdapter);
    }

    @Override
    public boolean canZoom() {
        // Zoom is refused without the service, while the "no video today" error shows on an empty
        // list, or while the replay overlay shows its replay prompt.
        if (!hasServiceData(device)) {
            return false;
        }
        if (eventList.size() == 0 && VISIBLE == errorView.getVisibility()) {
            return !StringUtil.equalsIgnoreCaseNullSafe(errorView.getText(),
                    ResourceUtils.getString(R.string.today_not_find_video));
        }

        if (VISIBLE == replayLayout.getVisibility() && VISIBLE == replayText.getVisibility()) {
            return !StringUtil.equalsIgnoreCaseNullSafe(replayText.getText().toString(),
                    ResourceUtils.getString(R.string.message_play_replay));
        }
        return true;
    }

    @Override
    public void resetPlayerUi() {
        replayLayout.setVisibility(GONE);
        toolbarLocked = false;
        DeviceNavigator.clearPlayerView(getActivity(), cameraPlayer);
        toolbarLayout.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    private void showNoData() {
        cameraPlayer.setVisibility(VISIBLE);
        errorView.setVisibility(VISIBLE);
        if (hasServiceData(device)) {
            errorView.setEmptyDataText(
                    ResourceUtils.getString(R.string.today_not_find_video));
        }
        toolbarLayout.setVisibility(VISIBLE);
        leftPanel.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    @Override
    public void seekToPosition(int position, long startTime, boolean isDownload) {
        super.seekToPosition(position, startTime, isDownload);
        LampEventMessageBean tmpEvent = eventMessage;
        // Only a non-download seek to a valid index changes the selection; otherwise the current
        // eventMessage is replayed.
        if (!isDownload && eventList.size() > position && position > -1) {
            currentIndex = position;
            tmpEvent = eventList.get(position);
            eventMessage = tmpEvent;
            eventAdapter.setSelectedPosition(position);
        }
        if (tmpEvent != null && !StringUtil.isEmpty(tmpEvent.ossid)) {
            // A startTime of 0 plays from the start; any other value is an offset added to the
            // event start, which updateStudyTime has already turned into milliseconds, after 5000
            // ms is subtracted and the result is rounded by DateUtils.
            if (startTime == 0) {
                tmpEvent.startTime = 0;
            } else {
                tmpEvent.startTime = startTime + DateUtils.floorToFiveSecondsMillis(tmpEvent.start_ts - 5000);
            }
            startPlayback(tmpEvent);
        }
        cameraPlayer.getPlayerView().refreshThumbnail();
    }

    @Override
    public void loadMessages(long deviceId, String date, final boolean refresh) {
        // The day runs from 00:00:00 to 23:59:59 in the phone's default time zone, and DateUtils
        // turns both ends into Unix seconds for the request.
        TimeZone timezone = TimeZone.getDefault();
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        params.put("start_ts", DateUtils.toUnixSeconds(date.concat(" 00:00:00"), timezone));
        params.put("end_ts", DateUtils.toUnixSeconds(date.concat(" 23:59:59"), timezone));
        BizApiProvider.getBizApi().getLearningVideo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new ClientObserver<List<LampEventMessageBean>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    protected void onSuccess(List<LampEventMessageBean> content) {
                        AppLogger.print("content = " + content);
                        // The result is observed on a computation thread, so the list and view
                        // updates are posted to the main thread.
                        ThreadPool.runOnMainThread(() -> updateList(content, refresh));
                    }

                    private void updateList(List<LampEventMessageBean> content, boolean refresh) {
                        // The list is cleared before it is refilled, so updateStudyTime only ever
                        // converts timestamps that are still in seconds.
                        eventList.clear();
                        if (content != null && content.size() > 0) {
                            eventList.addAll(content);
                        }
                        updateStudyTime();
                        if (content != null && content.size() > 0) {
                            thumbnailList.setVisibility(VISIBLE);
                            pendingLayout.setVisibility(GONE);
                            // A first load with the service plays event 0 at once; a refresh or a
                            // device without the service only clears the selection.
                            if (!refresh) {
                                if (hasServiceData(device)) {
                                    seekToPosition(0, 0, false);
                                } else {
                                    currentIndex = -1;
                                    eventAdapter.setSelectedPosition(-1);
                                }
                            } else {
                                currentIndex = -1;
                                eventAdapter.setSelectedPosition(-1);
                            }
                        } else {
                            thumbnailList.setVisibility(GONE);
                            pendingLayout.setVisibility(VISIBLE);
                            // An empty first load shows the no-data player state, while an empty
                            // refresh only clears the selection.
                            if (!refresh) {
                                showNoData();
                            } else {
                                currentIndex = -1;
                                eventAdapter.setSelectedPosition(-1);
                            }
                        }
                        eventAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void updateStudyTime() {
        int timeUsedPerDay = 0;
        for (LampEventMessageBean bean : eventList) {
            // Adds each event's length in seconds, then scales its timestamps to milliseconds in
            // place for the player and the adapter.
            timeUsedPerDay = (int) (timeUsedPerDay + (bean.end_ts - bean.start_ts));
            bean.start_ts = bean.start_ts * 1000L;
            bean.end_ts = bean.end_ts * 1000L;
        }
        // Leftover seconds are dropped: 1800 s plus 2700 s is 4500 s, which gives 75 minutes,
        // shown as 1 hour 15 minutes.
        int totalMinutes = timeUsedPerDay / 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        String lampStudyText = String.format(ResourceUtils.getString(R.string.txt_lamp_sduty_total_time),
                hours, minutes);
        studyInfoText.setText(lampStudyText);
    }

    @Override
    protected void applyOrientation(int orientation) {
        super.applyOrientation(orientation);
        // The study-time line takes no room in landscape.
        studyInfoText.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? GONE : VISIBLE);
    }


    @Override
    public void scheduleToolbarHide() {
        AppLogger.print("EVENT_PLAY_TOOBAR_HIDE2");
        // Removing the pending message first means each call restarts the five-second countdown
        // instead of adding another one.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    private void onReplayClick(View v) {
        DeviceHelper.openLampService(device, getActivity());
    }

    private void onEventItemClick(int position) {
        // With the service a tap plays that event; without it, a time picker opens, and any choice
        // in it leads to the lamp service.
        if (hasServiceData(device)) {
            AppLogger.printWithTag("LampVideoTabFragment", "=== onItemClick ===");
            seekToPosition(position, 0, false);
        } else {
            showTimePicker();
        }
    }

    private void onTimePicked(View v, int hour, int minute) {
        DeviceHelper.openLampService(device, getActivity());
    }

    private void showTimePicker() {
        // The picker offers values from 0 to 999, but onTimePicked ignores the chosen values.
        PresetMenuPopup timepicker = new PresetMenuPopup(getActivity()).setRange(0, 999);
        timepicker.setOnSelectListener(this::onTimePicked);
        timepicker.show();
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.openLampService(device, getActivity());
    }

    @Override
    public void updateServiceUI() {
        // Posted to the main thread because it touches views and may be called from another
        // thread.
        ThreadPool.runOnMainThread(this::reloadData);
    }

    private void updateEmptyState() {
        if (hasServiceData(device)) {
            cameraPlayer.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
        } else {
            cameraPlayer.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
            errorView.hideErrorImage();
            errorView.setText(getString(R.string.lamp_start_sitting));
            errorView.setTextTip(getString(R.string.txt_lamp_service_info));
            errorView.setButtonText(getString(R.string.txt_try_look));
            progressView.setVisibility(GONE);
            toolbarLayout.setVisibility(GONE);
        }
    }

    private void reloadData() {
        // Recomputes service presence for both the empty-state views and the adapter so they agree
        // before the list is rebuilt.
        updateEmptyState();
        eventAdapter.setLampMode(hasServiceData(device));
        setupMessageList(daysAgo - 1);
    }


    @Override
    protected boolean hasServiceData(DeviceItem item) {
        // The lamp AI server on the device decides whether recordings and playback are offered.
        return DeviceHelper.hasLampAiServer(item);
    }

    /**
     * Arguments come from VideoBaseFragment.createArguments, which onCreate later reads back.
     */
    public static LampVideoTabFragment newInstance(DeviceItem device, int serviceType) {
        LampVideoTabFragment fragment = new LampVideoTabFragment();
        Bundle args = VideoBaseFragment.createArguments(device, serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        AppLogger.printWithTag("LampVideoTabFragment", "lampVideoTabFr");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.printWithTag("LampVideoTabFragment", "onStop view");
    }
}
