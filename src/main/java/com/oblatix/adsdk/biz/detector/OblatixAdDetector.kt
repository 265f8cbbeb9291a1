package com.oblatix.adsdk.biz.detector

import android.view.View

/** Watches one advert view while it is shown. */
interface OblatixAdDetector {
    val adView: View?

    fun startDetect()

    fun pauseDetect()

    fun resumeDetect()

    fun setPosition(position: Int)

    fun clear()
}
