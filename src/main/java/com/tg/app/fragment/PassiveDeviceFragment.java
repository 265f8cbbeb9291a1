/*
 * Shows a device's event messages for one chosen day and plays the selected one, either as a
 * recorded clip through the inherited player or as a sequence of still images shown in a banner.
 * Loading starts with a request for the device's message type filter. Its result, or no filter if
 * that request fails, feeds a paged request for the day's events; refresh restarts at page 1 and
 * load-more continues from pageIndex. Selecting an event first stops any running player and image
 * download. Paid events then seek the player, sometimes after a lookup that fills in a missing
 * ossid or time span, while free events expand their image name into a frame list and download the
 * frames one by one into the banner. ossTask and mediaHelper hold the image-playback state, and
 * releaseOssTask resets them together.
 */
package com.tg.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.xbanner.XBanner;
import com.tg.app.R;
import com.tg.app.adapter.DoorBellEventAdapter;
import com.tg.app.helper.BannerHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.EventMessageHelper;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.adapter.MessageDateAdapter;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.oss.ListOssManager;
import stream.DataCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the pull-to-load listener: pulling reloads page 1 of the event list and reaching the
 * end requests the next page.
 */
public class PassiveDeviceFragment extends VideoBaseFragment implements  PullLoadMoreRecyclerView.PullLoadMoreListener{

    /**
     * Holds the banner that displays downloaded image frames; each call to releaseOssTask clears
     * and hides it.
     */
    private final BannerHelper mediaHelper = new BannerHelper();

    /**
     * Page size sent as the limit parameter, kept as a string because the request map holds only
     * strings.
     */
    private static final String PAGE_LIMIT = "30";

    private RelativeLayout studyInfoLayout;
    private TextView downloadButton;
    private SelectableRoundedImageView previewImage;


    /**
     * Type filter from the last successful filter request; refresh and load-more reuse it, and it
     * stays as it was if that request fails.
     */
    private final List<String> messageTypes = new ArrayList<>();

    private DoorBellEventAdapter eventAdapter;

    /**
     * Shows the study info panel only while the device lacks non-built-in service data, then
     * rebuilds the message list through the inherited setupMessageList with daysAgo - 1.
     */
    private void updateStudyInfo() {
        if (studyInfoLayout != null) {
            studyInfoLayout.setVisibility(hasServiceData(device) ? View.GONE : View.VISIBLE);
        }
        setupMessageList(daysAgo - 1);
    }

    /**
     * Requires server data that is not built in, so a device with built-in server data still shows
     * the study info panel.
     */
    @Override
    protected boolean hasServiceData(DeviceItem device) {
        return device != null && device.server_data != null && !device.server_data.built_in;
    }

    /**
     * Looser than hasServiceData: any server data, built in or not, passes; canZoom relies on this
     * check.
     */
    private boolean hasServerData(DeviceItem device) {
        return device != null && device.server_data != null;
    }

