/*
 * Posts and removes one notification that brings the calling activity back when tapped.
 * showNotification points a PendingIntent at the activity's own class and takes the small icon
 * from the app module config, falling back to the launcher icon. It then posts under a fixed id.
 * cancelNotification removes that same id, so both methods must keep using the one constant.
 */
package app.call.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirolin.module.device.call.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.router.ModuleRouter;

import appmodule.NotificationConfig;

public class CallNotifier {

    private static final String TAG = "DeviceCallBackgroundNotification";
    /**
     * Shared by show and cancel. Posting again with this id replaces the earlier notification
     * rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 5858;

    public static void cancelNotification(Activity activity) {
        AppLogger.logInfo(TAG, "[cancelNotification] ");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public static void showNotification(Activity activity, String deviceName) {
        AppLogger.logInfo(TAG, "[showNotification] ");
        Intent notifyIntent = new Intent(activity, activity.getClass());
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity at the top of its
        // task, delivering the intent to onNewIntent instead of starting a new copy.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass 0. Request code 0 with an
        // equal intent yields the same PendingIntent on later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(activity, 0,
                    notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(activity, 0,
                    notifyIntent, 0);
        }

        // Zero means no icon. A null module config and a config returning 0 both end up with the
        // launcher mipmap.
        int smallIcon = 0;
        NotificationConfig notificationConfig = ModuleRouter.getAppModule();
        if (notificationConfig != null) {
            smallIcon = notificationConfig.getNotificationIcon();
        }
        if (smallIcon == 0) {
            smallIcon = R.mipmap.ic_launcher;
        }

        // On Android 8 and later the platform drops notifications whose channel, here "1", was
        // never created. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity, "1")
                .setContentTitle(activity.getResources().getString(R.string.video_call_is_going_click_to_continue))
                .setContentText(deviceName)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
