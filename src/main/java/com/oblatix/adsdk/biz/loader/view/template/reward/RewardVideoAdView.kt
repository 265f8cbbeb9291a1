/*
 * Hosts a rewarded video ad by inflating a layout with a ratio-sized video container, a texture
 * view, and close, volume and countdown controls, and exposes them through the RewardAdView
 * contract. onAdLoaded starts an asynchronous load through OblatixAdResourceLoader and forwards load
 * and playback events to the PlayerListener. The player arrives in onVideoLoadSuccess and is
 * stored in videoPlayer, which every playback, timing and volume member reads. The preload flag is
 * passed as the player's pause parameter, pause and resume do nothing while it stays
 * true, and play clears it.
 */
package com.oblatix.adsdk.biz.loader.view.template.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.PlayerListener
import com.oblatix.adsdk.biz.loader.view.RewardAdView
import com.oblatix.adsdk.biz.loader.view.template.ratioview.RatioDatumMode
import com.oblatix.adsdk.biz.loader.view.template.ratioview.RatioFrameLayout
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdVideoLoadListener
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.res.VideoResourcePlayer

class RewardVideoAdView(val activity: Context, var preload: Boolean) : RewardAdView {

    private val rootView: View = LayoutInflater.from(activity).inflate(R.layout.reward_video_ad_view, null, false)

    override fun getRootView(): View = rootView
    // 视频容器
    internal val videoContainer = rootView.findViewById<RatioFrameLayout>(R.id.video_container)!!
    // 视频播放器
    private val adVideo = rootView.findViewById<TextureView>(R.id.ad_video)!!
    // close
    private val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)!!
    // 音量
    private val ivVolume = rootView.findViewById<ImageView>(R.id.iv_volume)!!
    // 倒计时
    private val tvCountdown = rootView.findViewById<TextView>(R.id.tv_countdown)!!

    /**
     * Set once a load has been requested, so release does nothing for a view that never loaded.
     */
    private var isLoaded = false

    /**
     * Null until onVideoLoadSuccess delivers a player and again after release; the timing getters
     * then report zero.
     */
    private var videoPlayer: VideoResourcePlayer? = null

    override fun getRewardCloseView(): View = ivClose

    /**
     * Clamped at zero, e.g. a duration of 30 and a position of 31 give -1, which becomes 0.
     */
    override fun getVideoRemainder(): Long = (getVideoDuration() - getVideoCurrentPosition()).takeIf { it >= 0 } ?: 0L

    /**
     * Long division truncates, so a raw position of 12999 becomes 12.
     */
    override fun getVideoCurrentPosition(): Long = (videoPlayer?.currentPosition ?: 0).toLong() / 1000

    override fun getVideoDuration(): Long = (videoPlayer?.duration ?: 0).toLong() / 1000

    override fun getVideoPlayView(): View = adVideo

    override fun getVoiceSwitchView(): View = ivVolume

    override fun onAdLoaded(url: String, listener: PlayerListener) {
        // The callbacks run later; this method returns before any of them fire.
        OblatixAdResourceLoader.loadVideo(adVideo, url, object : AdVideoLoadListener {
            override fun onVideoLoadFail(errorCode: Int, errorMsg: String) {
                adLog("RewardAdImplView, onVideoLoadFail")
                listener.onPlayerError(errorCode, errorMsg)
            }

            override fun onAdVideoPlayStart(player: VideoResourcePlayer) {
                adLog("RewardAdImplView, onAdVideoPlayStart")
                listener.onPlayerStart()
            }

            override fun onAdVideoPlayFail(errorCode: Int, errorMsg: String) {
                adLog("RewardAdImplView, onAdVideoPlayFail")
                listener.onPlayerError(errorCode, errorMsg)
            }

            override fun onAdVideoPlayEnd(player: VideoResourcePlayer) {
                adLog("RewardAdImplView, onAdVideoPlayEnd")
                listener.onPlayerEnded()
            }

            override fun onVideoLoadSuccess(player: VideoResourcePlayer, width: Int, height: Int) {
                adLog("RewardAdImplView, onVideoLoadSuccess, width: $width, height: $height")
                if (!isLoaded) {
                    player.release()
                    return
                }
                // Any player from an earlier load is released before the new one is kept, so
                // calling onAdLoaded twice leaves only one player alive.
                videoPlayer?.run {
                    release()
                }
                videoPlayer = player

                // The container takes its ratio from the reported video size before the listener
                // hears that the player is ready, so the view is already shaped when playback can
                // begin.
                videoContainer.setRatio(RatioDatumMode.DATUM_WIDTH, width, height)
                listener.onPlayerReady()
            }
        }, param = VideoResourcePlayer.Param(
            pause = preload
        ))
        // Set when the load is requested, not when it succeeds.
        isLoaded = true
    }

    override fun onAdLoadFail() {
        adLog("RewardAdImplView, onAdLoadFail")
    }

    override fun pause() {
        // Has no effect while preload is still true.
        if (!preload) {
            videoPlayer?.pause()
        }
    }

    override fun play() {
        // Clearing preload lets later pause and resume calls reach the player.
        preload = false
        videoPlayer?.play()
    }

    override fun release() {
        if (isLoaded) {
            isLoaded = false
            // Errors from the player are printed and swallowed; videoPlayer is nulled only if
            // release returned normally.
            try {
                videoPlayer?.release()
                videoPlayer = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun resume() {
        if (!preload) {
            videoPlayer?.play()
        }
    }

    override fun stopTick() {
        adLog("RewardAdImplView, stopTick")
        // Stops the countdown by pausing playback, so the preload rule in pause applies here too.
        pause()
    }

    override fun switchVoice() {
        // The result of changeVolume is taken as the new mute state; with no player it counts as
        // unmuted and the icon shows volume on.
        val isMute = videoPlayer?.changeVolume() ?: false
        adLog("RewardAdImplView, switchVoice, isMute: $isMute")
        ivVolume.setImageResource(
            if (isMute) R.drawable.icn_volume_off
            else R.drawable.icn_volume_on
        )
    }

    override fun updateCountDown(remainder: Long) {
        // A negative remainder is shown as zero, e.g. -2 displays the same text as 0.
        if (remainder >= 0) {
            tvCountdown.text = "${remainder}秒"
        } else {
            tvCountdown.text = "0秒"
        }
    }

    companion object {
        const val TAG = "RewardAdImplView"
    }
}
