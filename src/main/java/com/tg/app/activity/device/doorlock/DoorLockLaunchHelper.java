/*
 * Keeps door lock call settings for each device in one private SharedPreferences file and
 * relaunches the call screen for a doorbell ring that is still recent. saveAllDevices records
 * which devices are lock bells and maps each UUID to its numeric device id, and
 * checkIfExistNewCall reads both back, so it finds nothing until that has run. checkIfExistNewCall
 * keeps the devices that accept calls, asks the message service for today's doorbell events, and
 * hands the first matching event to VideoChatDistributor if it started less than
 * CALL_TIMEOUT_SECONDS ago. The other methods read and write the launch and accept flags, and
 * saveTumbleDevices stores a second UUID list in the same format.
 */
package com.tg.app.activity.device.doorlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.msgex.helper.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.videochat.distribution.VideoChatDistributor;

public class DoorLockLaunchHelper {
    private static final String LOG_TAG = "DoorLockLaunchHelper";
    /**
     * A ring counts as live only while fewer than this many seconds have passed since its
     * start_ts. For example, a start of 1000 and a current time of 1054 give an age of 54, so the
     * call launches. At a current time of 1055 the age is 55, so the ring is skipped.
     */
    public static final int CALL_TIMEOUT_SECONDS = 55;

    private static final String PREFS_NAME = "TAN_GE_DOOR_LOCK";
    private static final String LAUNCH_CALL_SETTING_KEY_PREFIX = "SP_KEY_HAS_LAUNCH_CALL_SETTING_";
    private static final String ACCEPT_CALL_KEY_PREFIX = "SP_KEY_ACCEPT_CALL_";
    private static final String KEY_ALL_DEVICES = "SP_KEY_ALL_DEVICES";
    /**
     * UUID lists are stored as one string with this character after every UUID, for example
     * "u1=u2=".
     */
    private static final String SEPARATOR = "=";

    private static final String KEY_TUMBLE_DEVICE_UUID = "BRIROLIN_KEY_TUMBLE_DEVICE_UUID";
    /**
     * Keys with this prefix map a lock bell's UUID to its numeric device id. saveAllDevices writes
     * them and checkIfExistNewCall reads them.
     */
    private static final String UUID_TO_DEVICE_ID_KEY_PREFIX = "SP_KEY_UUID_TO_DEVICE_ID_";

