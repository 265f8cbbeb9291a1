package com.ixdevex.icam.data.device_feed

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask
import com.ixdevex.icam.data.deviceconfig.working.source.setResult
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * The feeder as device commands: 1202 reads its limits (answered by 1203: little-endian ints, the
 * most portions a feed gives, then the most timing tasks), 1200 feeds the given portions now, 1206
 * reads the timing tasks (answered by 1207) and 1204 sets them: the task count, then per task its
 * time (seconds since midnight) and portions.
 */
class DefaultFeedRepository @Inject constructor(
    private val deviceClient: DeviceClient,
) : FeedRepository {

    override suspend fun getFeedConfig(uid: String): Result<FeedConfig> {
        val response = deviceClient.post(uid, 1202, ByteArray(4))
        val data = response.data
        if (!response.isSuccessful || data == null || data.size < 8) {
            return Result.Failed(response.code, response.msg)
        }
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        return Result.Success(FeedConfig(buffer.int, buffer.int))
    }

    override suspend fun feed(uid: String, amount: Int): Result<*> =
        setResult(deviceClient, uid, 1200, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(amount).array())

    override suspend fun getTimingTasks(uid: String): Result<List<FeedTimingTask>> {
        val response = deviceClient.post(uid, 1206, ByteArray(4))
        val data = response.data
        if (!response.isSuccessful || data == null || data.size < 4) {
            return Result.Failed(response.code, response.msg)
        }
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        val size = buffer.int
        return Result.Success((0 until size).asSequence().takeWhile { buffer.remaining() >= 8 }.map { FeedTimingTask(buffer.int, buffer.int) }.toList())
    }

    override suspend fun setTimingTasks(uid: String, tasks: List<FeedTimingTask>): Result<*> {
        val buffer = ByteBuffer.allocate(4 + 8 * tasks.size).order(ByteOrder.LITTLE_ENDIAN).putInt(tasks.size)
        tasks.forEach { buffer.putInt(it.time).putInt(it.amount) }
        return setResult(deviceClient, uid, 1204, buffer.array())
    }
}

@Module
@InstallIn(SingletonComponent::class)
abstract class FeedModule {
    @Binds
    abstract fun bindFeedRepository(repository: DefaultFeedRepository): FeedRepository
}