    @Override
    protected void applyOrientation(int orientation) {
        super.applyOrientation(orientation);
        // Without service data the panel is hidden in landscape and shown in portrait; with
        // service data this method leaves it as it is.
        if (!hasServiceData(device)) {
            studyInfoLayout.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A click routed to the fragment itself opens the lamp service page for this device.
     */
    @Override
   public void onClick(View view) {
        DeviceHelper.openLampService(device, getActivity());
    }

    /**
     * Arguments come from the inherited createArguments; the fragment keeps no other construction
     * state.
     */
    public static PassiveDeviceFragment newInstance(DeviceItem device, int thirdDevice) {
        PassiveDeviceFragment fragment = new PassiveDeviceFragment();

        fragment.setArguments(createArguments(device, thirdDevice));

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is not used; this fragment inflates its own layout, but the
        // base setup still runs.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.activity_door_bell_message, container, false);
        // initViews runs first so the view fields are assigned before the listener, date list and
        // player setup steps that follow.
        initViews(view);
        setupPlayerListeners();
        loadDateList();
        initPlayerData();
        // The list starts with its refresh indicator showing.
        pullLoadMoreList.setRefreshing(true);
        return view;
    }

    @Override
    protected void initViews(View view){
        super.initViews(view);
        // The banner is handed to mediaHelper, which fills it with frames during image playback.
        XBanner xbanner = view.findViewById(R.id.banner);
        mediaHelper.setBanner(xbanner);

        // The error view's button, the study info panel and the download button are wired to
        // handlers whose names do not match their actions; see each handler.
        errorView.setButOnClickListener(this::onFullScreenClick);

        recyclerView = view.findViewById(R.id.date_recycler_view);

        studyInfoLayout = view.findViewById(R.id.study_info);
        studyInfoLayout.setOnClickListener(this::onPlayPauseClick);
        studyInfoLayout.setVisibility(hasServiceData(device) ? View.GONE : View.VISIBLE);

        downloadButton = view.findViewById(R.id.btn_lamp_player_download);
        downloadButton.setOnClickListener(this::onBackClick);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // Dates are laid out horizontally as a strip.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        recyclerView.setLayoutManager(mLayoutManager);

        dateAdapter = new MessageDateAdapter(wheelDataList, true, true);

        recyclerView.setAdapter(dateAdapter);


        // eventList is shared with the base class; getMessageList fills it and notifies this
        // adapter.
        eventAdapter = new DoorBellEventAdapter(getContext(), eventList);
        pullLoadMoreList = view.findViewById(R.id.pull_message_recycler_view);
        pullLoadMoreList.setLinearLayout();

        pullLoadMoreList.setAdapter(eventAdapter);
        pullLoadMoreList.setOnPullLoadMoreListener(this);

        pendingLayout = (LinearLayout) view.findViewById(R.id.no_user_linearlayout);

        previewImage = view.findViewById(R.id.previewiv);

        // Tapping an event replaces whatever is playing with that event.
        eventAdapter.setOnItemClickListener(position -> {


            playMessage(position);
        });

    }

    private void playMessage(int position) {
        // Both the player and any image download are stopped before the bounds check, so even an
        // invalid position leaves nothing playing.
        releasePlayer();
        releaseOssTask();
        if (position <= -1 || position >= eventList.size()) {
            return;
        }

        LampEventMessageBean info = eventList.get(position);
        replayLayout.setVisibility(View.GONE);
        AppLogger.log("autoCameraLoading6");
        if (info == null) {
            return;
        }
        // is_pay 1 marks an event played as a clip; any other value is handled as an image event.
        if (info.is_pay == 1) {

            // A clip needs an ossid and a non-zero span; otherwise the event is looked up first,
            // and applyEventMessage seeks once the details arrive.
            if (StringUtil.isEmpty(info.ossid) || info.start_ts == info.end_ts) {

                queryEventMessage(device.id, position);
            } else {

                seekToPosition(position, 0, false);
            }

        } else {

            currentIndex = position;
            eventAdapter.setSelectedPosition(position);

            String path = info.getImage_path();
            cameraPlayer.setVisibility(View.GONE);
            // The player is hidden and the frame list is derived from the image name; image_count
            // is kept for saveImageToGallery to choose its save path.
            List<String> imageList = parseImagePaths(path);
            AppLogger.log("path = " + path);
            releasePlayer();

            playerFinished = false;
            playerStarted = false;
            replayLayout.setVisibility(View.GONE);
            AppLogger.log("autoCameraLoading7");
            cameraPlayer.getPlayerView().clearBuffers();
            info.image_count = imageList.size();
            eventMessage = info;
            // With several frames the preview covers the view while frames download into the
            // banner; a single frame is only shown as the preview image.
            if (imageList.size() > 1) {
                loadPreviewImage(path);
                prepareAndPlay(imageList, info);
            } else if (!StringUtil.isEmpty(path)) {
                loadPreviewImage(path);
            }
        }
    }

    /**
     * Releasing first keeps only one ListOssManager active and starts the banner empty.
     */
    public void prepareAndPlay(List<String> imageList, LampEventMessageBean eventMessage) {
        releaseOssTask();
        startOssPlayer(imageList, eventMessage);
    }

    private ListOssManager ossTask;

    public void startOssPlayer(List<String> imageList, LampEventMessageBean eventMessage) {
        // Frames are requested one at a time: init asks for frame 0, and every later callback,
        // success or failure, asks for the next, so one failed frame does not stop the chain.
        ossTask = new ListOssManager(getContext(), eventMessage.start_ts, imageList, String.valueOf(device.id), eventMessage.ossid, new DataCallback() {
            @Override
            public void onInitSuccess() {
                AppLogger.i("LampVideoTabFragment","onOssInitSuccess");
                // Clearing here drops any frames left from an earlier event before the first new
                // one arrives.
                mediaHelper.clear();
                if (ossTask != null) {
                    ossTask.getFile(0);
                }
            }

            @Override
            public void onMessage(String message) {
                AppLogger.i("LampVideoTabFragment","onOssOtherError = " + message);
                scheduleOssCheck();
            }

            @Override
            public void onError(String message, int code) {
                AppLogger.i("LampVideoTabFragment","onOssFailed = " + message + code);
                scheduleOssCheck();
            }

            @Override
            public void onData(byte[] imageBytes, long currentIndex) {
                // Each frame is written to a cache file by index, and the banner receives the file
                // path rather than the bytes.
                String path = ossTask.writeCacheFile(getActivity(), (int) currentIndex, imageBytes);
                AppLogger.i("LampVideoTabFragment","onOssSuccess path = " + path);
                BannerHelper.BannerItem item = new BannerHelper.BannerItem();
                item.setImageUrl(path);

                mediaHelper.addItem(item);
                scheduleOssCheck();
            }
        });
    }

    /**
     * Requests the next frame, then checks on the main thread whether the banner can be shown.
     */
    private void scheduleOssCheck() {
        syncOssPosition();
        ThreadPool.runOnMainThread(this::checkPlaybackReady);
    }

    private void syncOssPosition() {
        if (ossTask != null) {
            // A nextIndex of -1 stops further requests.
            int nextIndex = ossTask.nextIndex();
            if (nextIndex != -1) {
                ossTask.getFile(nextIndex);
            }
        }
    }

    private void checkPlaybackReady() {
        // The banner is shown only once ossTask reports a current index of -1; until then frames
        // accumulate behind the preview image.
        if (ossTask != null && ossTask.getCurrentIndex() == -1) {
            mediaHelper.refresh();
            resetPlaybackView();

        }
    }

    private void releaseOssTask() {
        if (ossTask != null) {
            // The field is then nulled so the checks in scheduleOssCheck and onInitSuccess skip
            // the released task.
            ossTask.cancel();
            ossTask.onDestroy();
            ossTask = null;
        }
        // The banner is cleared and hidden even when no task was running.
        mediaHelper.clear();
        mediaHelper.setBannerVisible(false);
    }

    private void resetPlaybackView() {

                // Switches to banner mode: player, side panel, progress and error are hidden, and
                // the toolbar and download button are shown.
                mediaHelper.setupBanner(getActivity());
                mediaHelper.setBannerVisible(true);
                cameraPlayer.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.VISIBLE);
                leftPanel.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                // A zero duration puts the toolbar back in place at once, and the null listener
                // removes any listener left from an earlier animation.
                toolbarLayout.animate().translationY(0).alpha(1).setDuration(0)
                        .setListener(null)
                        .start();
                progressView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                if (mediaHelper.getCount() > 0) {
                    // The preview stays up for 500 ms so the banner can draw underneath it; with
                    // no frames the preview is not hidden.
                    ThreadPool.postMainDelayed(this::hidePreview, 500);
                }
    }

    @Override
    public boolean canZoom() {
        // Devices without any server data never zoom.
        if (!hasServerData(device)) {
            return false;
        }
        // While the error view is visible, zoom is off only for the empty-list hint, or for the
        // select-a-message hint when the list has entries; any other error text still allows zoom.
        if (errorView.getVisibility() == View.VISIBLE) {
            String error = errorView.getText();
            String empty = ResourceUtils.getString(R.string.message_empty);
            String select = ResourceUtils.getString(R.string.select_message_view);
            if (eventList.size() == 0) {
                return !StringUtil.equalsIgnoreCaseNullSafe(error, empty);
            }
            return !StringUtil.equalsIgnoreCaseNullSafe(error, select);
        }

        // Zoom is also off while the replay prompt shows the play-replay text.
        if (replayLayout.getVisibility() == View.VISIBLE && replayText.getVisibility() == View.VISIBLE) {
            String empty = ResourceUtils.getString(R.string.message_play_replay);
            return !StringUtil.equalsIgnoreCaseNullSafe(replayText.getText().toString(), empty);
        }
        return true;
    }

    @Override
    public void scheduleToolbarHide() {
        AppLogger.log("EVENT_PLAY_TOOBAR_HIDE2");
        // Removing pending message 1 first means each call restarts the 5 s countdown instead of
        // queuing another hide.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000L);
    }

    /**
     * Only replaces the text of an error view that is already visible; a hidden view keeps its old
     * text and stays hidden.
     */
    private void setEmptyHint(String hint) {
        if (errorView != null) {
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setEmptyDataText(hint);
            }
        }
    }

