package com.oblatix.adsdk.biz.loader.view.widget

/** A skip button that shows the time left of a splash. */
interface AdCountDownView {
    /** Starts showing a countdown of [duration] ms. */
    fun startCountDown(duration: Int)

    fun stopCountDown()
}
