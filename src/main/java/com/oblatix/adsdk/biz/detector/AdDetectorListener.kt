package com.oblatix.adsdk.biz.detector

/**
 * Told what an advert view's detector saw: device motion (shake to open), a click with its
 * down/up positions, a vibration gesture and the view becoming visible (exposure).
 */
interface AdDetectorListener {
    fun onAdSensorChanged(speed: FloatArray, angle: FloatArray) {}

    fun onAdClickDetect(downXY: IntArray, upXY: IntArray, width: Int, height: Int, clickType: Int) {}

    fun onAdVibrateDetect(downXY: IntArray, upXY: IntArray) {}

    fun onAdExposeDetect() {}
}