    /**
     * Puts the player area into the no-message state: error view with the empty text and toolbar
     * shown; banner, download button, progress and preview hidden.
     */
    private void showNoMessage() {
        cameraPlayer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setEmptyDataText(ResourceUtils.getString(R.string.message_empty));
        toolbarLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        AppLogger.log("autoCameraLoading5");
        leftPanel.setVisibility(View.GONE);
        toolbarLayout.animate().translationY(0)
                .alpha(1)
                .setDuration(0)
                .setListener(null)
                .start();
        mediaHelper.setBannerVisible(false);
        downloadButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
    }

    @Override
    public void seekToPosition(int position, long timeInSeconds, boolean keepCurrentEvent) {
        // The base seek runs first, then the image-mode views are hidden and the player is shown.
        super.seekToPosition(position, timeInSeconds, keepCurrentEvent);
        previewImage.setVisibility(View.GONE);
        mediaHelper.setBannerVisible(false);
        downloadButton.setVisibility(View.GONE);

        cameraPlayer.setVisibility(View.VISIBLE);
        LampEventMessageBean info = eventMessage;

        // With keepCurrentEvent, or an out-of-range position, the current eventMessage is reused
        // and the selection is unchanged.
        if (!keepCurrentEvent && eventList.size() > position && position > -1) {
            currentIndex = position;
            info = eventList.get(position);
            eventMessage = info;
            eventAdapter.setSelectedPosition(position);
        }

        // Playback starts only for events with an ossid; without one only the views are switched.
        if (info != null && !StringUtil.isEmpty(info.ossid)) {
            // timeInSeconds 0 plays from the start; any other value is added to the event start
            // moved back 5 s and passed through DateUtils.floorToFiveSecondsMillis.
            if (timeInSeconds == 0) {
                info.startTime = 0;
            } else {

                info.startTime = timeInSeconds + DateUtils.floorToFiveSecondsMillis(info.start_ts - 5 * 1000);
            }
            startPlayback(info);
        }
        cameraPlayer.getPlayerView().clearBuffers();
    }

