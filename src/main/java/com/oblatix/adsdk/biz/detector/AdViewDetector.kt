/*
 * Polls on the main thread until one exposure is reported: startDetect posts the check, each miss
 * reposts it after the interval, and a hit sets exposed, which ends polling. pauseDetect and clear
 * stop polling without clearing exposed, so resuming after an exposure reports nothing more unless
 * setPosition resets it.
 */
package com.oblatix.adsdk.biz.detector

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.oblatix.adsdk.constant.OblatixAdType

/**
 * Watches a shown advert view and reports its exposure once it is attached, visible and at
 * least half on screen (checked every 200 ms while detecting). A banner pager reports each new
 * page ([setPosition]) as a new exposure.
 */
class AdViewDetector(
    private val type: OblatixAdType,
    private val activity: Activity,
    override val adView: View?,
    private val listener: AdDetectorListener,
) : OblatixAdDetector {
    private val handler = Handler(Looper.getMainLooper())
    private var detecting = false
    private var exposed = false
    private var position = -1

    private val check = object : Runnable {
        override fun run() {
            if (!detecting || exposed) return
            if (isHalfVisible()) {
                exposed = true
                listener.onAdExposeDetect()
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS)
            }
        }
    }

    private fun isHalfVisible(): Boolean {
        val view = adView ?: return false
        if (activity.isFinishing || !view.isShown || view.width == 0 || view.height == 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        // Longs keep large areas from overflowing int. A 100x200 view with a 100x100 visible part
        // gives 10000*2 >= 20000, so exactly half counts.
        return rect.width().toLong() * rect.height() * 2 >= view.width.toLong() * view.height
    }

    override fun startDetect() {
        detecting = true
        handler.post(check)
    }

    override fun pauseDetect() {
        detecting = false
        handler.removeCallbacks(check)
    }

    override fun resumeDetect() {
        if (!detecting) startDetect()
    }

    override fun setPosition(position: Int) {
        // Only a banner with a new position resets exposure; other types and repeated positions
        // are ignored.
        if (type == OblatixAdType.AD_TYPE_BANNER && position != this.position) {
            this.position = position
            exposed = false
            if (detecting) handler.post(check)
        }
    }

    override fun clear() {
        pauseDetect()
    }

    private companion object {
        const val CHECK_INTERVAL_MS = 200L
    }
}
