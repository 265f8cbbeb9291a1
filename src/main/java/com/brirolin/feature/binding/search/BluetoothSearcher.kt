/*
 * Searches for nearby Bluetooth LE and classic devices through BluetoothClient, keeps those whose
 * names pass the filter, and reports the growing list, deduplicated by address, to the listener.
 * start() cancels earlier work, arms one overall timeout and launches a round. Each round re-posts
 * itself on retryHandler every 12 s while running is true. stop() clears running, halts the client
 * search and drops pending callbacks on both main-looper handlers, which ends both the retry chain
 * and the timeout.
 */
package com.brirolin.feature.binding.search

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.search.response.SearchResponse
import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.AppLogger

class BluetoothSearcher(private val context: Context, private val listener: Consumer<Resp<List<SearchedDevice>>>) : Searcher {

    private var running = false
    /**
     * The default keeps only names starting with "AICAM_". Setting this to null accepts every
     * device, because `filter?.matches(...) != false` is true when filter is null.
     */
    var filter: NameFilter? = AicamNameFilter()
    private val retryHandler = Handler(Looper.getMainLooper())
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * This is read when start() posts the timeout, so a change takes effect on the next start().
     */
    var timeoutMs: Long = defaultTimeoutMs
    /**
     * Holds the matched devices. Neither start() nor stop() clears this list, so the timeout check
     * and later reports also include devices found in earlier runs.
     */
    private val foundDevices = arrayListOf<SearchedDevice>()
    private val bluetoothClient: BluetoothClient

    companion object {
        private const val logTag = "_DeviceBindingSearchBluetooth_"
        private const val scanDurationMs = 5_000
        private const val searchDurationMs = 5_000
        /**
         * The value is 5,000 + 5,000 + 2,000 = 12,000 ms. This covers the LE phase and the classic
         * phase, then waits 2 s before the next round begins.
         */
        private const val retryDelayMs = scanDurationMs + searchDurationMs + 2_000L
        private const val defaultTimeoutMs = 90_000L
    }

    init {
        bluetoothClient = BluetoothClient(context)
    }

    private fun startInternal() {
        // Either fine or coarse location permission is enough. On failure it reports error 8 and
        // calls stop(), which also cancels the timeout, so no error 6 follows.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.d(logTag, "[startInternal] location permission not granted")
            listener.accept(Resp.error(8, "location permission not granted"))
            stop()
            return
        }
        // When Bluetooth is off it reports error 9 and stops, the same way as the permission
        // failure.
        if (!bluetoothClient.isBluetoothOpened()) {
            AppLogger.d(logTag, "[startInternal] phone bluetooth not enabled")
            listener.accept(Resp.error(9, "phone bluetooth not enabled"))
            stop()
            return
        }
        AppLogger.d(logTag, "[startInternal] ...")
        val request = SearchRequest.Builder().searchBluetoothLeDevice(scanDurationMs).searchBluetoothClassicDevice(searchDurationMs).build()
        bluetoothClient.search(request, object : SearchResponse {
            override fun onDeviceFounded(result: SearchResult?) {
                result?.let {
                    // This only logs names that are non-empty, not the literal "NULL", and not
                    // blank. It does not affect matching below.
                    if (!TextUtils.isEmpty(it.name) && "NULL" != it.name) {
                        if ("" != it.name.trim()) {
                            AppLogger.d(logTag, "[startInternal][onDeviceFounded] name: ${it.name}")
                        }
                    }
                    // With the default filter, a device with a null name fails here and is never
                    // added.
                    if (filter?.matches(it.name) != false) {
                        val name = it.name
                        val address = it.address
                        val device = SearchedDevice(name, address)
                        AppLogger.d(logTag, "[startInternal][onDeviceFounded] matched: $device")
                        // SearchedDevice equality uses only the address. A device seen again, even
                        // under a different name, is neither re-added nor re-reported.
                        if (!foundDevices.contains(device)) {
                            AppLogger.d(logTag, "[startInternal][onDeviceFounded]     add to collection")
                            foundDevices.add(device)
                            // The listener receives foundDevices itself each time a new address
                            // appears, not a per-round list.
                            listener.accept(Resp.success(foundDevices))
                        }
                    }
                }
            }

            override fun onSearchStarted() {
                AppLogger.d(logTag, "[startInternal][onSearchStarted] ")
            }

            override fun onSearchStopped() {
                AppLogger.d(logTag, "[startInternal][onSearchStopped] ")
            }

            override fun onSearchCanceled() {
                AppLogger.d(logTag, "[startInternal][onSearchCanceled] ")
            }
        })
        AppLogger.d(logTag, "[startInternal] started.")

        // Search again after each round while still running
        retryHandler.postDelayed({
            // The running check lets a stop() during the delay end the chain. stop() also removes
            // this callback, so either path prevents another round.
            if (running) {
                AppLogger.d(logTag, "[startInternal][reach-retry-delay] current searched size = ${foundDevices.size}")
                startInternal()
            } else {
                AppLogger.d(logTag, "[startInternal][reach-retry-delay] not started, no more retry.")
            }
        }, retryDelayMs)
    }

    override fun start() {
        AppLogger.d(logTag, "[start] ")
        // Calling stop() first cancels any previous timeout and retry, so repeated start() calls
        // do not stack timers or rounds.
        stop()
        running = true
        // This fires once, after timeoutMs (90 s by default), and ends the whole search. Error 6
        // is sent only if no device has been found; otherwise the search ends without a further
        // callback.
        timeoutHandler.postDelayed({
            AppLogger.d(logTag, "[time-out] ")
            stop()
            if (foundDevices.size < 1) {
                listener.accept(Resp.error(6, "timeout, nothing searched in $timeoutMs ms"))
            }
        }, timeoutMs)
        startInternal()
    }

    override fun stop() {
        AppLogger.d(logTag, "[stop] ")
        running = false
        bluetoothClient.stopSearch()
        retryHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    fun isBluetoothEnabled(): Boolean {
        return bluetoothClient.isBluetoothOpened()
    }

    /**
     * This only stops searching. It is safe to call when the searcher is already stopped, since
     * stop() just clears the flag and the handlers.
     */
    fun release() {
        stop()
    }
}
