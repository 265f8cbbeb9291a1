/*
 * Default transform that forwards each PCM buffer unchanged to the sink.
 */
package com.brirolin.core.device.talk

internal class PassThroughTransform : AudioTransform() {
    override fun processPcm(pcmDataInput: ByteArray) {
        emitPcm(pcmDataInput)
    }
}
