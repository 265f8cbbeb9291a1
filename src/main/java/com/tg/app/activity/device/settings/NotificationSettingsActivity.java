/*
 * Shows and edits one device's push notification settings. It reads the device from intent extras,
 * attaches to its camera, and fetches the notification config from the server into notifyData.
 * That config is turned into per-type switch rows, an all-messages switch, a do-not-disturb
 * summary and a push interval picked from a bottom dialog. Any change is written back into the
 * shared bean and the row list, and the whole config is posted through NotifyService. Whether
 * notification permission is granted decides which sections can show. The onCreate order matters:
 * initCamera needs deviceItem, initView reads deviceFeature, and initIntervalData must set
 * intervalLabels before the first load applies data.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.DefenceBean;
import com.welveto.custom.base.SettingData;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.adapter.SwitchAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.NotificationPermissionHelper;
import com.tg.app.view.OpenNotifyMessageView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;
import com.tg.data.http.entity.UndisturbedBean;
import com.tg.data.media.OnICameraListener;
import com.tg.message.msg.MessageItem;
import com.widget.TGListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import api.NotifyService;
import com.brirolin.module.device.info.DeviceInfoManager;

/**
 * Implements the permission callback so NotificationPermissionHelper can report back, and the
 * camera listener so device I/O data arrives while the screen is resumed.
 */
