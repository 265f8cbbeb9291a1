/*
 * Holds the state behind a message detail screen. init reads an event message, a key, a push
 * origin and an optional device from an Intent, then picks one of four display styles and loads
 * the stored settings for the message's uuid. It ends by calling loadDeviceInfo, which either
 * reuses the Intent's device or queries one by uuid. That device's fields are then copied into the
 * settings record before the caller's callback is posted to the main thread. init must run before
 * the getters and device checks, because it fills the fields they read; finishWithResult returns
 * the message to the calling Activity.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceQuery;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 消息详情页的数据
 */
public class MessageDataHolder {

    private static final String TAG = "MessagePlay#MessageDataHolder";
    /**
     * Every path in loadDeviceInfo posts the callback through this handler, so the callback runs
     * on the main thread whichever path finished loading.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    public static final String EXTRA_DEVICE = "EXT_DEVICE";

    public static final int ORIGIN_PUSH = 1;
    public static final int DISPLAY_TYPE_IMAGE = 200;
    public static final int DISPLAY_TYPE_POSITION = 300;
    public static final int DISPLAY_TYPE_AI = 400;
    public static final int DISPLAY_TYPE_DEFAULT = 100;
    /**
     * Holds one of the four DISPLAY_TYPE_ constants and is recomputed on each init; if init
     * returns early for a missing message, it keeps its previous value.
     */
    private int displayType = DISPLAY_TYPE_DEFAULT;//目前客户端支持4中样式

    public static final String EXTRA_PUSH_ORIGIN = "ext_push_orgin";

    /**
     * Seeded from the Intent in init, then overwritten by the device's des_key whenever
     * applyDeviceInfo runs, so it can become null even when the Intent carried a key.
     */
    private String desKey;//可能为null
    /**
     * 0 when the extra is absent; only ORIGIN_PUSH selects the slide-out animation in
     * finishWithResult.
     */
    private int pushOrigin = 0;
    private MessageDataBean.ItemsBean eventMessage;

    private DeviceItem deviceItem;

    /**
     * The stored settings row for the message's uuid, or a new instance; device fields are written
     * into it in memory, and this class never puts it back into the box.
     */
    private DeviceSettingsInfo settingsInfo;

    private boolean pending = false;
    private int rotation = 0;

    public MessageDataHolder(Context context) {
        this.context = context;
    }

    /**
     * Builds a fixed doorbell event with is_pay 1 and an image path, and stores it and a key under
     * the same extra names that init reads.
     */
    private void fillSampleMessage(Intent intent) {
        eventMessage = new MessageDataBean.ItemsBean();
        eventMessage.setUuid("1B014DI0JQDA");
        eventMessage.setStart_time("2022-04-14 02:04:40");
        eventMessage.setEnd_time("2022-04-14 02:04:40");
        eventMessage.setTag("doorbell");
        eventMessage.setMessage_type("event");
        eventMessage.setImage_path("https://media-private.example/1B014DI0JQDA/2022/04/14/02/04-40.jpg?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1650021191&Signature=YOUR_SIGNATURE&a.jpg");
        eventMessage.setDevice_id("2666");
        eventMessage.setNickname("超级门锁");
        eventMessage.setTag_icon("https://media-public.example/icon/16311@2x.png");
        eventMessage.setOssid("0");
        eventMessage.setIs_body(2);
        eventMessage.setIs_pay(1);
        eventMessage.setStart_ts(1649873080L);
        eventMessage.setTag_msg("有人按门铃");
        eventMessage.setTag_name("有人按门铃");
        eventMessage.setMsg_id("1B014DI0JQDA:doorbell:1649873080");
        intent.putExtra("ext_event_message", eventMessage);
        intent.putExtra("ext_device_des_key", "YOUR_DES_KEY");

    }


