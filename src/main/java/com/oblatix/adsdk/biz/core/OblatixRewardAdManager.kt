/*
 * Picks and loads one rewarded-video ad for a slot from a list of candidates, falling back to a
 * cached server ad or a built-in default when none can be loaded. processReward takes the head of
 * the list and builds either an SDK loader chosen by adType or a RewardApiAdLoader for server ads.
 * It hands that loader to OnRewardLoaderListener and then starts it. Loader events pass through
 * two intercept listeners, which log them, drop most callbacks while preload is true, and forward
 * the rest to loadListener and param.rewardAdListener. An SDK error re-enters processReward with
 * the remaining list, and startCountDown arms a timeout that a successful load cancels.
 */
package com.oblatix.adsdk.biz.core

import android.content.Context
import android.view.View

import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.loader.api.RewardApiAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardBaiduAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardCsjAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardGdtAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardUbixAdLoader
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.util.AdUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * preload starts as passed in, and only showAd changes it (to false). While it is true, visible
 * callbacks such as close, skip, expose, click, reward and play events are dropped. Load start,
 * load success, load failure, onADLoad and onError still pass through.
 */
class OblatixRewardAdManager(
        private val activity: Context,
        private val param: OblatixAdParam,
        private val logTracker: CommonAdLogger,
        /**
         * 广告加载状态监听(外部传入)
         */
        var loadListener: AdLoaderListener?,
        private var resourceLoadListener: AdResourceLoadListener?,
        private var preload: Boolean = false
) : BaseTaskManager() {
    companion object {
        const val TAG = "OblatixRewardAdManager"

        const val DEFAULT_AD_VIDEO = "https://media.example/default_ad_video.mp4"
        const val AD_DEFAULT_TITLE = "激励视频"


        /**
         * Builds a new AdvertisementInfo on every call, with a fixed title and video, a redirect
         * read from OblatixAdVariable and defaultAdv set to 1. The cast throws if that variable does
         * not hold a String. getDefaultAdInfo keeps one instance per manager.
         */
        fun createDefaultAdInfo(): AdvertisementInfo {
            val adInfo = AdvertisementInfo()
            adInfo.adTitle = AD_DEFAULT_TITLE
            adInfo.adVideoUrl = DEFAULT_AD_VIDEO
            adInfo.redirectUrl = OblatixAdVariable.AD_DEFAULT_VIDEO_REDIRECT_URL.get() as String
            adInfo.defaultAdv = 1
            return adInfo
        }
    }

    /**
     * 广告拦截处理
     */
    private val adLoaderInterceptListener = object : AdLoaderListener {
        /**
         * 加载成功
         */
        override fun onAdLoadSuccess(adView: View?) {
            // Cancelling the timeout first means a timer that fires later cannot report a failure
            // for an ad that has already loaded.
            adLog("${TAG}, onAdLoadSuccess")
            stopCountDown()
            loadListener?.onAdLoadSuccess(adView)
        }

        override fun onAdLoadStart() {
            adLog("${TAG}, onAdLoadStart")
            loadListener?.onAdLoadStart()
        }

        /**
         * 加载失败
         */
        override fun onAdLoadFail(errorCode: Int, errorMsg: String) {
            adLog("${TAG}, onAdLoadFail $errorCode $errorMsg")
            // The failure does not reach loadListener here. It goes to resourceLoadListener along
            // with the candidate processReward chose last, which is null once a fallback path has
            // cleared it.
            resourceLoadListener?.onResourceLoadFail(errorCode, errorMsg, advertisementInfo)
        }

        override fun onAdClose(adView: View?) {
            adLog("${TAG}, onAdClose")
            if (preload) {
                return
            }
            loadListener?.onAdClose(adView)
        }

        override fun onAdSkip() {
            adLog("${TAG}, onAdSkip")
            if (preload) {
                return
            }
            loadListener?.onAdSkip()
        }

        override fun onAdItemChecked(position: Int) {
            adLog("${TAG}, onAdItemChecked")
            if (preload) {
                return
            }
            loadListener?.onAdItemChecked(position)
        }

        override fun onAdCountDownFinish() {
            adLog("${TAG}, onAdCountDownFinish")
            if (preload) {
                return
            }
            loadListener?.onAdCountDownFinish()
        }

        override fun onAdRenderFail(advertisementInfo: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
            adLog("${TAG}, onAdClose")
            if (preload) {
                return
            }
            loadListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        }

        override fun onAdSdkExpose() {
            adLog("${TAG}, onAdSdkExpose")
            if (preload) {
                return
            }
            loadListener?.onAdSdkExpose()
        }

        override fun onAdSdkClick() {
            adLog("${TAG}, onAdSdkClick")
            if (preload) {
                return
            }
            loadListener?.onAdSdkClick()
            // Picks the ad whose click action runs. The current candidate wins if it is an SDK ad.
            // Otherwise the slot's cached ad is used, unless nothing is cached or the cache holds
            // an SDK ad, in which case the default is used. Example: current null, cache holds
            // server ad X, so X is used. Current null, cache holds an SDK ad, so the default is
            // used.
            var adInfo: AdvertisementInfo? = AdUtils.getCacheAd(param.adSlot)
            if (advertisementInfo != null && advertisementInfo!!.isSdkAd) {
                adInfo = advertisementInfo
            } else if (adInfo == null || adInfo.isSdkAd) {
                adInfo = getDefaultAdInfo()
            }
            if (adInfo != null) {
                val result = AdUtils.handleAdClickDirect(logTracker, adInfo, false)
                loadListener?.onDeeplinkCallback(result)

                // The deeplink result reaches loadListener directly and reaches
                // param.rewardAdListener through rewardAdInterceptListener.
                rewardAdInterceptListener.onDeeplinkCallback(result)
            }
        }

        override fun onAdSdkPlayStart() {
            adLog("${TAG}, onAdSdkPlayStart")
            if (preload) {
                return
            }
            loadListener?.onAdSdkPlayStart()
        }

        override fun onAdSdkPlayComplete() {
            adLog("${TAG}, onAdSdkPlayComplete")
            if (preload) {
                return
            }
            loadListener?.onAdSdkPlayComplete()
        }

        override fun onAdSdkReward() {
            adLog("${TAG}, onAdSdkReward")
            if (preload) {
                return
            }
            loadListener?.onAdSdkReward()
        }
    }

    /**
     * 奖励视频拦截监听器
     */
    private val rewardAdInterceptListener = object : RewardAdListener {
        override fun onVideoStart() {
            adLog("${TAG}, onVideoStart")
            if (preload) {
                return
            }
            param.rewardAdListener?.onVideoStart()
        }

        override fun onVideoComplete() {
            adLog("${TAG}, onVideoComplete")
            if (preload) {
                return
            }
            param.rewardAdListener?.onVideoComplete()
        }

        override fun onReward(adRequestId: String?) {
            adLog("${TAG}, onReward")
            if (preload) {
                return
            }
            param.rewardAdListener?.onReward(adRequestId)
        }

        override fun onADClick() {
            adLog("${TAG}, onADClick")
            if (preload) {
                return
            }
            param.rewardAdListener?.onADClick()
        }

        override fun onADClose(adRequestId: String?) {
            adLog("${TAG}, onADClose")
            if (preload) {
                return
            }
            param.rewardAdListener?.onADClose(adRequestId)
        }

        override fun onADExpose() {
            adLog("${TAG}, onADExpose")
            if (preload) {
                return
            }
            param.rewardAdListener?.onADExpose()
        }

        override fun onADLoad() {
            adLog("${TAG}, onADLoad")
            // Forwarded even during preload, so the caller learns the ad is ready before showAd.
            param.rewardAdListener?.onADLoad()
        }

        override fun onError(code: Int, error: String?) {
            adLog("${TAG}, onError $code $error")
            param.rewardAdListener?.onError(code, error)

            //当前广告加载失败,继续加载api下发的广告
            if (advertisementInfo != null) {
                val loaderListener = onRewardListener
                processReward(advertisementInfoList, loaderListener)
            } else {
                val loadListener = loadListener
                loadListener?.onAdLoadFail(code, error ?: "")
            }
        }

        override fun onVideoSkip() {
            adLog("${TAG}, onVideoSkip")
            if (preload) {
                return
            }
            param.rewardAdListener?.onVideoSkip()
        }

        override fun onVideoFailed(errorCode: Int, errorMsg: String?) {
            adLog("${TAG}, onVideoFailed")
            if (preload) {
                return
            }
            param.rewardAdListener?.onVideoFailed(errorCode, errorMsg)
        }

        override fun onDeeplinkCallback(success: Boolean) {
            adLog("${TAG}, onDeeplinkCallback $success")
            if (preload) {
                return
            }
            param.rewardAdListener?.onDeeplinkCallback(success)
        }
    }

    /**
     * Holds the SDK candidate that is currently loading. processReward sets it, and the fallback
     * paths reset it to null, which stops onError from retrying.
     */
    private var advertisementInfo: AdvertisementInfo? = null
    /**
     * api下发的广告列表
     */
    private var advertisementInfoList: MutableList<AdvertisementInfo>? = null

    /**
     * Handle of the pending timeout, or null when no timer is armed.
     */
    private var countDownDisposable: Disposable? = null

    private var onRewardListener: OnRewardLoaderListener? = null

    private var defaultAdInfo: AdvertisementInfo? = null

    private fun getDefaultAdInfo(): AdvertisementInfo {
        if (defaultAdInfo == null) {
            defaultAdInfo = createDefaultAdInfo()
        }
        return defaultAdInfo!!
    }

    /**
     * The adType value selects one of four SDK loader classes, and all of them report reward
     * events to rewardAdInterceptListener. An unlisted adType, or a constructor that throws,
     * yields null, which processReward treats as no usable ad.
     */
    private fun getRewardLoader(activity: Context, advertisement: AdvertisementInfo,
                                loadListener: AdLoaderListener?,
                                preload: Boolean = false): OblatixAdLoader? {
        var adLoader: OblatixAdLoader? = null
        try {
            when (advertisement.adType) {
                OblatixAdConstants.AD_SOURCE_GDT -> adLoader = RewardGdtAdLoader(activity, advertisement, logTracker, loadListener, rewardAdInterceptListener, null, preload)

                OblatixAdConstants.AD_SOURCE_BAIDU -> adLoader = RewardBaiduAdLoader(activity, advertisement, logTracker, loadListener, rewardAdInterceptListener, null, preload)

                OblatixAdConstants.AD_SOURCE_CSJ -> adLoader = RewardCsjAdLoader(activity, advertisement, logTracker, loadListener, rewardAdInterceptListener, null, preload)

                OblatixAdConstants.AD_SOURCE_UBIX -> {
                    adLoader = RewardUbixAdLoader(activity, advertisement, logTracker, loadListener, rewardAdInterceptListener, null, preload)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            adLog("${TAG}, getRewardLoader return null")
        }
        return adLoader
    }

    /**
     * 没有可用的sdk广告时，展示缓存的api广告，没有则使用默认广告
     */
    private fun processEmptyAd() {
        // Clearing the candidate and the list ends the retry chain, so a later onError reports
        // failure instead of loading again.
        adLog("${TAG}, processEmptyAd")
        advertisementInfo = null
        advertisementInfoList?.clear()
        val cacheAdv = AdUtils.getCacheAd(param.adSlot)
        showRewardApiAd(cacheAdv)
    }

    /**
     * 直接显示api下发的广告
     */
    private fun showRewardApiAd(advertisementInfo: AdvertisementInfo?) {
        adLog("${TAG}, showRewardApiAd $advertisementInfo")
        // The loader reports to the intercept listeners, not straight to the caller. If its
        // constructor throws, loadListener gets failure code 9. onRewardListener receives the
        // original argument, which may be null even though the loader shows the default ad.
        val apiAdLoader = try {
            RewardApiAdLoader(activity, logTracker, advertisementInfo
                    ?: getDefaultAdInfo(), adLoaderInterceptListener, rewardAdInterceptListener, preload = preload)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (apiAdLoader != null) {
            onRewardListener?.onRewardLoader(apiAdLoader, advertisementInfo)
            apiAdLoader.loadAd()
        } else {
            loadListener?.onAdLoadFail(9, "广告类型不支持")
        }
    }

    /**
     * 取列表中第一个广告加载，列表为空时使用缓存或默认广告
     */
    fun processReward(advertisementInfoList: MutableList<AdvertisementInfo>?, listener: OnRewardLoaderListener?) {
        adLog("${TAG}, processReward preload:$preload")
        onRewardListener = listener
        // A null or empty list goes straight to the cached-or-default fallback.
        if (advertisementInfoList.isNullOrEmpty()) {
            processEmptyAd()
        } else {
            // Removing the head from the caller's own list means a retry from onError continues
            // with the next entry.
            val info = advertisementInfoList[0]
            advertisementInfo = info
            advertisementInfoList.removeAt(0)
            this.advertisementInfoList = advertisementInfoList
            if (info.isSdkAd) {
                val loader = getRewardLoader(activity, info, adLoaderInterceptListener, preload)
                if (loader != null) {
                    // The listener gets the loader before loadAd, so the caller can hold it before
                    // any load callback arrives.
                    onRewardListener?.onRewardLoader(loader, advertisementInfo)
                    loader.loadAd()
                } else {
                    processEmptyAd()
                }
            } else {
                //api下发的广告(后台下发的广告)
                AdUtils.cacheAd(param.adSlot, info)
                advertisementInfo = null
                advertisementInfoList.clear()
                showRewardApiAd(info)
            }
        }
    }

    fun startCountDown(onLoadTimeOutListener: OnLoadTimeOutListener? = null) {
        // The timeout from OblatixAdConfigManager is read as seconds. When it expires, the optional
        // timeout listener runs first, then loadListener gets failure code 2.
        val timeout = OblatixAdConfigManager.getRewardAdLoadTimeout()
        adLog("${TAG}, startCountDown timeout:$timeout")
        val observable = Observable.timer(timeout.toLong(), TimeUnit.SECONDS)
        countDownDisposable = subscribeAsync(observable, {
            adLog("${TAG}, onTimeOut")
            onLoadTimeOutListener?.onTimeOut()
            loadListener?.onAdLoadFail(2, it.toString())
        })
    }

    /**
     * Can be called repeatedly. Nulling the handle makes a later call a no-op apart from the log
     * line.
     */
    fun stopCountDown() {
        adLog("${TAG}, stopCountDown")
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    /**
     * Only clears preload, so the ad is not reloaded here. After this call, callbacks from the
     * loader that is already running are forwarded to the listeners.
     */
    fun showAd() {
        preload = false
    }

    /**
     * Called with each loader just before it starts loading, including every retry and every
     * fallback.
     */
    interface OnRewardLoaderListener {
        fun onRewardLoader(adLoader: OblatixAdLoader?, advertisementInfo: AdvertisementInfo?)
    }

    /**
     * Invoked from startCountDown's timer before the timeout failure is reported.
     */
    interface OnLoadTimeOutListener {
        fun onTimeOut()
    }


}
