/*
 * Runs the persistent connection as a foreground service with an ongoing notification on a
 * minimum-importance channel. onCreate registers the channel, shows the notification at once, then
 * polls every 1000 ms through a shared main-thread handler until the connection reports connected,
 * when it reposts the notification and stops polling. Each heartbeat reposts it too, and onDestroy
 * removes the notification and any pending poll.
 */
package com.brirolin.module.socket;

import android.app.Notification;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tg.appcommon.android.AppLogger;

import java.text.SimpleDateFormat;

/**
 * 以前台服务形式运行长连接服务, 并在通知栏显示常驻通知.
 * 未连接时每 1000 ms 检查一次连接状态, 连接成功后刷新通知.
 */
public class SocketIoConnectionForegroundService extends SocketIoConnectionService {
    /**
     * Static and shared by every instance; removeCallbacksAndMessages(null) clears all of its
     * queued work, including polls scheduled by another instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void updateNotification() {
        boolean connected = PersistentSocketConnection.getInstance(this).isConnected();
        AppLogger.log(getLogTag(), "updateNotificationSoon: isConnected = " + connected);
        if (connected) {
            mainHandler.removeCallbacksAndMessages(null);
            startForegroundNotification();
        } else {
            scheduleNotificationUpdate();
        }
    }

    private void scheduleNotificationUpdate() {
        AppLogger.log(getLogTag(), "updateNotificationSoon: in 1000 ms");
        // Clearing first keeps at most one poll queued, however often this is called.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(this::updateNotification, 1000);
    }

    private void createNotificationChannel() {

        // This id must match the one given to the builder in startForegroundNotification, because
        // on newer Android versions a notification is tied to an existing channel.
        NotificationChannelCompat notificationChannel = new NotificationChannelCompat
                .Builder("brirolin_socket_keep_alive_channel", NotificationManagerCompat.IMPORTANCE_MIN)
                .setName("后台消息推送")
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private void startForegroundNotification() {
        long timestamp = System.currentTimeMillis();
        String date = new SimpleDateFormat("MM-dd HH:mm:ss").format(timestamp);
        boolean isConnected = PersistentSocketConnection.getInstance(this).isConnected();
        String contentTitle = this.title;
        String contentText = this.subTitle;
        if (TextUtils.isEmpty(contentTitle)) {
            contentTitle = "应用正在待命";
        }
        if (TextUtils.isEmpty(contentText)) {
            contentText = "有视频呼叫时，可接听通话";
        }
        Notification notification = new NotificationCompat
                .Builder(this, "brirolin_socket_keep_alive_channel")
                .setSmallIcon(notificationIconResId)
                .setOngoing(true) // ongoing 为 true 时，不会被清楚掉。
                .setColor(Color.BLACK)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentTitle)
                .build();

        // A fixed id makes each call replace the same notification instead of adding another.
        startForeground(29428, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log(getLogTag(), "onCreate");
        createNotificationChannel();
        startForegroundNotification();
        scheduleNotificationUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHeartbeat() {
        super.onHeartbeat();
        startForegroundNotification();
    }

    @Override
    protected String getLogTag() {
        return SocketEventConstants.TAG_PREFIX + "SocketIoConnectionForegroundService";
    }
}
