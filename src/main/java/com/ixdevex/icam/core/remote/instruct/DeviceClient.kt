package com.ixdevex.icam.core.remote.instruct

import com.brirolin.module.camera.hub.CameraHub
import com.ixdevex.icam.core.remote.Response
import com.tg.appcommon.android.ByteConverter
import com.tg.data.media.OnICameraListener
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import javax.inject.Inject
import kotlin.coroutines.resume

/**
 * Sends one IO-control command to a device over its camera connection and waits for the answer,
 * whose type is the command's plus one. The connection is opened when it is not.
 */
class DeviceClient @Inject constructor() {

    suspend fun post(uid: String, cmd: Int, data: ByteArray): Response<ByteArray> {
        val camera = CameraHub.getInstance().findCamera(uid)
            ?: return Response.error(msg = "device $uid not found")
        var listener: OnICameraListener? = null
        val reply = try {
            withTimeoutOrNull(TIMEOUT_MS) {
            suspendCancellableCoroutine<ByteArray?> { continuation ->
                var sent = false
                val send = {
                    if (!sent) {
                        sent = true
                        camera.sendIOCtrl(cmd, data)
                    }
                }
                val l = object : OnICameraListener {
                    override fun receiveIOCtrlData(type: Int, bytes: ByteArray?) {
                        // a set command is answered with the command's own reply or the
                        // general set reply (type 1: the command, then its result at 4)
                        val answer = type == cmd + 1 || (type == 1 && bytes != null && bytes.size >= 8 &&
                            ByteConverter.readIntLE(bytes, 0) == cmd)
                        if (answer && continuation.isActive) {
                            continuation.resume(bytes ?: ByteArray(0))
                        }
                    }

                    override fun receiveUpdateConnectStates(state: Int) {
                        if (camera.isConnected && continuation.isActive) {
                            send()
                        }
                    }
                }
                listener = l
                camera.registerICameraListener(l)
                if (camera.isConnected) {
                    send()
                } else {
                    camera.connect()
                }
            }
        }
        } finally {
            listener?.let { camera.unregisterICameraListener(it) }
        }
        return if (reply != null) Response.success("", reply) else Response.error(msg = "no answer to command $cmd")
    }

    companion object {
        private const val TIMEOUT_MS = 10_000L
    }
}