    // A file name of the form "prefix_last-first.ext" stands for the sequence first+1..last of the same prefix.
    private List<String> parseImagePaths(String path) {
        List<String> imageList = new ArrayList<>();
        // The query string is dropped before the name is taken, so URLs with parameters parse the
        // same as plain ones.
        int index = path.indexOf("?");
        if(index != -1){
            path  = path.substring(0,index);
        }
        String[] data = path.split("\\/");


        // Only the last path segment is kept, so the returned entries are bare file names, not
        // full paths.
        String fileName = data[data.length - 1];


        // The original name is always the first entry, so a list of size 1 means no sequence was
        // found.
        imageList.add(fileName);


        if (StringUtil.isEmpty(fileName) || !fileName.contains("_")) {
            return imageList;
        }

        String[] split = fileName.split("\\.");
        // Exactly one dot and one underscore are required; names such as a_b_c.jpg or a.b.jpg
        // return only themselves.
        if (split.length != 2) {
            return imageList;
        }
        String[] split2 = split[0].split("_");
        if (split2.length != 2) {
            return imageList;
        }
        if (!split2[1].contains("-")) {
            return imageList;
        }
        String[] data1 = split2[1].split("-");
        if (data1.length != 2) {
            return imageList;
        }
        if (!StringUtil.isAllDigits(data1[0]) || !StringUtil.isAllDigits(data1[1])) {
            return imageList;
        }

        // Example: cam_5-2.jpg gives startIndex 3 and adds cam_5-3.jpg, cam_5-4.jpg and
        // cam_5-5.jpg after the original, four names in all; if the second number is not below the
        // first, nothing is added.
        int startIndex = Integer.parseInt(data1[1]) + 1;

        for (int i = startIndex; i <= Integer.parseInt(data1[0]); i++) {

            // The first number stays fixed in every generated name; only the number after the dash
            // changes.
            String newPath = String.format("%s_%s-%s.%s", split2[0], data1[0], i, split[1]);
            imageList.add(newPath);
        }

        return imageList;
    }

