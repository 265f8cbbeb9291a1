package com.tg.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirolin.base.toolkit.DeviceUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;

/**
 * Chooses the push channel of this phone (the phone maker's push service, or FCM) and keeps it.
 */
public class PushManager {
    private static final String TAG = "MessagePush_PushManager";
    /** The channel that message and call notifications are posted on. */
    private static final String CHANNEL_ID = "1";

    private static BasePusher huaweiPushImpl;
    private static boolean googlePlayChannel;
    private static boolean integratedWithFcm;
    private static BasePusher pusher;

    public static void setHuaweiPushImpl(BasePusher impl) {
        huaweiPushImpl = impl;
    }

    public static void setGooglePlayChannel(boolean googlePlay) {
        googlePlayChannel = googlePlay;
    }

    public static void setIntegratedWithFcm(boolean integrated) {
        integratedWithFcm = integrated;
    }

    /**
     * The pusher of this phone, made and initialised on first use: FCM for the Google Play build,
     * else the phone maker's service (Huawei, Xiaomi, OPPO), else FCM where it is integrated;
     * null when none fits.
     */
    public static synchronized BasePusher managerService() {
        if (pusher == null) {
            BasePusher chosen = null;
            if (googlePlayChannel) {
                chosen = new FCMPusher();
            } else if (DeviceUtils.isHuaweiDevice()) {
                chosen = huaweiPushImpl;
            } else if (DeviceUtils.isXiaomiDevice()) {
                chosen = new XiaoMiPusher();
            } else if (DeviceUtils.isOppoDevice()) {
                chosen = new OppoPusher();
            } else if (integratedWithFcm) {
                chosen = new FCMPusher();
            }
            if (chosen != null) {
                chosen.init(AppGlobals.getAppContext());
                AppLogger.log(TAG, "[managerService] channel = " + chosen.getPushChannel());
            }
            pusher = chosen;
        }
        return pusher;
    }

    public static BasePusher getPusher() {
        return managerService();
    }

    /** True when the pusher is FCM, whose data messages the app must show itself. */
    public static boolean isFcm() {
        BasePusher current = managerService();
        return current != null && "google".equals(current.getPushChannel());
    }

    /**
     * The notification channel of calls, made on first use; null before Android 8, which has no
     * channels.
     */
    public static String getChannelIdCall(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        return CHANNEL_ID;
    }

    /**
     * Opens the app at its launcher with the tapped push: title, description and the payload as
     * "extra".
     */
    public static void launchTargetActivity(Context context, String title, String description, String content) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("extra", content);
        context.startActivity(intent);
    }
}
