/*
 * Converts dp and sp to pixels and pixels to dp using the context's display density, and reports
 * whether the active network is connected. A null context counts as a density of 1 and as no
 * network.
 */
package com.oblatix.adsdk.util

import android.content.Context
import android.net.ConnectivityManager

/** Size conversions and the network check of the SDK's views and requests. */
object Utils {
    @JvmStatic
    fun dip2px(context: Context?, dp: Number): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 before truncating rounds to the nearest pixel for positive sizes. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dp.toFloat() * density + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dip(context: Context?, px: Number): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        return (px.toFloat() / density + 0.5f).toInt()
    }

    @JvmStatic
    fun sp2px(context: Context?, sp: Number): Float {
        @Suppress("DEPRECATION")
        val scale = context?.resources?.displayMetrics?.scaledDensity ?: 1f
        return sp.toFloat() * scale
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
