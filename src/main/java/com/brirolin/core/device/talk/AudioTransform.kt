/*
 * PCM processing stage: subclasses receive bytes in processPcm and pass results through emitPcm to
 * an optional sink.
 */
package com.brirolin.core.device.talk

import androidx.core.util.Consumer

abstract class AudioTransform {
    var sink: Consumer<ByteArray>? = null

    abstract fun processPcm(pcmDataInput: ByteArray)

    protected fun emitPcm(pcmDataInput: ByteArray) {
        sink?.accept(pcmDataInput)
    }
}