    /**
     * 检查根节点下某个属性是否存在指定字符串
     *
     * @param attrs 要检查的json String
     * @param key   属性名
     * @param value 属性值
     * @return 返回值
     */
    public static boolean hasAttrValue(String attrs, String key, String value) {
        // A null or empty string returns false before any parsing; malformed text is not caught
        // here, so fastjson's parse exception reaches the caller.
        if (StringUtil.isEmpty(attrs)) {
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(attrs);
        if (jsonObject != null) {
            // Only root properties are checked, and getString turns non-string values into text;
            // for example {"service":"audio-pic"} with key service and value audio-pic gives true.
            return StringUtil.equalsNullSafe(jsonObject.getString(key), value);
        }
        return false;
    }

    /**
     * Needs both deviceItem and settingsInfo; if either is null, nothing changes, including
     * desKey. Online is derived from is_online == 1, so any other value counts as offline.
     */
    private void applyDeviceInfo() {
        if (deviceItem == null) return;
        if (settingsInfo == null) return;
        settingsInfo.deviceID = deviceItem.id;
        settingsInfo.uuid = deviceItem.uuid;
        settingsInfo.online = deviceItem.is_online == 1;
        settingsInfo.firmware_id = deviceItem.firmware_id;
        settingsInfo.timezone = deviceItem.timezone;
        settingsInfo.deviceStatus = deviceItem.is_open;

        if (DeviceItemHelper.isCar(deviceItem) && settingsInfo != null) {
            settingsInfo.isCar = true;
        }
        desKey = deviceItem.des_key;
        AppLogger.i(TAG, " update: desKey = " + (desKey == null ? "null" : "***"));
    }

    /**
     * Three paths: no device id, or a device already typed, applies data and posts the callback at
     * once; otherwise the device is queried and the callback waits for a successful response.
     */
    private void loadDeviceInfo(final Runnable callback) {
        if (isDeviceIdMissing()) {
            AppLogger.i(TAG, "[getCameraInfo] skip request, no device id");
            if (callback != null) mainHandler.post(callback);
            return;
        }
        // A device passed in with a non-empty device_type is treated as complete, and no request
        // is made.
        if (deviceItem != null && !TextUtils.isEmpty(deviceItem.device_type)) {
            AppLogger.i(TAG, "[getCameraInfo] skip request");
            applyDeviceInfo();
            if (callback != null) mainHandler.post(callback);
            return;
        }
        // eventMessage is non-null here, because isDeviceIdMissing returned false.
        Observable<RxResponse<DeviceItem>> deviceInfo = DeviceQuery.INSTANCE.querySingle(eventMessage.getUuid());
        // Only the subscription happens on the main thread; no observeOn is set, so onNext may run
        // on another thread, which is why the callback is posted through mainHandler.
        deviceInfo.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<DeviceItem>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<DeviceItem> response) {
                // An unsuccessful response, or onError, leaves deviceItem unchanged and never
                // posts the callback, so the caller's loaded runnable does not run.
                if (response == null || !response.isSuccess) {
                    return;//仅完成成功加载时，才完成消息初始化
                }
                deviceItem = response.content;
                applyDeviceInfo();
                AppLogger.i(TAG, "getCameraInfo onSuccess: desKey = " + (desKey == null ? "null" : "***"));
                if (callback != null) mainHandler.post(callback);

            }

            @Override
            public void onError(Throwable e) {
                AppLogger.i(TAG, "[onError] ");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Without an event message extra, init returns before choosing a display type or loading
     * settings, and the loaded runnable is never run.
     */
    public void init(Intent intent, Runnable loaded) {

        pushOrigin = intent.getIntExtra(EXTRA_PUSH_ORIGIN, 0);
        desKey = intent.getStringExtra("ext_device_des_key");
        eventMessage = intent.getParcelableExtra("ext_event_message");

        deviceItem = intent.getParcelableExtra(EXTRA_DEVICE);

        if (eventMessage == null) return;

        // Rotation and the AI-service flag come from per-uuid local storage, not from the device
        // query.
        rotation = DeviceTypeStorage.readDeviceRotation(context, eventMessage.getUuid());

        boolean hasAiService = DeviceTypeStorage.readAI(context, eventMessage.getUuid());
        displayType = DISPLAY_TYPE_DEFAULT;
        AppLogger.i(TAG, "init: origin = " + pushOrigin);
        AppLogger.i(TAG, "init: isPay = " + isPaid());
        AppLogger.i(TAG, "init: desKey = " + (desKey == null ? "null" : "***"));
        AppLogger.i(TAG, "init: eventMessage = " + eventMessage);
        AppLogger.i(TAG, "init: rotation = " + rotation);
        AppLogger.i(TAG, "init: mDeviceItem = " + deviceItem);
        AppLogger.i(TAG, "init: hasAiService = " + hasAiService);

        // AI style needs an AI tag, no stored AI service, and a category containing "ipc" in any
        // case, e.g. "IPC_Cam". Otherwise an image path with a tag that is not a sensor alert and
        // a type other than "notice" gives POSITION when pos is set, else IMAGE. For example, tag
        // "tempH" with an image falls to DEFAULT.
        if (eventMessage.isIs_ai_tag() && !hasAiService && isIpcCategory(eventMessage.getCategory())) {
            displayType = DISPLAY_TYPE_AI;
        } else if (!TextUtils.isEmpty(eventMessage.getImage_path()) && !MessageTypeRegistry.isSensorAlert(eventMessage.getTag()) && !TextUtils.equals(eventMessage.getMessage_type(), "notice")) {
            if (!TextUtils.isEmpty(eventMessage.getPos())) {//地理围栏事件
                displayType = DISPLAY_TYPE_POSITION;
            } else {
                if (isPaid()) {
                    displayType = DISPLAY_TYPE_IMAGE;
                } else {
                    displayType = DISPLAY_TYPE_IMAGE;
                }
            }
        } else {
            displayType = DISPLAY_TYPE_DEFAULT;
        }


        AppLogger.i(TAG, "init: displayType = " + displayType);

        // 初始化 设置信息数据
        Box<DeviceSettingsInfo> box = (Box<DeviceSettingsInfo>) ModuleRouter.getMessageModule().getDeviceSettingsBox();
        // A failed query is swallowed; on the first init the result is a new instance, while on a
        // repeated init a failure keeps the previous record.
        try {
            settingsInfo = box.query().equal(DeviceSettingsInfo_.uuid, eventMessage.getUuid(), io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        } catch (Throwable e) {
            //
        }
        if (settingsInfo == null) {
            settingsInfo = new DeviceSettingsInfo();
        }
        //填充DeviceItem
        loadDeviceInfo(loaded);


    }

    /**
     * Returns false when there is no device, for lamps, cars and 4G devices, and for lock-bells
     * whose service attr is audio-pic or only-pic. Bird feeders report missing when ai_server_data
     * is null, whatever their online state; other devices report missing only while online and
     * with server_data null.
     */
    public boolean isServerDataMissing() {
        if (deviceItem == null) return false;

        if (deviceItem.isLamp()) {
            return false;
        }
        if (deviceItem.isCar()) {
            return false;
        }
        if (deviceItem.is4GDevice()) {
            return false;
        }
        if (deviceItem.device_type != null && DeviceTypeHelper.isLockBell(deviceItem.device_type)) {
            //门铃+ 门锁 ，有pic 即可，audio-pic (语音留影) only-pic(仅留影)，
            if (hasAttrValue(deviceItem.attrs, "service", "audio-pic") || hasAttrValue(deviceItem.attrs, "service", "only-pic")) {
                return false;
            }
        }

        boolean missed;
        if (deviceItem.device_type != null && DeviceTypeHelper.isBirdFeeder(deviceItem.device_type))
            missed = deviceItem.ai_server_data == null;
        else {
            if (!isDeviceOnline()) return false;
            missed = deviceItem.server_data == null;
        }
        return missed;
    }

    /**
     * False without a device, for any doorbell-like device or message, and for passive doorbell
     * types.
     */
    public boolean isInteractive() {
        if (deviceItem == null) return false;
        if (isDoorbellLike()) return false;

        return !(deviceItem != null && DeviceTypeHelper.isPassiveDoorBellDevice(deviceItem.device_type));
    }

    /**
     * 消息未关联设备 id 时返回 true
     *
     * @return true，为无设备 id
     */
    public boolean isDeviceIdMissing() {
        if (eventMessage == null) return true;
        // A device id of "0" counts as missing, the same as an empty or null id.
        return "0".equals(eventMessage.getDevice_id()) || TextUtils.isEmpty(eventMessage.getDevice_id());
    }

    public void finishWithResult(Activity activity) {
        if (activity == null) return;
        Intent data = new Intent();
        // The result carries the current message under the same extra name that init reads, so
        // changes made through setEventMessage reach the caller.
        data.putExtra("ext_event_message", eventMessage);
        activity.setResult(Activity.RESULT_OK, data);

        activity.finish();
        // The override follows finish(), so the slide-out animation replaces the default exit for
        // screens opened from a push.
        if (pushOrigin == ORIGIN_PUSH) {
            activity.overridePendingTransition(0, R.anim.push_botton_out);
        }
    }


    //门铃 + 智能门锁
    public boolean isDoorbellLike() {
        // The lamp check comes first, so a lamp is never doorbell-like even if its type also
        // matched lock-bell; with no device, the message tag alone decides.
        if (deviceItem != null && DeviceTypeHelper.isLamp(deviceItem.device_type)) {
            return false;
        }
        if (deviceItem != null && DeviceTypeHelper.isLockBell(deviceItem.device_type)) return true;
        if (eventMessage != null) {
            if (TextUtils.equals(eventMessage.getTag(), "lock_abnormal")
                    || TextUtils.equals(eventMessage.getTag(), "lock_alarm")
                    || TextUtils.equals(eventMessage.getTag(), "doorbell")) {
                return true;
            }
        }
        return false;
    }

    private boolean isIpcCategory(String category) {
        // A case-insensitive substring test using the default locale; "ipc" anywhere in the
        // category matches.
        return !StringUtil.isEmpty(category) && (category.toLowerCase().contains("ipc"));
    }

    public DeviceSettingsInfo getSettingsInfo() {
        return settingsInfo;
    }

    public void setEventMessage(MessageDataBean.ItemsBean eventMessage) {
        this.eventMessage = eventMessage;
    }

    /**
     * Only is_pay == 1 counts as paid; eventMessage must already be set, or this throws a
     * NullPointerException.
     */
    public boolean isPaid() {
        return eventMessage.getIs_pay() == 1;
    }

    public String getDesKey() {
        return desKey;
    }

    public boolean isPaidMessage() {
        return isPaid();
    }

    public MessageDataBean.ItemsBean getEventMessage() {
        return eventMessage;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public int getDisplayType() {
        return displayType;
    }

    /**
     * False while no device is loaded, so callers cannot tell an offline device from a missing
     * one.
     */
    public boolean isDeviceOnline() {
        return deviceItem != null && deviceItem.is_online == 1;
    }

    public int getRotation() {
        return rotation;
    }


}
