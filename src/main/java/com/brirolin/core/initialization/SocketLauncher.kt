/*
 * Starts the socket service for a user on the main thread. launch records the id in the camera
 * hub, posts a destroy broadcast at once, then starts the service 3000 ms later. All calls use the
 * application held by AppHolder, which SdkInitializer.initialize sets.
 */
package com.brirolin.core.initialization

import android.os.Handler
import android.os.Looper
import com.brirolin.base.toolkit.AppHolder
import com.brirolin.module.camera.hub.CameraHub
import com.brirolin.module.socket.SocketIoLauncher
import com.tg.appcommon.android.AppLogger

@Deprecated("请更新为新版SDK！")
object SocketLauncher {
    /**
     * Bound to the main looper, so posted work runs on the main thread from any caller.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun launch(userId: Int) {
        CameraHub.getInstance().setWebrtcId(userId)
        AppLogger.log("_PersistentConnection__SocketConnection_", "[launch] userId = $userId")
        mainHandler.post { connectSocketOnMain() }
        // Same handler as the post above, so the broadcast always runs before this start.
        mainHandler.postDelayed({ connectForUser(userId) }, 3000L)
    }

    private fun disconnectSocket() {
        SocketIoLauncher.sendDestroyBroadcast(AppHolder.getApplication())
    }

    private fun connectSocketOnMain() {
        SocketIoLauncher.sendDestroyBroadcast(AppHolder.getApplication())
    }

    private fun connectForUser(userId: Int) {
        SocketIoLauncher.startService(AppHolder.getApplication(), userId, 0, "", "")
    }

    /**
     * Does not remove a start still pending from launch, so a call within 3000 ms of launch is
     * followed by that start.
     */
    fun disconnectSocketLater() {
        mainHandler.post { disconnectSocket() }
    }
}