public class NotificationSettingsActivity extends DeviceSettingsBaseActivity
        implements NotificationPermissionHelper.NotificationPermissionCallback, OnICameraListener {
    /**
     * Values of the "from" intent extra; FROM_SETTINGS_INFO makes getIntentData read the
     * "settings_ext_device_info" parcel instead of taking the id from the device item.
     */
    public static final int FROM_SETTINGS_INFO = 0; // from DeviceSettingsInfo data
    public static final int FROM_DEVICE_ITEM = 1; // from DeviceItem data

    public static final String SERVER_AI_OPEN = "server_ai_open";
    private static final String logTag = "NotificationSettingsActivityTAG";

    private OpenNotifyMessageView notifyMessageView;
    private LinearLayout notifyLayout;
    private TGListView settingList;
    private SettingItemSwitchView allMessageSwitch;

    private TGListView intervalListView;
    private SettingItemTextView notificationSettingsItem;
    private SettingItemTextView sensitivityItem;
    private SettingAdapter intervalAdapter;
    private SwitchAdapter switchAdapter;

    private Camera camera;
    private DeviceFeature deviceFeature;

    private long deviceId;
    private DeviceSettingsInfo settingsInfo;
    private NotifyDataBean notifyData;
    private DeviceItem deviceItem;

    /**
     * One row per interval label, shared with intervalAdapter; a flag of 1 marks the single
     * selected row and 0 the rest.
     */
    private final ArrayList<SettingData> settingDatas = new ArrayList<>();
    /**
     * Interval values in seconds, matched to intervalLabels by index; initIntervalData replaces
     * this list with a fixed-size one.
     */
    private List<Integer> intervalValues = new ArrayList<>();
    private String[] intervalLabels;
    /**
     * Stays true until permission is granted; while true, notifyLayout stays hidden even when the
     * all-messages switch is on.
     */
    private boolean isSwitchClosed = true;
    private boolean hasResumed = false;
    /**
     * Index of the interval the server last accepted, and the index picked in the dialog; both are
     * -1 when the server's interval is not in intervalValues.
     */
    private int savedIntervalIndex = 0;
    private int selectedIntervalIndex = 0;
    /**
     * Makes onResume skip the reload on the first resume, because initIntervalData already loads
     * during onCreate.
     */
    private boolean resumedOnce = false;
    /**
     * UI rows built from the server items: title holds the server tag, read holds the switch state
     * and time holds the display name.
     */
    private final List<MessageItem> notifyItems = new ArrayList<>();

    @Override
    protected void onSettingsInit() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Without settings info, settingsInfo stays null and deviceId is the device item's id, or 0
     * when there is no device item. With FROM_SETTINGS_INFO and a missing parcel, deviceId is 0
     * and settingsInfo becomes an empty instance.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing "from" extra counts as FROM_DEVICE_ITEM, and then deviceId is the device item's id.
        int from = intent.getIntExtra("from", FROM_DEVICE_ITEM);
        deviceItem = intent.getParcelableExtra("ext_device_info");

        // get settings info from intent
        if (from == FROM_SETTINGS_INFO) {
            settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
            deviceId = settingsInfo == null ? 0 : settingsInfo.deviceID;
            if (settingsInfo == null) {
                settingsInfo = new DeviceSettingsInfo();
            }
        } else if (deviceItem != null) {
            deviceId = deviceItem.id;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSensitivityText() {
        NotifyDataBean notifyData = this.notifyData;
        if (notifyData == null) {
            return;
        }

        UndisturbedBean undisturbed = notifyData.getUndisturbed();
        if (undisturbed == null || (!StringUtil.isEmpty(undisturbed.getOn_off()) && undisturbed.getOn_off().equals("off")) || StringUtil.isEmpty(undisturbed.getEnd()) || StringUtil.isEmpty(undisturbed.getStart())) {
            sensitivityItem.setContent(R.string.settings_sensitivity_close);
        } else {
            String start = undisturbed.getStart();
            String end = undisturbed.getEnd();
            long lStart = DateUtils.parseShortTimeToSeconds(start);
            long lEnd = DateUtils.parseShortTimeToSeconds(end);
            // A start later in the day than the end, such as 22:00 to 07:00, means the window
            // crosses midnight, so the end is wrapped in the next-day format string.
            if (lStart > lEnd) {
                end = String.format(getString(R.string.txt_next_day_time), end);
            }
            sensitivityItem.setContent(start + "-" + end);
        }
    }

    /**
     * Looks up the server's interval in intervalValues: 300 gives index 2, and both indexes become
     * 2 with intervalLabels[2] shown. A value not in the list gives -1, which clears every row
     * flag and leaves the item text as it was.
     */
    private void applyNotifyData(NotifyDataBean notifyDataBean) {
        if (notifyDataBean == null) {
            return;
        }

        notifyData = notifyDataBean;
        int index = intervalValues.indexOf(notifyDataBean.getInterval());
        savedIntervalIndex = index;
        selectedIntervalIndex = index;
        updateIntervalSelection(savedIntervalIndex);
        // The bounds check stops the -1 case from indexing the labels.
        if (savedIntervalIndex >= 0 && savedIntervalIndex < intervalLabels.length) {
            String intervalLabel = intervalLabels[savedIntervalIndex];
            notificationSettingsItem.setContent(intervalLabel);
        }

        buildNotifyItems();
    }

    /**
     * The index may be -1 or out of range, which leaves no row flagged. hideLoading runs here so
     * any path that sets the selection also ends the loading state.
     */
    private void updateIntervalSelection(int selectedIndex) {
        hideLoading();

        for (int i = 0; i < settingDatas.size(); i++) {
            SettingData data = settingDatas.get(i);
            data.setFlag(i == selectedIndex ? 1 : 0);
        }
    }

    /**
     * Offline, the row flags go back to the saved index and the dialog stays open. Online, the
     * pick is applied and posted, and the dialog closes.
     */
    private void onIntervalItemClick(BottomFullDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        boolean isNetAvailable = WifiHelper.isNetworkAvailable(AppGlobals.getApplication());
        if (!isNetAvailable) {
            showToast(R.string.txt_network_anomaly);
            setSelectedInterval(savedIntervalIndex);
            return;
        }

        // The list position counts header views, so they are subtracted; with one header, position
        // 3 gives index 2, which is 300 seconds.
        int adjustedIndex = position - intervalListView.getHeaderViewsCount();
        if (adjustedIndex < intervalValues.size()) {
            setSelectedInterval(adjustedIndex);

            String intervalLabel = intervalLabels[adjustedIndex];
            notificationSettingsItem.setContent(intervalLabel);

            // Redraws the dialog list so the checked mark moves to the new row.
            intervalAdapter.notifyDataSetChanged();

            // 触发选中后的逻辑（上报）
            int newInterval = intervalValues.get(selectedIntervalIndex);
            onIntervalChanged(newInterval);
        }

        // 隐藏对话框
        dismissDialog(dialog);
    }

    private void setSelectedInterval(int index) {
        selectedIntervalIndex = index;
        updateIntervalSelection(selectedIntervalIndex);
    }

    /**
     * Nothing is posted until a config with push_params has been loaded; before that, a pick
     * changes only the local selection.
     */
    private void onIntervalChanged(int interval) {
        if (notifyData != null && notifyData.getPush_params() != null) {
            saveNotifySettings(interval);
        }
    }

    /**
     * Builds the update request: device_id, is_push ("1" when at least one tag is enabled),
     * push_interval, the push_params tag list and a copy of the undisturbed bean. is_push is
     * computed before the doorbell tag is added below.
     */
    private void postNotifySettings(List<String> settingLists, int interval) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(deviceId));
        map.put("is_push", settingLists.size() == 0 ? "0" : "1");
        // An interval of 0 means keep the current one, so a switch toggle passes 0 and the bean's
        // interval, for example 600, is sent again.
        if (notifyData != null && interval == 0) {
            interval = notifyData.getInterval();
        }
        map.put("push_interval", String.valueOf(interval));
        if (notifyData != null) {
            notifyData.setInterval(interval);
            notifyData.getPush_params();
        }

        if (notifyData != null) {
            List<NotifyItemBean> items = notifyData.getItem();
            // Doorbell items are left out of notifyItems, so no switch controls them; their
            // enabled state is copied here from the bean so the request does not drop them.
            for (NotifyItemBean item : items) {
                String name = item.getTag();
                boolean isCheck = item.isStatus();
                if ("doorbell".equals(name) && isCheck) {
                    settingLists.add("doorbell");
                }
            }
        }

        // A round trip through a JSON string turns the map into a JSONObject, which can then take
        // a list and a nested object.
        JSONObject object = JSON.parseObject(JSON.toJSONString(map));
        object.put("push_params", settingLists);

        if (notifyData != null && notifyData.getItem() != null) {
            AppLogger.d(logTag, "[set-server-notification][update-local-bean] final settingLists = " + settingLists);
            for (NotifyItemBean item : notifyData.getItem()) {
                AppLogger.d(logTag, "[set-server-notification][update-local-bean] before update = " + item);
            }

            AppLogger.d(logTag, "[set-server-notification][update-local-bean] ---------------------------");

            // Mirror the posted tags into the local bean before the request. A failed response
            // loads the server's config again, which puts them back.
            List<NotifyItemBean> items = notifyData.getItem();
            for (NotifyItemBean item : items) {
                if (!settingLists.contains(item.getTag())) {
                    item.setStatus(false);
                    continue;
                }

                item.setStatus(true);
            }

            for (NotifyItemBean item : notifyData.getItem()) {
                AppLogger.d(logTag, "[set-server-notification][update-local-bean] after update = " + item);
            }
        }
        if (notifyData != null) {
            object.put("undisturbed", JSON.parseObject(JSON.toJSONString(notifyData.getUndisturbed())));
        }
        AppLogger.d(logTag, "[set-server-notification] object = " + object);
        NotifyService.updateNotify(object)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<ChangeNotifyBean> rxResponse) {
                        if (rxResponse.isSuccess) {
                            // The selected interval becomes the saved one only after the server
                            // accepts it. A failed response puts the row flags back on the last
                            // saved index, and the server's config, loaded again, puts back the
                            // switches and the interval written into the local bean.
                            savedIntervalIndex = selectedIntervalIndex;
                            ChangeNotifyBean bean = rxResponse.content;
                            // Stores the push_params the server sent back, so the next interval
                            // change sees a loaded config.
                            if (bean != null && notifyData != null) {
                                notifyData.setPush_params(bean.getPush_params());
                            }
                        } else {
                            showToast(R.string.setting_fail);
                            setSelectedInterval(savedIntervalIndex);
                            if (deviceItem != null) {
                                loadNotifyData(deviceItem.uuid);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adds the tag only when the switch exists, is checked and is visible.
     */
    private void addIfChecked(List<String> settingLists, SettingItemSwitchView switchView, String tag) {
        if (switchView != null && switchView.isChecked() && switchView.getVisibility() == View.VISIBLE) {
            settingLists.add(tag);
        }
    }

    /**
     * The view has already toggled when this runs, so offline it is flipped back and the row state
     * is not changed. Online, the new state goes into the row item and the config is posted with
     * interval 0, which keeps the current interval.
     */
    private void onItemSwitchChanged(boolean isChecked, MessageItem messageItem, int position, SettingItemSwitchView settingItemSwitchView) {
        boolean isNetAvailable = WifiHelper.isNetworkAvailable(AppGlobals.getApplication());
        if (!isNetAvailable) {
            settingItemSwitchView.setChecked(!settingItemSwitchView.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        messageItem.read = isChecked;
        saveNotifySettings(0);
    }

    /**
     * Five intervals in seconds, matched by position to the notification_intervals string array.
     * Every row starts unflagged until server data selects one. The server load is skipped when
     * there is no camera.
     */
    private void initIntervalData() {
        // 1 min, 3 mins, 5 mins, 10 mins, 30 mins
        intervalValues = Arrays.asList(60, 180, 300, 600, 1800);
        // get labels from string array
        intervalLabels = getResources().getStringArray(R.array.notification_intervals);
        for (String label : intervalLabels) {
            SettingData data = new SettingData(label, 0);
            settingDatas.add(data);
        }

        intervalAdapter = new SettingAdapter(settingDatas, this);

        // check camera is null or not.
        if (camera == null) {
            return;
        }

        // load the notification config from the server
        if (deviceItem != null) {
            loadNotifyData(deviceItem.uuid);
        }
    }

    /**
     * Passes the device id and the whole config bean to the time settings screen; onResume reloads
     * afterwards, so an edited window is shown on return.
     */
    private void openNotifyTimeSettings(View view) {
        Intent intent = new Intent(this, NotifyMessageTimeSettingsActivity.class);
        intent.putExtra("notify_device_id", deviceId);
        intent.putExtra("notify_time_object", notifyData);
        startActivity(intent);
    }

    /**
     * The all-messages switch has already toggled; offline it is flipped back. Online, every row
     * takes the switch's new state and the config is posted with the current interval.
     */
    private void toggleAllMessages() {
        boolean isNetAvailable = WifiHelper.isNetworkAvailable(AppGlobals.getApplication());
        if (!isNetAvailable) {
            allMessageSwitch.setChecked(!allMessageSwitch.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        List<MessageItem> messageItems = notifyItems;
        for (MessageItem item : messageItems) {
            item.read = allMessageSwitch.isChecked();
        }

        saveNotifySettings(0);
    }

    private void updateOpenHeaderText() {
        String headerText = ResourceUtils.getString(R.string.nofification_settings_open_header);
        // Strips both ASCII and full-width question marks from the header string so it reads as a
        // switch label.
        headerText = headerText.replace("?", "").replace("\uff1f", "");
        allMessageSwitch.setText(headerText);
    }

    /**
     * Collects the tags of enabled rows. When none are enabled, updateViewVisibility(true)
     * unchecks the all-messages switch and hides the detail sections. The adapter is refreshed
     * before the request is posted.
     */
    private void saveNotifySettings(int interval) {
        List<String> settingLists = new ArrayList<>();
        List<MessageItem> messageItems = notifyItems;
        for (MessageItem item : messageItems) {
            if (item.read) {
                settingLists.add(item.title);
            }
        }

        boolean isNighttime = settingLists.size() == 0;
        updateViewVisibility(isNighttime);

        switchAdapter.setItems(notifyItems);

        postNotifySettings(settingLists, interval);
    }

    /**
     * true asks the helper to request permission, and the answer arrives through onGranted or
     * onDenied; false only reads the current grant and applies the matching state at once.
     */
    private void checkNotificationPermission(boolean shouldRequestPermission) {
        if (shouldRequestPermission) {
            requestPermission();
            return;
        }

        boolean isPermissionGranted = XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE");
        if (isPermissionGranted) {
            onGranted();
        } else {
            onDenied();
        }
    }

    /**
     * Queries the server config by device uuid. On success with content, the bean is stored, the
     * do-not-disturb text is updated, then the interval and rows are applied. A failed response
     * shows a toast and keeps the current data.
     */
    private void loadNotifyData(String uuid) {
        DeviceInfoManager.newQueryCallback().queryNotify(uuid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<NotifyDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<NotifyDataBean> rxResponse) {
                        if (rxResponse.isSuccess) {
                            NotifyDataBean notifyDataBean = rxResponse.content;
                            if (notifyDataBean != null) {
                                notifyData = notifyDataBean;
                                updateSensitivityText();
                                applyNotifyData(notifyDataBean);
                            }
                        } else {
                            showToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // update visibility
    private void updateViewVisibility(boolean show) {
        if (show) {
            allMessageSwitch.setChecked(false);
            notifyLayout.setVisibility(View.GONE);
            findViewById(R.id.settings_advanced).setVisibility(View.GONE);
            sensitivityItem.setVisibility(View.GONE);
            notificationSettingsItem.setVisibility(View.GONE);
            return;
        }

        allMessageSwitch.setChecked(true);
        notifyLayout.setVisibility(isSwitchClosed ? View.GONE : View.VISIBLE);
        if (!isSwitchClosed) {
            findViewById(R.id.settings_advanced).setVisibility(View.VISIBLE);
        }

        // Car devices hide the do-not-disturb item. The lock-bell check runs last, so it hides
        // both items whatever the earlier branches set.
        if (settingsInfo != null && settingsInfo.isCar) {
            sensitivityItem.setVisibility(View.GONE);
            notificationSettingsItem.setVisibility(View.VISIBLE);
        } else {
            sensitivityItem.setVisibility(View.VISIBLE);
            sensitivityItem.setVisibility(View.VISIBLE);
            notificationSettingsItem.setVisibility(View.VISIBLE);
        }
        if (deviceItem != null) {
            if (DeviceTypeHelper.isLockBell(deviceItem.device_type)) {
                sensitivityItem.setVisibility(View.GONE);
                notificationSettingsItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the camera registered under the uuid extra, or creates one from deviceItem. The
     * device feature record is read from the local store by camera uid and later decides the sound
     * row and the tumble entry.
     */
    private void initCamera() {
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().findCamera(uuid);
        if (camera == null) {
            camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        camera.registerICameraListener(this);

        deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
        if (deviceFeature != null && deviceFeature.supportCapDefence) {
            CameraHelper.setPtzCalibration(camera);
        }
    }

    /**
     * Rebuilds the rows from the bean, skipping doorbell and, when the device lacks a microphone,
     * sound. isSelectAll becomes true if any shown row is enabled. For example, doorbell on,
     * motion off and sound on with a microphone gives rows motion and sound, and the all-messages
     * switch on.
     */
    private void buildNotifyItems() {
        boolean isSelectAll = false;
        if (notifyData != null) {
            notifyItems.clear();
            List<NotifyItemBean> items = notifyData.getItem();
            for (NotifyItemBean item : items) {
                String name = item.getTag(); // 当前item的key
                if (StringUtil.equalsIgnoreCaseNullSafe("doorbell", name)) {
                    AppLogger.d(logTag, "[get-server-notification] item.name = " + name + ", ignore it");
                    continue;
                }

                // 如果不支持麦克风，则不显示麦克风的通知
                if (StringUtil.equalsIgnoreCaseNullSafe("sound", name)) {
                    if (deviceFeature != null && !deviceFeature.supportMicrophone) {
                        AppLogger.d(logTag, "[get-server-notification] item.name = " + name + ", ignore it because device not support mic");
                        continue;
                    }
                }

                boolean isCheck = item.isStatus();
                AppLogger.d(logTag, "[get-server-notification] item.name = " + name + ", isCheck = " + isCheck);
                if (isCheck) {
                    isSelectAll = true;
                }

                // 把刚才服务器返回的配置映射为UI列表显示的数据
                MessageItem messageItem = new MessageItem();
                messageItem.title = name; // 内部key，对应服务器的“tag”
                messageItem.read = isCheck; // 开关状态
                messageItem.time = item.getTag_name(); // 显示名称
                messageItem.content = ""; // 描述可空

                notifyItems.add(messageItem);
            }
        }

        // 更新 Adapter 与总开关显示
        switchAdapter.setItems(notifyItems);
        allMessageSwitch.setChecked(isSelectAll);

        // With the all-messages switch off the sections are hidden; with it on they show, subject
        // to the permission state.
        boolean shouldShow = !allMessageSwitch.isChecked();
        updateViewVisibility(shouldShow);
    }

    @Override
    protected void initView() {
        notifyMessageView = (OpenNotifyMessageView) findViewById(R.id.rel_nofification_settings);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_nofification_settings);
        // The permission check calls onGranted or onDenied, which use notifyMessageView and
        // notifyLayout, so those two must be bound first.
        checkNotificationPermission(false);

        settingList = (TGListView) findViewById(R.id.setting_list);
        switchAdapter = new SwitchAdapter(this);
        switchAdapter.setOnSwitchChangeListener(this::onItemSwitchChanged);
        settingList.setAdapter(switchAdapter);

        allMessageSwitch = (SettingItemSwitchView) findViewById(R.id.rl_all_message_body);
        notificationSettingsItem = (SettingItemTextView) findViewById(R.id.rl_settings_notification_settings);
        sensitivityItem = (SettingItemTextView) findViewById(R.id.rl_settings_sensitivity);

        allMessageSwitch.setOnClickListener(this::onAllMessagesClick);
        notificationSettingsItem.setOnClickListener(this::onIntervalClick);
        notifyMessageView.getButton().setOnClickListener(this::onRequestPermissionClick);

        updateOpenHeaderText();

        sensitivityItem.setOnClickListener(this::openNotifyTimeSettings);
        findViewById(R.id.settings_tumble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared device settings screen with the current settings info and
                // device item, titled with the background permission string.
                DeviceSettingsHelper.startSettingsActivity(new Intent(), NotificationSettingsActivity.this, 317, settingsInfo, deviceItem, ResourceUtils.getString(R.string.background_permission_setting));
            }
        });
        // The tumble entry shows only when the device feature reports support; deviceFeature comes
        // from initCamera, so initCamera must run before initView.
        findViewById(R.id.settings_tumble).setVisibility(!DeviceFeatureHelper.isTumbleSupported(deviceFeature) ? View.GONE : View.VISIBLE);
        hideLineView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, so it comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        getIntentData();
        initCamera();
        initView();
        setupBackToolbar();
        initIntervalData();
    }

    /**
     * The camera listener is held only while the screen is in the foreground; onResume registers
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }

        // Reloads on every return after the first resume, picking up changes made on screens
        // opened from here.
        if (resumedOnce && deviceItem != null) {
            loadNotifyData(deviceItem.uuid);
        }
        resumedOnce = true;
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {

    }

    /**
     * For I/O type 811 the payload is parsed into a DefenceBean; when its event mask is 0x08 the
     * bean is handed to the UI thread.
     */
    @Override
    public void receiveIOCtrlData(int ioType, byte[] data) {
        if (ioType == 811) {
            DefenceBean defenceBean = CameraHelper.parseDefence(data);
            AppLogger.d(logTag, "MotionDetectionActivity defenceBean " + JSON.toJSONString(defenceBean));
            int eventMask = defenceBean.getEventMask();
            if (eventMask == 0x08) {
                runOnUiThread(() -> handleDefenceEvent(defenceBean));
            }
        }
    }

    private static void handleDefenceEvent(DefenceBean defenceBean) {
        defenceBean.isClosed();
    }

    /**
     * Clearing isSwitchClosed lets updateViewVisibility show notifyLayout later. The advanced
     * section stays hidden for lock bells.
     */
    @Override
    public void onGranted() {
        isSwitchClosed = false;
        notifyMessageView.setVisibility(View.GONE);
        notifyLayout.setVisibility(View.VISIBLE);

        if (DeviceHelper.isLockBell(deviceItem)) {
            findViewById(R.id.settings_advanced).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings_advanced).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_all_message_body).setVisibility(View.VISIBLE);
    }

    /**
     * A new list view is inflated on each call and bound to the shared adapter. The field is
     * reassigned so the click handler can read its header count. Item clicks are handled only when
     * a camera exists.
     */
    public void showIntervalDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.notify_time_list, null);
        intervalListView = contentView.findViewById(R.id.interval_list);
        intervalListView.setAdapter(intervalAdapter);

        intervalAdapter.notifyDataSetChanged();
        BottomFullDialog dialog = new BottomFullDialog(this, contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        if (camera != null) {
            // set click listener for dialog items
            intervalListView.setOnItemClickListener((parent, view, position, id) -> {
                onIntervalItemClick(dialog, parent, view, position, id);
            });
        }
    }

    /**
     * Marks notifications as closed, shows the permission prompt view and hides the switch and
     * detail sections.
     */
    @Override
    public void onDenied() {
        isSwitchClosed = true;
        notifyMessageView.setVisibility(View.VISIBLE);
        notifyLayout.setVisibility(View.GONE);
        findViewById(R.id.settings_advanced).setVisibility(View.GONE);
        findViewById(R.id.rl_all_message_body).setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread. After the layout refresh, notifyLayout visibility is applied again
     * from the permission state, so the refresh does not leave it showing while permission is
     * missing.
     */
    private void hideLineView() {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_nofification_settings);
                DeviceSettingsHelper.refreshSettingsLayout(linearLayout, 2);
                notifyLayout.setVisibility(isSwitchClosed ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onIntervalClick(View view) {
        showIntervalDialog();
    }

    private void requestPermission() {
        NotificationPermissionHelper.requestNotificationPermission(this, this);
    }

    private void onAllMessagesClick(View view) {
        toggleAllMessages();
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onRequestPermissionClick(View view) {
        checkNotificationPermission(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
