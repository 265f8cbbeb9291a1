/*
 * Sends instructions to whichever Camera DeviceFacade last attached, via sendIOCtrl. With no
 * camera, or one that is not connected, the instruction is silently dropped.
 */
package com.brirolin.core.device.facade

import com.tg.app.camera.Camera

internal class CameraInstructionDispatcher : InstructionDispatcher() {

    private var camera: Camera? = null

    override fun send(instruction: DeviceInstruction) {
        camera?.let {
            if (it.isConnected) {
                // A null payload is sent as an empty byte array.
                val data = instruction.payload ?: ByteArray(0)
                it.sendIOCtrl(instruction.type, data)
            }
        }
    }

    fun setCamera(c: Camera?) {
        camera = c
    }
}
