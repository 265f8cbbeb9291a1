/*
 * Posts a persistent, low-priority notification whose tap opens HttpInterceptListActivity. It does
 * nothing unless LoggingInterceptor.enabled is true. A fixed ID is cancelled and then
 * reused for each post, so repeated calls leave a single notification.
 */
package com.brirolin.feature.development.toolkit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.network.logging.LoggingInterceptor;

public class HttpInterceptNotification {

    /**
     * The same ID is used by cancel and notify, so each call replaces the previous notification.
     */
    public static final int NOTIFICATION_ID = 7651;

    public static void showNotification(Activity activity) {
        if (LoggingInterceptor.enabled == false) {
            return;
        }
        Intent intent = new Intent(activity, HttpInterceptListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing list activity in the task instead of
        // stacking a new copy on every tap.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 23 the PendingIntent is marked immutable; apps targeting Android 12 or later
        // must state mutability. Older versions pass no flags.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE) :
                PendingIntent.getActivity(activity, 0, intent, 0);
        // On Android 8 and later the notification only appears if channel ID "1" is registered
        // with the system. setOngoing(true) with setAutoCancel(false) keeps it in place after a
        // tap and when the user swipes.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "1")
                .setContentTitle("网络请求记录中...")
                .setContentText("点击查看所有网络请求")
                .setSmallIcon(R.drawable.debug_ic_launcher)
                .setOngoing(true)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.debug_ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        notificationManagerCompat.cancel(NOTIFICATION_ID);
        notificationManagerCompat.notify(NOTIFICATION_ID, builder.build());
    }
}