    /**
     * Shows the image-mode toolbar and download button and starts loading url into previewImage;
     * the preview becomes visible only when the loader calls back.
     */
    private void loadPreviewImage(String url) {
        mediaHelper.setBannerVisible(false);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        toolbarLayout.animate().translationY(0).alpha(1).setDuration(0)
                .setListener(null)
                .start();

        // The bitmap argument is ignored; the callback only reveals previewImage, posted to the
        // main thread.
        ImageLoader.load(getContext(), previewImage, url, false, false, result -> onPreviewLoaded(result));
    }

    private void onPreviewLoaded(Bitmap b) {
        ThreadPool.runOnMainThread(this::showPreview);
    }

    private void hidePreview() {
        previewImage.setVisibility(View.GONE);
    }

    private void showPreview() {
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the cloud service page for the device in the state it is in.
     */
    private void onPlayPauseClick(View view) {
        DeviceNavigator.openCloudServiceByState(getActivity(), device);
    }


    /**
     * Does the same as onPlayPauseClick.
     */
    private void onFullScreenClick(View view) {

        DeviceNavigator.openCloudServiceByState(getActivity(), device);
    }

    /**
     * Saves the displayed image; when no event is current it falls back to the list entry at
     * currentIndex, and it acts only for image events (is_pay 0) with at least one frame.
     */
    private void onBackClick(View view) {
        LampEventMessageBean info = eventMessage;
        if (info == null) {
            if (currentIndex > -1 && currentIndex < eventList.size()) {
                info = eventList.get(currentIndex);
            }
        }

        if (info != null) {
            if (info.is_pay == 0 && info.image_count > 0) {
                // The banner's current item gives the index of the frame to save.
                requestStoragePermission(getActivity(), mediaHelper.getCurrentItem(), info);
            }
        }
    }

    private void requestStoragePermission(Context context, int index, LampEventMessageBean doorBellMessageInfo) {
        String tips = ResourceUtils.getString(R.string.no_permission_to_work_with_image);
        String setting = ResourceUtils.getString(R.string.enable_permission_storage);
        PermissionUtil permissionHelper = new PermissionUtil(getActivity());
        // Saving runs in the callback once the write-storage check passes; tips and setting are
        // the texts given to PermissionUtil.
        permissionHelper.checkSinglePermissionFirst(Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> {
            saveImageAfterPermission(context, index, doorBellMessageInfo);
        }, tips, setting);
    }

    private void saveImageAfterPermission(Context context, int index, LampEventMessageBean doorBellMessageInfo) {
        saveImageToGallery(context, index, doorBellMessageInfo);
    }

    private void saveImageToGallery(Context context, int index, LampEventMessageBean doorBellMessageInfo) {
        // Target is the DCIM directory under external storage.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;

        // A single-frame event is downloaded from its image path, while multi-frame events copy
        // the cached frame file shown at index in the banner.
        if (doorBellMessageInfo.image_count == 1) {
            ImageLoader.downloadImage(getActivity(), doorBellMessageInfo.getImage_path());
        } else {
            String path = mediaHelper.getImageUrl(index);
            FileUtil.copyFiles(new File(path), new File(filePath), true);
            // The media scanner broadcast is sent for the DCIM directory so the gallery picks up
            // the copied file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        // The success toast is posted after either branch.
        ToastUtil.postToastRes(R.string.txt_image_download_succuss);
    }

    /**
     * Date text of the last load, reused by refresh and load-more.
     */
    private String messageFilter;


    /**
     * Every load goes through the type filter request first, keyed by the device uuid.
     */
    @Override
    public void loadMessages(long deviceId, String dateText, boolean autoPlayFirst) {
        getMessageFilter(device.uuid, deviceId, dateText, autoPlayFirst);
    }

    private void getMessageFilter(String params, long deviceId, String dateText, boolean autoPlayFirst) {
        AppLogger.d("LampVideoTabFragment", "[getMessageFilter] params = " + params);
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", params);
        // Stored before the request so refresh and load-more use this date even while the request
        // is pending.
        messageFilter = dateText;
        BizApiProvider.getBizApi()
                .getAlarmMessageFilterDeprecated(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<String>>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    protected void onSuccess(List<String> strings) {
                        AppLogger.d("LampVideoTabFragment", "[getMessageFilter] onSuccess ...");
                        pullLoadMoreList.setPullLoadMoreCompleted();
                        messageTypes.clear();
                        messageTypes.addAll(strings);
                        getMessageList(strings, deviceId, dateText,autoPlayFirst);
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        super.onServerError(code, msg);
                        pullLoadMoreList.setPullLoadMoreCompleted();
                        // On failure the list is still fetched, with null types, so no
                        // message_type key is sent.
                        getMessageList(null, deviceId, dateText,autoPlayFirst);

                    }

                    @Override
                    protected void logError(String msg) {
                        super.logError(msg);
                        pullLoadMoreList.setPullLoadMoreCompleted();
                        getMessageList(null, deviceId, dateText,autoPlayFirst);

                    }
                });
    }

    @Override
    public void onRefresh() {
        AppLogger.d("LampVideoTabFragment", "[onRefresh]");
        // Restarting at page 1 makes the success handler clear eventList before adding.
        pageIndex = 1;
        getMessageList(messageTypes, device.id, messageFilter,true);
    }

    @Override
    public void onLoadMore(){
        AppLogger.d("LampVideoTabFragment", "[onLoadMore]");

        // Keeps pageIndex, which the last successful non-empty page already advanced.
        getMessageList(messageTypes, device.id, messageFilter, true);

    }

    private void getMessageList(List<String> types, long deviceId, String dateText, boolean autoPlayFirst) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(deviceId));
        long startTime;
        long endTime;
        String date = DateUtils.getTodayDate();

