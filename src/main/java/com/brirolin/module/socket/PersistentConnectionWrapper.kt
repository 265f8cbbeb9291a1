/*
 * Queues socket start and stop work on the main thread. launch posts a destroy broadcast first,
 * then starts the socket service for the user 3 seconds later. destroy cancels everything still
 * queued, including a pending start, before posting its own destroy broadcast.
 */
package com.brirolin.module.socket

import android.os.Handler
import android.os.Looper
import com.brirolin.base.toolkit.AppHolder
import com.tg.appcommon.android.AppLogger

object PersistentConnectionWrapper {
    private val handler = Handler(Looper.getMainLooper())

    fun launch(userId: Int) {
        AppLogger.d("_PersistentConnection__Wrapper_","[launch] userId = $userId")
        handler.post {
            connect()
        }
        handler.postDelayed({sendLaunchRequest(userId)}, 3000)
    }

    fun destroy() {
        AppLogger.d("_PersistentConnection__Wrapper_","[destroy] ")
        // Drops every pending callback on this handler, so a delayed start from an earlier launch
        // that has not run yet never runs.
        handler.removeCallbacksAndMessages(null)
        handler.post {
            disconnect()
        }
    }

    private fun sendLaunchRequest(userId: Int) {
        SocketIoLauncher.startService(
            AppHolder.getApplication(),
            userId,
            0,
            "",
            ""
        )
    }

    private fun connect() {
        SocketIoLauncher.sendDestroyBroadcast(AppHolder.getApplication())
    }

    private fun disconnect() {
        SocketIoLauncher.sendDestroyBroadcast(AppHolder.getApplication())
    }
}
