/*
 * Shows one day of device alert messages in a paged pull-to-refresh list, with a single-select
 * device filter, a multi-select event-type filter, a 30-day date strip, a bulk delete mode and an
 * empty or AI-tip panel when nothing is found. onCreate reads the top-bar flag, then onCreateView
 * runs initViews, which builds the device list from the arguments or the DeviceProvider, wires the
 * adapters and ends with loadFilters. loadFilters fetches the event tags for the chosen devices,
 * fills the parallel eventNames/eventTags arrays, restores the saved filter from the ObjectBox
 * store and then calls loadMessages, whose response is added page by page before decideView picks
 * the list or the empty path. The methods share state: selectedDeviceIndex (0 means all devices),
 * selectedDeviceIds, selectedTypes, checkedFilters/savedFilters, page and the time range. Delete
 * mode is entered and left through adapter callbacks and clears the message selection when it
 * starts.
 */
package com.tg.message.msg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.MessageFilterBean;
import com.base.BaseFragment;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.zaldefen.view.ViewAnimFactory;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.MessageTipDataBean;
import com.tg.data.http.entity.WheelData;
import com.tg.message.R;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.helper.MessageAdHelper;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.message.adapter.MessageFilterAdapter;
import com.tg.message.adapter.MessageMultiFilterAdapter;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvents;
import api.MessageApi;
import module.NotificationConfig;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The fragment is its own pull-to-refresh listener: a pull resets page to 1 and reloads, and
 * reaching the end requests whatever page value the last successful load left behind.
 */
