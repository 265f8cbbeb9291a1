/*
 * Runs the ringing and answering side of an incoming call for one device. On creation, a positive
 * requestMoment starts the ringtone, a ring timeout on one handler and a once-a-second poll on
 * another, while any other value answers at once; the first camera connection status then sends
 * the answer to the camera. The poll, queryBeforeAnswer and answer share the flags
 * answeredByOthers, ringingTimedOut, isAnswered and unbound, which decide whether a late result
 * still counts. Outcomes leave as posted LiveData events, since query results arrive on an io
 * thread.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ringtone.RingtonePlayer
import app.videochat.distribution.VideoChatDistributor
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.removeCallbacks
import com.brirolin.feature.video.call.configure.CallStateReporter
import com.brirolin.feature.video.call.configure.DeviceCallTimeConfigure
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Drives the phone-side of a doorbell call.
 *
 * Owns the ring duration window, the ringtone playback, and the "already answered
 * by another phone" query.
 */
class VideoChatResponseViewModel(
    private val device: DeviceItem,
    private val requestMoment: Long,
    private val mediaSourceViewModel: VideoChatMediaSourceViewModel,
    private val countingViewModel: VideoChatCountingViewModel,
) : LifecycleViewModel() {

    /**
     * Parsed once from the device abilities; startRinging asks it for the ring length of this
     * request.
     */
    private val callConfigure = DeviceCallTimeConfigure.parse(device.abilities)

    /**
     * Every event here is only ever posted with true, so observers react to the emission rather
     * than to the value.
     */
    private val _dismissEvent = MutableLiveData<Boolean>()
    val dismissEvent: LiveData<Boolean> = _dismissEvent

    private val _answerEvent = MutableLiveData<Boolean>()
    val answerEvent: LiveData<Boolean> = _answerEvent

    private val _hangupEvent = MutableLiveData<Boolean>()
    val hangupEvent: LiveData<Boolean> = _hangupEvent

    private val _ringTimeoutEvent = MutableLiveData<Boolean>()
    val ringTimeoutEvent: LiveData<Boolean> = _ringTimeoutEvent

    private val _stopEvent = MutableLiveData<Boolean>()
    val stopEvent: LiveData<Boolean> = _stopEvent

    private var ringtonePlayer: RingtonePlayer? = null
    private var answeredStatusQuery: Disposable? = null

    /** Whether this phone has answered the call. */
    var isAnswered: Boolean = false
    /**
     * Set after the first connection status change, whichever branch ran, so the camera gets the
     * answer command at most once.
     */
    private var answerSent: Boolean = false
    /**
     * Once true, answer() does nothing and later poll results are ignored.
     */
    private var answeredByOthers: Boolean = false
    private var ringingTimedOut: Boolean = false

    private var ringingTimeoutMillis: Long = 0L

    /**
     * Two handlers let the ring timeout and the poll be cleared independently;
     * cancelAnsweredStatusQuery touches only queryHandler.
     */
    private val ringingHandler = mainHandler()
    private val queryHandler = mainHandler()

    /**
     * Set by afterDestroy; answer() and the poll check it so work landing after teardown does
     * nothing.
     */
    private var unbound: Boolean = false

    override fun onCreate() {
        AppLogger.d(LOG_TAG, "[onBind] $this")
        AppLogger.d(LOG_TAG, "[onBind] requestMoment $requestMoment")
        // Observed for every status change, but sendAnswerToDevice acts only on the first one.
        mediaSourceViewModel.cameraConnectStatus.observe(this) {
            sendAnswerToDevice()
        }
        if (hasRequestMoment()) {
            startRinging()
            scheduleRequery()
        } else {
            answer()
        }
    }

    override fun afterDestroy() {
        AppLogger.d(LOG_TAG, "[onUnbind] $this")
        // Guards against a second teardown; the flag is set last, after the ringtone is released
        // and the ring timeout cleared.
        if (unbound) return
        cancelAnsweredStatusQuery()
        ringtonePlayer?.release()
        ringingHandler.removeCallbacks()
        unbound = true
    }

    fun notifyStop() {
        _stopEvent.postValue(true)
    }

    /**
     * Answers unless another phone has already answered; in that case posts the
     * dismiss event instead.
     */
    fun queryBeforeAnswer() {
        AppLogger.d(LOG_TAG, "[queryBeforeAnswer] ")
        // Clears a pending poll and any running query so their result cannot race this one-shot
        // check.
        cancelAnsweredStatusQuery()
        answeredStatusQuery = queryAnsweredStatus().subscribe({ answeredByOthersResult ->
            AppLogger.d(LOG_TAG, "[queryBeforeAnswer] answered-by-others = $answeredByOthersResult")
            answeredByOthers = answeredByOthersResult
            if (!answeredByOthersResult) {
                answer()
            } else {
                _dismissEvent.postValue(true)
            }
        }, { error ->
            AppLogger.d(LOG_TAG, "[queryBeforeAnswer] query failed: $error")
        })
    }

    /** Reports "hangup" or "rejected" for the call and posts the hangup event. */
    fun hangup() {
        AppLogger.d(LOG_TAG, "[hangup] answered = $isAnswered")
        // Before answering, ending the call rejects the ring; after answering, it is a hangup.
        val callState = if (isAnswered) "hangup" else "rejected"
        CallStateReporter.reportCallState(device.uuid, callState)
        // The distributor record changes only for an answered call that came from a ring request.
        if (isAnswered && requestMoment > 0) {
            VideoChatDistributor.updateHangupAfterAnswer(device.id, requestMoment)
        }
        _hangupEvent.postValue(true)
    }

    private fun hasRequestMoment(): Boolean = requestMoment > 0

    /** Re-queries every second whether another phone answered while ringing. */
    private fun scheduleRequery() {
        queryHandler.removeCallbacks()
        // The check runs after one second; its io callback calls scheduleRequery again, so polling
        // repeats until a true result, an answer, teardown or cancelAnsweredStatusQuery stops it.
        queryHandler.postDelayed({
            answeredStatusQuery = queryAnsweredStatus().subscribe({ answeredByOthersResult ->
                if (unbound || isAnswered || answeredByOthers) return@subscribe
                answeredByOthers = answeredByOthersResult
                // A true result dismisses without rescheduling; false posts the next check one
                // second later.
                if (answeredByOthersResult) _dismissEvent.postValue(true) else scheduleRequery()
            }, { error ->
                AppLogger.d(LOG_TAG, "[scheduleRequery] query failed: $error")
            })
        }, MILLIS_PER_SECOND)
    }

    private fun onRingingTimeout() {
        AppLogger.d(LOG_TAG, "[onRingingTimeout] not answered in ${ringingTimeoutMillis} seconds, finish.")
        // Makes any later answer(), including one from queryBeforeAnswer, return without
        // answering.
        ringingTimedOut = true
        ringtonePlayer?.release()
        _ringTimeoutEvent.postValue(true)
    }

    private fun answer() {
        // Each guard drops an answer that comes too late: another phone took the call, the ring
        // ran out, or the view model is already torn down.
        if (answeredByOthers) return
        if (ringingTimedOut) return
        if (unbound) return
        CallStateReporter.reportCallState(device.uuid, "answered")
        AppLogger.d(LOG_TAG, "[answer] ...")
        ringtonePlayer?.release()
        // Cancels the pending ring timeout; the poll stops by itself because its callback returns
        // once isAnswered is true.
        ringingHandler.removeCallbacks()
        isAnswered = true
        AppLogger.d(LOG_TAG, "[answer] try to connect ...")
        if (requestMoment > 0) {
            VideoChatDistributor.updateAnswered(device.uuid, requestMoment)
        }
        _answerEvent.postValue(true)
    }

    private fun startRinging() {
        // For example, a returned 30000 fires the timeout after 30 seconds and the log below
        // reports 30.
        ringingTimeoutMillis = callConfigure.calculateRingDuration(requestMoment)
        ringingHandler.removeCallbacks()
        ringingHandler.postDelayed({ onRingingTimeout() }, ringingTimeoutMillis)
        ringtonePlayer = RingtonePlayer.create(R.raw.doorbell)
        ringtonePlayer?.start()
        AppLogger.d(LOG_TAG, "[ringing] play ring duration for ${ringingTimeoutMillis / MILLIS_PER_SECOND} second");
    }

    /**
     * Emits `true` when the remote live time equals the not-answered sentinel, which is
     * taken as another phone having picked up. Used both as a one-shot gate before
     * answering and as a polling query during ringing.
     */
    private fun queryAnsweredStatus() =
        countingViewModel.queryRemoteLiveTime()
            .map { liveTime -> liveTime == NOT_ANSWERED_SENTINEL }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    private fun sendAnswerToDevice() {
        if (answerSent) return
        // Only a ring request needs the camera told the call is now talking; STATE_TALKING is
        // packed as the payload of the start-call command.
        if (hasRequestMoment()) {
            mediaSourceViewModel.camera.sendIOCtrl(
                IOCTRL_TYPE_START_CALL,
                AVIOCTRLDEFs.CallStateRequest.pack(STATE_TALKING)
            )
            AppLogger.d(LOG_TAG, "[sendAnswerToDevice] send CALL_STATE_ANSWERED to device")
        } else {
            AppLogger.d(LOG_TAG, "[sendAnswerToDevice] no need to send CALL_STATE_ANSWERED to device")
        }
        answerSent = true
    }

    private fun cancelAnsweredStatusQuery() {
        AppLogger.d(LOG_TAG, "[cancelAnsweredStatusQuery] ")
        answeredStatusQuery?.let {
            if (!it.isDisposed) {
                AppLogger.d(LOG_TAG, "[cancelAnsweredStatusQuery] dispose answered status query")
                it.dispose()
            }
        }
        // Also removes the delayed poll, ending the polling loop before its next query.
        queryHandler.removeCallbacks()
    }

    private companion object {
        private const val LOG_TAG = "_VideoChat_ResponseViewModel_"
        private const val MILLIS_PER_SECOND = 1000L
        private const val NOT_ANSWERED_SENTINEL = -2L

        /** Camera ioctl command ID for the call state sent to the device. */
        private const val IOCTRL_TYPE_START_CALL = 1104

        /** Camera call-state values sent to the device. */
        private const val STATE_RINGING = 1
        private const val STATE_TALKING = 2
    }
}
