/*
 * getWorkModeConfig decodes the reply with a little-endian ByteBuffer, and setWorkModeConfig
 * writes the same layout. setResult sends set commands for this source and for the feed and
 * detection sources, and it maps the device's answer to a Result.
 */
package com.ixdevex.icam.data.deviceconfig.working.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.model.device.InstructTimeRange
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.model.InstructBatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.InstructBatteryWorkTask
import com.ixdevex.icam.data.deviceconfig.working.model.InstructBatteryWorkTaskList
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * The battery work mode as device commands: 1060 reads it (answered by 1061), 1058 sets it. The
 * payload is little-endian ints: mode, record duration, task count, then per task its start and end
 * (seconds since midnight), weekday mask and enabled flag.
 */
class DefaultDeviceBatteryWorkInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) : DeviceBatteryWorkInstructDataSource {

    override suspend fun getWorkModeConfig(uid: String): Result<InstructBatteryWorkMode> {
        val response = deviceClient.post(uid, 1060, ByteArray(4))
        val data = response.data
        // Twelve bytes is the fixed header of three ints; shorter replies fail before anything is
        // read.
        if (!response.isSuccessful || data == null || data.size < 12) {
            return Result.Failed(response.code, response.msg)
        }
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        val mode = buffer.int
        val duration = buffer.int
        val size = buffer.int
        // The declared count is only followed while whole 16-byte tasks remain. Count 3 with 40
        // bytes after the header yields 2 tasks, and a negative count yields none.
        val tasks = (0 until size).asSequence().takeWhile { buffer.remaining() >= 16 }.map {
            // Arguments are evaluated left to right, which reads start, end, mask and enabled in
            // wire order.
            InstructBatteryWorkTask(InstructTimeRange(buffer.int, buffer.int), buffer.int.toUInt(), buffer.int)
        }.toList()
        // The stored count is the number of tasks actually parsed, not the declared count.
        return Result.Success(InstructBatteryWorkMode(mode, duration, InstructBatteryWorkTaskList(tasks.size, tasks)))
    }

    override suspend fun setWorkModeConfig(uid: String, mode: InstructBatteryWorkMode): Result<*> {
        val tasks = mode.taskList.list
        // The buffer is sized exactly, so array() is the whole payload; two tasks give 44 bytes.
        val buffer = ByteBuffer.allocate(12 + 16 * tasks.size).order(ByteOrder.LITTLE_ENDIAN)
        buffer.putInt(mode.mode).putInt(mode.videoRecordDuration).putInt(tasks.size)
        tasks.forEach {
            buffer.putInt(it.timeRange.fromSecond).putInt(it.timeRange.toSecond).putInt(it.repeat.toInt()).putInt(it.enabled)
        }
        return setResult(deviceClient, uid, 1058, buffer.array())
    }
}

/** Sends a set command; the device's answer carries the command and then its result (0 is done). */
internal suspend fun setResult(deviceClient: DeviceClient, uid: String, cmd: Int, data: ByteArray): Result<Unit> {
    val response = deviceClient.post(uid, cmd, data)
    val reply = response.data
    // A transport failure or a missing reply body reports the response's own code and message.
    if (!response.isSuccessful || reply == null) {
        return Result.Failed(response.code, response.msg)
    }
    // The result is the int at offset 4, after the echoed command. A reply shorter than 8 bytes
    // counts as 0, which is success. For example, 5 at offset 4 for command 1058 gives Failed(5,
    // "command 1058 failed").
    val code = if (reply.size >= 8) ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN).getInt(4) else 0
    return if (code == 0) Result.Success(Unit) else Result.Failed(code, "command $cmd failed")
}
