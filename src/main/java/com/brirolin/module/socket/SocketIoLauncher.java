/*
 * Starts, stops and signals the persistent Socket.IO connection service. It chooses between a
 * foreground and a plain service class from a boolean kept in the "SocketIoLauncherFile"
 * preferences. setUseForeground writes that flag and isUseForeground reads it, so the flag must be
 * written before startService for the choice to take effect. startService and destroyService both
 * hand the actual work to ServiceLaunchHelper and log any exception rather than rethrow it.
 */
package com.brirolin.module.socket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brirolin.module.camera.webrtc.ServiceLaunchHelper;
import com.tg.appcommon.android.AppLogger;

public class SocketIoLauncher {

    /**
     * Broadcasts the destroy action to whatever receiver listens for it; a null context makes this
     * a no-op.
     */
    public static void sendDestroyBroadcast(Context ctx) {
		if(ctx == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.brirolin.socket.io.SOCKET_DESTROY_ACTION");
        ctx.sendBroadcast(intent);
	}


    /**
     * The user id, notification resource and notification texts travel as intent extras for the
     * started service to read.
     */
    public static void startService(Context ctx, int userId, int notificationResId, String notificationTitle, String notificationSubTitle) {
        try {
            boolean useForeground = isUseForeground(ctx);
            AppLogger.i("_PersistentConnection_SocketIoManager", "launchService: useForeground = " + useForeground);
            final Intent intent = new Intent(ctx, useForeground ? SocketIoConnectionForegroundService.class : SocketIoConnectionService.class);
            intent.putExtra("EXT_USER_ID", userId);
            intent.putExtra("EXT_NOTIFICATION_RES_ID", notificationResId);
            intent.putExtra("EXT_NOTIFICATION_TITLE", notificationTitle);
            intent.putExtra("EXT_NOTIFICATION_SUB_TITLE", notificationSubTitle);
            ServiceLaunchHelper.getInstance().startService(ctx, intent);
        } catch (Exception e) {
            AppLogger.i("_PersistentConnection_SocketIoManager", "launchService: error " + Log.getStackTraceString(e));
        }
    }

    static void destroyService(Context ctx) {
        try {
            AppLogger.i("_PersistentConnection_SocketIoManager", "destroyService: useForeground = " + isUseForeground(ctx));
            // Stops through ServiceLaunchHelper without naming a service class, so the foreground
            // flag is read here only for the log line.
            ServiceLaunchHelper.getInstance().stopService(ctx);
        } catch (Exception e) {
            AppLogger.i("_PersistentConnection_SocketIoManager", "destroyService: error " + Log.getStackTraceString(e));
        }
    }

    public static void setUseForeground(Context ctx, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences("SocketIoLauncherFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SP_KEY_USE_FOREGROUND", value);
        // commit writes synchronously, so a startService call made right after this sees the new
        // value.
        editor.commit();
    }

    /**
     * Returns false for a null context or when the flag was never written.
     */
    public static boolean isUseForeground(Context ctx) {
        if(ctx == null) {
            return false;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("SocketIoLauncherFile", Context.MODE_PRIVATE);
        return preferences.getBoolean("SP_KEY_USE_FOREGROUND", false);
    }
}
