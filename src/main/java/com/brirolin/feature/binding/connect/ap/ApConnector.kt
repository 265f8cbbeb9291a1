/*
 * Joins the Wi-Fi network with a given SSID by polling on the main thread. connect records a start
 * time, and then tryConnect scans every POLL_INTERVAL_MS until the SSID appears. doConnect then
 * asks the shared scanner to join that network, and checkConnected polls until the phone reports
 * it as fully connected. Scanning and connecting share one deadline counted from connect. The
 * outcome goes to callback as success or as error 2 (not found), 3 (password missing) or 4
 * (connect timeout).
 */
package com.brirolin.feature.binding.connect.ap

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder
import com.tg.appcommon.android.WifiUtil

class ApConnector(private val context: Context) {

    /**
     * The handler uses the main looper, so every retry, and every callback after the first
     * attempt, runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var startTimeMillis = 0L
    var callback: Consumer<Ret>? = null
    var timeoutMillis = DEFAULT_TIMEOUT_MS

    fun connect(apName: String, password: String?) {
        startTimeMillis = System.currentTimeMillis()
        tryConnect(apName, password)
    }

    private fun tryConnect(apName: String, password: String?) {
        val elapsed = System.currentTimeMillis() - startTimeMillis
        // The comparison is strict, so with the defaults the polls at 0, 2000 and so on up to
        // 20000 ms all still run before error 2.
        if (elapsed > timeoutMillis) {
            handler.removeCallbacksAndMessages(null)
            callback?.accept(Ret.error(2, "ap not exist"))
            return
        }

        var found = false
        var secured = false
        var capabilities = ""

        val scanResults = WifiUtil.getScanResults(context)
        val deduplicated = WifiUtil.removeDuplicateResults(scanResults)
        if (deduplicated != null) {
            for (result in deduplicated) {
                if (!TextUtils.isEmpty(result.SSID) && result.SSID == apName) {
                    found = true
                    secured = WifiUtil.isSecured(result)
                    capabilities = result.capabilities
                }
            }
        }

        if (found) {
            // A secured AP with no password fails at once with error 3, without retrying or
            // waiting for the deadline.
            if (secured && TextUtils.isEmpty(password)) {
                callback?.accept(Ret.error(3, "password required!"))
            } else {
                doConnect(apName, password, secured, capabilities)
            }
        } else {
            // Clearing the queue first keeps at most one retry pending.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ tryConnect(apName, password) }, POLL_INTERVAL_MS)
        }
    }

    private fun doConnect(apName: String, password: String?, secured: Boolean, capabilities: String) {
        WifiUtil.forgetNetwork(apName, context)

        if (secured) {
            AccessPointScannerHolder.getScanner().connectWifi(
                apName, password, context, true, WifiUtil.getCipherType(capabilities)
            )
        } else {
            AccessPointScannerHolder.getScanner().connectWifiWithoutPassword(apName, null, context, true)
        }

        // The join request is not awaited here, so checkConnected simply polls the connection
        // state until the deadline.
        checkConnected(apName)
    }

    private fun checkConnected(apName: String) {
        val elapsed = System.currentTimeMillis() - startTimeMillis
        if (elapsed > timeoutMillis) {
            handler.removeCallbacksAndMessages(null)
            callback?.accept(Ret.error(4, "ap connect timeout"))
            return
        }

        if (isConnectedTo(apName)) {
            callback?.accept(Ret.success())
        } else {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ checkConnected(apName) }, POLL_INTERVAL_MS)
        }
    }

    fun isConnectedTo(apName: String): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the quotes are removed before
        // comparing; for example "\"Cam_AP\"" becomes Cam_AP.
        val currentSsid = info?.ssid?.replace("\"", "") ?: ""
        // COMPLETED means authentication has finished, so being associated alone does not count as
        // connected.
        return currentSsid == apName && info?.supplicantState == SupplicantState.COMPLETED
    }

    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val POLL_INTERVAL_MS = 2000L
        const val DEFAULT_TIMEOUT_MS = 20000L
    }
}
