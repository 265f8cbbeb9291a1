/*
 * Loads one AdMob banner as a bidder in a real-time bidding round, reporting its lifecycle to an
 * AdLoaderListener and bidding outcomes to an RTBBiddingAdListener. loadAd checks the ids and
 * initializes the AdMob SDK; on success initSuccess builds an AdView whose AdListener drives the
 * load, exposure, click and close callbacks. The banner reaches the screen only later, when
 * showRtbAd or onRtbAdShow attaches the prepared AdView to the container. Boolean flags make each
 * callback fire at most once, and clear ends the lifecycle by failing any pending load, destroying
 * the view and releasing the task.
 */
package com.oblatix.adsdk.rtb.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.manager.OnSdkInitListenter
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class RtbBannerGoogleAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(),
    OblatixAdLoader,
    RTBBiddingAdListener {

    companion object {
        private const val TAG = "RtbBannerGoogleAdLoader"
    }

    private var isInitSuccess = false
    private var isAdExpose = false
    private var isAdRenderFail = false
    private var isAdStop = false

    /**
     * loadIn marks that loadAd has started and loadOut that the load has settled by success,
     * failure or clear; adLoadFail uses the pair to tell a load failure from a later render
     * failure.
     */
    private var loadIn = false
    private var loadOut = false
    private var isStartShow = false

    /**
     * A biddingLossReason of 0 means no loss has been recorded, so any nonzero value blocks
     * repeated loss reports.
     */
    private var biddingLossPrice = 0.0
    private var biddingWinPrice = 0.0
    private var biddingLossReason = 0

    private var rtbLevelTimeout = false
    private var mAdView: AdView? = null

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // A loss is ignored once showing has started, before loading has begun, or after a loss
        // was already recorded.
        if (isStartShow || !loadIn || biddingLossReason != 0) return
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // A nonzero loss price marks a win as already reported; a win with lossPrice 0.0 does not
        // block later wins.
        if (biddingLossPrice != 0.0) return
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        adLog("$TAG, onBiddingAdWin")
        reportBiddingSuccess(advertisementInfo)
    }

    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        // Reason 2 is reported for a level timeout, and the flag also stops initSuccess from
        // sending the request if SDK init finishes afterwards.
        onBiddingAdLoss(2)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    override fun clear() {
        // Returns early when valid is false.
        if (!valid) return
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A load that started but has not settled is reported as failure code 2 before the
        // listener is dropped.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        // With loadOut set and the listener nulled, late AdMob callbacks reach no listener.
        loadOut = true
        loaderListener = null
        try {
            mAdView?.destroy()
            mAdView = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        this.release()
    }

    /**
     * Before the load settles, this reports onRtbAdLoadFail and settles it; after settling, it
     * reports onAdRenderFail once. For example, onAdFailedToLoad arriving after onAdLoaded becomes
     * a render failure. The listener is cleared either way, so at most one failure is reported.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        if (loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
        } else if (loadOut && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        }
        loaderListener = null
    }

    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        this.adContainer = container
        onRtbAdShow(activity)
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isStartShow: $isStartShow")
        if (isStartShow) return
        isStartShow = true
        adContainer?.removeAllViews()
        // -2 matches WRAP_CONTENT in ViewGroup.LayoutParams.
        adContainer?.addView(mAdView, AdUtils.getBannerLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun loadAd() {
        // The loadIn guard makes loadAd one-shot.
        if (loadIn || !valid) return
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        // A missing appId or adId fails with code 5 without touching the SDK.
        if (TextUtils.isEmpty(advertisementInfo.appId) ||TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        adLog("$TAG, admob init start")
        SdkClientManager.initAdMobSDK(
            activity.applicationContext,
            object : OnSdkInitListenter {
                override fun onInitSuccess() {
                    try {
                        initSuccess()
                    } catch (e: Throwable) {
                        // Exceptions thrown while building or requesting the banner become failure
                        // code 7.
                        adLoadFail(7, "admob loadAd error msg:${e.message}")
                    }
                }

                override fun onInitFail(code: Int, msg: String) {
                    // Init error codes are offset by 200000, so code 3 becomes 200003, which keeps
                    // them apart from AdMob load error codes.
                    adLoadFail(200000 + code, "admob init error msg:$msg")
                }
            })
    }

    private fun initSuccess() {
        // Guards against the init-success callback arriving twice or after the load has settled.
        if (isInitSuccess || loadOut) return
        isInitSuccess = true
        // The timeout from AdUtils is multiplied by 1000, so a value of 5 gives 5000 ms.
        val request = AdRequest.Builder().setHttpTimeoutMillis(AdUtils.getAdLoadTimeOut().toInt() * 1000).build()
        mAdView = AdView(activity.applicationContext).apply {
            // Sizes not listed leave the AdView without an ad size.
            when (bannerSize) {
                BannerSize.BANNER_320x50 -> setAdSize(AdSize.BANNER)
                BannerSize.BANNER_320x100 -> setAdSize(AdSize.LARGE_BANNER)
                BannerSize.BANNER_300x250 -> setAdSize(AdSize.MEDIUM_RECTANGLE)
                BannerSize.BANNER_468x60  -> setAdSize(AdSize.FULL_BANNER)
                BannerSize.BANNER_728x90  -> setAdSize(AdSize.LEADERBOARD)
                else -> {}
            }
            adUnitId = advertisementInfo.adId ?: ""
            adListener = object : AdListener() {
                override fun onAdClosed() {
                    adLog("$TAG, onAdClosed")
                    // Forwards the close to the listener only once.
                    if (isAdStop) return
                    isAdStop = true
                    loaderListener?.onAdClose(mAdView)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    adLog("$TAG, onAdFailedToLoad errorCode:${loadAdError.code} errorMsg:${loadAdError.message}")
                    adLoadFail(loadAdError.code, loadAdError.message)
                }

                override fun onAdLoaded() {
                    adLog("$TAG, onAdLoaded loadOut:$loadOut responseInfo:${this@apply.responseInfo}")
                    // If loadOut is already set, clear or a failure has settled the load, so a
                    // late success is ignored.
                    if (loadOut) return
                    loadOut = true
                    loaderListener?.onRtbAdLoadSuccess(this@apply, advertisementInfo)
                }

                override fun onAdImpression() {
                    adLog("$TAG, onAdImpression")
                    // 防止banner有多次展示，因为展示前已经回调过一次renderfail
                    if (isAdExpose || isAdRenderFail) return
                    isAdExpose = true
                    loaderListener?.onRtbLoadDetectExposed(adContainer, advertisementInfo)
                }

                override fun onAdClicked() {
                    adLog("$TAG, onAdClicked")
                    loaderListener?.onRtbAdClick(advertisementInfo)
                }

                override fun onAdOpened() {
                    adLog("$TAG, onAdOpened")
                }
            }
        }
        // The timeout check runs after the view is built, so the AdView exists but no request is
        // sent.
        if (rtbLevelTimeout) {
            adLog("$TAG, 触发全局超时，不再执行后续广告请求")
            return
        }
        mAdView?.loadAd(request)
    }

}
