/*
 * Polls Wi-Fi scan results every 3 s and reports the SSIDs that pass the filter, until a timeout.
 * start() stops any earlier run, arms the timeout and calls scan(). scan() checks fine-location
 * permission and the Wi-Fi state, requests a scan, reads the current results, replaces foundSsids
 * with the matches from that pass, and re-posts itself. On a failed check scan() reports an error
 * and stops. stop() only removes the pending rescan and the timeout.
 */
package com.brirolin.feature.binding.search

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.AppLogger
import com.tg.appcommon.android.WifiUtil

open class WifiSearcher(private val context: Context, private val listener: Consumer<Resp<List<String>>>) : Searcher {

    companion object {
        private const val logTag = "DeviceBindingSearchWiFi_"
        private const val defaultTimeoutMs = 10_000L
        private const val rescanIntervalMs = 3_000L
    }

    /**
     * The default drops names starting with "AICAM_". A null filter accepts every SSID, and
     * subclasses replace this value in init.
     */
    var filter: NameFilter? = ExcludeAicamFilter()

    private val rescanHandler = Handler(Looper.getMainLooper())
    private val timeoutHandler = Handler(Looper.getMainLooper())
    var timeoutMs: Long = defaultTimeoutMs
    private val foundSsids = arrayListOf<String>()

    private fun scan() {
        val isPermissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        AppLogger.d(logTag, "[start] isLocationPermissionGranted = $isPermissionGranted")
        if (!isPermissionGranted) {
            listener.accept(Resp.error(8, "location permission not granted"))
            stop()
            return
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        AppLogger.d(logTag, "[start] isWifiEnabled() = ${wifiManager.isWifiEnabled}")
        if (wifiManager.isWifiEnabled) {
            // The scan request does not wait for new results. The list read next is whatever the
            // system currently holds, and fresher results show up on later passes 3 s apart.
            wifiManager.startScan()
            val wifiSSIDs = mutableListOf<String>()
            val scanResults = WifiUtil.removeDuplicateResults(WifiUtil.getScanResults(context))
            scanResults?.forEach {
                AppLogger.d(logTag, "[start] SSID = $it")
                val matched = filter?.matches(it.SSID) != false
                // Empty SSIDs are dropped even when the filter accepts them.
                if (!TextUtils.isEmpty(it.SSID) && matched) {
                    wifiSSIDs.add(it.SSID)
                }
            }
            // Results are replaced, not accumulated. A network missing from the latest pass drops
            // out of the next report, and the timeout check sees only the last pass.
            foundSsids.clear()
            foundSsids.addAll(wifiSSIDs)

            // An empty pass reports nothing, so the listener keeps the last non-empty list it
            // received.
            if (wifiSSIDs.size > 0) {
                listener.accept(Resp.success(foundSsids))
            }

            rescanHandler.postDelayed({ scan() }, rescanIntervalMs)
        } else {
            listener.accept(Resp.error(7, "wifi not enabled"))
            stop()
        }
    }

    override fun start() {
        stop()

        // This fires after timeoutMs (10 s by default) and stops rescanning. Error 6 is sent only
        // if the last pass matched nothing.
        timeoutHandler.postDelayed({
            AppLogger.d(logTag, "[time-out] ")
            stop()
            if (foundSsids.size < 1) {
                AppLogger.d(logTag, "[time-out] nothing searched")
                listener.accept(Resp.error(6, "nothing searched"))
            }
        }, timeoutMs)

        scan()
    }

    override fun stop() {
        timeoutHandler.removeCallbacksAndMessages(null)
        rescanHandler.removeCallbacksAndMessages(null)
    }
}
