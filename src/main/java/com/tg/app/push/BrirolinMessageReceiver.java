/*
 * Turns push payloads into on-screen actions. When a message arrives, its extraMap JSON is parsed
 * into a PushEventBean and dropped if it repeats the previous event, kept in the static lastEvent.
 * Pending calls are then handed to VideoChatDistributor. Any other message may post an FCM
 * notification, whose picture is loaded through Glide, and broadcasts an intent chosen by
 * alert_type. When a notification is opened, the same payload goes through
 * openNotificationActivity, which checks the user, then either starts a call page, opens
 * CloudServiceActivity for share applications, or fills a MessageDataBean.ItemsBean for
 * MessagePlayActivity.
 */
package com.tg.app.push;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.message.msg.MessagePlayActivity;
import com.tg.push.PushManager;
import com.tg.push.TGCorePushReceiver;

import app.videochat.distribution.VideoChatDistributor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收消息的实现类
 */
public class BrirolinMessageReceiver extends TGCorePushReceiver {
    public static final String TAG = "BrirolinMessageReceiver";

    /**
     * 通知的点击结果 点击通知打开相应的Activity
     *
     * @param context      上下文参数
     * @param eventBean    消息json解析后的结果
     * @param deviceItem   设备模型
     * @param callFromList : Whether notification click event triggered in
     *                     DeviceListActivity.
     */
    public static void openNotificationActivity(Context context, PushEventBean eventBean,
            DeviceItem deviceItem, boolean callFromList, String extraMap) {

        AppLogger.log(TAG, "openNotificationActivity: callFromDeviceListPage = " + callFromList);
        AppLogger.log(TAG, "openNotificationActivity: eventBean = " + JSON.toJSONString(eventBean));

        // A null event opens nothing.
        if (eventBean == null) {
            return;
        }

        // A positive user_id must match the stored pre_user_id, which reads as 0 when absent; for
        // example user_id 42 against a stored 17 returns here. A user_id of 0 or less skips the
        // match, and an offline alert never opens a page.
        long userId = eventBean.user_id;

        // Not the same user.
        if ((userId > 0 && userId != SharedPrefsUtils.getIntOrZero(context, "pre_user_id"))
                || eventBean.alert_type == AlertTypes.ALERT_USER_OFFLINE) {
            AppLogger.log(TAG, "openNotificationActivity: not same user");
            return;
        }

        String tag = eventBean.tag;
        AppLogger.log(TAG, "eventBean.tag = " + eventBean.tag);

        // A pending call tagged doorbell, compared case-insensitively, goes to the ring page at
        // start_ts; a pending call with any other tag falls through to the normal message page
        // below.
        VideoChatDistributor videoChatDistributor = VideoChatDistributor.INSTANCE;
        if (videoChatDistributor.isPendingPushCall(eventBean)) {
            AppLogger.log(TAG, "openNotificationActivity: go to ring call page.");
            if (StringUtil.equalsIgnoreCaseNullSafe(tag, "doorbell")) {
                videoChatDistributor.launchWithTriggerMoment(context, eventBean.uuid, eventBean.start_ts);
                return;
            }
        }

        AppLogger.log(TAG, "openNotificationActivity: go to normal message page.");

        // A share application opens the cloud service page.
        if (StringUtil.equalsIgnoreCaseNullSafe(tag, "new_sharing_applied")) {
            // The click is reported before the page opens.
            ReportUtil.onClickEvent("device_list", "card_share");
            Intent intent = new Intent();

            intent.setClass(context, CloudServiceActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            DeviceSettingsInfo info = new DeviceSettingsInfo();
            // The device id comes from deviceItem and falls back to the push payload when
            // deviceItem is null or its id is 0; the uuid becomes an empty string when deviceItem
            // is null.
            long deviceId = (deviceItem != null ? deviceItem.id : 0);
            if (deviceId == 0) {
                deviceId = eventBean.device_id;
            }
            info.deviceID = deviceId;
            info.uuid = deviceItem != null ? deviceItem.uuid : "";

            // The cloud service page takes the device, the payload URL as its web address, an
            // empty title and service type 0.
            intent.putExtra("settings_ext_device_info", info);
            intent.putExtra("key_weburl", eventBean.url);
            intent.putExtra("key_title", "");
            intent.putExtra("ext_cloud_service_type", 0);

            context.startActivity(intent);

            return;
        }

        // Every remaining tag opens the message playback page.
        openMessagePage(context, eventBean, deviceItem);
    }

    private void showFcmNotification(Context context, String notificationTitle,
            String notificationBody, String bodyJson) {
        // CLEAR_TOP with SINGLE_TOP brings an existing device list instance to the front instead
        // of stacking a new one.
        Intent mainIntent = new Intent(context, DeviceListActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // toBundle keeps only String, Double, Integer and Float values. Any other value type is
        // left out of the extras.
        Map<String, Object> extraData = JSON.parseObject(bodyJson, HashMap.class);
        // Any exception from building the bundle or the notification, including a null map
        // reaching toBundle, is printed and no notification is posted.
        Bundle bundle = null;
        try {
            bundle = toBundle(extraData);
            mainIntent.putExtras(bundle);

            // Request code 0 and the same target class make every notification built here share
            // one PendingIntent; FLAG_UPDATE_CURRENT gives it the extras of the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    mainIntent, 0 | PendingIntent.FLAG_UPDATE_CURRENT);

            // Build notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationBody)
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            // The builder is posted only from a Glide callback once the image load finishes;
            // image_path is null when the payload has no String value under that key.
            loadImageIntoNotification(context, builder, bundle.getString("image_path"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到消息播放界面
     *
     * @param context    上下文
     * @param eventBean  消息数据
     * @param deviceItem 设备信息
     */
    public static void openMessagePage(Context context, PushEventBean eventBean,
            DeviceItem deviceItem) {

        // Copies the push fields into the item that MessagePlayActivity receives under
        // ext_event_message.
        MessageDataBean.ItemsBean itemsBean = new MessageDataBean.ItemsBean();

        itemsBean.setStart_time(eventBean.start_time);
        itemsBean.setStart_ts(eventBean.start_ts);
        itemsBean.setTag(eventBean.tag);
        itemsBean.setUuid(eventBean.uuid);
        itemsBean.setMessage_type(eventBean.message_type);
        itemsBean.setIs_ai_tag(eventBean.is_ai_tag);
        itemsBean.setIs_pay(eventBean.is_pay);
        itemsBean.setRequestid(eventBean.requestid);
        itemsBean.setSimilarityDegree(eventBean.similarity_degree);

        // An empty similarity_degree is replaced by subclass.
        if (StringUtil.isEmpty(eventBean.similarity_degree)) {
            itemsBean.setSimilarityDegree(eventBean.subclass);
        }

        // Non-notice messages carry the image, payment, storage, address and position fields;
        // notice messages carry the button, tag name and URL fields instead.
        if (!TextUtils.equals(eventBean.message_type, "notice")) {
            // vision数据
            itemsBean.setTag_msg(eventBean.tag_msg);
            itemsBean.setImage_path(eventBean.image_path);
            itemsBean.setIs_pay(eventBean.is_pay);
            itemsBean.setOssid(eventBean.ossid);
            itemsBean.setAddr(eventBean.addr);
            itemsBean.setPos(eventBean.pos);
        } else {
            // notice 数据
            itemsBean.setTag_msg(eventBean.tag_msg);
            itemsBean.setBtn_style(eventBean.btn_style);
            itemsBean.setBtn_name(eventBean.btn_name);
            itemsBean.setTag_name(eventBean.tag_name);
            itemsBean.setUrl(eventBean.url);
        }

        // These fields are set for both message types, after either branch.
        itemsBean.setTag_name(eventBean.tag_name);
        itemsBean.setTag_msg(eventBean.tag_msg);
        itemsBean.setDevice_id(eventBean.device_id + "");
        itemsBean.setNickname(eventBean.nickname);
        itemsBean.setMessage(eventBean.message);
        // A body tag also sets is_body to 2.
        if (TextUtils.equals(itemsBean.getTag(), "body")) {
            itemsBean.setIs_body(2);
        }

        Intent intent = new Intent();
        intent.putExtra("ext_event_message", itemsBean);
        intent.putExtra("ext_device_des_key", eventBean.des_key);
        intent.putExtra("ext_push_orgin", 1);

        // NEW_TASK lets a non-Activity context start the page; CLEAR_TOP removes activities above
        // an existing MessagePlayActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MessagePlayActivity.class);
        // 这个弹出页面跳转是动画
        context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, R.anim.push_botton_in, R.anim.push_botton_out).toBundle());
    }

    /**
     * FCM toBundle
     */
    public static Bundle toBundle(final Map<String, Object> content) throws Exception {
        // Null values fail every instanceof test and are skipped, an empty map gives an empty
        // Bundle, and a null map throws when entrySet() is called.
        final Bundle params = new Bundle();
        for (final Map.Entry<String, Object> entry : content.entrySet()) {
            if (entry.getValue() instanceof String) {
                params.putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Double) {
                params.putDouble(entry.getKey(), (Double) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                params.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                params.putFloat(entry.getKey(), (Float) entry.getValue());
            }
        }

        return params;
    }

    private void loadImageIntoNotification(Context context, NotificationCompat.Builder builder, String imageUrl) {
        // The id changes only every 10 seconds: 123456 ms and 129999 ms both give 12, so two
        // notifications in one window share an id and the later replaces the earlier.
        int notificationId = (int) (System.currentTimeMillis() / 10000);

        // The application context ties the Glide request to the application's lifecycle rather
        // than to the context passed in.
        Glide.with(AppGlobals.getAppContext())
                .asBitmap().load(imageUrl)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        // On failure the notification is still posted, with the launcher icon as
                        // its large icon and no big picture.
                        super.onLoadFailed(placeholder);

                        // Show the notification with the default icon
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        notificationManager.notify(notificationId, builder.build());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        // A null bitmap posts nothing; otherwise the image is both the expanded
                        // picture and the large icon.
                        if (resource != null) {
                            // Set the bitmap as the push contents picture
                            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource));
                            // Set the bitmap as the push icon
                            builder.setLargeIcon(resource);
                            // Show the notification
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                            notificationManager.notify(notificationId, builder.build());
                        }
                    }
                });
    }

