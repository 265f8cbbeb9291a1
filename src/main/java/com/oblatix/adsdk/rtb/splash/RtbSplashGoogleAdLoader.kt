/*
 * Loads an AdMob app-open ad for a splash slot taking part in real-time bidding, then shows it
 * full screen over a host container. loadAd initialises the SDK through SdkClientManager,
 * initSuccess requests the ad, and the load callbacks report one load outcome to the loader
 * listener, guarded by the loadIn/loadOut pair. Bidding results arrive through onBiddingAdWin,
 * onBiddingAdLoss and onRtbLevelTimeout and are passed to the bidding listener with the loss
 * reason written onto the ad info. showRtbAd places the splash view, attaches full-screen
 * callbacks, shows the ad and starts a six-second exposure watchdog, while boolean latches keep
 * each report to one firing.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup

import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.OnSdkInitListenter
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Acts both as the loader the host drives and as its own bidding listener, so bidding events from
 * the host and from the AdMob load failure go through the same guarded onBiddingAdLoss path.
 */
class RtbSplashGoogleAdLoader(private val activity: Context,
                              private val advertisementInfo: AdvertisementInfo,
                              private var adContainer: ViewGroup?,
                              private val config: SplashAdLoadConfig,
                              private val loaderListener: AdLoaderListener?,
                              private val detectorListener: AdDetectorListener?,
                              private val biddingListener: RTBBiddingAdListener?) : BaseTaskManager(), OblatixAdLoader,
    RTBBiddingAdListener {

    /**
     * Built from the application context; its container is what the load-success and exposure
     * callbacks hand to the listener, and it is released in clear.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(activity.applicationContext, detectorListener,
        config, advertisementInfo)
     /**
      * Set by the first render-failure report from any source: load failure after the outcome is
      * settled, show failure, show exception or the watchdog, so onAdRenderFail fires at most
      * once.
      */
     private var isAdRenderFail = false
    /**
     * Set by a click or by clear, and read on dismissal to choose between a close report and a
     * skip report.
     */
    private var isAdStop = false
    private var biddingLossPrice = 0.0
    private var biddingWinPrice = 0.0
    /**
     * Zero means no loss has been reported yet; onBiddingAdLoss only reports while it is zero, and
     * a win resets it to zero.
     */
    private var biddingLossReason = 0
    private var isAdExpose = false
    private var isInitSuccess = false
    private var isLoadSuccess = false

    /**
     * Set when showing begins; from then on bidding losses are ignored and repeated show calls
     * return at once.
     */
    private var isStartShow = false
     private var rtbLevelTimeout = false
    private var countDownDisposable: Disposable? = null

    private var appOpenAd: AppOpenAd? = null
    
    /**
     * loadIn marks that loading has started, and loadOut that a single load outcome (success or
     * failure) has been reported or that clear has run.
     */
    private var loadIn = false
    private var loadOut = false

    companion object {
        const val TAG = "RTB_AdMob"
    }

    /**
     * Reports a load failure only once, between the start of loading and any other outcome; calls
     * before loadAd or after success or clear are only logged.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, adLoadFail, code: $errorCode, msg: $errorMsg")
        if(valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
        }
    }

    override fun clear() {
        if(!valid) return
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A load still in flight is reported as failed with code 2 before loadOut is set, so the
        // host is not left waiting for a result.
        if(loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        // Setting loadOut here makes a later onAdLoaded return early and sends a later load
        // failure down the render-failure path instead of the load-failure path.
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        appOpenAd = null
        splashAdView.release()
        release()
    }

    private fun addAdView() {
        val rootView = splashAdView.rootView
        adContainer?.removeAllViews()
        adContainer?.addView(rootView)
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, valid: $valid, adInfo: ${advertisementInfo.adInfo()}")
        // Runs once per instance: loadIn blocks repeated calls, and an invalid task never starts.
        if(!loadIn && valid) {
            loadIn = true
            loaderListener?.onRtbAdLoadStart(advertisementInfo)
            // Both ids must be present, because initSuccess later uses adId with a non-null
            // assertion.
            if(TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
                adLoadFail(5, "adId is empty")
            } else {
                adLog("$TAG, admob init start")
                SdkClientManager.initAdMobSDK(activity.applicationContext, object : OnSdkInitListenter {
                    override fun onInitSuccess() {
                        try {
                            initSuccess()
                        } catch (e: Throwable) {
                            adLoadFail(7, "admob loadAd error msg:" + e.message)
                        }
                    }

                    override fun onInitFail(code: Int, msg: String) {
                        // SDK init codes are shifted by 200000 into the AdMob range, for example
                        // code 1 becomes 200001.
                        adLoadFail(code + 200000, "admob init error msg:$msg")
                    }

                })
            }
        }
    }

    private fun initSuccess() {
        // Guards against the init callback firing more than once, which would otherwise start a
        // second ad request.
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        // The configured load timeout is multiplied by 1000 before it is passed as the HTTP
        // timeout in milliseconds, for example 5 becomes 5000.
        val request = AdRequest.Builder().setHttpTimeoutMillis(AdUtils.getAdLoadTimeOut().toInt() * 1000).build()
        AppOpenAd.load(
            activity.applicationContext,
            advertisementInfo.adId!!,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    adLog("$TAG, onAdFailedToLoad code:" + error.code + " msg:" + error.message)
                    // A failed load also counts as a bidding loss with reason 4, which is reported
                    // only if loading started and no earlier loss was recorded.
                    onBiddingAdLoss(4)
                    val errorCode = 200000 + error.code
                    // Before any outcome, the failure is the load result; once loadOut is set it
                    // is reported as a render failure instead, at most once.
                    if (!loadOut) {
                        adLoadFail(
                            errorCode,
                            "admob onAdFailedToLoad code:" + error.code + " msg:" + error.message
                        )
                    } else {
                        if (!isAdRenderFail) {
                            isAdRenderFail = true
                            loaderListener?.onAdRenderFail(
                                advertisementInfo, errorCode,
                                "admob onAdFailedToLoad code:" + error.code + " msg:" + error.message
                            )
                        }
                    }
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    adLog("$TAG, onAdLoaded")
                    // onAdSdkLoaded is reported even when the outcome was already settled, for
                    // example after clear, while the success report below only fires for the first
                    // outcome.
                    if (!isLoadSuccess) {
                        isLoadSuccess = true
                        loaderListener?.onAdSdkLoaded(advertisementInfo)
                    }
                    if (loadOut) {
                        return
                    }
                    loadOut = true

                    // The loaded ad is kept for onRtbAdShow; if showing starts without it, the
                    // null-safe calls do nothing and the watchdog reports timeout code 19 after
                    // six seconds.
                    appOpenAd = ad
                    loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)
                }

            }
        )
        adLog("$TAG, loadAppOpenAd")
    }

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        if (isStartShow) {
            return
        }
        // Only the first loss after loading began is reported; biddingWinPrice is stored but only
        // the reason goes into the report.
        if(loadIn && biddingLossReason == 0) {
            adLog("$TAG, onBiddingAdLoss reason:$reason")
            biddingLossReason = reason
            biddingWinPrice = winPrice
            reportBiddingFailed(advertisementInfo)
        }
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // A win with a non-zero loss price blocks later win reports, while a win with price 0.0
        // leaves later wins possible.
        if (biddingLossPrice != 0.0) {
            return
        }
        adLog("$TAG, onBiddingAdWin")
        // Clearing the reason lets a later loss be reported again.
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        if (isStartShow) {
            return
        }
        isStartShow = true
        // The splash view goes into the container before the activity check, so it is added even
        // when showing then fails.
        addAdView()
        if(activity == null) {
            onShowError("activity is null")
            return
        }
        try {
            appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdClicked() {
                    adLog("$TAG, onAdClicked")
                    // The first click sets isAdStop, so the dismissal that follows reports a close
                    // rather than a skip.
                    if(isAdStop) {
                        return
                    }
                    isAdStop = true
                    loaderListener?.onRtbAdClick(advertisementInfo)
                }

                override fun onAdDismissedFullScreenContent() {
                    adLog("$TAG, onAdDismissedFullScreenContent")
                    if(isAdStop) {
                        loaderListener?.onSplashAdClose()
                        return
                    }
                    isAdStop = true
                    loaderListener?.onRtbAdSkip(advertisementInfo)
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    adLog("$TAG, onAdFailedToShowFullScreenContent code:" + error.code + " msg:" + error.message)
                    if (isAdRenderFail) {
                        return
                    }
                    isAdRenderFail = true
                    val errorCode = 200000 + error.code
                    loaderListener?.onAdRenderFail(
                        advertisementInfo, errorCode,
                        "admob onAdFailedToShowFullScreenContent code:" + error.code + " msg:" + error.message
                    )
                }

                override fun onAdImpression() {
                    adLog("$TAG, onAdImpression")
                    if (isAdExpose) {
                        return
                    }
                    isAdExpose = true
                    loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)
                }

                override fun onAdShowedFullScreenContent() {
                    adLog("$TAG, onAdShowedFullScreenContent")
                }
            }
            appOpenAd?.show(activity)
        } catch (e: Throwable) {
            onShowError(e.message)
            return
        }
        // Only reached when show did not throw, so the watchdog is not started after an exception.
        splashAdView.onAdLoaded(false, false, false, 0, 0,
            0, 0, advertisementInfo.clickAreaLimitFlag)
        // Report a render failure if the ad has not been exposed within 6 seconds
        countDownDisposable = subscribeAsync(Observable.timer(6, TimeUnit.SECONDS), {
            adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
            // No timeout is reported once exposure happened, a render failure was already
            // reported, or the task is no longer valid; stopCountDown or clear dispose the timer
            // first.
            if (!isAdExpose && !isAdRenderFail && valid) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(
                    advertisementInfo, 19,
                    "ad show timeout"
                )
            }
        })

    }

    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                7,
                "csj onShowError msg:$msg"
            )
        }
        // The close report is sent on every show error, even when a render failure was already
        // reported.
        loaderListener?.onSplashAdClose()
    }

    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        // A level timeout is treated as a bidding loss with reason 2, ignored once showing has
        // started or a loss was already recorded.
        onBiddingAdLoss(2)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        // The loss reason is written onto the shared ad info before it is forwarded, and a success
        // report writes 0 back.
        adInfo.setBiddingLossReason(biddingLossReason)
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.setBiddingLossReason(0)
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        // The new container replaces the one from the constructor, so addAdView puts the splash
        // view into it.
        adContainer = container
        onRtbAdShow(activity)
    }

    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        // Stops the exposure watchdog as well as the splash view's own tick, so a timeout render
        // failure can no longer fire.
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }
}
