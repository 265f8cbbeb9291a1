/*
 * Base adapter for a device list: each device row gets a view type chosen from its device kind,
 * plus one trailing row past the last device. View creation and binding are left to subclasses,
 * which get protected helpers that open device, message, tip and cloud-service screens, fill a
 * nested message list per device with page-based load-more, and run the hibernation countdown for
 * passive doorbells and lock bells. That countdown shares one repeating timer across rows through
 * hibernatePositions and hibernateDevices: bindHibernate registers a row, each tick lowers the
 * registered devices' callTime and refreshes rows, and the timer stops itself once no row is left
 * counting.
 */
package com.tg.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.HibernateCountdownView;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.activity.device.add.TipDialogActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.RepeatingTask;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.videochat.distribution.VideoChatDistributor;

import appmodule.NotificationConfig;

/**
 * 说明：设备列表适配器
 */
public abstract class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DeviceAdapter.class.getSimpleName();
    /**
     * Divided by 5 when the hibernation timer starts, so the value handed to RepeatingTask.start
     * is 1000.
     */
    protected static final int TIMER_DELAY_MS = 5 * 1000;
    protected HashMap<String, MessageDataBean> messageMap;
    protected List<DeviceItem> deviceItems;
    /**
     * Only stored by setCompact; unrelated to the compact() method, which edits the list.
     */
    protected boolean compact = false;

    /**
     * Values returned by getItemViewType; TYPE_HIBERNATE (7) is declared further down and has the
     * highest priority there.
     */
    protected static final int TYPE_NORMAL = 1;
    protected static final int TYPE_EMPTY = 2;
    protected static final int TYPE_LOCK = 4;
    protected static final int TYPE_DOORBELL = 5;
    protected static final int TYPE_CLOUD = 6;
    protected ItemListener itemListener;
    protected ActionListener actionListener;
    protected DeviceCallback deviceCallback;
    protected int radius = 0;
    protected Context context;
    protected CommonDialogBuilder hibernateDialog;
    /**
     * Adapter positions whose devices are still counting down; each position appears once, and an
     * entry is dropped when its device's callTime reaches zero.
     */
    protected List<Integer> hibernatePositions = new ArrayList<>();
    /**
     * Single shared timer; null while no countdown runs, and startHibernateTimer only builds a new
     * one when this is null.
     */
    private RepeatingTask hibernateTimer;
    /**
     * Position to device whose callTime the timer decrements; a later bind at the same position
     * replaces the entry.
     */
    private final HashMap<Integer, DeviceItem> hibernateDevices = new HashMap<>();

    public DeviceAdapter(Context context, List<DeviceItem> deviceItems) {
        this.context = context;
        this.deviceItems = deviceItems;

        // Converts the card corner radius from pixels to density-independent units, rounding up.
        // Example: 25 px at density 3.0 gives 8.33, stored as 9. A failure in either step is
        // swallowed, leaving radius at 0 if the first lookup failed.
        try {
            radius = (int) context.getResources().getDimension(getCardRadiusRes());
            float density = context.getResources().getDisplayMetrics().density;
            radius = (int) Math.ceil(radius / density);
        } catch (Throwable th) {
        }
    }

    protected int getCardRadiusRes() {
        return R.dimen.global_customize_fixed_device_card_rounded_radius;
    }

    @Override
    public int getItemCount() {
        // One row more than the device count; the extra position equals deviceItems.size() and
        // getItemViewType reports it as TYPE_EMPTY. A null list still yields that single row.
        if (deviceItems != null) {
            return 1 + deviceItems.size();
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Check order decides overlaps: a device that is both a passive bell and a lock gets
        // TYPE_HIBERNATE, and a low-power lock bell returns 1 (the TYPE_NORMAL value) before the
        // lock check is reached.
        if (deviceItems != null && position < deviceItems.size()) {
            final DeviceItem deviceItem = deviceItems.get(position);
            if (DeviceHelper.isPassiveDoorBell(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem)) {
                return TYPE_HIBERNATE;
            } else if (DeviceHelper.isLpLockBell(deviceItem)) {
                return 1;
            } else if (DeviceListFragment.isLockDevice(deviceItem)) {
                return TYPE_LOCK;
            } else if (DeviceHelper.isBatteryNonLock(deviceItem)
                    || DeviceHelper.isSolarDevice(deviceItem)) {
                return TYPE_CLOUD;
            } else {
                return 1;
            }
        } else {
            // Any position at or beyond the device count, including the trailing extra row.
            return TYPE_EMPTY;
        }
    }

    protected static final int TYPE_HIBERNATE = 7;

    public void setCompact(boolean isCompact) {
        compact = isCompact;
    }

    /**
     * Drops empty entries and repeats of a device (same uuid) from the shared list, keeping the
     * first, so each device has one row.
     */
    public void compact() {
        if (deviceItems == null) {
            return;
        }
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Removed by index: the list may be a CopyOnWriteArrayList, whose iterator cannot remove.
        for (int i = 0; i < deviceItems.size(); ) {
            DeviceItem item = deviceItems.get(i);
            if (item == null || (item.uuid != null && !seen.add(item.uuid))) {
                deviceItems.remove(i);
            } else {
                i++;
            }
        }
    }

    public void setMessageMap(HashMap<String, MessageDataBean> messageMap) {
        this.messageMap = messageMap;
    }

    /**
     * Does nothing when no app module is registered with the router.
     */
    protected void openDeviceRoute(DeviceItem deviceItem) {
        NotificationConfig appModule = ModuleRouter.getAppModule();

        if (appModule != null) {
            appModule.openDevice(context, deviceItem);
        }
    }

    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    protected void openDeviceBusiness(final DeviceItem deviceItem) {
        Intent intent = new Intent(context, DeviceBusinessActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        // The whole device list is copied into a fresh ArrayList so the extra is an ArrayList
        // whatever list type deviceItems is; the context must be an Activity for the cast below.
        ArrayList<DeviceItem> items = new ArrayList<>();
        items.addAll(deviceItems);
        intent.putExtra("ext_event_devices", items);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    protected Bitmap rotateBitmap(Bitmap event, final DeviceItem bindDeviceItem) {
        // Only lock bells with a positive rotation are changed; other bitmaps come back untouched.
        if (DeviceHelper.isLockBell(bindDeviceItem)) {
            if (DeviceHelper.getRotation(bindDeviceItem) > 0) {
                int rotation = DeviceHelper.getRotation(bindDeviceItem);
                event = ImageLoader.rotate(event, rotation);
                // A quarter turn makes the frame portrait, so after rotating by 90 or 270 the
                // image is cropped to 16:9; 180 is rotated only.
                if (rotation == 90
                        || rotation == 270)
                    event = ImageLoader.cropToRatio(event, false, 16, 9);
            }

        }
        return event;
    }

    protected void showTipDialog(final DeviceItem deviceItem) {
        Intent intent = new Intent();
        // Sends the device's iccid under the authStatus key together with dialog type 1.
        intent.putExtra("device_id", deviceItem.id);
        intent.putExtra("authStatus", deviceItem.iccid);
        intent.putExtra("dialog_type", 1);
        intent.setClass(context, TipDialogActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    protected void bindMessageList(RecyclerView mRvMessages, final MessageDataBean messageDataBean, final DeviceItem bindDeviceItem, final int pos) {
        if (messageDataBean == null) {
            return;
        }
        final List<MessageDataBean.ItemsBean> items = messageDataBean.getItems();
        // When the nested list already has an adapter it is reused and refilled in place, so
        // scroll position and view holders are kept across rebinds.
        if (mRvMessages.getAdapter() != null) {
            // Cast to the doorbell adapter type, which also covers the lock bell adapter created
            // in the else branch.
            DeviceListDoorBellAdapter adapter = (DeviceListDoorBellAdapter) mRvMessages.getAdapter();
            if (adapter != null) {
                adapter.setRotation(DeviceHelper.getRotation(bindDeviceItem));
            }
            adapter.setDevicePosition(pos);
            adapter.setItemListener(createMessageItemListener(adapter, bindDeviceItem));
            adapter.setCurrentPage(messageDataBean.getCurrent());
            // The last page is marked both loading and out of data, which blocks the scroll
            // listener's load-more since it only fires while isLoading() is false. Example:
            // current 3 of total_pages 3 blocks; current 2 of 3, or current 0, re-enables loading.
            if (messageDataBean.getCurrent() > 0 && messageDataBean.getCurrent() == messageDataBean.getTotal_pages()) {
                adapter.setLoading(true);
                adapter.setNoMoreData(true);
            } else {
                adapter.setLoading(false);
                adapter.setNoMoreData(false);
            }
            // Sync data
            List<MessageDataBean.ItemsBean> itemsBeans = adapter.getItems();
            if (itemsBeans != null) {
                // Clears the adapter's own list and copies the new items into it, so the adapter
                // keeps the same list object.
                itemsBeans.clear();
                if (items != null) {
                    itemsBeans.addAll(items);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            List<MessageDataBean.ItemsBean> itemsBeans = new ArrayList<>();
            if (items != null) {
                itemsBeans.addAll(items);
            }
            DeviceListDoorBellAdapter adapter;
            // Lock devices get the lock bell adapter; every other device uses the doorbell
            // adapter.
            if (DeviceListFragment.isLockDevice(bindDeviceItem)) {
                adapter = new DeviceListLockBellAdapter(itemsBeans);
            } else {
                adapter = new DeviceListDoorBellAdapter(itemsBeans);
            }
            adapter.setCurrentPage(messageDataBean.getCurrent());
            adapter.setLoading(false);
            adapter.setRotation(DeviceHelper.getRotation(bindDeviceItem));
            adapter.setNoMoreData(false);
            adapter.setDevicePosition(pos);
            mRvMessages.setAdapter(adapter);
            // The listener is set after setAdapter, and both branches build a fresh one bound to
            // this device.
            adapter.setItemListener(createMessageItemListener(adapter, bindDeviceItem));
        }

        // Earlier listeners are cleared first, so only this bind's listener is active.
        mRvMessages.clearOnScrollListeners();
        // Load-more trigger: when scrolling stops, the adapter is not loading and the last item is
        // visible, loading is set and deviceCallback is asked to fetch more for this device.
        mRvMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getAdapter() != null) {
                        DeviceListDoorBellAdapter adapter1 = (DeviceListDoorBellAdapter) recyclerView.getAdapter();
                        if (!adapter1.isLoading()) {
                            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            linearLayoutManager.getChildCount();
                            int totalItemCount = linearLayoutManager.getItemCount();
                            // True when the last visible index is the final one. Example: 10 items
                            // with index 9 visible fires; index 8 does not.
                            if (totalItemCount == (lastVisibleItem + 1)) {
                                // The last one has arrived
                                adapter1.setLoading(true);
                                // Loading is set before the callback, so further idle events do
                                // nothing until a later bindMessageList resets it.
                                if (deviceCallback != null) {
                                    deviceCallback.onDeviceSelected(bindDeviceItem);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                AppLogger.d(TAG, "visibleItemCount onScrolled");
            }
        });
    }

    /**
     * Opens the detail page for a tap on a listed message and the full message page for any
     * position beyond the listed messages.
     */
    private ItemListener createMessageItemListener(final DeviceListDoorBellAdapter adapter, final DeviceItem bindDeviceItem) {
        return new ItemListener() {
            @Override
            public void onFooterClick() {

            }

            @Override
            public void onItemAction(int pos, int action) {
                if (pos < adapter.getItems().size()) {
                    // Jump to the details page of the message
                    final MessageDataBean.ItemsBean msgItem = adapter.getItems().get(pos);
                    // Falls back to an empty key when no device is bound.
                    String desKey = "";
                    if (bindDeviceItem != null) {
                        desKey = bindDeviceItem.des_key;
                    }
                    ModuleRouter.getMessageModule().openMessageDetail((Activity) context, msgItem, bindDeviceItem, desKey);

                } else {
                    // Past the listed messages: open the full message page
                    Intent msgIntent = new Intent(context, MessageActivity.class);
                    msgIntent.putExtra("ext_message_device", bindDeviceItem);
                    msgIntent.putExtra("ext_message_device_enable", false);
                    ArrayList<DeviceItem> items = new ArrayList<>();
                    items.addAll(deviceItems);
                    msgIntent.putExtra("ext_event_devices", items);
                    ((Activity) context).startActivity(msgIntent);
                }
            }
        };
    }

    public void setListeners(ItemListener itemListener, ActionListener actionListener) {
        this.itemListener = itemListener;
        this.actionListener = actionListener;
    }

    /**
     * Any dialog already showing is dismissed first, so at most one hibernation dialog is up.
     */
    private void showHibernateDialog(final Context context, final DeviceItem item) {
        if (hibernateDialog != null && hibernateDialog.isShowing()) {
            hibernateDialog.dismiss();
        }
        // Lock bells get the lock text; every other device gets the doorbell text.
        int contentId = DeviceHelper.isPassiveLockBell(item) ? R.string.hibernate_content : R.string.doorbell_hibernate_content;
        hibernateDialog = createHibernateDialog(context, contentId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHibernateDialog(v);
            }
        });
    }

    /**
     * A null context is ignored; otherwise the dialog is built on the main thread, so callers may
     * post from any thread.
     */
    public void postHibernateDialog(final DeviceItem item, final Context context) {
        if (context == null) {
            return;
        }
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showHibernateDialog(context, item);
            }
        });
    }

    /**
     * Shows the device hibernation reminder dialog; returns null when there is no context.
     */
    public static CommonDialogBuilder createHibernateDialog(final Context activity, int contentId, View.OnClickListener listener) {
        // Builds the dialog, shows it at once and returns it so the caller can dismiss it later;
        // the confirm button runs the given listener.
        if (activity != null) {
            CommonDialogBuilder mHibernateDialog = new CommonDialogBuilder(activity).setLayout(R.layout.dialog_custom_double_hibernate)
                    .setTitle(R.string.device_hibernating)
                    .setMessage(contentId)
                    .setPositiveButton(R.string.confirm, listener);
            mHibernateDialog.showWithBlackTitle();
            return mHibernateDialog;
        }
        return null;
    }

    /**
     * Updates the hibernation countdown of a device item.
     */

    public void bindHibernate(DeviceItem item, HibernateCountdownView tvHibernateSleep, RelativeLayout cvHibernateCountdown, boolean fromInit, int position) {
        // Passive doorbells and lock bells show the hibernation countdown
        if (DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item)) {
            // With time left, the row joins the shared countdown timer and a tap on the countdown
            // area starts a video call with the device.
            if (item.callTime > 0) {
                // Start the timer
                startHibernateTimer(item, tvHibernateSleep, cvHibernateCountdown, position);

                cvHibernateCountdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeviceClick(item, v);
                    }
                });
            }
            AppLogger.i(TAG, "setDeviceHibernate " + item.callTime + " pos:" + position + " item:" + item.name);
            // Runs on every bind, so the text follows the callTime value the timer keeps lowering.
            updateCountdown(tvHibernateSleep, cvHibernateCountdown, fromInit, (int) item.callTime);
        }
    }

    /**
     * sec is in seconds. A positive value shows the remaining time; zero or less ends the
     * countdown unless this is the initial bind.
     */
    private void updateCountdown(final HibernateCountdownView tvHibernateSec, RelativeLayout cvHibernateCountdown, boolean fromInit, int sec) {
        AppLogger.d(TAG, "sec = " + sec + ", fromInit = " + fromInit);
        if (sec > 0) {
            // Show countdown
            int countMin = sec / 60;
            final String src;
            // Simplified Chinese fills a format string with the raw seconds; other languages get
            // zero-padded minutes and seconds.
            if (LanguageUtils.isSimplifiedChinese(com.tg.appcommon.android.AppGlobals.getAppContext())) {
                src = String.format(ResourceUtils.getString(R.string.hibernate_countdown), sec + "");
            } else {
                // Example: 125 gives 2 minutes and 5 seconds, shown as 02:05; 600 gives 10:00.
                long second = sec % 60;
                String strMinute;
                if (countMin < 10) {
                    strMinute = "0" + countMin;
                } else {
                    strMinute = String.valueOf(countMin);
                }
                strMinute += ":";
                if (second < 10) {
                    strMinute += "0";
                }
                strMinute += second;
                src = strMinute;
                tvHibernateSec.getTextView().setVisibility(View.VISIBLE);
            }
            tvHibernateSec.setText(src);

            AppLogger.d(TAG, "src = " + src);
        } else {
            // On the initial bind with no time left the view is left as is; on later binds the
            // click is removed and the hibernating text and icon are restored.
            if (!fromInit) {
                // Countdown finished: drop the click listener
                cvHibernateCountdown.setOnClickListener(null);
                resetHibernateText(tvHibernateSec);
            }
        }
    }

    /**
     * Posted to the main thread because the timer and bind paths both call it.
     */
    private void resetHibernateText(final HibernateCountdownView tvHibernateSec) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                tvHibernateSec.setText(ResourceUtils.getString(R.string.device_hibernate));
                tvHibernateSec.setImageResource(R.drawable.ic_brirolin_global_hibernate);
            }
        });
    }

    private void onDeviceClick(final DeviceItem item, View v) {
        // Starts a video call with the device's uuid and -1 as the trigger moment.
        VideoChatDistributor.INSTANCE.launchWithTriggerMoment(context, item.uuid, -1);
    }

    private void dismissHibernateDialog(View v) {
        if (hibernateDialog != null && hibernateDialog.isShowing()) {
            hibernateDialog.dismiss();
        }
    }

    /**
     * Registers the row for the shared timer, then creates the timer only if none is running;
     * later calls just add their position and device to the running one.
     */
    private void startHibernateTimer(final DeviceItem item, final HibernateCountdownView tvHibernateSec, RelativeLayout cvHibernateCountdown, int position) {
        tvHibernateSec.setImageResource(R.drawable.ic_brirolin_global_wate);
        // The contains check keeps each position once, while the map entry is replaced each time.
        if (!hibernatePositions.contains(position)) {
            AppLogger.i(TAG, "handlerTimer add>> " + position);
            hibernatePositions.add(position);
        }
        hibernateDevices.put(position, item);
        if (hibernateTimer != null) {
            return;
        }
        hibernateTimer = new RepeatingTask(new Handler()) {
            @Override
            public void doWork() {
                // No rows left: restores the hibernating look of the view passed in the call that
                // created the timer, stops the timer and refreshes every row.
                if (hibernatePositions.isEmpty()) {
                    AppLogger.i(TAG, "cancelTimer");
                    // Handling the display of devices in sleep mode
                    resetHibernateText(tvHibernateSec);
                    stopHibernateTimer();
                    notifyDataSetChanged();
                    return;
                }
                // Finished positions are collected and removed after the loop, since removing from
                // the list while iterating it would throw ConcurrentModificationException.
                List<Integer> removed = new ArrayList<>();
                for (Integer pos : hibernatePositions) {
                    DeviceItem deviceItem = hibernateDevices.get(pos);
                    if (deviceItem != null) {
                        // A device at zero or below is dropped from tracking instead of being
                        // decremented. Example: callTime 2 becomes 1 and then 0 over two ticks,
                        // and the third tick removes it.
                        if (deviceItem.callTime <= 0) {
                            // Countdown over: show the hibernating state and stop tracking this position
                            AppLogger.i(TAG, "handlerTimer callTime>> " + pos);
                            removed.add(pos);
                            resetHibernateText(tvHibernateSec);
                            continue;
                        }
                        // Decrements the field on the DeviceItem passed to bindHibernate, so later
                        // binds of that item read the lowered value.
                        deviceItem.callTime--;
                        AppLogger.i(TAG, "handlerTimer callTime>> " + pos + ", deviceItem.callTime = " + deviceItem.callTime);
                    }
                }
                hibernatePositions.removeAll(removed);
                // Refreshes only the device rows, not the trailing extra row; the FALSE payload
                // asks for a partial rebind.
                notifyItemRangeChanged(0, deviceItems.size(), Boolean.FALSE);
            }
        };
        // The interval passed here is 5 * 1000 / 5 = 1000.
        hibernateTimer.start(TIMER_DELAY_MS / 5, true);
        AppLogger.i(TAG, "handlerTimer onTimer>>");


    }

    /**
     * Nulls the timer so the next startHibernateTimer can create a new one.
     */
    public void stopHibernateTimer() {
        if (hibernateTimer != null) {
            hibernateTimer.stop();
            hibernateTimer = null;
        }
        // Refresh all items
        notifyDataSetChanged();
        // Dropping all tracked rows means a restarted timer tracks only rows bound after this
        // call.
        hibernatePositions.clear();
        hibernateDevices.clear();
    }

    /**
     * Closes out a stored firmware upgrade record by age and saves it through the ObjectBox box;
     * records newer than the thresholds are left unchanged.
     */
    protected void updateUpgradeStatus(final DeviceItem item, Box<FirmwareUpgrade> box, FirmwareUpgrade firmwareUpgrade) {

        // Milliseconds since the record was created.
        final long diff = System.currentTimeMillis() - firmwareUpgrade.created_at;

        AppLogger.i(TAG, "updateItem " + JSON.toJSONString(firmwareUpgrade));

        // When the device reports update_status "10" and over 60 seconds have passed, the record
        // is set to status 10 with full progress. Example: diff 90000 with status "10" matches
        // here.
        if (TextUtils.equals(item.update_status, "10") && diff > 60 * 1000) {
            firmwareUpgrade.status = 10;
            firmwareUpgrade.progress = 100;
            box.put(firmwareUpgrade);
        } else if (diff > 4 * 60 * 1000) {
            firmwareUpgrade.status = 11;
            firmwareUpgrade.progress = 100;
            box.put(firmwareUpgrade);
        }
    }


    /**
     * Opens the cloud service page with the device id, uuid and the notice's URL; the device must
     * have a notice, since getUrl is called on it directly.
     */
    protected void openCloudService(final DeviceItem deviceItem) {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("key_weburl", deviceItem.getDevice_notice().getUrl());
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(context, CloudServiceActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Callbacks from the nested message adapters: onItemAction gets the tapped position and an
     * action code.
     */
    public interface ItemListener {
        void onItemAction(int pos, int action);

        void onFooterClick();
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Called by the message list's load-more trigger to ask for more messages for the given
     * device.
     */
    public interface DeviceCallback {
        void onDeviceSelected(DeviceItem deviceItem);
    }
}