        // Any date other than the today label covers that whole day; today runs from midnight to
        // now; both bounds are in seconds.
        if (!TextUtils.equals(dateText, AppGlobals.getAppContext().getString(com.tg.message.R.string.playback_today))) {

            startTime = DateUtils.parseDateTimeToMillis(dateText + " 00:00:00") / 1000L;

            endTime = DateUtils.parseDateTimeToMillis(dateText + " 23:59:59") / 1000L;
        } else {
            startTime = DateUtils.parseDateTimeToMillis(date + " 00:00:00") / 1000L;
            endTime = System.currentTimeMillis() / 1000L;
        }
        map.put("start_timestamp", String.valueOf(startTime));
        map.put("end_timestamp", String.valueOf(endTime));
        map.put("page", String.valueOf(pageIndex));
        map.put("limit", PAGE_LIMIT);

        // The string map becomes a JSONObject so message_type can be added as a list rather than a
        // string.
        JSONObject params = JSON.parseObject(JSON.toJSONString(map));
        if (types != null) {
            params.put("message_type", types);
        }

        AppLogger.d("LampVideoTabFragment", "[getMessage] params = " + params);
        MessageDataFetcher.fetchMessages(params,new MessageDataFetcher.DataCallback<MessageDataBean>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            protected void onSuccess(MessageDataBean data) {
                ThreadPool.runOnMainThread(() -> {
                    AppLogger.d("LampVideoTabFragment", "[getMessage] onSuccess : content = " + data);
                    pullLoadMoreList.setPullLoadMoreCompleted();
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        eventList.clear();
                    }

                    if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                        AppLogger.d("LampVideoTabFragment", "[getMessage] onSuccess :    item = " + data.getItems().size());
                        for (MessageDataBean.ItemsBean item : data.getItems()) {
                            AppLogger.d("LampVideoTabFragment", "[getMessage] onSuccess :     ------ item = " + item);
                            LampEventMessageBean eventMessageBean = new LampEventMessageBean();
                            eventMessageBean.ossid = item.getOssid();
                            eventMessageBean.image = true;
                            String imagePath = item.getImage_path();
                            if (!StringUtil.isEmpty(imagePath)) {
                                eventMessageBean.start_image_path = imagePath;
                            }
                            eventMessageBean.is_pay = item.getIs_pay();
                            eventMessageBean.end_image_path = item.getImage_path();

                            // Start and end times are stored in milliseconds; the image path fills
                            // both the start and end image paths.
                            eventMessageBean.start_ts = DateUtils.parseWithPatternToMillis(item.getStart_time(),
                                    "yyyy-MM-dd HH:mm:ss");
                            eventMessageBean.show_start_ts = eventMessageBean.start_ts;
                            eventMessageBean.end_ts = DateUtils.parseWithPatternToMillis(item.getEnd_time(), "yyyy-MM-dd HH:mm:ss");

                            AppLogger.d("LampVideoTabFragment", "start_ts : " + eventMessageBean.start_ts + ", end_ts = " + eventMessageBean.end_ts);
                            eventMessageBean.tag_msg = item.getTag_msg();
                            eventMessageBean.tag_name = item.getTag_name();
                            eventMessageBean.tag_icon = item.getTag_icon();
                            eventMessageBean.uuid = device.uuid;
                            eventList.add(eventMessageBean);
                        }
                        pullLoadMoreList.setVisibility(View.VISIBLE);
                        pendingLayout.setVisibility(View.GONE);

                        // pageIndex advances only when a page brings items, so an empty page is
                        // requested again on the next load-more.
                        pageIndex++;
                        // With autoPlayFirst false the first entry plays at once; with true the
                        // selection is cleared and the select hint is shown.
                        if (!autoPlayFirst) {
                            playMessage(0);
                        } else {
                            currentIndex = -1;
                            eventAdapter.setSelectedPosition(-1);
                            setEmptyHint(ResourceUtils.getString(R.string.select_message_view));
                        }
                    }

                    // Checked after appending, so an empty later page leaves an already filled
                    // list alone.
                    if (eventList.size() == 0) {
                        pullLoadMoreList.setVisibility(View.GONE);
                        pendingLayout.setVisibility(View.VISIBLE);
                        if (!autoPlayFirst) {
                            showNoMessage();
                        } else {
                            currentIndex = -1;
                            eventAdapter.setSelectedPosition(-1);
                            setEmptyHint(ResourceUtils.getString(R.string.message_empty));
                        }
                    }
                    eventAdapter.notifyDataSetChanged();
                });
            }
        });
    }


    private void queryEventMessage(long deviceId, int position) {
        // The event start is sent in seconds; errors are only logged, and nothing plays.
        EventMessageHelper.queryEventMessages(deviceId, eventList.get(position).start_ts / 1000L, new EventMessageHelper.EventCallback<EventMessageBean>() {
            @Override
            public void onError(int i, String s) {
                Log.d("PassiveDeviceFragment", "errorCode = " + i + ", errorInfo = " + s);
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(EventMessageBean response) {
                // The result is applied on the main thread because it touches the adapter and the
                // player.
                ThreadPool.runOnMainThread(() -> applyEventMessage(response, position));
            }
        });
    }

    /**
     * position was captured when the query started; the entry at that index is updated in place.
     */
    private void applyEventMessage(EventMessageBean eventResponse, int position) {
        if (eventResponse != null) {
            LampEventMessageBean info = eventList.get(position);
            if (!StringUtil.isEmpty(eventResponse.getOssid())) {
                info.ossid = eventResponse.getOssid();
            }
            String startTs = eventResponse.getStart_time();
            String endTs = eventResponse.getEnd_time();
            if (!StringUtil.isEmpty(startTs) && !StringUtil.isEmpty(endTs)) {
                // Server times arrive in seconds and are stored as milliseconds; playback starts
                // from the event start only when both times are present.
                info.start_ts = Long.parseLong(eventResponse.getStart_time()) * 1000;
                info.end_ts = Long.parseLong(eventResponse.getEnd_time()) * 1000;
                seekToPosition(position, 0, false);
                eventAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void updateServiceUI() {
        // Runs on the main thread because updateStudyInfo changes views.
        ThreadPool.runOnMainThread(this::updateStudyInfo);
    }

    @Override
    public void onDestroyView() {
        // The image download is cancelled and the banner cleared before the base class tears down
        // its views.
        releaseOssTask();
        super.onDestroyView();
    }


}
