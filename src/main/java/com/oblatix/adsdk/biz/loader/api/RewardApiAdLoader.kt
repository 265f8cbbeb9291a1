/*
 * Loads a reward video ad from the video URL in AdvertisementInfo into a RewardAdView, then shows
 * it in a full-screen dialog with a countdown and a delayed exposure report. loadAd passes the URL
 * to the view with a PlayerListener. On the first onPlayerReady, the listener reports load
 * success. Unless preloading, it then shows the ad at once; otherwise showAd must be called after
 * that point. Player events go to both AdLoaderListener and RewardAdListener, using the RTB
 * callbacks when isRTB is set. The loadIn/loadOut, isReady, isShow and hasPlayEnd flags keep each
 * report from repeating, and clear and adLoadFail drop both listeners before calling release.
 */
package com.oblatix.adsdk.biz.loader.api

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.oblatix.adsdk.R
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.loader.view.PlayerListener
import com.oblatix.adsdk.biz.loader.view.RewardAdView
import com.oblatix.adsdk.biz.loader.view.template.reward.RewardVideoAdView
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.dialog.EZDialog
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.util.RomUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * preload is a var because showAd resets it to false; from then on hostPause and hostResume act on
 * the player.
 */
class RewardApiAdLoader(
    private val activity: Context,
    private val logTracker: CommonAdLogger,
    private val advertisementInfo: AdvertisementInfo,
    private var loaderListener: AdLoaderListener?,
    private var rewardAdListener: RewardAdListener? = null,
    private var preload: Boolean = false,
    private val isRTB: Boolean = false
) : BaseTaskManager(), OblatixAdLoader {

    private var dialog: Dialog? = null
    /**
     * Built with the application context and the constructor's preload value; showAd's later reset
     * of preload is never passed to the view.
     */
    private val rewardAdView: RewardAdView = RewardVideoAdView(activity.applicationContext, preload)
    private var countDown: Disposable? = null
    private var exposeTimer: Disposable? = null

    /**
     * Set only by hostPause when not preloading, so hostResume restarts playback and the countdown
     * only after a matching pause.
     */
    private var isPause = false

    /**
     * Set once by the first onPlayerReady; showAd does nothing until it is true.
     */
    private var isReady = false

    /**
     * Makes onPlayerEnded deliver completion, reward and close only once.
     */
    private var hasPlayEnd = false

    /**
     * True once the dialog is shown; it gates the play-start report and blocks a second showAd.
     */
    private var isShow = false

    /**
     * loadIn marks that loadAd has started. loadOut marks that a load outcome was reported, either
     * as success in onPlayerReady or as failure here, so clear reports failure only for a load
     * still in flight.
     */
    private var loadIn = false
    private var loadOut = false

    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // The failure is reported at most once and only while valid holds, but the listeners
        // are dropped and release runs either way.
        if (valid && !loadOut) {
            loadOut = true
            if (isRTB) {
                loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
            } else {
                loaderListener?.onAdLoadFail(errorCode, errorMsg)
            }
            rewardAdListener?.onError(errorCode, errorMsg)
        }
        loaderListener = null
        rewardAdListener = null
        release()
    }

    private fun onVideoFailed(errorCode: Int, errorMsg: String) {
        adLog("RewardApiAdLoader onVideoFailed $errorCode $errorMsg")
        // Reported as a render failure; loadOut is untouched, so an error before ready leaves
        // clear able to report a load failure later.
        loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        rewardAdListener?.onVideoFailed(errorCode, errorMsg)
    }

    override fun clear() {
        adLog("RewardApiAdLoader, clear, loadIn: $loadIn, loadOut: $loadOut, valid: ${valid}")
        // The countdown and dialog are torn down before any failure report or view release.
        this.closeAd()
        // For example, clear called after loadAd but before onPlayerReady has loadIn true and
        // loadOut false, so code 2 is reported.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        rewardAdView.release()
        rewardAdListener = null
        loaderListener = null
        release()
    }

    private fun showCloseDialog(activity: Activity) {
        EZDialog.Builder(activity)
            .setMessage(R.string.ad_reward_close_msg)
            .setNegativeButton(R.string.ad_reward_close_cancel) { _: DialogInterface?, _: Int ->
                exposeTimer?.dispose()
                rewardAdListener?.onADClose(logTracker.bid)
                loaderListener?.onAdClose(rewardAdView.getRewardCloseView())
                rewardAdView.release()
            }
            .setPositiveButton(R.string.ad_reward_close_confirm) { di: DialogInterface?, _: Int ->
                di?.dismiss()
            }
            .show()
    }

    private fun showRewardDialog(activity: Activity) {
        // The close view opens a confirmation instead of closing directly.
        rewardAdView.getRewardCloseView().setOnClickListener {
            adLog("RewardApiAdLoader, showCloseDialog")
            showCloseDialog(activity)
        }
        // These ROMs get a dialog with a fullscreen theme
        dialog = if (RomUtils.isSamsungRom() || RomUtils.isMiuiRom() || RomUtils.isVivoRom() || RomUtils.isOppoRom()) {
            SamSungFullScreenDialog(activity, rewardAdView.getRootView())
        } else {
            FullScreenDialog(activity, rewardAdView.getRootView())
        }
        // Not cancelable, so the back key cannot dismiss the ad; both dialog classes turn
        // cancelable back on in dismiss.
        dialog?.setCancelable(false)
        dialog?.show()
    }

    private fun startCountdown() {
        // intervalRange emits remainder + 1 ticks from 0 with no initial delay. Each tick redraws
        // from the view's current remainder, so a remainder of 15 gives 16 updates over 15
        // seconds.
        val remainder = rewardAdView.getVideoRemainder()
        rewardAdView.updateCountDown(remainder)
        // Kept so stopCountDown and hostPause can dispose it; hostResume calls startCountdown
        // again to rebuild from the remaining time.
        countDown = Observable.intervalRange(
            0, remainder + 1, 0, 1, TimeUnit.SECONDS,
            AndroidSchedulers.mainThread()
        ).subscribe {
            rewardAdView.updateCountDown(rewardAdView.getVideoRemainder())
        }
    }

    private fun startExposeTimer() {
        // Fires once, one second after showing, on the main thread.
        exposeTimer = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (isRTB) {
                loaderListener?.onRtbLoadDetectExposed(rewardAdView.getRootView(), advertisementInfo)
            } else {
                loaderListener?.onAdSdkExpose()
            }
            rewardAdListener?.onADExpose()
        }
    }

    override fun closeAd() {
        stopCountDown()
        exposeTimer?.dispose()
        dialog?.dismiss()
        dialog = null
    }

    override fun hostPause() {
        super.hostPause()
        // A preloaded ad ignores host pause and resume until showAd clears preload.
        if (!preload) {
            isPause = true
            rewardAdView.pause()
            countDown?.dispose()
        }
    }

    override fun hostResume() {
        super.hostResume()
        if (!preload && isPause) {
            isPause = false
            rewardAdView.resume()
            startCountdown()
        }
    }

    override fun loadAd() {
        adLog("RewardApiAdLoader, loadAd, loadIn: $loadIn, loadOut: $loadOut, valid: ${valid}")
        // Runs at most once per loader; a repeat call or an invalid loader returns silently.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        if (isRTB) {
            loaderListener?.onRtbAdLoadStart(advertisementInfo)
        } else {
            loaderListener?.onAdLoadStart()
        }
        val videoUrl = advertisementInfo.getAdVideoUrl_2()
        // An empty or null URL fails with code 12 before any view wiring.
        if (videoUrl.isNullOrEmpty()) {
            adLoadFail(12, "url is empty")
            return
        }
        rewardAdView.getRootView().setOnClickListener {
            adLog("RewardApiAdLoader, onAdSdkClick")
            if (isRTB) {
                loaderListener?.onRtbAdClick(advertisementInfo)
            } else {
                loaderListener?.onAdSdkClick()
            }
            rewardAdListener?.onADClick()
        }
        rewardAdView.getVoiceSwitchView().setOnClickListener {
            adLog("RewardApiAdLoader, switchVoice")
            rewardAdView.switchVoice()
        }
        // Toggles the sound state once before loading, the same call the voice button makes.
        rewardAdView.switchVoice()
        rewardAdView.onAdLoaded(videoUrl, object : PlayerListener {
            override fun onPlayerReady() {
                adLog("RewardApiAdLoader, onPlayerReady, isReady: $isReady")
                // Only the first ready event reports success and may show the ad.
                if (!isReady) {
                    isReady = true
                    hasPlayEnd = false
                    loadOut = true
                    if (isRTB) {
                        loaderListener?.onRtbAdLoadSuccess(null, advertisementInfo)
                    } else {
                        loaderListener?.onAdLoadSuccess(null)
                    }
                    rewardAdListener?.onADLoad()
                    rewardAdView.getVoiceSwitchView().visibility = View.VISIBLE
                    // With a plain Context the ad is never shown automatically, even without
                    // preload; showAd with an Activity can still show it.
                    if (!preload && activity is Activity) {
                        isShow = true
                        showRewardDialog(activity)
                        startCountdown()
                        startExposeTimer()
                    }
                }
            }

            override fun onPlayerStart() {
                adLog("RewardApiAdLoader, onPlayerStart")
                // Start is reported only after showing, so playback during preload goes
                // unreported.
                if (isShow) {
                    loaderListener?.onAdSdkPlayStart()
                    rewardAdListener?.onVideoStart()
                }
            }

            override fun onPlayerEnded() {
                adLog("RewardApiAdLoader, onPlayerEnded, hasPlayEnd: $hasPlayEnd")
                if (hasPlayEnd) {
                    return
                }
                hasPlayEnd = true
                loaderListener?.onAdSdkPlayComplete()
                rewardAdListener?.onVideoComplete()
                // The reward is granted only on a natural end of the video.
                loaderListener?.onAdSdkReward()
                rewardAdListener?.onReward(logTracker.bid)
                rewardAdListener?.onADClose(logTracker.bid)
                loaderListener?.onAdClose(rewardAdView.getRewardCloseView())
                rewardAdView.release()
            }

            override fun onPlayerError(code: Int, msg: String?) {
                adLog("RewardApiAdLoader, onPlayerError, code: $code, msg: $msg")
                // A null message becomes an empty string.
                onVideoFailed(code, msg ?: "")
                rewardAdView.release()
            }
        })
    }

    override fun showAd(activity: Activity?) {
        if (activity == null) {
            adLog("RewardApiAdLoader, showAd return, activity is null")
            return
        }
        // Showing needs a valid, ready loader that has not been shown yet.
        if (!valid || !isReady || isShow) {
            return
        }
        // Clearing preload makes later host lifecycle calls pause and resume playback.
        preload = false
        isShow = true
        // Playback is started explicitly here, because the automatic path in onPlayerReady does
        // not call play.
        rewardAdView.play()
        showRewardDialog(activity)
        startCountdown()
        startExposeTimer()
    }

    override fun stopCountDown() {
        rewardAdView.stopTick()
        countDown?.dispose()
    }

    companion object {
        private const val TAG = "RewardApiAdLoader"
    }

    /**
     * Uses the platform full-screen no-title theme, chosen in showRewardDialog for the listed
     * ROMs.
     */
    class SamSungFullScreenDialog(context: Context, val view: View) :
        Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            // ColorDrawable(0) is a transparent background, and MATCH_PARENT in both directions
            // makes the ad view fill the screen.
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        override fun dismiss() {
            // Makes the dialog cancelable again, undoing the setCancelable(false) from
            // showRewardDialog, before dismissing.
            setCancelable(true)
            super.dismiss()
        }
    }

    /**
     * Same content setup as SamSungFullScreenDialog, but on the default dialog theme.
     */
    class FullScreenDialog(context: Context, val view: View) : Dialog(context) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        override fun dismiss() {
            setCancelable(true)
            super.dismiss()
        }
    }
}
