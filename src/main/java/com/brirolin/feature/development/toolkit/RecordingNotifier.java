/*
 * Posts an ongoing, lowest-priority notification while HTTP logging is enabled, and tapping it
 * opens HttpInterceptListActivity. Nothing is posted when LoggingInterceptor.enabled is false.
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

public class RecordingNotifier {
    /**
     * A fixed ID, so each call replaces the one notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 7651;

    public static void showRecordingNotification(Activity activity) {
        if (!LoggingInterceptor.enabled) return;

        Intent intent = new Intent(activity, HttpInterceptListActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing list screen and removes any activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        }

        final String channelName = "1";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelName)
                .setContentTitle("网络请求记录中...")
                .setContentText("点击查看所有网络请求")
                .setSmallIcon(R.drawable.debug_ic_launcher)
                .setOngoing(true)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.debug_ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        // Show notification
        final NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        // Cancels first, then posts again under the same ID, so the notification is posted fresh
        // from this builder.
        manager.cancel(NOTIFICATION_ID);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