    @Override
    public void onNotificationMessageArrived(Context context, String title, String body, String extraMap) {
        // Entry point for each incoming push; extraMap holds the JSON payload that every later
        // step reads.
        AppLogger.log(TAG, "[onNotificationMessageArrived] title = " + title + ", summary = " + body
                + ", extraMap = " + extraMap);

        PushEventBean itemsBean = null;
        // A payload that fails to parse is logged and dropped.
        try {
            itemsBean = JSON.parseObject(extraMap, PushEventBean.class);
        } catch (Throwable ex) {
            AppLogger.log(TAG, "[onNotificationMessageArrived] error while parse : " + ex);
            return;
        }

        // Only the immediately previous event is compared: a second push with the same start_ts
        // and device_id is dropped, but one from another device in between resets the check.
        // lastEvent is static, so the check spans receiver instances.
        if (lastEvent != null
                && itemsBean != null
                && lastEvent.start_ts == itemsBean.start_ts
                && lastEvent.device_id == itemsBean.device_id) {
            AppLogger.log(TAG, "[onNotificationMessageArrived] ignore duplicated message.");
            return;
        }

        AppLogger.log(TAG, "[onNotificationMessageArrived] itemsBean = " + itemsBean);

        if (itemsBean != null) {

            // lastEvent is updated before routing, so calls count for the duplicate check too.
            lastEvent = itemsBean;
            VideoChatDistributor videoChatDistributor = VideoChatDistributor.INSTANCE;
            // Tumble calls use launch with the raw payload; every other pending call starts at its
            // trigger time.
            if (videoChatDistributor.isPendingPushCall(itemsBean)) {
                AppLogger.log(TAG, "[onNotificationMessageArrived] valid call message");
                if (StringUtil.equalsIgnoreCaseNullSafe(itemsBean.tag, "tumble")) {
                    videoChatDistributor.launch(context, itemsBean.uuid, -1, false, true, extraMap);
                } else {
                    videoChatDistributor.launchWithTriggerMoment(context, itemsBean.uuid, itemsBean.start_ts);
                }
            } else {
                AppLogger.log(TAG, "[onNotificationMessageArrived] normal message");
                // A system notification is built here only when the FCM channel is in use.
                if (PushManager.isFcm()) {
                    showFcmNotification(context, title, body, extraMap);
                }

                // Trigger message in other pages.
                if (itemsBean.alert_type == AlertTypes.ALERT_SHARE_START
                        || itemsBean.alert_type == AlertTypes.ALERT_SHARE_END) {
                    // Share start and end alerts only broadcast the share action; alert type 0
                    // triggers no broadcast at all.
                    Intent intent = new Intent();
                    intent.setAction("INTENT_action_device_share");
                    context.sendBroadcast(intent);
                } else if (itemsBean.alert_type != 0) {
                    try {
                        // A payload that is not a JSON object throws JSONException, which is
                        // caught below, and nothing is broadcast.
                        JSONObject jsonObject = new JSONObject(extraMap);
                        // 发送广播 刷新界面
                        if (itemsBean.alert_type == AlertTypes.ALERT_USER_OFFLINE) {
                            // The push time is in seconds, while the stored login time is in
                            // milliseconds and divided by 1000. For example, time 1000 against a
                            // stored 1500000 gives 1500, so the older push is ignored; a missing
                            // time gives an empty string, whose Long.valueOf throws
                            // NumberFormatException, which is caught.
                            String time = jsonObject.optString("time");

                            String lastTime = SharedPrefsUtils.getLong(context, "pre_user_login_updated_at") / 1000 + "";

                            if (Long.valueOf(time) < (Long.valueOf(lastTime)))
                                return;

                            // With pre_user_id reset to 0, openNotificationActivity later rejects
                            // every payload whose user_id is positive.
                            SharedPrefsUtils.putIntAsync(context, "pre_user_id", 0);

                            Intent intent = new Intent();
                            intent.setAction("ACTION_intent_user_offline");
                            context.sendBroadcast(intent);

                            // Show dialog.
                            String tips = DateUtils.formatUnixSecondsToShortTime(time);
                            // The dialog text is the push time in short format.
                            LogoutDialogHelper.getInstance().logout(tips);
                        } else if (itemsBean.alert_type == AlertTypes.ALERT_DEVICE_STATUS) {
                            Intent intent = new Intent();
                            // Serializing the String extraMap produces a quoted JSON string
                            // literal, so key_data holds the payload encoded a second time.
                            intent.putExtra("key_data", JSON.toJSONString(extraMap));
                            intent.setAction("device_status");
                            context.sendBroadcast(intent);
                        } else {
                            // Every other nonzero alert type, including 6, only asks the list to
                            // refresh.
                            Intent intent = new Intent();
                            intent.setAction("action_update_list");
                            context.sendBroadcast(intent);
                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 消息被打开时的回调
     */
    @Override
    public void onNotificationMessageOpened(Context context, String title, String summary, String extraMap) {

        // Logs each part of the opened notification before parsing.
        AppLogger.log(TAG, "[onNotificationMessageOpened] title = " + title);
        AppLogger.log(TAG, "[onNotificationMessageOpened] summary = " + summary);
        AppLogger.log(TAG, "[onNotificationMessageOpened] extraMap = " + extraMap);

        PushEventBean pushEventBean = null;
        try {
            // A parse error is logged and leaves pushEventBean null, which ends handling below.
            pushEventBean = JSON.parseObject(extraMap, PushEventBean.class);
        } catch (Throwable error) {
            AppLogger.log(TAG, "[onNotificationMessageOpened] error while parse json = " + error);
        }

        if (pushEventBean == null) {
            return;
        }

        // Only uuid, id and image_path are filled from the payload; every other DeviceItem field
        // keeps its default.
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.uuid = pushEventBean.uuid;
        deviceItem.id = pushEventBean.device_id;
        deviceItem.image_path = pushEventBean.image_path;

        openNotificationPageWithExtra(context, pushEventBean, deviceItem, extraMap);
    }

    public static void openNotificationPageWithExtra(Context context,
            PushEventBean pushEventBean, DeviceItem deviceItem, String extraMap) {

        // Always passes false for callFromList.
        openNotificationActivity(context, pushEventBean, deviceItem, false, extraMap);
    }

    public static void openNotificationPage(Context context,
            PushEventBean pushEventBean, DeviceItem deviceItem) {

        // Same route as openNotificationPageWithExtra, but with a null extraMap.
        openNotificationActivity(context, pushEventBean, deviceItem, false, null);
    }

    /**
     * Last accepted push event, used only for the duplicate check; being static, it lasts as long
     * as the class stays loaded.
     */
    private static PushEventBean lastEvent;
}
