/*
 * Loads one bidding splash ad through the JADSplash SDK and reports its lifecycle to the loader,
 * detector and bidding listeners. loadAd sets up and starts the SDK request. The SDK callbacks
 * then report load success or failure. Later, showRtbAd puts the rendered SDK view into an
 * ImageSplashAdView and hands it to the caller's container. Boolean latches (loadIn, loadOut,
 * isAdStop, isAdExpose, isAdRenderFail, isStartShow) make sure each listener event fires at most
 * once. A single countDownDisposable is shared by the show-timeout and exposure timers.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.jd.ad.sdk.dl.model.JADSlot
import com.jd.ad.sdk.splash.JADSplash
import com.jd.ad.sdk.splash.JADSplashCountDownListener
import com.jd.ad.sdk.splash.JADSplashListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RtbSplashJdAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader, JADSplashListener,
    RTBBiddingAdListener, JADSplashCountDownListener {
    companion object {
        const val TAG = "RTB_京媒"
    }

    private val splashAdView = ImageSplashAdView(
        activity.applicationContext,
        detectorListener,
        config,
        advertisementInfo
    )
    /**
     * loadIn marks that a load has started, and loadOut marks that its single success or failure
     * outcome has already been reported.
     */
    private var loadOut = false
    private var loadIn = false
    private var isAdExpose = false
    /**
     * Set by click, close, the exposure timer or clear, after which countdown and close callbacks
     * stop producing finish or skip events.
     */
    private var isAdStop = false
    private var isAdRenderFail = false

    private var isStartShow = false

    private var mJADView: View? = null
    private var mJADSplash: JADSplash? = null
    private var isTickFinish = false
    private var isLoadSuccess = false
    private var countDownDisposable: Disposable? = null
    /**
     * Zero means no bidding loss has been reported yet, so the first nonzero reason latches.
     */
    private var biddingLossReason = 0

    private var biddingLossPrice: Double = 0.0
    private var biddingWinPrice: Double = 0.0

    private var rtbLevelTimeout = false

    /**
     * Reports failure only while a started load is still pending and the task is valid, then
     * latches loadOut so later success or failure callbacks are not forwarded as load results.
     */
    private fun adLoadFail(code: Int, msg: String) {
        adLog("$TAG, adLoadFail, code: $code, msg: $msg")
        if (valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(code, msg, advertisementInfo)
        }
    }

    /**
     * Skips re-adding when the view is already the first child, which avoids clearing and
     * re-attaching it on a repeated show.
     */
    private fun addAdView() {
        val rootView = splashAdView.rootView
        if (adContainer?.getChildAt(0) == rootView) {
            return
        }
        adContainer?.removeAllViews()
        adContainer?.addView(rootView)
    }

    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A pending load is failed with code 2 before loadOut is latched, because adLoadFail
        // ignores calls once loadOut is true.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        try {
            // SDK teardown errors are swallowed so the rest of the cleanup below still runs.
            mJADSplash?.destroy()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        mJADSplash = null
        splashAdView.release()
        release()
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        splashAdView.adSdkContainer.removeAllViews()
        adContainer?.removeAllViews()
    }

    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: $valid, adInfo: ${advertisementInfo.adInfo()}")
        // Repeated calls and calls after clear are ignored, so only one request is ever issued per
        // loader.
        if (loadIn || !valid) {
            return
        }
        loadIn = true

        loaderListener?.onRtbAdLoadStart(advertisementInfo)

        // Empty ids end the load with code 5 before any SDK work, which also keeps the adId!!
        // below from seeing null.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        // Deferred so SDK init, size measurement and slot building run only when subscribeAsync
        // subscribes.
        val observable = Observable.defer{
            SdkClientManager.initJDSdk(advertisementInfo.appId)
            val containerWidth = AdUtils.getSplashWidth(adContainer)
            val containerHeight = AdUtils.getSplashHeight(adContainer)
            adLog("$TAG, loadAd containerWidth:${containerWidth} containerHeight:${containerHeight}")
            val slot = JADSlot.Builder()
                .setSlotID(advertisementInfo.adId!!)
                .setSize(containerWidth, containerHeight)
                .setTolerateTime(AdUtils.getAdLoadTimeOut())
                .setSkipTime(advertisementInfo.openScreenDuring)
                .setSplashClickAreaType(0)
                .build()
            mJADSplash = JADSplash(activity.applicationContext, slot)
            // The level timeout is checked after the slot is built but before loadAd, so a
            // timed-out level never sends an SDK request.
            if(rtbLevelTimeout){
                adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                return@defer Observable.just(false)
            }
            mJADSplash?.setCountDownListener(this)
            mJADSplash?.loadAd(this)
            adLog("$TAG, loadAd")
            Observable.just(true)
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)
        subscribeAsync(observable, {

        }, {
            // Any setup exception or timeout ends the load with code 7.
            adLoadFail(7, "gdt loadAd error msg:${it.message}")
        })
    }


    override fun onLoadFailure(code: Int, error: String?) {
        adLog("$TAG, onLoadFailure code:$code msg:$error")
        // Counts as bidding loss reason 4, which is reported only if showing has not started and
        // no loss was recorded before.
        onBiddingAdLoss(4)
        // SDK errors are offset by 200000; a missing message falls back to the generic code
        val errorCode = if (error != null) {
            200000 + code
        } else {
            7
        }
        // Before an outcome is reported, this is a load failure. After success or clear it becomes
        // a single render failure. For example, code 3 with a message gives 200003.
        if (!loadOut) {
            adLoadFail(errorCode, "jd onLoadFailure code:$code msg:$error")
        } else {
            if (!isAdRenderFail) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(advertisementInfo, errorCode, "jd onLoadFailure code:$code msg:$error")
            }
        }

    }

    override fun onRenderFailure(code: Int, error: String?) {
        adLog("$TAG, onRenderFailure code:$code msg:$error")
        // Before an outcome is reported, a render failure ends the load as a load failure.
        if (!loadOut) {
            adLoadFail(if (error != null) 200000 + code else 7, "jd onRenderFailure code:$code msg:$error")
            return
        }
        // Only the first render failure is forwarded, and it shares this latch with onLoadFailure
        // and the show timeout.
        if (isAdRenderFail) {
            return
        }
        isAdRenderFail = true
        val errorCode = if (error != null) {
            200000 + code
        } else {
            7
        }
        loaderListener?.onAdRenderFail(advertisementInfo, errorCode, "jd onRenderFailure code:$code msg:$error")
    }

    override fun onRenderSuccess(adView: View?) {
        adLog("$TAG, onRenderSuccess")
        // onAdSdkLoaded fires once even if the SDK renders again or the load was already settled.
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }

        if (loadOut) {
            return
        }
        loadOut = true
        mJADView = adView
        try {
            // The SDK price overwrites salePrice only when it is positive. A null or zero price
            // keeps the existing value.
            val jadExtra = if (mJADSplash != null) mJADSplash?.jadExtra else null
            val price = if (mJADSplash == null || jadExtra == null) {
                null
            } else {
                jadExtra.price
            }
            if (price != null && price > 0) {
                advertisementInfo.salePrice = price
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // The container passed on is still empty. The SDK view is added to it only in onRtbAdShow.
        loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)
    }

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // Ignored once showing has started or before any load began. Only the first loss is
        // reported, as long as its reason is nonzero.
        if (!isStartShow && loadIn) {
            if (biddingLossReason != 0) {
                return
            }
            adLog("$TAG, onBiddingAdLoss reason:$reason")
            biddingLossReason = reason
            biddingWinPrice = winPrice
            reportBiddingFailed(advertisementInfo)
        }
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // The first win with a nonzero lossPrice blocks later wins. A lossPrice of 0.0 leaves the
        // guard open.
        if (biddingLossPrice != 0.0) {
            return
        }
        adLog("$TAG, onBiddingAdWin")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:${biddingLossReason}")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    override fun onLoadSuccess() {
        adLog("$TAG, onLoadSuccess")
    }

    override fun onClick() {
        adLog("$TAG, onClick")
        if (isAdStop) {
            return
        }
        isAdStop = true
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    /**
     * Earlier stop by click or a timer only closes. Otherwise the close is classified as countdown
     * finish when the last tick was reached, as skip when the ad was exposed, or as a plain close.
     */
    override fun onClose() {
        adLog("$TAG, onClose, isAdStop: $isAdStop, isTickFinish: $isTickFinish")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        if (isTickFinish) {
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        } else if (isAdExpose) {
            loaderListener?.onRtbAdSkip(advertisementInfo)
        } else {
            loaderListener?.onSplashAdClose()
        }
    }

    override fun onCountdown(time: Int) {
        if(isAdStop){
            return
        }
        adLog("$TAG, onCountdown time:$time")
        // Any reported time of 500 or less counts as the countdown having run out, which onClose
        // later turns into a finish event.
        if (time <= 500) {
            isTickFinish = true
        }
    }

    override fun onExposure() {
        adLog("$TAG, onExposure")
        if (isAdExpose) {
            return
        }
        isAdExpose = true
        // Exposure also replaces the show-timeout timer in countDownDisposable. After exposure,
        // the render timeout can no longer fire.
        loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)

        // Six seconds after exposure, the ad is ended as a countdown finish unless a click, close
        // or clear stopped it first.
        val observable: Observable<Long> = Observable.timer(6, TimeUnit.SECONDS)
        countDownDisposable?.dispose()
        countDownDisposable = subscribeAsync(observable, {
            adLog("$TAG, countDown timeout")
            if (!isAdStop && valid) {
                isAdStop = true
                loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
            }
        })
    }

    /**
     * The container given here replaces the one used for sizing at load time before the view is
     * attached.
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        adContainer = container
        onRtbAdShow(activity)
    }

    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        if (isStartShow) {
            return
        }
        isStartShow = true
        addAdView()
        // mJADView is set only by onRenderSuccess. Showing assumes a successful render has already
        // been reported.
        splashAdView.adSdkContainer.addView(mJADView)
        splashAdView.onAdLoaded(
            false, false,
            false, 0,
            0, 0, 0,
            advertisementInfo.clickAreaLimitFlag
        )
        // If neither exposure nor a render failure happens within six seconds, a render failure
        // with code 19 is reported once.
        val observable: Observable<Long> = Observable.timer(6L, TimeUnit.SECONDS)
        countDownDisposable = subscribeAsync(observable, {
            adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
            if (!isAdExpose && !isAdRenderFail && valid) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(advertisementInfo, 19, "ad show timeout")
            }
        })
    }

    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        // Cancels whichever timer is current, either the show timeout or the post-exposure finish.
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        // Stops a request whose setup has not reached loadAd yet, and records bidding loss reason
        // 2.
        rtbLevelTimeout=true
        onBiddingAdLoss(2)
    }
}
