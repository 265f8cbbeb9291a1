/*
 * Shows one camera device's header (battery, name, today's date, type), its cloud and WeChat video
 * service badges, and a pull-to-refresh list of that device's alert messages from the last seven
 * days. onCreate reads the top-bar flag, then onCreateView inflates the layout and runs initView,
 * which reads the device from the arguments, wires the clicks, applies the service status and
 * calls loadFilters. loadFilters fetches the device's event tags and builds the parallel
 * eventNames/eventTags arrays, with "all" at index 0. It then maps the tags to indices, and
 * buildEventFilters fills eventTypes, restores the saved ObjectBox filter and settles
 * selectedEventTypes. Only after that does loadMessages query page 1 with those types and replace
 * messageItems, which the adapter shares. Refresh, load-more and a resume with an empty list all
 * run loadMessages again.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.MessageFilterBean;
import com.base.BaseFragment;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.zaldefen.view.TGBatteryView;
import com.zaldefen.view.TGServiceStatusView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import api.MessageApi;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.message.R;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.msg.MessageActivity;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceDetailFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {


    public static final String LOG_TAG = "MessagePlay#DeviceDetailFragment";
    /**
     * Argument key written by newInstance and read in onCreate, where it defaults to true when
     * absent.
     */
    public static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";
    /**
     * Height in pixels, used as the toolbar's top margin so the bar sits below the status bar.
     */
    public int statusBarHeight;
    public View rootView;
    public Disposable requestDisposable;
    public PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    public MessageAdapter messageAdapter;
    public TGServiceStatusView cloudDeviceStatusView;
    public TGServiceStatusView wechatVideoStatusView;
    public boolean shouldShowTopBar = true;

    /**
     * Same list instance the MessageAdapter renders, so loadMessages refills it in place and then
     * notifies the adapter.
     */
    public final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();

    /**
     * Tags of every real event type (never "all") from the filter response; sent as message_type
     * when nothing is selected.
     */
    public final ArrayList<String> eventTypes = new ArrayList<>();
    /**
     * When non-empty this replaces eventTypes as the message_type filter and as the set checked
     * for the empty state.
     */
    public final ArrayList<String> selectedEventTypes = new ArrayList<>();
    /**
     * Joined into the comma-separated device_id parameter; holds only the fragment's own device
     * id.
     */
    public final ArrayList<String> deviceIds = new ArrayList<>();
    /**
     * Looked up per device id in decideEmptyState, where a missing entry counts as false.
     */
    public final Map<String, Boolean> wifiSupportMap = new HashMap<>();
    public final Map<String, String> deviceNameMap = new HashMap<>();
    /**
     * Tags the filter response flags as AI types; decideEmptyState uses it to test whether every
     * requested type is AI.
     */
    public final Set<String> aiEventTypes = new HashSet<>();
    /**
     * Cleared after the first message response, so onResume skips reloading while the initial
     * request is still running.
     */
    public boolean firstLoad = true;
    public DeviceItem deviceItem;
    public Box<MessageFilter> messageFilterBox;
    public MessageFilter messageFilter;
    public final List<MessageFilterBean> allFilterBeans = new ArrayList<>();
    public final List<MessageFilterBean> eventFilterBeans = new ArrayList<>();
    /**
     * Tags of the active filter, or the single entry "all" when no saved tag survives.
     */
    public final List<String> currentFilters = new ArrayList<>();
    /**
     * Mirrors currentFilters after loadSavedFilter; applyFilterSelection copies it into
     * currentFilters when the two differ.
     */
    public final List<String> pendingFilters = new ArrayList<>();
    /**
     * Display names parallel to eventTags, with index 0 holding the localized "all" label; null
     * until the first successful filter response.
     */
    public String[] eventNames = null;
    public String[] eventTags = null;
    /**
     * Shared by reference with the adapter as its selected list, so onCheckedChange edits are seen
     * there without a copy.
     */
    public final List<String> checkedEventNames = new ArrayList<>();
    public final List<Integer> checkedPositions = new ArrayList<>();
    /**
     * Devices forwarded to MessageActivity; never null after initView.
     */
    public List<DeviceItem> eventDevices;

    public DeviceDetailFragment() {

    }

    /**
     * A null bundle is replaced with a fresh one; a caller's bundle is changed in place to carry
     * the top-bar flag.
     */
    public static DeviceDetailFragment newInstance(Bundle bundle, boolean showTopBar) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(PARAM_SHOW_TOP_BAR, showTopBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null until onCreateView has inflated rootView; the cast to T is unchecked and
     * happens at the caller's assignment.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int resId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(resId);
    }

    /**
     * Must run after rootView is inflated, because every view lookup below goes through
     * findViewById.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> getActivity().finish());
        // Starts from the app's own dimension, then prefers the platform's status_bar_height when
        // the system defines one (identifier above 0).
        statusBarHeight = (int) safetyGetResources().getDimension(R.dimen.status_bar_height);
        int resourceId = safetyGetResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = safetyGetResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout toolBar = findViewById(R.id.toolbar);
        // When the flag is false the toolbar keeps whatever visibility the layout gives it.
        if (shouldShowTopBar) {
            toolBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
            layoutParam.topMargin = statusBarHeight;
            toolBar.setLayoutParams(layoutParam);
        }
        // 获取传来的设备信息
        deviceItem = getArguments() != null ? getArguments().getParcelable("ext_message_device") : null;
        // getParcelableArrayList can return null when the key is missing, hence the fallback on
        // the next line.
        eventDevices = getArguments() != null ? getArguments().getParcelableArrayList("ext_event_devices") : new ArrayList<DeviceItem>();
        if (eventDevices == null)
            eventDevices = new ArrayList<>();
        // allFilterBeans always holds exactly one "all" entry with id 0.
        allFilterBeans.clear();
        MessageFilterBean allFilterBean = new MessageFilterBean();
        allFilterBean.id = 0;
        allFilterBean.name = safetyGetResources().getString(R.string.device_all);
        allFilterBeans.add(allFilterBean);
        wifiSupportMap.clear();
        TGLog.i(LOG_TAG, "[onCreate] all devices --> ");
        TGLog.i(LOG_TAG, "[onCreate] isSupportAIDeviceMap = " + wifiSupportMap);

        TGLog.i(LOG_TAG, "[onCreate] deviceItem.name = " + deviceItem.name);

        ((TGBatteryView) findViewById(R.id.battery_view)).setText(deviceItem.qoe);
        ((TextView) findViewById(R.id.tv_device_name)).setText(deviceItem.name);
        ((TextView) findViewById(R.id.tv_date)).setText(DateUtil.getTodayDate().replace("-", "/"));
        ((TextView) findViewById(R.id.tv_device_type)).setText(DeviceHelper.getDeviceTypeName(deviceItem));
        pullLoadMoreRecyclerView = findViewById(R.id.pull_load_more_recyclerview);
        pullLoadMoreRecyclerView.setLinearLayout();
        // The adapter receives messageItems itself rather than a copy, so later clear/addAll calls
        // change what it shows.
        messageAdapter = new MessageAdapter(getActivity(), messageItems);
        pullLoadMoreRecyclerView.setAdapter(messageAdapter);

        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        findViewById(R.id.ll_device_preview).setOnClickListener(v -> onPreviewClicked(v));//云端回顾的点击事件
        findViewById(R.id.btn_device_setting).setOnClickListener(v -> onSettingClicked(v));//设置的点击事件
        findViewById(R.id.btn_device_share).setOnClickListener(v -> onShareClicked(v));//分享的点击事件

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        messageFilterBox = (Box<MessageFilter>) TGBusiness.getMessageModule().getMessageFilter();

        // The single device id becomes the only device filter for loadMessages and
        // decideEmptyState.
        if (deviceItem != null) {
            deviceIds.add(String.valueOf(deviceItem.id));
        }
        messageAdapter.setCheckedIds(checkedEventNames);
        messageAdapter.setListener(new MessageAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes messageItems directly, which works because the adapter renders that
                // same list.
                MessageDataBean.ItemsBean item = messageItems.get(pos);
                DeviceItem tempDevice = deviceItem;
                String deviceKey = deviceItem.des_key;
                TGBusiness.getMessageModule().onMessageItemClick(getActivity(), item, tempDevice, deviceKey);
            }

            @Override
            public void onSelectionChanged() {

            }

            @Override
            public void onCheckChanged(int position, String messageType, boolean checked) {
                // Checking appends the type and position, so a type checked at two positions
                // appears twice in checkedEventNames.
                if (checked) {
                    TGLog.i("TGAdvertLog_NativeAdHelper", "onCheckedChange " + messageType + ", position " + position);
                    checkedEventNames.add(messageType);
                    checkedPositions.add(position);
                } else {
                    if (checkedEventNames.contains(messageType)) {
                        checkedEventNames.remove(messageType);
                        // Boxing to Integer makes remove take the Object overload: for position 3
                        // and checkedPositions [5, 3], it removes the value 3 instead of the
                        // element at index 3.
                        Integer tempPos = position;
                        if (checkedPositions.contains(tempPos)) {
                            checkedPositions.remove(tempPos);
                        }
                    }
                }
            }
        });

        findViewById(R.id.st_title).setOnClickListener(v -> onMessageTitleClicked(v));
        findViewById(R.id.btn_all_device_status).setOnClickListener(v -> onAllStatusClicked(v));

        cloudDeviceStatusView = findViewById(R.id.cloud_device_status);
        wechatVideoStatusView = findViewById(R.id.webchat_device_status);
        wechatVideoStatusView.setServiceDrawable(R.drawable.webchat_service_btn_background_r20);
        wechatVideoStatusView.setImageView(R.drawable.ic_brirolin_wechat_video);
        wechatVideoStatusView.setTitle(safetyGetResources().getString(R.string.wechat_video));
        wechatVideoStatusView.setContent(safetyGetResources().getString(R.string.wechat_video_desc));
        // The WeChat video badge and its divider row appear only for devices with support_wxvoip.
        wechatVideoStatusView.setVisibility(deviceItem != null && deviceItem.support_wxvoip ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_text_line).setVisibility(deviceItem != null && deviceItem.support_wxvoip ? View.VISIBLE : View.GONE);
        // 同步服务状态
        updateServiceStatus(deviceItem);
        loadFilters();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here, before onCreateView, so initView already sees the final flag.
            shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_detail, container, false);
        initView();
        // Shows the spinner while loadFilters runs; loadMessages or the empty-filter branch stops
        // it via setPullLoadMoreCompleted.
        pullLoadMoreRecyclerView.setRefreshing(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tracked request, if any, when the fragment is destroyed.
        disposeRequest();
    }

    @Override
    public void onLoadMore() {
        TGLog.i(LOG_TAG, "[onLoadMore]");
        loadMessages();
    }

    @Override
    public void onRefresh() {
        TGLog.i(LOG_TAG, "[onRefresh]");
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(LOG_TAG, "[onResume] firstLoad = " + firstLoad);
        // After the first response has arrived, returning to the fragment reloads only when the
        // list is empty.
        if (!firstLoad) {
            TGLog.i(LOG_TAG, "[onResume] not first load, current list size = " + messageItems.size());
            if (messageItems.size() < 1) {
                TGLog.i(LOG_TAG, "[onResume] try to reload message list");
                loadMessages();
            }
        }
    }

    /**
     * Posts to the UI thread; the message is dropped when the fragment is no longer attached to an
     * activity.
     */
    public final void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> makeToast(message));
        }
    }

    /**
     * Turns tags into positions in eventTags, always including 0 for "all", then de-duplicates and
     * sorts them. For eventTags [all, motion, sound] and input [sound, motion, x], the raw result
     * [0, 2, 1] becomes [0, 1, 2], and the unknown x is skipped. indexOf returns the first match,
     * so repeated tags share one index. The result is empty when the arrays are missing, differ in
     * length or are empty.
     */
    public final List<Integer> mapTagsToIndices(List<String> commaSeparatedTags) {
        if (eventTags == null || eventNames == null) return new ArrayList<>();
        if (eventTags.length != eventNames.length) return new ArrayList<>();
        if (eventTags.length < 1) return new ArrayList<>();
        // 将 eventTags 转换为 List<String>
        List<String> eventTagList = Arrays.asList(eventTags);
        // 存储结果的 List
        List<Integer> resultIndices = new ArrayList<>();
        resultIndices.add(0);
        // 遍历 commaSeparatedTags
        for (String tag : commaSeparatedTags) {
            // 查找标签在 eventTags 中的位置
            int index = eventTagList.indexOf(tag);
            // 如果找到了有效索引，则添加到结果列表中
            if (index != -1) {
                resultIndices.add(index);
            }
        }

        // The HashSet removes duplicates and the sort restores ascending order, so index 0 comes
        // first.
        List<Integer> resultList = new ArrayList<>(new HashSet<>(resultIndices));
        Collections.sort(resultList);
        return resultList;
    }


    /**
     * Service types are resolved against the passed device, but the WeChat branch checks
     * support_wxvoip on the fragment's own device. A type the helper cannot map is skipped, and
     * later entries are still applied. An empty or null status list changes nothing.
     */
    public final void updateServiceStatus(DeviceItem deviceItem) {
        List<ServiceStatusBean> serviceStatusBeans = deviceItem.serviceStatusBeans;
        if (null == serviceStatusBeans || serviceStatusBeans.size() == 0) {
            return;
        }
        for (ServiceStatusBean serviceStatusBean : serviceStatusBeans) {
            DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem, serviceStatusBean.getType());
            if (serviceType == null) {
                continue;
            }
            if (serviceType == DeviceHelper.UIServiceType.WXVOIP && this.deviceItem.support_wxvoip) {
                updateWechatVideoStatus(serviceStatusBean);
            } else if (serviceType == DeviceHelper.UIServiceType.VIP) {
                updateCloudDeviceStatus(serviceStatusBean);
            }
        }
    }


    /**
     * With data, only the list is revealed. With no data, it returns early unless every effective
     * event type (selected, else all) is an AI type and every device id is marked true in
     * wifiSupportMap. When both hold, it collects the device names and disposes any tracked
     * request.
     */
    public final void decideEmptyState(boolean noData) {
        TGLog.i(LOG_TAG, "decideToShowWitch: noData = " + noData);
        if (noData) {
            ArrayList<String> tempEventFilters = new ArrayList<>();
            if (selectedEventTypes != null && selectedEventTypes.size() > 0) {
                tempEventFilters.addAll(selectedEventTypes);
            } else {
                tempEventFilters.addAll(eventTypes);
            }
            for (String filter : tempEventFilters) {
                if (!aiEventTypes.contains(filter)) {
                    TGLog.i(LOG_TAG, "decideToShowWitch: found not ai type event = " + filter + " , just show empty view");
                    return;
                }
            }
            ArrayList<String> tempDeviceFilters = new ArrayList<>();
            if (deviceIds != null && deviceIds.size() > 0) {
                tempDeviceFilters.addAll(deviceIds);
            }
            TGLog.i(LOG_TAG, "decideToShowWitch: tempDeviceFilters = " + tempDeviceFilters);
            TGLog.i(LOG_TAG, "decideToShowWitch: isWifiDeviceMap = " + wifiSupportMap);
            if (tempDeviceFilters.size() > 0) {
                for (String deviceId : tempDeviceFilters) {
                    // Boolean.TRUE.equals treats a missing or false entry the same way, so unknown
                    // devices end the check here.
                    if (!Boolean.TRUE.equals(wifiSupportMap.get(deviceId))) {
                        TGLog.i(LOG_TAG, "decideToShowWitch: found not Wifi device = " + deviceId + " , just show empty view");
                        return;
                    }
                }
            }
            List<String> deviceNameList = new ArrayList<>();
            for (String deviceId : tempDeviceFilters) {
                deviceNameList.add(deviceNameMap.get(deviceId));
            }
            disposeRequest();
        } else {
            showListIfAlive();
        }
    }

    public final void updateWechatVideoStatus(ServiceStatusBean serviceStatus) {
        // About-to-expire, normal and trial states hide the status label. Expired and
        // not-activated states show text. Any other state leaves the view untouched.
        if (serviceStatus.isAboutToExpire()
                || serviceStatus.isNormal()
                || serviceStatus.isInTrial()) {
            wechatVideoStatusView.showServiceStatus(false);
        } else if (serviceStatus.isExpired()) {
            wechatVideoStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_expired));
        } else if (serviceStatus.isNonactivated()) {
            wechatVideoStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_not_enabled));
        }
    }

    /**
     * Builds the query on every call. device_id comes from the list's toString with the brackets
     * stripped, so [12, 34] becomes "12, 34", with a space after the comma.
     */
    public final void loadMessages() {
        HashMap<String, String> paramHashMap = new HashMap<>();
        if (deviceIds != null && deviceIds.size() > 0) {
            paramHashMap.put("device_id", deviceIds.toString().replace("]", "").replace("[", ""));
        }

        String today = DateUtil.getTodayDate();
        TGLog.i(LOG_TAG, "[getMessage] today = " + today);
        // Today's midnight in seconds minus six days: with a midnight of 1,700,000,000 the start
        // is 1,699,481,600, so the window covers today and the six previous calendar days up to
        // now.
        long start = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00") / 1000 - (6 * 86400);
        long end = System.currentTimeMillis() / 1000;
        paramHashMap.put("start_timestamp", String.valueOf(start));
        paramHashMap.put("end_timestamp", String.valueOf(end));
        paramHashMap.put("page", "1");
        paramHashMap.put("limit", "20");
        // The map round-trips through JSON to become a JSONObject, which can then take
        // message_type as a list that serializes as a JSON array.
        JSONObject params = JSON.parseObject(JSON.toJSONString(paramHashMap));
        ArrayList<String> tempEventFilters = new ArrayList<>();
        if (selectedEventTypes != null && selectedEventTypes.size() > 0) {
            tempEventFilters.addAll(selectedEventTypes);
        } else {
            tempEventFilters.addAll(eventTypes);
        }
        params.put("message_type", tempEventFilters);
        TGLog.i(LOG_TAG, "[getMessage] params = " + params);
        Observable<RxResponse<MessageDataBean>> observable = MessageApi.getMessageList(params);
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<MessageDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(RxResponse<MessageDataBean> baseBean) {
                        // The spinner stops on every response, success or failure.
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        if (baseBean != null && baseBean.isSuccess) {
                            MessageDataBean messageListBean = baseBean.content;
                            messageItems.clear();
                            // The whole list is replaced rather than appended, matching the fixed
                            // page 1 request.
                            messageItems.addAll(messageListBean.getItems());
                            if (messageItems.size() > 0) {
                                decideEmptyState(false);
                            } else {
                                decideEmptyState(true);
                            }
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // A null response also lands in this branch.
                            TGLog.i(LOG_TAG, "[getMessage] onFailed : " + baseBean.errorMsg);
                            showToast(baseBean.errorMsg);
                        }
                        // Set even when the response reports failure, so onResume reloads
                        // afterwards whenever the list is still empty.
                        firstLoad = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged, the spinner stops and firstLoad is cleared so onResume can reload.
                        TGLog.i(LOG_TAG, "[getMessage] onError : " + e.getMessage());
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        firstLoad = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onPreviewClicked(View view) {
        DeviceHelper.openDeviceByType(getActivity(), deviceItem, 1);
    }

    private void onAllStatusClicked(View view) {
        startMessageActivity();
    }

    /**
     * 跳转消息播放页
     */
    public final void startMessageActivity() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        intent.putExtra("ext_message_device", deviceItem);
        intent.putExtra("ext_message_device_enable", false);
        CopyOnWriteArrayList<DeviceItem> deviceItems = new CopyOnWriteArrayList<>();
        deviceItems.addAll(eventDevices);
        intent.putExtra("ext_event_devices", deviceItems);
        getActivity().startActivity(intent);
    }


    /**
     * Same status rules as the WeChat badge, applied to the cloud service view.
     */
    public final void updateCloudDeviceStatus(ServiceStatusBean serviceStatus) {

        if (serviceStatus.isAboutToExpire()
                || serviceStatus.isNormal()
                || serviceStatus.isInTrial()) {
            cloudDeviceStatusView.showServiceStatus(false);
        } else if (serviceStatus.isExpired()) {
            cloudDeviceStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_expired));
        } else if (serviceStatus.isNonactivated()) {
            cloudDeviceStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_not_enabled));
        }

    }

    /**
     * Restores the saved filter row for this device (device id 0 when there is no device), keeping
     * only trimmed tags that are also in eventTypes. A saved "motion, sound,old" with eventTypes
     * [motion, sound] yields [motion, sound]. selectedEventTypes is reset only when a row exists.
     * "all" is the fallback only when the box is available. pendingFilters always ends as a copy
     * of currentFilters.
     */
    public final void loadSavedFilter() {
        currentFilters.clear();
        pendingFilters.clear();
        if (messageFilterBox != null) {
            long FilterBoxQueryId = deviceItem != null ? deviceItem.id : 0;
            messageFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, FilterBoxQueryId).build().findFirst();
            if (messageFilter != null) {
                selectedEventTypes.clear();
                if (!TextUtils.isEmpty(messageFilter.filter)) {
                    String[] events = messageFilter.filter.split(",");
                    for (String event : events) {
                        String tempEvent = event.trim();
                        if (eventTypes.contains(tempEvent)) {
                            currentFilters.add(tempEvent);
                            selectedEventTypes.add(tempEvent);
                        }
                    }
                }
            }
            if (currentFilters.size() == 0) {
                currentFilters.add("all");
            }
        }
        pendingFilters.addAll(currentFilters);
    }

    /**
     * Commits pendingFilters and rebuilds selectedEventTypes. The size is taken before the copy,
     * so the rebuild is skipped when currentFilters was empty. Every current filter must appear in
     * eventTags, because indexOf would give -1 for an eventNames lookup. loadSavedFilter ensures
     * this by keeping only eventTypes entries or "all".
     */
    public final void applyFilterSelection() {
        if (eventTags == null || eventNames == null) return;
        if (eventTags.length != eventNames.length) return;
        if (eventTags.length < 1) return;
        int oldFilterSize = currentFilters.size();
        if (!currentFilters.equals(pendingFilters)) {
            currentFilters.clear();
            currentFilters.addAll(pendingFilters);
        }
        if (oldFilterSize > 0) {
            selectedEventTypes.clear();
            String eventApplied = safetyGetResources().getString(R.string.message_filter_event_symbol);
            List<String> eventTagList = Arrays.asList(eventTags);
            List<String> eventNameList = new ArrayList<>();
            for (String eventFilter : currentFilters) {
                int index = eventTagList.indexOf(eventFilter);
                String name = eventNames[index];
                if (!eventNameList.contains(name)) {
                    eventNameList.add(name);
                }

                // "all" expands to every event type. Other tags are added only when they sit past
                // index 0, which only "all" occupies.
                if (TextUtils.equals(eventFilter, "all")) {
                    selectedEventTypes.addAll(eventTypes);
                } else if (index > 0) {
                    selectedEventTypes.add(eventFilter);
                }
            }
        }
    }


    /**
     * Skips work once the host activity is finishing or destroyed. Posting runs the visibility
     * change on the view's UI thread.
     */
    public final void showListIfAlive() {
        if (!isActivityAlive())
            return;
        if (pullLoadMoreRecyclerView != null)
            pullLoadMoreRecyclerView.post(() -> showRecyclerView());
    }

    private void showRecyclerView() {
        pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
    }

    public final boolean isActivityAlive() {
        if (getActivity() == null)
            return false;
        return !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    /**
     * Safe to call repeatedly: it disposes only a live subscription, clears the reference and
     * swallows anything thrown.
     */
    public final void disposeRequest() {
        try {
            if (requestDisposable != null && !requestDisposable.isDisposed()) {
                requestDisposable.dispose();
            }
            requestDisposable = null;
        } catch (Throwable th) {

        }
    }

    /**
     * Takes the sorted indices from mapTagsToIndices. Index 0 gets a filter bean but no eventTypes
     * entry. Beans are de-duplicated by display name, and a later tag with the same name only
     * overwrites the earlier bean's eventExt. The saved filter is restored after eventTypes is
     * rebuilt, because loadSavedFilter discards tags missing from it.
     */
    public final void buildEventFilters(List<Integer> cheapNames) {
        if (eventTags == null || eventNames == null) return;
        if (eventTags.length != eventNames.length) return;
        if (eventTags.length < 1) return;
        eventTypes.clear();
        eventFilterBeans.clear();
        for (Integer portIndex : cheapNames) {
            String tag = eventTags[portIndex];
            if (portIndex > 0) {
                eventTypes.add(tag);
            }
            String eventName = eventNames[portIndex];
            boolean alreadyHasEventFilter = false;
            for (MessageFilterBean eventFilterBean : eventFilterBeans) {
                if (StringUtils.equals(eventName, eventFilterBean.name)) {
                    alreadyHasEventFilter = true;
                    eventFilterBean.eventExt = tag;
                    break;
                }
            }
            if (!alreadyHasEventFilter) {
                MessageFilterBean filterBean = new MessageFilterBean();
                filterBean.id = portIndex;
                filterBean.name = eventNames[portIndex];
                filterBean.event = tag;
                eventFilterBeans.add(filterBean);
            }
        }
        TGLog.i(LOG_TAG, "[getMessageFilterEx] eventList = " + eventFilterBeans);
        // init get default current filters, typically at the first time
        loadSavedFilter();
        applyFilterSelection();
    }

    /**
     * Clears the event state before the request, then queries by the device's uuid. The callback
     * rebuilds the name/tag arrays and the AI set, then chains buildEventFilters and loadMessages,
     * so messages are only fetched once the filter types exist.
     */
    public final void loadFilters() {
        eventFilterBeans.clear();
        eventTypes.clear();
        String deviceId = deviceItem.uuid;
        TGLog.i(LOG_TAG, "[getMessageFilter] params = " + deviceId);
        Observable<RxResponse<List<AlertMessageFilterBean>>> observable = MessageApi.getMessageFilter(deviceId);
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<List<AlertMessageFilterBean>> baseBean) {
                        // The alive check comes before anything touches resources or views of a
                        // detached fragment.
                        if (baseBean.isSuccess) {
                            if (!isActivityAlive())
                                return;
                            List<AlertMessageFilterBean> filterBeans = baseBean.content;
                            TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess ...");
                            List<String> cheapNames = new ArrayList<>();
                            if (filterBeans != null && filterBeans.size() > 0) {
                                // One extra slot for "all": two filter entries give arrays of
                                // length 3, with the entries at indices 1 and 2.
                                eventNames = new String[filterBeans.size() + 1];
                                eventTags = new String[filterBeans.size() + 1];
                                eventNames[0] = safetyGetResources().getString(R.string.message_filter_type_all);
                                eventTags[0] = "all";
                                aiEventTypes.clear();
                                int index = 1;
                                for (AlertMessageFilterBean beanData : filterBeans) {
                                    if (beanData.isAiType()) {
                                        aiEventTypes.add(beanData.getTag());
                                    }
                                    TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess get " + beanData.getTag() + " ==> " + beanData.getTag_name() + " | " + beanData.getTag_type());
                                    cheapNames.add(beanData.getTag());
                                    eventNames[index] = beanData.getTag_name();
                                    eventTags[index] = beanData.getTag();
                                    index++;
                                }
                                TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess aiTypeFilters " + aiEventTypes);
                                TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess tagStrings " + cheapNames);
                                TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess eventNameArr " + eventNames);
                                TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess eventTagArr " + eventTags);
                                // cheapNames holds the tags in response order; mapping them to
                                // indices lets buildEventFilters read names and tags by position.
                                List<Integer> disPatchIndex = mapTagsToIndices(cheapNames);
                                buildEventFilters(disPatchIndex);
                                loadMessages();
                            } else {
                                TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess EMPTY");
                                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                decideEmptyState(true);
                            }
                        } else {
                            if (!isActivityAlive())
                                return;
                            TGLog.i(LOG_TAG, "[getMessageFilter] onError = " + baseBean.errorMsg);
                            TGToast.showToast("Error on request filter: errorCode = " + baseBean.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(LOG_TAG, "[getMessageFilter] onError : " + e.getMessage());
                        if (!isActivityAlive())
                            return;
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        loadMessages();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the application context, so the toast still works after the fragment is detached.
     */
    public static void makeToast(String msg) {
        Toast.makeText(TGApplicationBase.getApplication(),msg,Toast.LENGTH_SHORT).show();
    }

    private void onSettingClicked(View view) {
        DeviceHelper.openDeviceByType(getActivity(), deviceItem, 3);
    }

    private void onShareClicked(View view) {
        DeviceHelper.clickShare(getActivity(), deviceItem);
    }

    /**
     * 跳转消息播放页
     */
    private void onMessageTitleClicked(View view) {
        startMessageActivity();
    }


}
