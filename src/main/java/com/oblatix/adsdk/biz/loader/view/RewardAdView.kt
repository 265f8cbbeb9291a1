/*
 * Contract for a reward video ad layout. It plays the URL given to onAdLoaded and reports through
 * the PlayerListener, and it exposes playback position, duration, remaining time, countdown and
 * voice control.
 */
package com.oblatix.adsdk.biz.loader.view

import android.view.View

interface RewardAdView {

    fun getRootView() : View

    fun getVideoPlayView() : View

    fun getVideoCurrentPosition() : Long

    fun getVideoDuration() : Long

    fun getVideoRemainder() : Long

    fun updateCountDown(remainder : Long)

    fun stopTick()

    fun getVoiceSwitchView() : View

    fun getRewardCloseView() : View

    fun onAdLoadFail()

    fun onAdLoaded(url: String, listener: PlayerListener)

    fun switchVoice()

    fun play()

    fun pause()

    fun resume()

    fun release()
}