    public static void checkIfExistNewCall(Activity activity) {
        // Returns quietly when the activity can no longer show a call screen.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<String> allDeviceUuids = getAllDeviceUuids(activity);
        if (allDeviceUuids == null || allDeviceUuids.size() < 1) {
            return;
        }
        AppLogger.log(LOG_TAG, "checkIfExistNewCall: exist door lock: " + allDeviceUuids);
        List<String> acceptCallDeviceUuids = new ArrayList<>();
        // A device with no stored accept flag counts as accepting, because isAcceptCall defaults
        // to true.
        for (String uuid : allDeviceUuids) {
            if (isAcceptCall(activity, uuid)) {
                acceptCallDeviceUuids.add(uuid);
            }
        }
        AppLogger.log(LOG_TAG, "checkIfExistNewCall: accept call door lock: " + acceptCallDeviceUuids);
        if (acceptCallDeviceUuids.size() < 1) {
            AppLogger.log(LOG_TAG, "checkIfExistNewCall: no door lock accept call , skip");
            return;
        }
        List<String> deviceIdList = new ArrayList<>();
        for (String uuid : acceptCallDeviceUuids) {
            SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The value is 0 when saveAllDevices never stored an id for this UUID, so such devices
            // are dropped.
            long deviceId = sp.getLong(UUID_TO_DEVICE_ID_KEY_PREFIX + uuid, 0);
            if (deviceId != 0) {
                deviceIdList.add(deviceId + "");
            }
        }
        AppLogger.log(LOG_TAG, "checkIfExistNewCall: deviceIdList: " + deviceIdList);
        if (deviceIdList.size() < 1) {
            AppLogger.log(LOG_TAG, "checkIfExistNewCall:deviceIdList empty , skip");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // List.toString gives "[12, 34]"; stripping the brackets leaves "12, 34", which is sent as
        // device_id.
        map.put("device_id", deviceIdList.toString().replace("]", "").replace("[", ""));
        long currentSec = System.currentTimeMillis() / 1000;
        // The query window runs from today's local midnight up to now, both in epoch seconds, so a
        // ring from before midnight is never found.
        long tStart = DateUtils.parseDateTimeToMillis(DateUtils.getTodayDate() + " 00:00:00") / 1000L;
        map.put("start_timestamp", tStart + "");
        map.put("end_timestamp", currentSec + "");
        map.put("page", String.valueOf(1));
        map.put("limit", String.valueOf(30));
        // Round-tripping the string map through JSON gives a JSONObject, which can also hold
        // message_type as a list instead of a string.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(map));
        List<String> msgTypes = new ArrayList<>();
        msgTypes.add("doorbell");
        jsonObject.put("message_type", msgTypes);
        AppLogger.log(LOG_TAG, "checkIfExistNewCall: final param: " + jsonObject);
        MessageHelper.loadMessageData(jsonObject, new MessageHelper.ResultCallback<MessageDataBean>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            protected void onSuccess(MessageDataBean messageDataBean) {
                AppLogger.log(LOG_TAG, "checkIfExistNewCall: onSuccess : ...");
                // The request completes later, so the activity is checked again before it is used
                // to start the call screen.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    AppLogger.log(LOG_TAG, "checkIfExistNewCall onSuccess: activity empty");
                    return;
                }
                if (messageDataBean != null && messageDataBean.getItems() != null && messageDataBean.getItems().size() > 0) {
                    MessageDataBean.ItemsBean ringBellMessage = null;
                    // Only the first item tagged doorbell, in the order the service returns them,
                    // is used; the break stops the search there.
                    for (MessageDataBean.ItemsBean item : messageDataBean.getItems()) {
                        if (item != null && StringUtil.equalsIgnoreCaseNullSafe(item.getTag(), "doorbell")) {
                            ringBellMessage = item;
                            break;
                        }
                    }
                    if (ringBellMessage != null) {
                        AppLogger.log(LOG_TAG, "checkIfExistNewCall onSuccess: last event - device name = " + ringBellMessage.getNickname());
                        AppLogger.log(LOG_TAG, "checkIfExistNewCall onSuccess: last event - start time = " + ringBellMessage.getStart_time());
                        // Both values are in epoch seconds, so pastTime is the ring's age in
                        // seconds.
                        long pastTime = System.currentTimeMillis() / 1000 - ringBellMessage.getStart_ts();
                        AppLogger.log(LOG_TAG, "checkIfExistNewCall onSuccess: last event time past = " + pastTime
                                + ", bean.getStart_ts() = " + ringBellMessage.getStart_ts()
                                + ", System.currentTimeMillis() = " + System.currentTimeMillis());
                        if (pastTime >= CALL_TIMEOUT_SECONDS) {
                            AppLogger.log(LOG_TAG, "checkIfExistNewCall: onSuccess : out of time !");
                        } else {
                            try {
                                DeviceItem deviceItem = new DeviceItem();
                                deviceItem.name = ringBellMessage.getNickname();
                                deviceItem.uuid = ringBellMessage.getUuid();
                                // A device_id that is not a number throws here; the catch below
                                // logs it and no call is launched.
                                deviceItem.id = Long.parseLong(ringBellMessage.getDevice_id());
                                deviceItem.image_path = ringBellMessage.getImage_path();
                                deviceItem.p2p_id = "100";
                                // a call hung up after it was answered is over, as for a push
                                if (VideoChatDistributor.instance.isHangupAfterAnswer(deviceItem.id, ringBellMessage.getStart_ts())) {
                                    AppLogger.log(LOG_TAG, "checkIfExistNewCall: onSuccess : hung up after answer, skip");
                                    return;
                                }
                                // The stored attrs and type replace the new item's fields only
                                // when they are non-empty.
                                String deviceAttrs = DeviceTypeStorage.getDeviceAttrs(activity, deviceItem.uuid);
                                if (!StringUtil.isEmpty(deviceAttrs)) {
                                    deviceItem.attrs = deviceAttrs;
                                }
                                String deviceType = DeviceTypeStorage.readDeviceType(activity, deviceItem.uuid);
                                if (!StringUtil.isEmpty(deviceType)) {
                                    deviceItem.device_type = deviceType;
                                }
                                AppLogger.log(LOG_TAG, "checkIfExistNewCall: onSuccess : launch call page !");
                                // The ring's start_ts is passed on as the trigger moment for the
                                // call page.
                                VideoChatDistributor.instance.launchWithTriggerMoment(activity, deviceItem.uuid, ringBellMessage.getStart_ts());
                            } catch (Throwable throwable) {
                                // Any failure while building the item or launching is logged and
                                // swallowed, so nothing propagates out of the callback.
                                AppLogger.log(LOG_TAG, "checkIfExistNewCall: onSuccess : error while launch: " + throwable);
                            }
                        }
                    } else {
                        AppLogger.log(LOG_TAG, "checkIfExistNewCall onSuccess: not found ring event !");
                    }
                } else {
                    AppLogger.log(LOG_TAG, "checkIfExistNewCall: onSuccess : no event !");
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Errors are only logged; no call is launched and nothing is retried.
                AppLogger.log(LOG_TAG, "checkIfExistNewCall: onError " + errorCode + " , " + errorMsg);
            }

            @Override
            protected void onFinish() {
                // nothing
            }
        });

    }

