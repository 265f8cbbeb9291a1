/*
 * Looks up a device record by UUID through DeviceQuery and retries on a fixed timer until a usable
 * result arrives or the attempt limit is reached. Each attempt disposes the previous subscription
 * and timer, subscribes on an IO thread, and schedules a main-thread timeout that starts the next
 * attempt. The first result cancels the timer and is posted once. The first timeout and the final
 * failure go to separate LiveData streams.
 */
package com.brirolin.feature.video.call.query

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirolin.feature.device.query.DeviceQuery
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

/**
 * ViewModel that queries the backend for a [DeviceItem] by UUID, retrying
 * on timeout up to [MAX_RETRY_COUNT] times at [QUERY_TIMEOUT_MS] intervals.
 *
 * This component is used by [VideoChatQueryActivity].
 *
 * @property deviceUuid The device UUID to query.
 */
class VideoChatQueryViewModel(val deviceUuid: String) : ViewModel() {

    /**
     * Attempt counter: reset to 0 by startQuery and raised by one at the start of each attempt.
     */
    private var queryMaxRetry = 0

    val deviceItemLiveData: MutableLiveData<DeviceItem> = MutableLiveData<DeviceItem>()
    val timeoutLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val failedLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Main-looper handler that only ever holds the timeout runnable, so removing all its callbacks
     * cancels the pending retry.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var disposable: Disposable? = null
    /**
     * Once set, later results are ignored; nothing here resets it.
     */
    private var hasResult = false

    // ── Query control ────────────────────────────────────────────────────────

    fun startQuery() {
        AppLogger.info(TAG, "[query] ")
        queryMaxRetry = 0
        queryInternal()
    }

    private fun queryInternal() {
        AppLogger.info(TAG, "[queryInternal] ...")
        // Disposing the previous subscription and timer first keeps an old attempt from delivering
        // or retrying into the new one.
        clear()
        queryMaxRetry++
        if (queryMaxRetry > MAX_RETRY_COUNT) {
            failedLiveData.postValue(true)
            return
        } else {
            disposable = queryDeviceItem(deviceUuid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onResultReceived, this::onQueryError)
            // Only a received result cancels this timeout, so an error or a filtered-out response
            // also leads to the next attempt after 2 s.
            handler.postDelayed({ onQueryTimeout() }, QUERY_TIMEOUT_MS)
            AppLogger.info(TAG, "[queryInternal] query send")
        }
    }

    private fun queryDeviceItem(uuid: String): Observable<DeviceItem> =
        DeviceQuery.querySingle(uuid).filter { it.isSuccess && it.content != null }
            .map { it.content as DeviceItem }

    fun clear() {
        AppLogger.info(TAG, "[clear] ")
        disposable?.let {
            if (!it.isDisposed) {
                AppLogger.info(TAG, "[clear] dispose pre-query")
                it.dispose()
            }
        }
        handler.removeCallbacksAndMessages(null)
    }

    private fun onResultReceived(item: DeviceItem?) {
        if (item == null) {
            return
        }
        if (hasResult) {
            return
        }
        // Cancelling the pending timeout ends the retry loop; postValue hands the item to the
        // activity's observer on the main thread.
        handler.removeCallbacksAndMessages(null)
        AppLogger.info(TAG, "[queryInternal] publish result ${item.generateString()}")
        deviceItemLiveData.postValue(item)
        hasResult = true
    }

    private fun onQueryTimeout() {
        AppLogger.info(TAG, "[queryInternal] timeout, start next try ...")
        if (timeoutLiveData.value == null) {
            AppLogger.info(TAG, "[queryInternal] post state")
            timeoutLiveData.postValue(true)
        }
        queryInternal()
    }

    private fun onQueryError(throwable: Throwable) {
        // Errors are only logged; the retry is left to the already scheduled timeout.
        AppLogger.info(TAG, "[queryInternal] error: $throwable")
    }

    companion object {
        private const val TAG = "_VideoChat_QueryViewModel_"
        private const val QUERY_TIMEOUT_MS = 2000L
        private const val MAX_RETRY_COUNT = 15
    }
}
