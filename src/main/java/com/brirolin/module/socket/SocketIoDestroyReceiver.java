/*
 * Stops the socket service through SocketIoLauncher when it receives the destroy action; any other
 * action is only logged.
 */
package com.brirolin.module.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tg.appcommon.android.AppLogger;

class SocketIoDestroyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.log(SocketEventConstants.TAG_PREFIX + "SocketIoDestroyReceiver", "receiver broadcast  action = " + action);
        // Calling equals on the constant also handles a null action without throwing.
        if (SocketEventConstants.ACTION_SOCKET_DESTROY.equals(action)) {
            AppLogger.log(SocketEventConstants.TAG_PREFIX + "SocketIoDestroyReceiver", "receiver broadcast  SOCKET_DESTROY_ACTION");
            SocketIoLauncher.destroyService(context);
        }
    }
}
