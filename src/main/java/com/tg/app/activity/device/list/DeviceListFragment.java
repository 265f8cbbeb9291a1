/*
 * Loads the user's devices from the business API by page. On the main thread it keeps only those
 * that match the search text and stores them in deviceItems, a list it shares with the base class
 * and its adapter. Broadcasts, tab selection, a confirmed share code, device selection and new
 * intents all lead to refresh, which resets to page 1 and reloads. After each load the door locks
 * are saved for the call check, and the messages for each event-card device are fetched into
 * messageDataMap, with each reply redrawing the adapter. The receiver is registered in onCreate
 * and unregistered in onDestroy, so these two calls must stay paired.
 */
package com.tg.app.activity.device.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper;
import com.tg.app.fragment.MessageDataFetcher;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.UserDeviceListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user's devices from the server, in list or card mode, with search and the drawer.
 */
public class DeviceListFragment extends DeviceListBaseFragment {
    private static final String TAG = "DeviceListFragment";
    private static final String PARAM_HIDE_EXTRAS_KEY = "PARAM_HIDE_EXTRAS";

    /**
     * A device list update pushed by the server (socket or push), or a device going on or off
     * line (device_status, from SocketIoService), reloads the list.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * The caller's arguments are copied first, so the hide flag written after them wins over a key
     * of the same name.
     */
    public static DeviceListFragment newInstance(boolean hideExtras, Bundle args) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        bundle.putBoolean(PARAM_HIDE_EXTRAS_KEY, hideExtras);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Lock bells get their own card and list layout with the event list.
     */
    public static boolean isLockDevice(DeviceItem item) {
        return DeviceHelper.isLockBell(item);
    }

    /**
     * Devices whose card shows their latest events instead of a live preview.
     */
    public static boolean isEventCardDevice(DeviceItem item) {
        return DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item) || isLockDevice(item);
    }

    /**
     * Uses the same test as the event cards, so a device's list row and its card agree.
     */
    public static boolean isEventListDevice(DeviceItem item) {
        return isEventCardDevice(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, hideExtras keeps the value the base class gave it.
            hideExtras = getArguments().getBoolean(PARAM_HIDE_EXTRAS_KEY, false);
        }
        IntentFilter updates = new IntentFilter(DeviceListActivity.ACTION_UPDATE_LIST);
        updates.addAction("device_status");
        // Registered on the activity, so onDestroy must unregister it from that same activity.
        requireActivity().registerReceiver(updateReceiver, updates);
    }

    /**
     * A share code on the clipboard (a friend's device share), or the one confirmed at sign-in, is
     * offered here and added to this list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Passes the uuids of the devices already listed, with refresh as the callback that
        // reloads the list once a code has been added.
        ShareCodeManager.getInstance().recognizeShareCode(requireActivity(),
                deviceItems.stream().map(item -> item.uuid).collect(Collectors.toList()), true, false, this::refresh);
    }

    @Override
    public void onDestroy() {
        requireActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        // Card mode is the default when no preference is stored under "pre_device_list_show".
        setCardMode(SharedPrefsUtils.getBoolean(getActivity(), "pre_device_list_show", true));
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageIndex));
        map.put("limit", String.valueOf(DeviceListActivity.PAGE_SIZE));
        // The search text is captured before the request, so typing while the request runs does
        // not change which items this reply keeps.
        final String search = searchEdit == null ? "" : searchEdit.getText().toString().trim();
        BizApiProvider.getBizApi().getUserDeviceList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<UserDeviceListBean>() {
            @Override
            protected void onSuccess(UserDeviceListBean bean) {
                List<DeviceItem> items = bean.getItems();
                AppLogger.i(TAG, "loadData: " + (items == null ? 0 : items.size()) + " devices");
                // Each reply replaces the list instead of adding to it.
                deviceItems.clear();
                totalCount = -1;
                if (items != null) {
                    for (DeviceItem item : items) {
                        if (matches(item, search)) {
                            deviceItems.add(item);
                        }
                    }
                }
                // The door locks are kept for the call check, which opens a lock's call that rang
                // in the last seconds.
                DoorLockLaunchHelper.saveAllDevices(getActivity(), items);
                DoorLockLaunchHelper.checkIfExistNewCall(getActivity());
                // Runs after deviceItems has been rebuilt, because it walks that list.
                loadEventCardMessages();
            }

            @Override
            protected void onFinish() {
                // Skipped once the fragment is detached.
                if (isAdded()) {
                    refreshDeviceList();
                }
            }
        });
    }

    /** The events that the event cards (door and lock bells) show, kept by device id for the adapter. */
    private void loadEventCardMessages() {
        // Sends one request per event-card device, each for page 1 of up to 20 messages. Replies
        // can arrive in any order, and each one redraws the whole adapter.
        for (DeviceItem item : deviceItems) {
            if (isEventCardDevice(item)) {
                JSONObject params = new JSONObject();
                params.put("device_id", String.valueOf(item.id));
                params.put("page", "1");
                params.put("limit", "20");
                MessageDataFetcher.fetchMessages(params, new MessageDataFetcher.DataCallback<MessageDataBean>() {
                    @Override
                    protected void onSuccess(MessageDataBean content) {
                        // Keyed by the decimal id string, so device 42 is stored under "42"; a
                        // later reply for the same device replaces the earlier one.
                        messageDataMap.put(String.valueOf(item.id), content);
                        if (isAdded()) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private static boolean matches(DeviceItem item, String search) {
        if (TextUtils.isEmpty(search)) {
            return true;
        }
        // Case-insensitive substring match on the name or the uuid; for example, the search "cam"
        // keeps a device named "Front Camera".
        String key = search.toLowerCase(Locale.ROOT);
        return (item.name != null && item.name.toLowerCase(Locale.ROOT).contains(key))
                || (item.uuid != null && item.uuid.toLowerCase(Locale.ROOT).contains(key));
    }

    @Override
    public void onItemAction(int index, int action) {
        // An index outside deviceItems is ignored instead of throwing.
        if (index >= 0 && index < deviceItems.size()) {
            startDevice(deviceItems.get(index), action);
        }
    }

    @Override
    public void onAction() {
        DeviceNavigator.openAddDevice(getActivity());
    }

    @Override
    public void onDeviceSelected(DeviceItem deviceItem) {
        refresh();
    }

    /**
     * An active search is cleared (which reloads the whole list) and consumes the back press.
     */
    @Override
    public boolean isFilterActive() {
        if (searchEdit != null && searchEdit.getVisibility() == View.VISIBLE && searchEdit.getText().length() > 0) {
            searchEdit.setText("");
            return true;
        }
        return false;
    }

    public void onTabSelected() {
        refresh();
    }

    public void refresh() {
        // Does nothing before the view exists or after the fragment is detached, so a broadcast
        // that arrives early does not start a load.
        if (rootView != null && isAdded()) {
            pageIndex = 1;
            loadData();
        }
    }

    public void showListSafe() {
        refresh();
    }

    public void handleNewIntent(Intent intent) {
        refresh();
    }
}
