/*
 * Playback callbacks handed to RewardAdView.onAdLoaded together with the media URL.
 */
package com.oblatix.adsdk.biz.loader.view

interface PlayerListener {
    fun onPlayerReady()
    fun onPlayerStart()
    fun onPlayerEnded()
    fun onPlayerError(code: Int, msg: String?)
}
