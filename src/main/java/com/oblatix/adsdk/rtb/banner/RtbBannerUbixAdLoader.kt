/*
 * Loads one banner through the UBiX SDK for a real-time-bidding round, passing load, show,
 * exposure, click and close events to an AdLoaderListener and bidding outcomes to an
 * RTBBiddingAdListener. loadAd picks one of two SDK APIs: a UBiXBannerManager when the ad carries
 * bidding info, otherwise a UMNBannerAd, and both call back into this same object. Callbacks from
 * either API lead to adLoadSuccess or adLoadFail, which use loadIn and loadOut so each load
 * outcome is reported once. The expected order is loadAd, then showRtbAd, then clear, which
 * reports a still-pending load as failed and destroys whichever SDK object was created.
 */
package com.oblatix.adsdk.rtb.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import com.ubix.ssp.open.AdError
import com.ubix.ssp.open.AdSize
import com.ubix.ssp.open.banner.UBiXBannerAdListener
import com.ubix.ssp.open.banner.UBiXBannerManager
import com.ubix.ssp.open.manager.UBiXAdManager
import com.ubixnow.adtype.banner.api.UMNBannerAd
import com.ubixnow.adtype.banner.api.UMNBannerListener
import com.ubixnow.adtype.banner.api.UMNBannerParams
import com.ubixnow.core.api.UMNError
import com.ubixnow.core.bean.UMNAdInfo
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class RtbBannerUbixAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?,
    private val biddingListener: RTBBiddingAdListener?,
) : BaseTaskManager(), OblatixAdLoader, UBiXBannerAdListener, UMNBannerListener,
    RTBBiddingAdListener {
    /**
     * loadIn is set when loadAd starts and loadOut once a load result has been reported or clear
     * ran, so loadIn && !loadOut means a request is still pending.
     */
    private var loadIn = false
    private var loadOut = false
    private var isAdExpose = false
    private var isAdRenderFail = false
    private var isStartShow = false
    private var isAdStop = false
    private var rtbLevelTimeout = false
    private var biddingWinPrice = 0.00
    /**
     * A nonzero reason marks that a loss was already reported, and onBiddingAdWin resets it to 0.
     */
    private var biddingLossReason = 0
    private var biddingLossPrice = 0.00
    /**
     * Only one of mBannerManager and mBannerAd is created per load, and the other stays null; the
     * show, success and close paths check mBannerManager first.
     */
    private var mBannerManager: UBiXBannerManager? = null
    private var mBannerAd: UMNBannerAd? = null

    /**
     * 广告加载失败
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // The first failure while pending is a load failure. A failure after the result was
        // reported is treated as a render failure, sent once. In both cases the listener is then
        // dropped, so later callbacks reach no one.
        if (loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
        } else if (loadOut && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        }
        loaderListener = null
    }

    /**
     * 广告加载成功
     */
    private fun adLoadSuccess() {
        // Success after a failure or after clear is ignored because loadOut is already true.
        if (loadOut) {
            return
        }
        loadOut = true
        val manager = mBannerManager
        if (manager != null) {
            loaderListener?.onRtbAdLoadSuccess(manager.bannerView, advertisementInfo)
        } else {
            loaderListener?.onRtbAdLoadSuccess(mBannerAd?.bannerView, advertisementInfo)
        }
    }

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // A loss is ignored once showing has started, if loading never began, or if a loss reason
        // is already recorded.
        if (isStartShow || !loadIn || biddingLossReason != 0) {
            return
        }
        adLog("RtbBannerUbixAdLoader, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // The guard only holds after a nonzero lossPrice, so wins with a lossPrice of 0.00 are
        // each reported again.
        if (biddingLossPrice != 0.00) {
            return
        }
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        adLog("RtbBannerUbixAdLoader, onBiddingAdWin")
        reportBiddingSuccess(advertisementInfo)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("RtbBannerUbixAdLoader, reportBiddingFailed reason:$biddingLossReason")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("RtbBannerUbixAdLoader, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    override fun onRtbLevelTimeout() {
        adLog("RtbBannerUbixAdLoader, onRtbLevelTimeout")
        // The flag is set before the loss is reported so that loadAd's deferred block, if it has
        // not reached its SDK request yet, skips the request.
        rtbLevelTimeout = true
        onBiddingAdLoss(2)
    }

    override fun onRtbAdShow(activity: Activity?) {
        adLog("RtbBannerUbixAdLoader, onRtbAdShow, isStartShow: $isStartShow")
        // Showing happens once. Any earlier content in the container is replaced. If adContainer
        // is null nothing is added, but isStartShow still becomes true.
        if (isStartShow) {
            return
        }
        isStartShow = true
        adContainer?.removeAllViews()
        val manager = mBannerManager
        if (manager != null) {
            adContainer?.addView(manager.bannerView, AdUtils.getBannerLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            mBannerAd?.show(adContainer)
        }
    }

    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        // The container is stored first because onRtbAdShow reads adContainer.
        adContainer = container
        onRtbAdShow(activity)
    }

    override fun showError(error: UMNError?) {
        adLog("RtbBannerUbixAdLoader, showError loadOut:$loadOut code:${error?.code} msg:${error?.msg}")
        // A numeric SDK code is offset by 200000, for example "1003" becomes 201003. A missing,
        // empty or non-digit code maps to 7.
        adLoadFail(
            if (error?.code.isNullOrEmpty() || !TextUtils.isDigitsOnly(error?.code) || error?.code == null) 7
            else 200000 + (error.code.toInt()),
            "ubix showError code:${error?.code} msg:${error?.msg}"
        )

    }

    //banner -----------
    override fun onAdExposed() {
        adLog("RtbBannerUbixAdLoader, onAdExposed")
        // Exposure is reported once across both SDK APIs and not at all after a render failure.
        if (isAdExpose || isAdRenderFail) {
            return
        }
        isAdExpose = true
        loaderListener?.onRtbLoadDetectExposed(adContainer, advertisementInfo)
    }

    override fun onAdLoadSucceed() {
        adLog("RtbBannerUbixAdLoader, onAdLoadSucceed")
        adLoadSuccess()
    }

    override fun onAdLoadFailed(error: AdError?) {
        adLog("RtbBannerUbixAdLoader, onAdLoadFailed loadOut:$loadOut code:${error?.errorCode} msg:${error?.errorMessage}")
        adLoadFail(
            error?.let { it.errorCode + 200000 } ?: 7,
            "ubix onAdLoadFailed code:${error?.errorCode} msg:${error?.errorMessage}"
        )
    }

    override fun onAdDismiss() {
        adLog("RtbBannerUbixAdLoader, onAdDismiss")
        // onAdDismiss and onAdClosed share isAdStop, so a close is reported only once.
        if (isAdStop) {
            return
        }
        isAdStop = true
        mBannerManager?.let {
            loaderListener?.onAdClose(it.bannerView)
        } ?: loaderListener?.onAdClose(mBannerAd?.bannerView)
    }

    override fun clear() {
        // clear does nothing when valid is false.
        if (!valid) {
            return
        }
        adLog("RtbBannerUbixAdLoader, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A pending load is reported as failed with code 2 before the listener is nulled, because
        // after that no report could be delivered.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        isAdStop = true
        loaderListener = null
        mBannerManager?.let {
            // If destroy throws, the exception is printed and the reference is kept; release still
            // runs afterwards.
            try {
                it.destroy()
                mBannerManager = null
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } ?: kotlin.run {
            try {
                mBannerAd?.destroy()
                mBannerAd = null
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        release()
    }

    override fun closeAd() {
        adLog("RtbBannerUbixAdLoader, closeAd")
        adContainer?.removeAllViews()
    }

    override fun loadAd() {
        // A second call is ignored, including after a failed validation, because loadIn stays
        // true.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        // Missing ids fail with code 5 before any SDK work.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }


        adLog("RtbBannerUbixAdLoader, ubix init start")
        // defer postpones SDK init and object creation until the task is subscribed. Sizes are
        // measured in pixels and then converted with Utils.px2dip for both APIs.
        val task = Observable.defer {
            val containerWidth = AdUtils.getBannerWidth(activity, bannerSize, adContainer)
            val containerHeight = AdUtils.getBannerHeight(activity, bannerSize, adContainer)
            adLog("RtbBannerUbixAdLoader, loadAd containerWidth:$containerWidth containerHeight:$containerHeight")
            if (advertisementInfo.biddingFlag && advertisementInfo.biddingInfo?.isNotEmpty() == true) {
                SdkClientManager.initUbixSDK(advertisementInfo.appId, true)
                mBannerManager = UBiXAdManager.createBannerAd()
                mBannerManager?.loadBannerAd(
                    activity.applicationContext,
                    advertisementInfo.adId,
                    AdSize(Utils.px2dip(activity, containerWidth), Utils.px2dip(activity, containerHeight)),
                    this@RtbBannerUbixAdLoader
                )
                // The SDK object is already created here, but the request itself is skipped once
                // the level timed out, and the block emits false without reporting a failure.
                if (rtbLevelTimeout) {
                    adLog("RtbBannerUbixAdLoader, 触发全局5s超时，不再执行后续广告请求")
                    return@defer Observable.just(false)
                }
                mBannerManager?.loadAd()
                adLog("RtbBannerUbixAdLoader, loadBannerAd ${advertisementInfo.adId}")
            } else {
                SdkClientManager.initUbixSDK(advertisementInfo.appId, false)
                val umnBannerParams = UMNBannerParams.Builder()
                    .setSlotId(advertisementInfo.adId)
                    .setHeight(Utils.px2dip(activity, containerHeight))
                    .setWidth(Utils.px2dip(activity, containerWidth))
                    .build()

                mBannerAd = UMNBannerAd(activity.applicationContext, umnBannerParams, this@RtbBannerUbixAdLoader)
                if (rtbLevelTimeout) {
                    adLog("RtbBannerUbixAdLoader, 触发全局5s超时，不再执行后续广告请求")
                    return@defer Observable.just(false)
                }
                mBannerAd?.loadAd()
                adLog("RtbBannerUbixAdLoader, loadAd UMNBannerAd ${advertisementInfo.adId}")
            }
            // Emitting right after the request is issued means the timeout below only bounds the
            // setup work, not the arrival of the SDK's load callback.
            Observable.just(true)
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)
        // A timeout or an exception thrown during setup reaches consumerError and is reported as
        // code 7.
        subscribeAsync(task, onError = {
            adLoadFail(7, "ubix loadAd error msg:${it.message}")
        })
    }

    override fun onAdLoadSuccess(info: UMNAdInfo?) {
        adLog("RtbBannerUbixAdLoader, onAdLoadSuccess")
        adLoadSuccess()
    }

    override fun onError(error: UMNError?) {
        adLog("RtbBannerUbixAdLoader, onError loadOut:$loadOut code:${error?.code} msg:${error?.msg}")
        // The same code mapping as showError applies: a numeric code becomes 200000 + code, and
        // anything else becomes 7.
        adLoadFail(
            if (error?.code.isNullOrEmpty() || !TextUtils.isDigitsOnly(error?.code) || error?.code == null) 7
            else 200000 + (error.code.toInt()),
            "ubix onError code:${error?.code} msg:${error?.msg}"
        )
    }

    override fun onAdExposure() {
        adLog("RtbBannerUbixAdLoader, onAdExposure")
        if (isAdExpose || isAdRenderFail) {
            return
        }
        isAdExpose = true
        loaderListener?.onRtbLoadDetectExposed(adContainer, advertisementInfo)
    }

    override fun onAdClicked() {
        adLog("RtbBannerUbixAdLoader, onAdClicked")
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    override fun onAdClosed() {
        adLog("RtbBannerUbixAdLoader, onAdClosed")
        if (isAdStop) {
            return
        }
        isAdStop = true
        // The view of whichever SDK object was created is passed, checking mBannerManager first.
        mBannerManager?.let {
            loaderListener?.onAdClose(it.bannerView)
        } ?: loaderListener?.onAdClose(mBannerAd?.bannerView)
    }

    companion object {
        private const val TAG = "RtbBannerUbixAdLoader"
    }

}