    /**
     * Nothing in this class clears this flag. isLaunchCallEnabled needs it together with the
     * accept flag.
     */
    public static void markLaunchCallSetting(Context context, DeviceItem deviceItem) {
        if (context == null || deviceItem == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        String key = LAUNCH_CALL_SETTING_KEY_PREFIX + deviceItem.uuid;
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * Stores the accept flag for this UUID, which both isAcceptCall overloads and
     * checkIfExistNewCall read.
     */
    public static void setAcceptCall(Context context, DeviceItem deviceItem, boolean accept) {
        if (context == null || deviceItem == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        String key = ACCEPT_CALL_KEY_PREFIX + deviceItem.uuid;
        editor.putBoolean(key, accept);
        editor.apply();
    }


    /**
     * Returns true only when launch was marked for this UUID and accept was not set to false, so a
     * device that was never marked is disabled.
     */
    public static boolean isLaunchCallEnabled(Context context, DeviceItem deviceItem) {
        if (context == null || deviceItem == null) {
            return false;
        }
        boolean hasSetting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(LAUNCH_CALL_SETTING_KEY_PREFIX + deviceItem.uuid, false);
        return hasSetting && isAcceptCall(context, deviceItem);
    }

    /**
     * Rewrites the lock bell list on every call, so a null or empty list stores an empty string
     * and clears the list.
     */
    public static void saveAllDevices(Context context, List<DeviceItem> list) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (DeviceItem deviceItem : list) {
                if (deviceItem == null) {
                    continue;
                }
                if (DeviceHelper.isLockBell(deviceItem)) {
                    // Each lock bell adds its UUID and the separator and writes its UUID-to-id
                    // mapping. This method only adds or overwrites mappings and never removes
                    // them.
                    sb.append(deviceItem.uuid);
                    sb.append(SEPARATOR);
                    SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putLong(UUID_TO_DEVICE_ID_KEY_PREFIX + deviceItem.uuid, deviceItem.id);
                    editor.apply();
                }
            }
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_ALL_DEVICES, sb.toString())
                .apply();
    }

    /**
     * 获取所有门锁的UUID
     *
     * @param context 上下文
     * @return lock device uuid list
     */
    public static List<String> getAllDeviceUuids(Context context) {
        // The result is never null: a null context or an empty store gives an empty list.
        List<String> uuidList = new ArrayList<>();
        if (context == null) {
            return uuidList;
        }
        String all = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ALL_DEVICES, "");
        if (!TextUtils.isEmpty(all)) {
            // split drops trailing empty pieces, so "u1=u2=" becomes u1 and u2; the empty check
            // also skips pieces left by doubled separators.
            String[] uuids = all.split(SEPARATOR);
            if (uuids != null && uuids.length > 0) {
                for (String u : uuids) {
                    if (!TextUtils.isEmpty(u)) {
                        uuidList.add(u);
                    }
                }
            }
        }
        return uuidList;
    }

    /**
     * Default is accept call.
     *
     * @param context    上下文
     * @param deviceUuid 设备UUID
     * @return is accept call
     */
    public static boolean isAcceptCall(Context context, String deviceUuid) {
        // Null input gives false, while a device with no stored flag gives true.
        if (context == null || deviceUuid == null) {
            return false;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(ACCEPT_CALL_KEY_PREFIX + deviceUuid, true);
    }

    /**
     * Same lookup and default as the UUID overload, keyed by the item's uuid field.
     */
    public static boolean isAcceptCall(Context context, DeviceItem deviceItem) {
        if (context == null || deviceItem == null) {
            return false;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(ACCEPT_CALL_KEY_PREFIX + deviceItem.uuid, true);
    }

    // for tumble

    /**
     * 保存支持 tumble 的设备UUID
     *
     * @param context 上下文
     * @param list    设备列表
     */
    public static void saveTumbleDevices(Context context, List<DeviceItem> list) {
        // Uses the same format as saveAllDevices under its own key. The list is replaced on each
        // call and no id mapping is written.
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (DeviceItem deviceItem : list) {
                if (deviceItem == null) {
                    continue;
                }
                if (DeviceHelper.supportsTumble(deviceItem)) {
                    sb.append(deviceItem.uuid);
                    sb.append(SEPARATOR);
                }
            }
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TUMBLE_DEVICE_UUID, sb.toString())
                .apply();
    }

}
