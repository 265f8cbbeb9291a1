/*
 * Runs three timers for a video call: an elapsed clock that ticks every second, a talk-time limit
 * that sets maxReached, and a final countdown shown before that limit. startCounting restarts the
 * elapsed tick and works out the remaining time. It uses requestMoment and the device's
 * maxTalkTime when requestMoment is positive; otherwise it queries the remote live-time. The
 * timers run on four main-thread Handlers, and each is cleared with removeCallbacks before it is
 * posted again so no timer runs twice. afterDestroy disposes the query and clears every handler,
 * and all output goes out through LiveData via postValue.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.removeCallbacks
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.feature.video.call.configure.DeviceCallTimeConfigure
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 此类负责倒计时
 */
class VideoChatCountingViewModel(private val device: DeviceItem, private val requestMoment: Long) :
    LifecycleViewModel() {

    private val maxTalkTimeHandler: Handler = mainHandler()

    private val countDownHandler: Handler = mainHandler()

    private val elapsedHandler: Handler = mainHandler()

    private val updateHandler: Handler = mainHandler()

    private val mutableElapsedText = MutableLiveData<String>()

    val elapsedText: LiveData<String> = mutableElapsedText

    private val mutableCountDownText = MutableLiveData<String>()

    val countDownText: LiveData<String> = mutableCountDownText

    private val mutableMaxReached: MutableLiveData<Boolean> = MutableLiveData()

    val maxReached: LiveData<Boolean> = mutableMaxReached

    private var answerQuery: Disposable? = null

    /**
     * Seconds left in the final countdown; tickCountDown lowers it before showing it, so a start
     * value of 10 first shows "00:09".
     */
    private var countDown = COUNT_DOWN_SECONDS

    /**
     * Never reset by startCounting, so the clock keeps its count when updateCallTime restarts
     * counting.
     */
    var elapsedSeconds = 0

    fun startCounting() {
        startElapsedTimer()

        calculateLeftDuration()
    }

    fun updateCallTime(){
        AppLogger.d(TAG, "[updateCountingByDelayed] upddate call-time")
        // Uses its own handler, so the pending elapsed tick keeps running until startCounting
        // runs again after UPDATE_DELAY_MS.
        updateHandler.removeCallbacks()
        updateHandler.postDelayed({
            startCounting()
        }, UPDATE_DELAY_MS)
    }

    /**
     * Example with requestMoment: maxTalkTime 300 s, call requested 100 s ago gives 300000 -
     * 100000 - 2000 = 198000 ms; the time used is cut to whole seconds because currentTimeMillis
     * is divided by 1000 first.
     */
    private fun calculateLeftDuration() {
        if (requestMoment > 0) {
            AppLogger.d(TAG, "[calculateLeftVideoChatDuration] use config from call-time")
            val maxTalkTimeMs = DeviceCallTimeConfigure.parse(device.abilities).maxTalkTime * 1000
            val talkTimeUsedMs = (System.currentTimeMillis() / 1000 - requestMoment) * 1000
            // 通话时长限制，来自call-time接口，根据 call-from 和 maxTalkTime 计算剩余时间
            val realMaxTalkTime = maxTalkTimeMs - talkTimeUsedMs - CALL_TIME_PADDING_MS

            scheduleMaxTalkTime(realMaxTalkTime)
        } else {
            // The filter lets through only a future moment or UNLIMITED_TIME; the 0 that
            // queryRemoteLiveTime emits on a missing answer is in the past, so nothing gets
            // scheduled.
            AppLogger.d(TAG, "[calculateLeftVideoChatDuration] use config from remote live-time")
            // 通话时长限制，来自api接口，根据 AvailableMoment 和 now 计算剩余时间
            answerQuery = queryRemoteLiveTime()
                .filter { it > System.currentTimeMillis() / 1000 || isUnlimited(it) }
                .subscribe { availableMoment ->
                    if (isUnlimited(availableMoment)) {
                        // When there is no limit, startCounting runs again after 2 s, which
                        // queries again, so the query repeats every 2 s for as long as the answer
                        // stays unlimited.
                        updateCallTime()
                    } else {
                        // availableMoment is in seconds and is turned into ms, e.g. a moment 60 s
                        // ahead gives about 60000 ms.
                        val realMaxTalkTime = availableMoment * 1000 - System.currentTimeMillis()

                        // The subscription runs on the io scheduler, and this post moves the
                        // scheduling onto the main-thread handler.
                        maxTalkTimeHandler.post {
                            scheduleMaxTalkTime(realMaxTalkTime)
                        }
                    }
                }
        }
    }

    private fun isUnlimited(it: Long): Boolean {
        return it == UNLIMITED_TIME
    }

    private fun cancelAnsweredStatusQuery() {
        AppLogger.d(TAG, "[cancelAnsweredStatusQuery] ")
        val answered = answerQuery
        if (answered != null && !answered.isDisposed) {
            AppLogger.d(TAG, "[cancelAnsweredStatusQuery] dispose answered status query")
            answered.dispose()
        }
    }

    /**
     * A non-positive interval returns before removeCallbacks, so any limit and countdown posted
     * earlier stay in place.
     */
    private fun scheduleMaxTalkTime(interval: Long) {
        if (interval <= 0) {
            AppLogger.d(TAG, "[countDownToMaxVideoChatDuration] ignore because realMaxTalkTime <= 0")
            return
        }
        AppLogger.d(TAG, "[countDownToMaxVideoChatDuration] $interval ms")

        // This clears both the limit post and the countdown-start post left by an earlier call,
        // since both share this handler.
        maxTalkTimeHandler.removeCallbacks()
        maxTalkTimeHandler.postDelayed({
            AppLogger.d(TAG, "[countDownToMaxVideoChatDuration] reach max-talk-time !")
            mutableMaxReached.postValue(true)
        }, interval)

        // 还可以 countDown 多久结束会话？
        val leftMs = interval - COUNT_DOWN_SECONDS * 1000 - 1000
        // Example: interval 198000 gives leftMs 187000, so the countdown shows 00:09 at 187 s,
        // reaches 00:00 near 196 s, and the limit fires at 198 s. Example for the other branch:
        // interval 7500 sets countDown to 6, so 00:05 shows at once.
        if (leftMs > 0) {
            // Resets countDown to 10 and blanks the text, because an earlier schedule may have
            // left it partly run down.
            hideCountDown()
            maxTalkTimeHandler.postDelayed({
                AppLogger.d(TAG, "[countDownToMaxVideoChatDuration] in 10 s , will reach max-talk-time !")
                tickCountDown()
            }, leftMs)
            AppLogger.d(TAG, "[countDownToMaxVideoChatDuration] show count-down in $leftMs ms")
        } else {
            countDown = (interval / 1000).toInt() - 1
            AppLogger.d(TAG, "[countDownToMaxVideoChatDuration] show count-down now , countDown = $countDown")
            tickCountDown()
        }
    }

    /**
     * The tick posts itself again every TICK_MS; e.g. 75 seconds formats as "01:15".
     */
    private fun startElapsedTimer() {
        elapsedHandler.removeCallbacks()
        elapsedHandler.postDelayed({
            elapsedSeconds += 1
            val formatting = String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)
            mutableElapsedText.postValue(formatting)

            startElapsedTimer()
        }, TICK_MS)
    }

    private fun tickCountDown() {
        countDown -= 1

        if (countDown >= 0) {
            // The next tick is posted while countDown is still at least 0, so 00:00 shows twice
            // and then the loop stops.
            countDownHandler.removeCallbacks()
            countDownHandler.postDelayed({
                tickCountDown()
            }, TICK_MS)
        }

        // Clamped so the last display stays at 00:00 and never goes negative.
        if (countDown < 0) {
            countDown = 0
        }

        val formatting = String.format("%02d:%02d", countDown / 60, countDown % 60)
        AppLogger.d(TAG, "[refreshCountDown] $formatting")
        mutableCountDownText.postValue(formatting)
    }

    private fun hideCountDown() {
        AppLogger.d(TAG, "countChatDurationHide")
        countDown = COUNT_DOWN_SECONDS

        countDownHandler.removeCallbacks()

        mutableCountDownText.postValue("")
    }

    override fun onCreate() {
        AppLogger.d(TAG, "[onBind] $this")
    }

    /**
     * Disposing the query stops a late answer from scheduling a limit after destroy.
     */
    override fun afterDestroy() {
        AppLogger.d(TAG, "[onUnbind] $this")
        cancelAnsweredStatusQuery()

        maxTalkTimeHandler.removeCallbacks()
        countDownHandler.removeCallbacks()
        elapsedHandler.removeCallbacks()
        updateHandler.removeCallbacks()
    }

    /**
     * Sends the device uuid and reads the value stored under that uuid in the JSON answer. It
     * emits 0 when there is no JSON object or no such key, and it both runs and delivers on io
     * threads.
     */
    fun queryRemoteLiveTime(): Observable<Long> {
        return ApiRequestFactory.newBuilder()
            .setPath("/app/v1/device/live-time")
            .putString(UUID_KEY, device.uuid)
            .postAsObservable()
            .map {
                var moment = 0L

                val data = it.asJsonObject()
                if (data == null) {
                    AppLogger.d(TAG, "[queryRemoteDeviceLiveTime][onError] " + it.message)
                } else {
                    AppLogger.d(TAG, "[queryRemoteDeviceLiveTime][onSuccess] data = $data")
                    if (data.has(device.uuid)) {
                        moment = data[device.uuid].asLong
                        AppLogger.d(TAG, "[queryRemoteDeviceLiveTime][onSuccess] availableMoment = $moment")
                        AppLogger.d(TAG, "[queryRemoteDeviceLiveTime][onSuccess] currentMoment   = ${System.currentTimeMillis() / 1000}")
                    }
                }

                moment
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    companion object {
        private const val UUID_KEY = "uuid"

        private const val UNLIMITED_TIME = -2L

        private const val UPDATE_DELAY_MS = 2000L

        /**
         * Subtracted from the call-time limit so that maxReached fires a little before the
         * computed end.
         */
        private const val CALL_TIME_PADDING_MS = 2000L

        private const val TICK_MS = 1000L

        private const val TAG = "_VideoChat_CountingViewModel_"

        private const val COUNT_DOWN_SECONDS = 10
    }
}