public class MessageFragment extends BaseFragment  implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
    private static final String LOG_TAG = "MessagePlay#MessageFragment";
    /**
     * Argument key written by newInstance and read in onCreate; when the key is absent the top bar
     * stays shown.
     */
    protected static final String SHOW_TOP_BAR_KEY = "PARAM_SHOW_TOP_BAR";

    protected View rootView;
    /**
     * Fallback source of devices, read in initViews only when the arguments carry no
     * "ext_event_devices" list, so it must be set before onCreateView runs to have any effect.
     */
    private DeviceProvider deviceProvider;

    /**
     * Compared with the integer resource read into layoutStyle; in the vertical style the toolbar
     * is hidden and item clicks go to handleItemClick with a highlight instead of opening the
     * detail screen.
     */
    private static final int STYLE_TRADITIONAL = 0; // 常规样式
    private static final int STYLE_VERTICAL = 1;    // 垂直分屏样式

    protected boolean showTopBar = true; // 是否显示顶部工具栏

    private PullLoadMoreRecyclerView messageList;
    private MessageAdapter messageAdapter;
    private View dropDownLayout;
    private RecyclerView filterDropDownList;
    private MessageFilterAdapter filterAdapter;

    private RecyclerView dateRecyclerView;
    private MessageDateAdapter dateAdapter;

    private ImageView filterTypeArrow;
    private ImageView deviceNameArrow;

    private TextView filterCountText;
    private TextView deviceNameText;
    private TextView filterTypeText;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView aiText;

    private Button buySuperAiButton;
    private View aiTipsLayout;
    private View filterToolbar;
    private ImageButton editButton;
    private Button cancelDeleteButton;
    
    private View contentLayout;

    private View deleteLayout;
    private Button confirmDeleteButton;
    private TextView deleteNumText;

    /**
     * Next page to request, starting at 1; loadMessages increments it after each successful
     * response, and refresh, date change, device pick and filter confirm set it back to 1.
     */
    private int page = 1;
    /**
     * Sent as the "limit" parameter of each list request.
     */
    private int pageSize = 30;

    /**
     * Backing list handed to MessageAdapter in initViews, so each change to it here is followed by
     * an adapter notify call.
     */
    private final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();

    private List<DeviceItem> devices;
    /**
     * Position in deviceFilterList, where 0 is the "all devices" entry; a nonzero value v maps to
     * devices.get(v - 1), for example 2 selects the second device.
     */
    private int selectedDeviceIndex = 0; // 当前选中的设备索引
    private DeviceItem selectedDevice;

    /**
     * Every tag from the last filter response except the "all" entry at index 0; used as the
     * message types whenever selectedTypes is empty.
     */
    private final ArrayList<String> allEventTypes = new ArrayList<>();
    /**
     * Event tags sent as message_type; an empty list means all of allEventTypes is sent instead.
     */
    private final ArrayList<String> selectedTypes = new ArrayList<>();
    /**
     * Device ids as strings, joined into the device_id request parameter; the shown code puts at
     * most one id in it.
     */
    private final ArrayList<String> selectedDeviceIds = new ArrayList<>();

    /**
     * Keyed by String.valueOf(device.id); values come from isAiSupported when initViews builds the
     * device list.
     */
    private final Map<String, Boolean> deviceAiSupportMap = new HashMap<>();
    /**
     * Same key as deviceAiSupportMap, mapping a device id to its uuid.
     */
    private final Map<String, String> idToUuidMap = new HashMap<>();
    /**
     * Tags the last filter response marked as AI types; decideView checks requested types against
     * it.
     */
    private final Set<String> aiTypeSet = new HashSet<>();

    /**
     * Cleared by the first response that reaches onNext of the list request; onResume reloads an
     * empty list only after that.
     */
    private boolean firstLoad = true;

    /**
     * Subscription of the latest message list request, stored in onSubscribe and disposed by
     * disposeRequest.
     */
    private Disposable disposable;

    private final List<MessageFilterBean> deviceFilterList = new ArrayList<>();
    private final List<MessageFilterBean> eventFilterList = new ArrayList<>();

    private final List<WheelData> dateList = new ArrayList<>();
    private WheelData selectedDate;
    /**
     * Working selection of the event drop-down; holds "all" when nothing specific is picked.
     */
    private final List<String> checkedFilters = new ArrayList<>();
    /**
     * Last confirmed event selection; unconfirmed drop-down edits are rolled back to it by
     * onResetFilter and updateFilterText.
     */
    private final List<String> savedFilters = new ArrayList<>();
    private boolean editing = false;
    /**
     * Parallel arrays filled by loadFilters with the "all" entry at index 0; both stay null until
     * a non-empty filter response arrives, and every method that reads them first checks that they
     * exist and have equal length.
     */
    private String[] eventNames = null;
    private String[] eventTags = null;
    private MessageFilter messageFilter;
    /**
     * ObjectBox store of one persisted filter string per device id, with id 0 used when no device
     * is selected.
     */
    private Box<MessageFilter> messageFilterBox;

    private int statusBarHeight;
    private final List<String> pendingIds = new ArrayList<>();
    /**
     * Kept in step with selectedPositions by onCheckChanged; the adapter receives this list in
     * initViews to know which rows are checked.
     */
    private final List<String> selectedMsgIds = new ArrayList<>();
    private final List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Seconds since the epoch, set by loadMessages and reused by buildDeleteParams so a delete-all
     * request covers the range last shown.
     */
    private long startTimestamp = 0;
    private long endTimestamp = 0;
    private boolean landscape = false;
    private int layoutStyle;
    /**
     * Height of the date strip plus filter bar, captured when delete mode starts.
     */
    private int listOffset;
    /**
     * Latest value produced by the margin animator, compared with the target when that animation
     * ends.
     */
    private int animatedMarginTop;

    /**
     * Supplies devices when the arguments do not; only consulted once, during initViews.
     */
    public interface DeviceProvider {
        List<DeviceItem> getDevices();
    }

    public void setDeviceProvider(DeviceProvider provider) {
        deviceProvider = provider;
    }

    /**
     * Called after the server confirms a delete. With checked messages it removes those rows by
     * their recorded positions; with none it clears the whole list, matching the delete-all
     * request built in that case. Items are collected first and removed together so the positions
     * stay valid while the loop reads them.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void removeSelectedMessages() {
        if (selectedMsgIds.size() > 0) {
            List<MessageDataBean.ItemsBean> toRemove = new ArrayList<>();
            for (int pos : selectedPositions) {
                // Skips recorded positions that no longer fall inside the list.
                if (pos >= 0 && pos < messageItems.size()) {
                    MessageDataBean.ItemsBean item = messageItems.get(pos);
                    messageAdapter.notifyItemRemoved(pos);
                    toRemove.add(item);
                }
            }
            // removeAll matches by equality, so every listed item is dropped in one pass after the
            // per-position notifications.
            messageItems.removeAll(toRemove);
        } else {
            messageItems.clear();
        }
        // 清空选中状态
        selectedMsgIds.clear();
        selectedPositions.clear();
        // 刷新适配器
        messageAdapter.notifyDataSetChanged();
        // 退出删除模式
        exitDeleteMode();

        // With rows left the delete bar label is refreshed; an empty list goes down the empty or
        // tip path instead.
        if (messageItems.size() > 0) {
            decideView(false);
            updateDeleteButton();
        } else {
            decideView(true);
        }
        showToastRes(R.string.message_deleted);
    }
    /**
     * Any failure while disposing is swallowed, and the field is nulled so a second call does
     * nothing.
     */
    private void disposeRequest () {
        try {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        } catch (Throwable ignored) {}
    }

    /**
     * Builds 30 entries oldest first: i = 29 gives the date 29 days ago at position 0 and i = 0
     * gives today at position 29, which is then selected and scrolled into view. The weekday value
     * is reduced by 1 to index calendar_weeks, so it must count from 1. Picking a date sets
     * selectedDate and reloads from page 1.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initDateList() {
        String[] weeks = getRes().getStringArray(R.array.calendar_weeks);
        for (int i = 29; i >= 0; i--) {
            WheelData wheeldata = new WheelData();
            wheeldata.status = 1;
            wheeldata.week = weeks[com.brirolin.base.toolkit.DateUtils.getWeekday(i, TimeZone.getDefault()) - 1];
            wheeldata.date = com.brirolin.base.toolkit.DateUtils.formatDateBeforeDays(i, TimeZone.getDefault());
            dateList.add(wheeldata);
        }

        dateAdapter.setSelectedPosition(29);
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(dateList.size() - 1);

        dateAdapter.setDateSelectListener(new MessageDateAdapter.DateSelectListener() {
            @Override
            public void onDateSelected(int position) {
                // loadMessages derives the time range from this entry; until a pick happens
                // selectedDate is null and today's range is used.
                selectedDate = dateList.get(position);
                page = 1;
                messageList.setRefreshing(true);
                messageList.startLoading();
                loadMessages();
            }
            @Override
            public boolean isSelectionEnabled() {
                return true;
            }
        });
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation flag is recorded here; the layout is not rebuilt.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }



    /**
     * Order matters: views are looked up first, the device list and its filter entries are built
     * before the adapters, initDateList needs dateAdapter, and loadFilters runs last once every
     * listener is attached, starting the first network load.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initViews() {
        // Chooses between the traditional and vertical layouts for the rest of the fragment.
        layoutStyle = getRes().getInteger(com.module.commonui.R.integer.layout_brirolin_global_message_page_style);
        // 初始化所有View
        findView(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        ((TextView) findView(R.id.device_name)).setText(R.string.warning_msg);
        aiTipsLayout = findView(R.id.ll_message_bug_ai_tips);
        buySuperAiButton = findView(R.id.buy_super_ai);
        emptyLayout = findView(R.id.ll_message_empty);
        emptyText = findView(R.id.tv_message_empty);
        aiText = findView(R.id.tv_ai_text);
        filterTypeArrow = findView(R.id.iv_message_filter_type_arrow);
        deviceNameArrow = findView(R.id.tv_message_filter_device_name_arrow);
        filterCountText = findView(R.id.tv_message_filter_type_count);
        editButton = findView(R.id.btn_message_deleted);
        cancelDeleteButton = findView(R.id.btn_message_deleted_cancel);
        filterToolbar = findView(R.id.message_list_filter_toolbar);
        contentLayout = findView(R.id.message_content_layout);
        deleteLayout = findView(R.id.message_delete_layout);
        confirmDeleteButton = findView(R.id.btn_message_delete_layout_del);
        deleteNumText = findView(R.id.tv_message_delete_layout_num);
        // 状态栏高度
        statusBarHeight = (int) getRes().getDimension(R.dimen.status_bar_height);
        int resourceId = getRes().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getRes().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams layoutParams;
        View toolbar = findView(R.id.toolbar);
        // With the top bar, the traditional style shows the toolbar under the status bar and puts
        // the filter bar below it, while the vertical style hides the toolbar and puts the filter
        // bar below the player area. Without the top bar the toolbar is hidden, the traditional
        // style pushes the filter bar down by the status bar height, and both styles place it
        // below the player area.
        if (showTopBar) {
            if (layoutStyle == STYLE_TRADITIONAL) {
                toolbar.setVisibility(View.VISIBLE);
                layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                toolbar.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                filterToolbar.setLayoutParams(layoutParams);
            } else {
                toolbar.setVisibility(View.GONE);
                layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.message_play_layout);
                filterToolbar.setLayoutParams(layoutParams);
            }
        } else {
            toolbar.setVisibility(View.GONE);
            if (layoutStyle == STYLE_TRADITIONAL) {
                layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                filterToolbar.setLayoutParams(layoutParams);
            }
            layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.message_play_layout);
            filterToolbar.setLayoutParams(layoutParams);
        }

        // Device the screen was opened for, if any; it is matched by uuid against the device list
        // below to set selectedDeviceIndex.
        selectedDevice = getArguments() != null ? (DeviceItem) getArguments().getParcelable("ext_message_device") : null;
        Boolean deviceEnabled = getArguments() != null ? getArguments().getBoolean("ext_message_device_enable", false) : null;
        // When the caller sets this flag, the "body" type is preselected before any filter is
        // loaded.
        if (deviceEnabled) selectedTypes.add("body");
        // 初始化设备列表
        List<DeviceItem> extDevices = getArguments() != null
                ? getArguments().getParcelableArrayList("ext_event_devices")
                : new ArrayList<>();
        this.devices = extDevices;
        // 如果未传入，则尝试使用 DeviceProvider
        if (this.devices == null) {
            DeviceProvider provider = this.deviceProvider;
            if (provider != null) {
                this.devices = provider.getDevices();
            }
            if (this.devices == null) {
                this.devices = new ArrayList<>();
            }
        }

        deviceFilterList.clear();
        // The "all devices" entry with id 0 sits at position 0, which keeps each device one
        // position later in deviceFilterList than in devices.
        MessageFilterBean filter = new MessageFilterBean();
        filter.id = 0;
        filter.name = getRes().getString(R.string.device_all);
        deviceFilterList.add(filter);
        if (this.devices == null) {
            this.devices = new ArrayList<>();
        }
        deviceAiSupportMap.clear();
        AppLogger.debug(LOG_TAG, "[onCreate] all devices --> ");
        // index is incremented before the uuid check, so a match at devices[k] gives
        // selectedDeviceIndex k + 1; with the second device matching it becomes 2. If several
        // devices share the uuid, the last one wins.
        int index = 0;
        for (DeviceItem device : this.devices) {
            AppLogger.debug(LOG_TAG, "[onCreate]       [" + device.uuid + "] [" + device.id + "] " + device.name);
            deviceAiSupportMap.put(String.valueOf(device.id), isAiSupported(device));
            idToUuidMap.put(String.valueOf(device.id), device.uuid);
            MessageFilterBean item = new MessageFilterBean();
            item.id = device.id;
            item.name = device.name;
            deviceFilterList.add(item);
            index++;
            if (selectedDevice != null) {
                if (TextUtils.equals(device.uuid, selectedDevice.uuid)) {
                    selectedDeviceIndex = index;
                }
            }
        }
        AppLogger.debug(LOG_TAG, "[onCreate] isSupportAIDeviceMap = " + deviceAiSupportMap);
        AppLogger.debug(LOG_TAG, "[onCreate] id2UuidMap = " + idToUuidMap);

        messageList = findView(R.id.pull_load_more_recyclerview);
        messageList.initPullLoad();


        // The adapter works on messageItems directly, and the fragment is registered for refresh
        // and load-more callbacks.
        messageAdapter = new MessageAdapter(getActivity(), messageItems);
        messageList.setAdapter(messageAdapter);
        messageList.setOnPullLoadMoreListener(this);

        dropDownLayout = findView(R.id.drop_down_recycler_view_layout);
        filterDropDownList = findView(R.id.drop_down_recycler_view);
        // Filter options are shown three per row.
        GridLayoutManager filterDropDownLayoutManager = new GridLayoutManager(getActivity(), 3);
        filterDropDownList.setLayoutManager(filterDropDownLayoutManager);

        deviceNameText = findView(R.id.tv_message_filter_device_name);
        filterTypeText = findView(R.id.tv_message_filter_type);

        dateRecyclerView = findView(R.id.date_recycler_view);
        dateRecyclerView.setBackgroundColor(getRes().getColor(R.color.white));
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(getActivity());
        dateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(dateLayoutManager);
        dateAdapter = new MessageDateAdapter(dateList, true);
        dateRecyclerView.setAdapter(dateAdapter);

        deviceNameText.setTag(1);
        findView(R.id.device_type_filter_layout).setOnClickListener(this::onDeviceFilterClick);
        findView(R.id.layout_message_filter_type).setOnClickListener(this::onEventFilterClick);
        initDateList();
        dropDownLayout.setOnClickListener(this::onResetFilter);
        // Fetched before loadFilters runs, because loading and saving filters both read this
        // store.
        messageFilterBox = ModuleRouter.getMessageModule().getMessageFilterBox();
        // A preselected device becomes the device_id filter and its name is shown highlighted from
        // the start.
        if (selectedDevice != null) {
            selectedDeviceIds.add(String.valueOf(selectedDevice.id));
            deviceNameText.setText(selectedDevice.name);
            deviceNameText.setTextColor(getRes().getColor(R.color.global_customize_main_color));
            updateDeviceFilterUi();
        }

        // The adapter gets the same list that onCheckChanged fills, so checkbox state and
        // selection stay in sync.
        messageAdapter.setCheckedIds(selectedMsgIds);
        messageAdapter.setListener(new MessageAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                MessageDataBean.ItemsBean msg = messageItems.get(position);
                if (selectedDevice != null) {
                    DeviceItem item = selectedDevice;
                    String deviceDesKey = selectedDevice.des_key;
                    if (layoutStyle == STYLE_VERTICAL) {
                        handleItemClick(msg, item, deviceDesKey);
                        messageAdapter.setHighlightPosition(position);
                    } else {
                        ModuleRouter.getMessageModule().openMessageDetail(MessageFragment.this.getActivity(), msg, item, deviceDesKey);
                    }
                } else {
                    DeviceItem deviceItem = null;
                    String deviceDesKey = "";
                    for (DeviceItem item : devices) {
                        if (item.uuid.equals(msg.getUuid())) {
                            deviceItem = item;
                            deviceDesKey = item.des_key;
                        }
                    }
                    if (layoutStyle == STYLE_VERTICAL) {
                        handleItemClick(msg, deviceItem, deviceDesKey);
                        messageAdapter.setHighlightPosition(position);
                    } else {
                        ModuleRouter.getMessageModule().openMessageDetail(MessageFragment.this.getActivity(), msg, deviceItem, deviceDesKey);
                    }
                }
            }
            @Override
            public void onSelectionChanged() {
                // 切换删除模式
                if (!editing) {
                    enterDeleteMode();
                } else {
                    exitDeleteMode();
                }
            }
            @Override
            public void onCheckChanged(int position, String id, boolean isChecked) {
                // 更新选中信息
                if (isChecked) {
                    AppLogger.info("onCheckedChange " + id);
                    selectedMsgIds.add(id);
                    selectedPositions.add(position);
                } else {
                    if (selectedMsgIds.contains(id)) {
                        selectedMsgIds.remove(id);
                        // 从 selectedPositions 中移除该位置
                        Integer posObj = position;
                        if (selectedPositions.contains(posObj)) {
                            selectedPositions.remove(posObj);
                        }
                    }
                }
                updateDeleteButton();
            }
        });

        // Starts the filter request, which in turn loads the first page of messages.
        loadFilters();
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this::onEditClick);
        cancelDeleteButton.setOnClickListener(this::onCancelDeleteClick);
        confirmDeleteButton.setOnClickListener(this::confirmDelete);
        // The device filter is tappable only when there is more than one device; with zero or one
        // device its arrow is hidden.
        boolean multiEnable = devices != null && devices.size() > 1;
        View deviceGroup = findView(R.id.device_type_filter_layout);
        deviceGroup.setClickable(multiEnable);
        if (!multiEnable) {
            deviceNameArrow.setVisibility(View.GONE);
        }
        updateDeviceFilterUi();
    }
    /**
     * Back first leaves delete mode; only outside it does it finish the host activity.
     */
    private void onBackClick(View view) {
        if (editing) {
            exitDeleteMode();
        } else {
            getActivity().finish();
        }
    }
    /**
     * The dialog text says all messages when nothing is checked and gives the count otherwise;
     * only the positive button sends the delete request.
     */
    private void confirmDelete(View view) {
        String content = getRes().getString(R.string.message_delete_dialog_all);
        if (selectedMsgIds.size() > 0) {
            content = getRes().getString(R.string.message_delete_dialog_selected, selectedMsgIds.size());
        }
        new CommonDialogBuilder(getActivity())
                .withCustomLayout()
                .setMessage(content)
                .setPositiveButton(ResourceUtils.getString(R.string.message_delete_sure), this::onConfirmDelete)
                .setNegativeButton(ResourceUtils.getString(R.string.cancel), MessageFragment::ignoreClick)
                .showWithBlackTitle();
    }
    /**
     * Empty listener for the cancel button.
     */
    private static void ignoreClick(View it) {}
    private void onConfirmDelete(View it) {
        deleteSelected();
    }
    /**
     * Starts with an empty selection, so the confirm button reads delete-all and the count is
     * hidden. listOffset is taken before the date strip and filter bar are hidden, while their
     * heights are still measured. Without the top bar the list is moved down by the status bar
     * height because the hidden filter bar no longer takes that space.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void enterDeleteMode() {
        editing = true;
        listOffset = dateRecyclerView.getHeight() + filterToolbar.getHeight();
        selectedMsgIds.clear();
        selectedPositions.clear();
        updateDeviceFilterUi();
        cancelDeleteButton.setVisibility(View.GONE);
        messageAdapter.setSelectMode(true);
        messageAdapter.notifyDataSetChanged();
        deleteLayout.setVisibility(View.VISIBLE);
        dateRecyclerView.setVisibility(View.GONE);
        filterToolbar.setVisibility(View.GONE);
        confirmDeleteButton.setText(R.string.message_delete_all);
        deleteNumText.setVisibility(View.GONE);
        if (!showTopBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageList.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            messageList.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void exitDeleteMode() {
        editing = false;
        cancelDeleteButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        messageAdapter.setSelectMode(false);
        deleteLayout.setVisibility(View.GONE);
        messageAdapter.notifyDataSetChanged();
        dateRecyclerView.setVisibility(View.VISIBLE);
        filterToolbar.setVisibility(View.VISIBLE);
        if (!showTopBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageList.getLayoutParams();
            layoutParams.topMargin = 0;
            messageList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Writes the top-bar flag into the caller's bundle when one is given, otherwise into a new
     * one, and sets it as the arguments.
     */
    public static MessageFragment newInstance(Bundle extras, boolean showTopBar) {
        MessageFragment fragment = new MessageFragment();
        Bundle newArgs = extras != null ? extras : new Bundle();
        newArgs.putBoolean(SHOW_TOP_BAR_KEY, showTopBar);
        fragment.setArguments(newArgs);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onCreateView, so initViews already sees the flag read here.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showTopBar = getArguments().getBoolean(SHOW_TOP_BAR_KEY, true);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh indicator is turned on after initViews because the filter request started
        // there is still running.
        rootView = inflater.inflate(R.layout.activity_messagenew, container, false);
        initViews();
        messageList.setRefreshing(true);
        MessageAdHelper.getInstance().attachActivity(requireActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the pending list request and closes the banner when the fragment goes away.
        super.onDestroy();
        disposeRequest();
        MessageAdHelper.getInstance().closeBannerAdvert();
    }
    @Override
    public void onRefresh() {
        AppLogger.debug(LOG_TAG, "[onRefresh]");
        // A pull reloads from the first page, which replaces the list when the response arrives.
        page = 1;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        AppLogger.debug(LOG_TAG, "[onLoadMore]");
        // page was already advanced by the last successful load, so this requests the next one.
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on each resume.
        MessageAdHelper.getInstance().loadBannerAd(requireActivity(), findView(R.id.adview_container), findView(R.id.rl_adview_container));
        AppLogger.debug(LOG_TAG, "[onResume] firstLoad = " + firstLoad);
        // After the first load has finished, coming back to an empty list retries from page 1; a
        // non-empty list is kept as it is.
        if (!firstLoad) {
            AppLogger.debug(LOG_TAG, "[onResume] not first load, current list size = " + messageItems.size());
            if (messageItems.size() < 1) {
                AppLogger.debug(LOG_TAG, "[onResume] try to reload message list");
                page = 1;
                loadMessages();
            }
        }
    }

    /**
     * Mode 1 is the single-select device list, mode 2 the multi-select event list. If the
     * drop-down is already open it is closed, and the method stops there when the same mode is
     * tapped again, so the same button toggles it. Device picks apply at once, so the submit
     * button is shown only in mode 2.
     */
    private void showFilterDropDown(int mode) {
        View submitBtn = findView(R.id.btn_drop_down_recycler_view_submit);
        if (dropDownLayout.getVisibility() == View.VISIBLE) {
            updateDeviceFilterUi();
            if (filterAdapter != null && filterAdapter.getMode() == mode) {
                return;
            }
        }

        if (mode == 1) {
            filterAdapter = new MessageFilterAdapter(deviceFilterList);
            filterAdapter.setSelectedPosition(selectedDeviceIndex);
            Drawable icon;
            if (selectedDeviceIndex != 0) {
                icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
                deviceNameText.setTextColor(getRes().getColor(R.color.global_customize_main_color));
                // Keeps selectedDevice in step with the highlighted entry, one position lower in
                // devices.
                selectedDevice = devices.get(selectedDeviceIndex - 1);
            } else {
                icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
                deviceNameText.setTextColor(getRes().getColor(R.color.global_customize_fixed_color_black));
            }
            deviceNameArrow.setImageDrawable(icon);
            deviceNameArrow.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.GONE);
        } else {
            submitBtn.setVisibility(View.VISIBLE);
            filterAdapter = new MessageMultiFilterAdapter(eventFilterList);
            ((MessageMultiFilterAdapter) filterAdapter).setSelectedEvents(checkedFilters);
            Drawable icon;
            // The filter counts as set only when it holds something other than "all".
            if (checkedFilters.size() > 0 && !checkedFilters.contains("all")) {
                icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
                filterTypeText.setTextColor(getRes().getColor(R.color.global_customize_main_color));
            } else {
                icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
                filterTypeText.setTextColor(getRes().getColor(R.color.global_customize_fixed_color_black));
            }
            if (icon != null) {
                filterTypeArrow.setImageDrawable(icon);
            }
            submitBtn.setOnClickListener(this::onFilterConfirm);
        }
        filterDropDownList.setAdapter(filterAdapter);
        filterAdapter.setMode(mode);
        dropDownLayout.setVisibility(View.VISIBLE);
        // Taps are routed to onFilterSelected with the adapter's mode.
        filterAdapter.setFilterClickListener(this::onFilterSelected);
    }
    /**
     * Commits the drop-down: checkedFilters becomes savedFilters, updateFilterText rebuilds
     * selectedTypes, and the list reloads from page 1. The selection is then stored for the
     * current device id (0 for all) as comma-joined text; for example ["a", "b"] prints as "[a,
     * b]" and is stored as "a, b", which loadSavedFilters splits and trims.
     */
    private void onFilterConfirm(View view) {
        updateDeviceFilterUi();
        savedFilters.clear();
        savedFilters.addAll(checkedFilters);
        updateFilterText();
        page = 1;
        messageList.setRefreshing(true);
        messageList.startLoading();
        loadMessages();
        if (null != messageFilterBox) {
            long deviceId = 0;
            if (selectedDevice != null) {
                deviceId = selectedDevice.id;
            }

            // Reuses the existing record for the device id when there is one, so each id keeps a
            // single stored filter.
            messageFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, deviceId).build().findFirst();
            String filter = checkedFilters.toString()
                    .replace("[", "").replace("]", "");
            AppLogger.info(filter);
            if (messageFilter == null) {
                messageFilter = new MessageFilter();
                messageFilter.deviceId = deviceId;
            }
            messageFilter.filter = filter;
            messageFilterBox.put(messageFilter);
        }
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateDeviceFilterUi() {
        dropDownLayout.setVisibility(View.GONE);
        boolean multiEnable = devices != null && devices.size() > 1;
        if (!multiEnable) {
            deviceNameArrow.setVisibility(View.GONE);
        } else {
            deviceNameArrow.setVisibility(View.VISIBLE);
            Drawable icon;
            if (selectedDeviceIndex != 0) {
                icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_main_color);
                deviceNameText.setTextColor(getRes().getColor(R.color.global_customize_main_color));
            } else {
                icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_black);
                deviceNameText.setTextColor(getRes().getColor(R.color.global_customize_fixed_color_black));
            }
            deviceNameArrow.setImageDrawable(icon);
        }
        if (checkedFilters.size() > 0 && !checkedFilters.contains("all")) {
            filterTypeArrow.setImageResource(R.drawable.ic_brirolin_global_icon_ptz_down_main_color);
            filterTypeText.setTextColor(getRes().getColor(R.color.global_customize_main_color));
        } else {
            filterTypeArrow.setImageResource(R.drawable.ic_brirolin_global_icon_ptz_down_black);
            filterTypeText.setTextColor(getRes().getColor(R.color.global_customize_fixed_color_black));
        }
    }

    // 仅当所选设备（或全部设备）都是喂鸟器时返回 true
    private boolean isBirdFeederOnly() {
        // With no device selected, every device must be a bird feeder. With selections, any
        // selected id that matches a non-feeder gives false, ids matching no device are passed
        // over, and the result is true only with exactly one selected id.
        if (devices.size() == 0) {
            return false;
        }
        if (selectedDeviceIds.size() == 0) {
            for (DeviceItem item : devices) {
                if (!DeviceTypeHelper.isBirdFeeder(item.device_type)) {
                    return false;
                }
            }
            return true;
        }
        for (String id : selectedDeviceIds) {
            for (DeviceItem item : devices) {
                if (StringUtil.equalsIgnoreCaseNullSafe(id, String.valueOf(item.id)) && !DeviceTypeHelper.isBirdFeeder(item.device_type)) {
                    return false;
                }
            }
        }
        return selectedDeviceIds.size() == 1;
    }

    /**
     * Animates the filter bar's top margin from start to end over 100 ms through the view
     * wrapper's "marginTop" property. Each frame records the value, and when the animation ends
     * short of end it restarts from the recorded value, repeating until the margin lands exactly
     * on the target.
     */
    private void animateMargin(int start, int end) {
        ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
        viewAnimFactory.setView(filterToolbar);
        ObjectAnimator animMarginT = ObjectAnimator.ofInt(viewAnimFactory, "marginTop", new int[]{start, end});
        animMarginT.setDuration(100);
        animMarginT.start();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        animMarginT.addUpdateListener(this::updateAnimatedValue);
        animMarginT.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatedMarginTop != end) {
                    animateMargin(animatedMarginTop, end);
                } else {
                    filterToolbar.clearAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    private void updateAnimatedValue(ValueAnimator animation) {
        // The animator was built with ofInt, so each animated value is an Integer.
        animatedMarginTop = (int) animation.getAnimatedValue();
    }


    /**
     * The empty layout is shown over the list, which stays visible, and the AI panel is hidden.
     */
    private void showEmptyState() {
        editing = false;
        editButton.setVisibility(View.GONE);
        messageList.setVisibility(View.VISIBLE);
        aiTipsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.message_empty);
    }

    /**
     * Needs the parallel tag arrays. Unconfirmed drop-down changes are first replaced by
     * savedFilters. selectedTypes is rebuilt: "all" adds every type, other tags are added by name.
     * Labels are de-duplicated because merged filter items share one name; two tags with the same
     * label show one label and no count badge, while two different labels show the badge with 2.
     */
    private void updateFilterText() {
        if (eventTags == null || eventNames == null) return;
        if (eventTags.length != eventNames.length) return;
        if (eventTags.length < 1) return;
        int filterCount = checkedFilters.size();
        if (!checkedFilters.equals(savedFilters)) {
            checkedFilters.clear();
            checkedFilters.addAll(savedFilters);
        }
        int mainColor = getRes().getColor(R.color.global_customize_main_color);
        int filterTypeArrowResId = R.drawable.ic_brirolin_global_icon_ptz_down_main_color;
        if (dropDownLayout.getVisibility() == View.VISIBLE) {
            filterTypeArrowResId = R.drawable.ic_brirolin_global_icon_ptz_up_main_color;
        }
        if (filterCount > 0) {
            selectedTypes.clear();
            String splitSymbol = getRes().getString(R.string.message_filter_event_symbol);
            List<String> sourceTags = java.util.Arrays.asList(eventTags);
            List<String> sourceTitles = new ArrayList<>();
            for (String tag : checkedFilters) {
                int index = sourceTags.indexOf(tag);
                // Each checked tag must be present in eventTags; they come from filter items or
                // from saved tags already matched against allEventTypes.
                String value = eventNames[index];
                if (!sourceTitles.contains(value))
                    sourceTitles.add(value);
                if (TextUtils.equals(tag, "all")) {
                    selectedTypes.addAll(allEventTypes);
                } else if (index > 0) {
                    selectedTypes.add(tag);
                }
            }
            int count = sourceTitles.size();
            String filterTypeContent = StringUtil.joinStrings(sourceTitles, splitSymbol);
            filterTypeText.setText(filterTypeContent);
            if (sourceTitles.size() > 1) {
                filterCountText.setText(String.valueOf(count));
                filterCountText.setVisibility(View.VISIBLE);
            } else {
                filterCountText.setText("");
                filterCountText.setVisibility(View.GONE);
            }
            // Colors are only applied while the drop-down is closed; with "all" selected the
            // neutral color and plain arrow are used.
            if (dropDownLayout.getVisibility() != View.VISIBLE) {
                if (checkedFilters.contains("all")) {
                    mainColor = getRes().getColor(R.color.message_filter_text_color);
                    filterTypeArrowResId = R.mipmap.icon_message_list_arrow_down;
                }
                filterTypeText.setTextColor(mainColor);
                filterTypeArrow.setImageResource(filterTypeArrowResId);
            }
        }
    }

    private void onBuyAiClick(View view) {
        buyAiService();
    }
    /**
     * Opens or toggles the device list (mode 1); the event filter below uses mode 2.
     */
    private void onDeviceFilterClick(View view) {
        showFilterDropDown(1);
    }
    private void onEventFilterClick(View view) {
        showFilterDropDown(2);
    }
    private void onEditClick(View view) {
        enterDeleteMode();
    }

    private void onCancelDeleteClick(View view) {
        exitDeleteMode();
    }
    /**
     * Tapping the dim backdrop throws away unconfirmed event picks and closes the drop-down.
     */
    private void onResetFilter(View view) {
        checkedFilters.clear();
        checkedFilters.addAll(savedFilters);
        updateDeviceFilterUi();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void onFilterSelected(int position, int mode) {
        MessageFilterBean item = filterAdapter.getItem(position);
        int mainColor = getRes().getColor(R.color.global_customize_fixed_color_black);
        Drawable icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
        if (position != 0) {
            mainColor = getRes().getColor(R.color.global_customize_main_color);
            icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
        }
        if (mode == 1) {
            selectedTypes.clear();
            selectedDeviceIndex = position;
            if (item != null)
                deviceNameText.setText(item.name);
            if (mainColor != 0)
                deviceNameText.setTextColor(mainColor);
            if (icon != null)
                deviceNameArrow.setImageDrawable(icon);

            mainColor = getRes().getColor(R.color.global_customize_fixed_color_black);
            icon = getRes().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_black);
            filterTypeText.setText(R.string.message_filter_type_all);
            filterTypeText.setTextColor(mainColor);
            filterTypeArrow.setImageDrawable(icon);

            filterTypeText.setTextColor(getRes().getColor(R.color.global_customize_fixed_color_black));
            selectedDeviceIds.clear();
            // Index 0 means all devices, so the id list stays empty and no device_id parameter is
            // sent.
            if (selectedDeviceIndex > 0) {
                selectedDeviceIds.add(String.valueOf(item.id));
            }
            updateDeviceFilterUi();
            page = 1;
            loadFilters();
        } else if (mode == 2) {
            if (checkedFilters.contains("all"))
                checkedFilters.remove("all");
            if (checkedFilters.contains(item.event)) {
                checkedFilters.remove(item.event);
                if (!StringUtil.isEmpty(item.eventExt)
                        && checkedFilters.contains(item.eventExt))
                    checkedFilters.remove(item.eventExt);
            } else if (position != 0) {
                checkedFilters.add(item.event);
                if (!StringUtil.isEmpty(item.eventExt)
                        && !checkedFilters.contains(item.eventExt))
                    checkedFilters.add(item.eventExt);
            } else
                checkedFilters.clear();
            if (checkedFilters.size() == 0) {
                checkedFilters.add("all");
            }
        }
        // Highlights the tapped row; mode 2 keeps its checked set in checkedFilters.
        filterAdapter.setSelectedPosition(position);
        filterAdapter.notifyDataSetChanged();
    }
    /**
     * Posts to the UI thread using the application context; when the fragment has no activity
     * nothing is shown.
     */
    private void showToast(String msg) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> showToastMessage(msg));
    }

    private static void showToastMessage(String msg) {
        Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
    private void showToastRes(int message) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> showToastResId(message));
    }

    private static void showToastResId(int res) {
        Toast.makeText(AppGlobals.getApplication(), res, Toast.LENGTH_SHORT).show();
    }

    /**
     * With checked messages the button reads delete-selected and the count is shown; otherwise it
     * reads delete-all and the count is hidden.
     */
    private void updateDeleteButton() {
        if (selectedMsgIds.size() > 0) {
            confirmDeleteButton.setText(R.string.message_delete_selected);
            deleteNumText.setVisibility(View.VISIBLE);
            String content = getRes().getString(R.string.message_delete_selected_count, selectedMsgIds.size());
            deleteNumText.setText(content);
        } else {
            confirmDeleteButton.setText(R.string.message_delete_all);
            deleteNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Stops when the activity is finishing or the list is missing, and otherwise posts the panel
     * update to the list's message queue so it runs on the main thread.
     */
    private void showTipIfActive(final String tip, final String ai_icon_url, final String ai_button_text, String ai_button_url, long mDeviceItemDes) {
        if (!isActivityAlive()) return;
        View messageList = this.messageList;
        if (messageList == null) return;
        messageList.post(() -> showAiTipView(ai_icon_url, tip, ai_button_text, ai_button_url, mDeviceItemDes));
    }
    @SuppressLint("NotifyDataSetChanged")
    private void deleteSelected() {
        MessageApi.deleteMessages(buildDeleteParams())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(RxResponse<String> response) {
                if (response.isSuccess) {
                    removeSelectedMessages();
                } else {
                    showToast(response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * del_type 1 deletes the checked messages by id, for example ["a", "b"] becomes "a,b" once
     * brackets and spaces are stripped. del_type 2, used when nothing is checked, deletes by
     * device uuids (the selected one or all), the current message types and the start/end range of
     * the last list load.
     */
    private HashMap<String, String> buildDeleteParams() {
        HashMap<String, String> params = new HashMap<>();
        if (selectedMsgIds.size() > 0) {
            String ids = selectedMsgIds.toString().replace("[", "").replace("]", "").replace(" ", "");
            params.put("del_type", "1");
            params.put("msg_id", ids);
        } else {
            List<String> uuids = new ArrayList<>();
            if (selectedDeviceIndex > 0) {
                uuids.add(devices.get(selectedDeviceIndex - 1).uuid);
            } else {
                for (DeviceItem device : devices) {
                    uuids.add(device.uuid);
                }
            }
            String destStr = uuids.toString().replace("[", "").replace("]", "").replace(" ", "");
            String messageTypes = selectedTypes.toString().replace("[", "").replace("]", "").replace(" ", "");
            params.put("uuid", destStr);
            params.put("message_type", messageTypes);
            params.put("del_type", "2");
            params.put("start_ts", String.valueOf(startTimestamp));
            params.put("end_ts", String.valueOf(endTimestamp));
        }
        return params;
    }

    /**
     * Returns null before the layout is inflated; the result is cast to whatever view type the
     * caller assigns it to.
     */
    private <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return rootView.findViewById(id);
    }

    /**
     * A non-empty URL is opened through the router with the device id; an empty one falls back to
     * the buy page.
     */
    private void openUrl(String ai_button_url, long mDeviceItemDes, View v) {
        if (!StringUtil.isEmpty(ai_button_url)) {
            ModuleRouter.getAppModule().openMessageUrl((Activity) getContext(), ai_button_url, mDeviceItemDes, 0, 1);
        } else {
            buyAiService();
        }
    }
    /**
     * Hides both empty panels and shows the list; the edit button is hidden here unless select
     * mode is on.
     */
    private void showListView() {
        aiTipsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        messageList.setVisibility(View.VISIBLE);
        if (!messageAdapter.isSelectMode()) {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Posted through the list's queue so the empty state is applied on the main thread; does
     * nothing before the list exists.
     */
    private void showEmptyDelayed() {
        View messageList = this.messageList;
        if (messageList == null) return;
        messageList.post(this::showEmptyState);
    }

    private void showListSafe() {
        if (!isActivityAlive()) return;
        View messageList = this.messageList;
        if (messageList == null) return;
        messageList.post(this::showListView);
    }

    /**
     * False when detached, finishing or destroyed; callbacks use it to stop before touching views
     * or resources.
     */
    private boolean isActivityAlive() {
        if (getActivity() == null) return false;
        return !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    /**
     * With data the list is shown. Without data every branch ends in loadAiTip: a past date goes
     * there at once, a requested type outside aiTypeSet or a device that fails isAiSupported goes
     * there after logging, and when all checks pass the running list request is disposed first.
     * loadAiTip then shows either the server tip or the plain empty state.
     */
    private void decideView(boolean noData) {
        AppLogger.debug(LOG_TAG, "decideToShowWitch: noData = " + noData);

        if (noData) {
            String today = com.brirolin.base.toolkit.DateUtils.getTodayDate();
            // Any selected date other than today, including when today's date cannot be read,
            // skips the type and device checks.
            if (null != selectedDate && (null == today || !today.equals(selectedDate.date))) {
                AppLogger.debug(LOG_TAG, "decideToShowWitch: not today , show empty");
                loadAiTip();
            } else {
                // check event types
                ArrayList<String> tempEventFilters = new ArrayList<>();
                if (null != selectedTypes && selectedTypes.size() > 0) {
                    tempEventFilters.addAll(selectedTypes);
                } else {
                    tempEventFilters.addAll(allEventTypes);
                }

                for (String t : tempEventFilters) {
                    if (!aiTypeSet.contains(t)) {
                        AppLogger.debug(LOG_TAG, "decideToShowWitch: found not ai type event = " + t + " , just show empty view");
                        loadAiTip();
                        return;
                    }
                }

                // check ai devices
                ArrayList<String> tempDeviceFilters = new ArrayList<>();
                if (null != selectedDeviceIds && selectedDeviceIds.size() > 0) {
                    tempDeviceFilters.addAll(selectedDeviceIds);
                } else {
                    if (null != devices) {
                        for (DeviceItem item : devices) {
                            tempDeviceFilters.add(String.valueOf(item.id));
                        }
                    }
                }
                AppLogger.debug(LOG_TAG, "decideToShowWitch: tempDeviceFilters = " + tempDeviceFilters);
                AppLogger.debug(LOG_TAG, "decideToShowWitch: isWifiDeviceMap = " + deviceAiSupportMap);

                if (tempDeviceFilters.size() > 0) {
                    for (String id : tempDeviceFilters) {
                        // Each id here must have a map entry; ids come from selectedDeviceIds or
                        // the device list, both keyed the same way as deviceAiSupportMap.
                        if (!deviceAiSupportMap.get(id)) {
                            AppLogger.debug(LOG_TAG, "decideToShowWitch: found not Wifi device = " + id + " , just show empty view");
                            loadAiTip();
                            return;
                        }
                    }
                }

                List<String> mUuid = new ArrayList<>();
                for (String i: tempDeviceFilters) {
                    mUuid.add(idToUuidMap.get(i));
                }
                disposeRequest();
                loadAiTip();
            }
        } else {
            showListSafe();
        }
    }
    /**
     * Posts showAiTips through the list's queue once the activity is confirmed alive.
     */
    private void showNoAiPrompt() {
        if (!isActivityAlive()) return;
        View messageList = this.messageList;
        if (messageList == null) return;
        messageList.post(this::showAiTips);
    }


    /**
     * Fixed upsell panel: it reports an exposure event and wires the button to the buy page,
     * leaving the list visible underneath.
     */
    private void showAiTips() {
        editing = false;
        editButton.setVisibility(View.GONE);
        messageList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        aiTipsLayout.setVisibility(View.VISIBLE);
        Analytics.reportEvent(getContext(), AnalyticsEvents.messageListNoEventSuperAiAdExposure);
        buySuperAiButton.setOnClickListener(this::onBuyAiClick);
    }

    /**
     * Panel built from the server tip: the list is hidden, the icon is shown only with a non-empty
     * URL, the text is shown bold only when non-empty, and the button is hidden when its text is
     * empty. A click opens the tip URL or falls back to the buy page.
     */
    private void showAiTipView(String ai_icon_url, String tip, String ai_button_text, String ai_button_url, long mDeviceItemDes) {
        editing = false;
        editButton.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
        aiTipsLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        ImageView message_empty_img = findView(R.id.iv_ai_empty);
        message_empty_img.setVisibility(StringUtil.isEmpty(ai_icon_url) ? View.GONE : View.VISIBLE);
        if (!StringUtil.isEmpty(ai_icon_url)) {
            ImageLoader.display(getContext(), message_empty_img, ai_icon_url, false, false);
        }
        if (StringUtil.isEmpty(tip)) {
            aiText.setVisibility(View.GONE);
        } else {
            aiText.setVisibility(View.VISIBLE);
            aiText.setText(tip);
            aiText.setTypeface(null, Typeface.BOLD);
            aiText.setTextColor(ResourceUtils.getResources().getColor(R.color.message_item_ai_bg));
        }
        buySuperAiButton.setVisibility(StringUtil.isEmpty(ai_button_text) ? View.GONE : View.VISIBLE);
        buySuperAiButton.setText(ai_button_text);
        buySuperAiButton.setOnClickListener(v -> openUrl(ai_button_url, mDeviceItemDes, v));
    }

    /**
     * The selected device takes priority over the first device; with no device at all nothing is
     * reported or opened.
     */
    private void buyAiService() {
        List<DeviceItem> deviceItems = devices;
        DeviceItem tempDeviceItem = null;
        if (null != deviceItems && deviceItems.size() > 0) {
            tempDeviceItem = deviceItems.get(0);
        }
        if (null != selectedDevice) {
            tempDeviceItem = selectedDevice;
        }
        AppLogger.debug(LOG_TAG, "[bug-ai-click]: deviceItem = " + tempDeviceItem);
        if (tempDeviceItem == null) return;
        Analytics.reportEvent(getContext(), AnalyticsEvents.messageListNoEventSuperAiAdClick);
        AppLogger.debug(LOG_TAG, "[bug-ai-click]: go to buy for " + " = [" + tempDeviceItem.uuid + "] - " + tempDeviceItem.name);
        ModuleRouter.getAppModule().openBuyPage(getContext(), tempDeviceItem);
    }

    /**
     * A null response or an empty status map leads to loadAiTip. Otherwise, if any entry has a
     * non-null ai status the tip is loaded, and if none does the no-AI prompt is shown instead.
     */
    private void handleServiceStatus(RxResponse<HashMap<String, DeviceServiceStatusBean>> value) {
        if (null == value) {
            loadAiTip();
            return;
        }
        HashMap<String, DeviceServiceStatusBean> stringDeviceServiceStatusBeanHashMap = value.content;
        AppLogger.debug(LOG_TAG, "decideToShowWitch: onSuccess = " + stringDeviceServiceStatusBeanHashMap);
        if (null != stringDeviceServiceStatusBeanHashMap && stringDeviceServiceStatusBeanHashMap.size() > 0) {
            boolean tempServiceStringFlag = false;
            if (null != stringDeviceServiceStatusBeanHashMap.keySet()) {
                Set<String> usableDeviceKeys = stringDeviceServiceStatusBeanHashMap.keySet();
                if (null != usableDeviceKeys) {
                    for (String curKey : usableDeviceKeys) {
                        DeviceServiceStatusBean itemC = stringDeviceServiceStatusBeanHashMap.get(curKey);
                        AppLogger.debug(LOG_TAG, "decideToShowWitch: onSuccess: check each: " + " " + curKey + " = " + itemC);
                        if (null != itemC) {
                            if (null != itemC.ai) {
                                AppLogger.debug(LOG_TAG, "decideToShowWitch: onSuccess: found device has service, uuid = " + curKey);
                                tempServiceStringFlag = true;
                            }
                        }
                    }
                    AppLogger.debug(LOG_TAG, "decideToShowWitch: onSuccess: hasServiceOnAnyOne: " + " " + tempServiceStringFlag);
                    if (tempServiceStringFlag) {
                        loadAiTip();
                    } else {
                        showNoAiPrompt();
                    }
                } else {
                    loadAiTip();
                }
            } else {
                loadAiTip();
            }
        } else {
            loadAiTip();
        }
    }

    /**
     * Takes sorted indices into the parallel arrays, including 0. Index 0 becomes the "all" filter
     * item but is kept out of allEventTypes. A tag whose display name matches an earlier item is
     * not added as its own item but stored as that item's eventExt; for example names ["All", "N",
     * "N"] give two items, the second with event tags[1] and eventExt tags[2]. allEventTypes must
     * be filled before loadSavedFilters, which checks tags against it.
     */
    private void buildEventFilters(List<Integer> list) {
        if (eventTags == null || eventNames == null) return;
        if (eventTags.length != eventNames.length) return;
        if (eventTags.length < 1) return;

        allEventTypes.clear();
        eventFilterList.clear();
        MessageFilterBean item;
        for (Integer i : list) {
            String tag = eventTags[i];
            if (i > 0)
                allEventTypes.add(tag);
            String eventName = eventNames[i];

            boolean has = false;
            for (MessageFilterBean filter : eventFilterList) {
                if (StringUtil.equalsNullSafe(eventName, filter.name)) {
                    filter.eventExt = tag;
                    has = true;
                    break;
                }
            }

            if (!has) {
                item = new MessageFilterBean();
                item.id = i;
                item.name = eventNames[i];
                item.event = tag;
                eventFilterList.add(item);
            }
        }
        AppLogger.debug(LOG_TAG, "[getMessageFilterEx] eventList = " + eventFilterList);
        loadSavedFilters();
        updateFilterText();

    }

    /**
     * Maps tags to their first index in eventTags, always adds 0, then removes duplicates and
     * sorts. With eventTags ["all", "a", "b"] and input ["b", "a", "b"], the list [0, 2, 1, 2]
     * becomes [0, 1, 2]; tags not found are dropped.
     */
    private List<Integer> computeFilterIndices(List<String> tagStrings) {
        if (eventTags == null || eventNames == null) return new ArrayList<>();
        if (eventTags.length != eventNames.length) return new ArrayList<>();
        if (eventTags.length < 1) return new ArrayList<>();
        List<String> tags = java.util.Arrays.asList(eventTags);
        List<Integer> selected = new ArrayList<>();
        selected.add(0);
        for (String tagStr : tagStrings) {
            int index = tags.indexOf(tagStr);
            if (index != -1) {
                selected.add(index);
            }
        }
        List<Integer> unique = new ArrayList<>(new HashSet<>(selected));
        Collections.sort(unique);
        return unique;
    }

    private void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        // List.toString with brackets removed joins with ", ", so ["7", "9"] would be sent as "7,
        // 9"; a single id is sent as is.
        if (null != selectedDeviceIds && selectedDeviceIds.size() > 0) {
            params.put("device_id",
                    selectedDeviceIds.toString()
                    .replace("]" , "")
                    .replace("[" , ""));
        }

        String targetDate = com.brirolin.base.toolkit.DateUtils.getTodayDate();
        // A chosen date other than the playback_today text gives that whole day, 00:00:00 to
        // 23:59:59, in seconds; otherwise the range runs from today's midnight to now.
        if (selectedDate != null && !TextUtils.equals(selectedDate.date, getRes().getString(R.string.playback_today))) {
            long targetTimestamp = com.brirolin.base.toolkit.DateUtils.parseDateTimeToMillis(selectedDate.date + " 00:00:00") / 1000;
            long endTimestamp = com.brirolin.base.toolkit.DateUtils.parseDateTimeToMillis(selectedDate.date + " 23:59:59") / 1000;
            startTimestamp = targetTimestamp;
            this.endTimestamp = endTimestamp;
        } else {
            long targetTimestamp = com.brirolin.base.toolkit.DateUtils.parseDateTimeToMillis(targetDate + " 00:00:00") / 1000;
            long endTimestamp = System.currentTimeMillis() / 1000;
            startTimestamp = targetTimestamp;
            this.endTimestamp = endTimestamp;
        }

        params.put("start_timestamp", String.valueOf(startTimestamp));
        params.put("end_timestamp", String.valueOf(this.endTimestamp));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        // The map is converted to a fastjson object so message_type can be added as a JSON array
        // rather than a joined string.
        JSONObject postData = JSON.parseObject(JSON.toJSONString(params));

        ArrayList<String> messageTypes = new ArrayList<>();
        if (null != selectedTypes && selectedTypes.size() > 0) {
            messageTypes.addAll(selectedTypes);
        } else {
            messageTypes.addAll(allEventTypes);
        }

        postData.put("message_type", messageTypes);
        AppLogger.debug(LOG_TAG, "[getMessage] params = " + postData);
        MessageApi.getMessageList(postData)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<MessageDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so disposeRequest can cancel this request.
                disposable = d;
            }

            @Override
            public void onNext(RxResponse<MessageDataBean> value) {
                messageList.stopLoading();
                if (value != null && value.isSuccess) {
                    MessageDataBean messageDataBean = value.content;
                    AppLogger.debug(LOG_TAG, "[getMessage] onSuccess : content = " + messageDataBean);
                    if (messageDataBean != null && messageDataBean.getItems() != null) {
                        AppLogger.debug(LOG_TAG, "[getMessage] onSuccess :    item = " + messageDataBean.getItems().size());
                        for (MessageDataBean.ItemsBean item: messageDataBean.getItems()) {
                            AppLogger.debug(LOG_TAG, "[getMessage] onSuccess :     ------ item = " + item);
                        }
                    }
                    // Page 1 replaces the list and later pages append; page advances after each
                    // successful response, even one with no items.
                    if (page == 1) messageItems.clear();
                    page ++;
                    if (messageDataBean != null && messageDataBean.getItems() != null)
                        messageItems.addAll(messageDataBean.getItems());
                    // The decision uses the whole accumulated list, not just the newly received
                    // page.
                    if (messageItems.size() > 0) {
                        decideView(false);
                    } else {
                        decideView(true);
                    }
                    messageAdapter.notifyDataSetChanged();
                } else {
                    // A failed response keeps the items already shown and only reports the error.
                    AppLogger.debug(LOG_TAG, "[getMessage] onFailed : " + value.errorMsg);
                    showToast(value.errorMsg);
                }
                // Set on any response, successful or not; onError leaves it unchanged.
                firstLoad = false;
            }

            @Override
            public void onError(Throwable e) {
                // Errors stop the loading indicator and show the message without changing the list
                // or page.
                AppLogger.debug(LOG_TAG, "[getMessage] onError : " + e.getMessage());
                messageList.stopLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Reads the record for the selected device id, or 0 for all. The stored text is split on
     * commas and trimmed, and only tags still present in allEventTypes are kept, so with stored
     * "a, z" and allEventTypes [a] the result is [a]. A found record replaces selectedTypes, and
     * an empty result becomes "all". If the store is missing, both lists stay empty.
     */
    private void loadSavedFilters() {
        checkedFilters.clear();
        savedFilters.clear();
        if (null != messageFilterBox) {
            long deviceId = 0;
            if (selectedDevice != null) {
                deviceId = selectedDevice.id;
            }
            messageFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, deviceId).build().findFirst();
            if (null != messageFilter) {
                selectedTypes.clear();
                if (!TextUtils.isEmpty(messageFilter.filter)) {
                    String[] filterTypes = messageFilter.filter.split(",");
                    for (String filter : filterTypes) {
                        filter = filter.trim();
                        if (allEventTypes.contains(filter)) {
                            checkedFilters.add(filter);
                            selectedTypes.add(filter);
                        }
                    }
                }
            }
            if (checkedFilters.size() == 0)
                checkedFilters.add("all");
        }
        savedFilters.addAll(checkedFilters);
    }


    /**
     * Resolves selectedDevice from the index, joins the target uuids and requests their filter
     * tags. A non-empty response rebuilds the parallel arrays with "all" at 0, records AI types,
     * builds the filter items, restores saved filters and then loads messages; an empty one stops
     * loading and takes the empty path.
     */
    private void loadFilters() {
        eventFilterList.clear();
        selectedDevice = null;
        if (selectedDeviceIndex > 0) {
            selectedDevice = devices.get(selectedDeviceIndex - 1);
        }
        allEventTypes.clear();
        List<DeviceItem> tempDevices = new ArrayList<>();
        tempDevices.addAll(devices);
        if (selectedDevice != null) {
            tempDevices.clear();
            tempDevices.add(selectedDevice);
        }
        // Joins uuids with commas and no spaces, for example ["u1", "u2"] becomes "u1,u2".
        String deviceList = "";
        for (DeviceItem item: tempDevices) {
            if (!StringUtil.isEmpty(deviceList)) {
                deviceList += ",";
            }
            deviceList += item.uuid;
        }
        AppLogger.debug(LOG_TAG, "[getMessageFilter] params = " + deviceList);
        MessageApi.getMessageFilter(deviceList)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<List<AlertMessageFilterBean>> value) {
                if (value.isSuccess) {
                    if (!isActivityAlive()) return;
                    List<AlertMessageFilterBean> data = value.content;
                    AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess ...");
                    List<String> eventList = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        // One extra slot for the "all" entry, so two tags give arrays of length 3.
                        eventNames = new String[data.size() + 1];
                        eventTags = new String[data.size() + 1];
                        eventNames[0] = getRes().getString(R.string.message_filter_type_all);
                        eventTags[0] = "all";
                        int index = 1;
                        aiTypeSet.clear();
                        for (AlertMessageFilterBean item: data) {
                            if (item.isAiType()) {
                                aiTypeSet.add(item.getTag());
                            }
                            AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess get " + item.getTag() + " ==> " + item.getTag_name()  + " | " + item.getTag_type());
                            eventList.add(item.getTag());
                            eventNames[index] = item.getTag_name();
                            eventTags[index] = item.getTag();
                            index ++;
                        }
                        AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess aiTypeFilters " + aiTypeSet);
                        AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess tagStrings " + eventList);
                        AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess eventNameArr " + eventNames);
                        AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess eventTagArr " + eventTags);

                        // Every returned tag is passed in, so the indices cover all rows plus 0.
                        List<Integer> filterIndices = computeFilterIndices(eventList);
                        buildEventFilters(filterIndices);

                        loadMessages();
                    } else {
                        AppLogger.debug(LOG_TAG, "[getMessageFilter] onSuccess EMPTY");
                        messageList.stopLoading();
                        decideView(true);
                    }
                } else {
                    if (!isActivityAlive()) return;
                    AppLogger.debug(LOG_TAG, "[getMessageFilter] onError = " + value.errorMsg);
                    // A failed response only shows a toast; the loading indicator is stopped only
                    // in onError.
                    ToastUtil.postToastText("Error on request filter: " + "errorCode = " + value.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isActivityAlive()) return;
                messageList.stopLoading();
                ToastUtil.postToastText("Error on request filter: " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void handleItemClick(MessageDataBean.ItemsBean itemBean, DeviceItem deviceItem, String desKey) {
    }

    /**
     * Parses the JSON text and compares the named field with the target, ignoring case; empty
     * input or a null parse result gives false.
     */
    public static boolean isJsonFieldEquals(String jsonStr, String fieldName, String targetValue) {
        if (StringUtil.isEmpty(jsonStr)) {
            return false;
        }
        JSONObject json = JSON.parseObject(jsonStr);

        if (json != null) {
            String value = json.getString(fieldName);
            return StringUtil.equalsIgnoreCaseNullSafe(value, targetValue);
        } else {
            return false;
        }
    }
    /**
     * True only when the notification config exists and the device has none of push blocked, sound
     * muted or vibration off.
     */
    public boolean isAiSupported(DeviceItem deviceItem) {
        if (deviceItem == null) return false;
        NotificationConfig config = ModuleRouter.getAppModule();
        if (config == null) return false;
        return !((config.isPushBlocked(deviceItem)))
                && !(config.isSoundMuted(deviceItem))
                && !(config.isVibrationOff(deviceItem));
    }

    /**
     * Meant to be called by the host on back press; returns true when it used the press to leave
     * delete mode.
     */
    public boolean onBackPressed() {
        if (editing) {
            exitDeleteMode();
            return true;
        }
        return false;
    }

    private void loadAiTip() {
        // Stops when the activity is finishing, so no request starts for a closing screen.
        if (!isActivityAlive()) return;
        fetchAiTip();
    }



    /**
     * A tip is requested only when exactly one uuid is targeted: the selected device, or the only
     * device when "all" is chosen. With three devices and "all" selected, the empty state is shown
     * with no request. destination holds that device's id and is passed on for the tip button.
     */
    private void fetchAiTip() {
        HashMap<String, String> params = new HashMap<>();
        List<String> uuids = new ArrayList<>();
        long destination = 0;
        if (selectedDeviceIndex > 0) {
            DeviceItem device = devices.get(selectedDeviceIndex - 1);
            uuids.add(device.uuid);
            destination = device.id;
        } else {
            for (DeviceItem device : devices) {
                uuids.add(device.uuid);
                if (destination == 0) {
                    destination = device.id;
                }
            }
        }
        if (uuids.size() != 1) {
            showEmptyDelayed();
            return;
        }
        long finalDestination = destination;
        String messageTypes = selectedTypes.toString().replace("[", "").replace("]", "").replace(" ", "");
        params.put("uuid", uuids.get(0));
        params.put("tag", messageTypes);
        MessageApi.getMessageTip(params)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<MessageTipDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(RxResponse<MessageTipDataBean> response) {
                if (response != null && response.isSuccess) {
                    MessageTipDataBean result = response.content;
                    // Only a switch value of 1 shows the tip panel; any other value, a failure or
                    // an error falls back to the empty state.
                    if (result != null && result.mSwitch == 1) {
                        showTipIfActive(result.tip, result.icon, result.btnText, result.url, finalDestination);
                    } else {
                        showEmptyDelayed();
                    }
                } else {
                    showEmptyDelayed();
                }
            }

            @Override
            public void onError(Throwable e) {
                showEmptyDelayed();
            }

            @Override
            public void onComplete() {}
        });
    }
}
