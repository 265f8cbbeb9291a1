/*
 * Starts the persistent connection from either a start command or a bind, using the intent to set
 * the user id and the notification icon, title and subtitle that subclasses show. Both paths use
 * handleStartIntent, which sets the user id, connects, and then registers this service as the
 * heartbeat listener; binding returns the connection's Messenger binder. Destroying the service
 * destroys the connection.
 */
package com.brirolin.module.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tg.appcommon.android.AppLogger;

/**
 * 长连接服务: 根据 Intent 参数设置用户与通知信息, 并建立长连接.
 */
public class SocketIoConnectionService extends Service implements HeartbeatTimer.HeartbeatListener {
    public static final String EXTRA_USER_ID = "EXT_USER_ID"; // 用户 userId
    public static final String EXTRA_NOTIFICATION_RES_ID = "EXT_NOTIFICATION_RES_ID"; // 显示的前台服务通知的图标
    public static final String EXTRA_NOTIFICATION_TITLE = "EXT_NOTIFICATION_TITLE"; // 前台服务通知的标题
    public static final String EXTRA_NOTIFICATION_SUB_TITLE = "EXT_NOTIFICATION_SUB_TITLE"; // 前台服务通知的副标题

    protected int notificationIconResId = 0;

    protected String title;
    protected String subTitle;


    private void handleStartIntent(Intent intent) {
        // A null intent gives user id 0 and icon 0 but keeps the previous title and subtitle.
        int userId = intent == null ? 0 : intent.getIntExtra(EXTRA_USER_ID, 0);
        this.notificationIconResId = intent == null ? 0 : intent.getIntExtra(EXTRA_NOTIFICATION_RES_ID, 0);
        if (intent != null) {
            this.title = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
            this.subTitle = intent.getStringExtra(EXTRA_NOTIFICATION_SUB_TITLE);
        }
        AppLogger.log(getLogTag(), "BinderPool onStartCommand userId = " + userId);
        AppLogger.log(getLogTag(), "BinderPool onStartCommand notificationIconResId = " + this.notificationIconResId);
        PersistentSocketConnection.getInstance(this).setUserId(userId);
        PersistentSocketConnection.getInstance(this).connect();
        PersistentSocketConnection.getInstance(this).setListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        handleStartIntent(intent);
        return PersistentSocketConnection.getInstance(this).getMessenger().getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log(getLogTag(), "onCreate");
    }

    @Override
    public void onDestroy() {
        AppLogger.log(getLogTag(), "onDestroy");
        super.onDestroy();
        PersistentSocketConnection.getInstance(this).destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart can deliver a null intent to handleStartIntent.
        return START_STICKY;
    }

    @Override
    public void onHeartbeat() {
        // do nothing
    }

    protected String getLogTag() {
        return SocketEventConstants.TAG_PREFIX + "SocketIoConnectionService";
    }
}
