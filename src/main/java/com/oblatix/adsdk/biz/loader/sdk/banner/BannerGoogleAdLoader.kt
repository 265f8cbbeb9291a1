/*
 * Loads an AdMob banner into a host container and reports its lifecycle to an AdLoaderListener.
 * loadAd marks the load as started and checks the ids, then asks SdkClientManager to initialise
 * the AdMob SDK. On success, initSuccess builds an AdView with a size and request timeout, and its
 * AdListener callbacks drive the flags. The flags loadIn, loadOut and isAdRenderFail make each
 * outcome reach the listener at most once. clear finishes any pending load, drops the listener and
 * destroys the view.
 */
package com.oblatix.adsdk.biz.loader.sdk.banner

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
import com.oblatix.adsdk.util.AdUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerGoogleAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val adContainer: ViewGroup,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?
) : BaseTaskManager(), OblatixAdLoader {

    companion object {
        private const val TAG = "BannerGoogleAdLoader"
    }

    private var loadIn: Boolean = false
    private var loadOut: Boolean = false
    private var isAdStop: Boolean = false
    private var isAdExpose: Boolean = false
    private var isAdRenderFail: Boolean = false
    private var isInitSuccess: Boolean = false


    private var mAdView: AdView? = null

    /**
     * A failure before loadOut is reported as a load failure and sets loadOut; a failure after it
     * is reported once as a render failure. The listener is then nulled either way, so no later
     * close, click or exposure callbacks reach it.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {

        if (loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(errorCode, errorMsg)
        } else if (loadOut && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        }
        loaderListener = null
    }

    private fun initSuccess() {
        // Guards against a repeated init-success callback, so only the first one creates a view
        // and starts a request, and a cleared loader creates none.
        if (isInitSuccess || !valid) {
            return
        }
        isInitSuccess = true

        val adRequest = AdRequest.Builder()
            .setHttpTimeoutMillis(AdUtils.getAdLoadTimeOut().toInt() * 1000).build()
        mAdView = AdView(activity.applicationContext)

        val adView = mAdView
        // Sizes without a case here fall to the empty branch and leave adSize unset on the view.
        when (bannerSize) {
            BannerSize.BANNER_320x50 -> {
                adView?.adSize = AdSize.BANNER
            }
            BannerSize.BANNER_320x100 -> {
                adView?.adSize = AdSize.LARGE_BANNER
            }
            BannerSize.BANNER_300x250 -> {
                adView?.adSize = AdSize.MEDIUM_RECTANGLE
            }
            BannerSize.BANNER_468x60 -> {
                adView?.adSize = AdSize.FULL_BANNER
            }
            BannerSize.BANNER_728x90 -> {
                adView?.adSize = AdSize.LEADERBOARD
            }
            else -> {

            }
        }
        // A null adId becomes an empty string, though loadAd has already rejected empty ids before
        // this point.
        adView?.adUnitId = advertisementInfo.adId ?: ""

        adView?.adListener = object : AdListener() {

            override fun onAdClosed() {
                adLog("$TAG, onAdClosed")
                if (isAdStop) {
                    return
                }
                isAdStop = true
                loaderListener?.onAdClose(mAdView)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                adLog("$TAG, onAdFailedToLoad errorCode:${adError.code} errorMsg:${adError.message}")
                adLoadFail(errorCode = adError.code, errorMsg = adError.message)
            }

            override fun onAdLoaded() {

                adLog("$TAG, onAdLoaded loadOut:$loadOut responseInfo:${adView?.responseInfo}")

                // loadOut is already true if a result was reported or clear ran, so a late loaded
                // callback is ignored.
                if (loadOut) {
                    return
                }
                loadOut = true
                // The listener hears of success before the view is attached. The container is
                // emptied first, so only this banner is shown.
                loaderListener?.onAdLoadSuccess(mAdView)
                adContainer.removeAllViews()
                adContainer.addView(
                    mAdView,
                    AdUtils.getBannerLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }

            override fun onAdOpened() {
                adLog("$TAG, onAdOpened")
            }

            override fun onAdClicked() {
                adLog("$TAG, onAdClicked")
                loaderListener?.onAdSdkClick()
            }

            override fun onAdImpression() {
                adLog("$TAG, onAdImpression")
                // Exposure is reported only once, and never after a render failure has been
                // reported.
                if (!isAdExpose && !isAdRenderFail) {
                    isAdExpose = true
                    loaderListener?.onAdSdkExpose()
                }
            }
        }
        adView?.loadAd(adRequest)


    }


    override fun clear() {
        // Once valid is false, clear does nothing, so repeated calls are harmless.
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")

        // A load that is still pending is reported to the listener as failure code 2 before the
        // listener is dropped.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        loaderListener = null

        // Destroying the view is wrapped so that a throw cannot skip release.
        try {
            mAdView?.destroy()
            mAdView = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        release()
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        // This only detaches the view; it neither destroys it nor notifies the listener.
        adContainer.removeAllViews()
    }

    override fun loadAd() {
        // Only the first call per instance starts a load, and a cleared loader ignores the call.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onAdLoadStart()
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }

        adLog("$TAG, admob init start")
        SdkClientManager.initAdMobSDK(activity.applicationContext, object : OnSdkInitListenter {
            override fun onInitSuccess() {
                try {
                    initSuccess()
                } catch (ex: Throwable) {
                    adLoadFail(
                        7,
                        "admob loadAd error msg:${ex.message}"
                    )
                }
            }

            override fun onInitFail(code: Int, msg: String) {

                // SDK init error codes are reported offset by 200000
                adLoadFail(
                    code + 200000,
                    "admob init error msg:$msg"
                )

            }
        })
    }
}
