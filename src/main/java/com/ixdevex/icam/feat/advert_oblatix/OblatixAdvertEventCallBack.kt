/*
 * Bridges the Oblatix ad SDK's splash callbacks to a TGSplashAdvertEventCallback, logging each event
 * under one tag and forwarding it under the app's own event names. attachContainer must run before
 * the SDK reports a load, because onAdLoaded decides whether to show, close or leave the ad by
 * looking at the attached advert's container, its readiness, its cold mode and the callback's
 * timeout flag.
 */
package com.ixdevex.icam.feat.advert_oblatix

import android.view.View
import android.view.ViewGroup
import com.oblatix.adsdk.callback.AdSdkCallBack
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.tg.appcommon.android.TGLog

class OblatixAdvertEventCallBack(
    val eventCallback: TGSplashAdvertEventCallback? = null,
    var splashAdvert: TGSplashAdvert? = null
) : AdSdkCallBack() {
    /**
     * Stores the advert and sets its container to the given group; passing null clears any earlier
     * container, and onAdLoaded then treats the ad as having nowhere to show.
     */
    fun attachContainer(advert: TGSplashAdvert, viewGroup: ViewGroup? = null) {
        TGLog.i(
            "TGAdvertLog_OblatixSplashAdvert",
            "attachContainer: splashAdvert = " + splashAdvert + " viewGroup = " + splashAdvert?.container
        )
        splashAdvert = advert
        advert.container = viewGroup
    }

    override fun onAdClick() {
        TGLog.i("TGAdvertLog_OblatixSplashAdvert", "萤石广告点击")
        eventCallback?.onAdClicked()
    }

    override fun onAdCountDownFinish() {
        TGLog.i("TGAdvertLog_OblatixSplashAdvert", "萤石广告倒计时结束")
        eventCallback?.onCountDownFinish()
    }

    override fun onAdEmpty() {
        TGLog.i("TGAdvertLog_OblatixSplashAdvert", "萤石广告加载为空")
        eventCallback?.onAdEmpty()
    }

    override fun onAdExposed() {
        TGLog.i("TGAdvertLog_OblatixSplashAdvert", "萤石广告展示成功")
        eventCallback?.onAdShown()
    }

    override fun onAdFail(code: Int, errorMsg: String) {
        TGLog.i(
            "TGAdvertLog_OblatixSplashAdvert",
            "萤石广告加载失败：code = " + code + ",msg = " + errorMsg + " splashAdvert = " + splashAdvert + " container = " + splashAdvert?.container
        )
        // The SDK's numeric code is passed on as a string.
        eventCallback?.onAdLoadFail(code.toString(), errorMsg)
    }

    override fun onAdLoaded() {
        TGLog.i(
            "TGAdvertLog_OblatixSplashAdvert",
            "萤石广告加载成功: splashAdvert = " + splashAdvert + " container = " + splashAdvert?.container
        )
        // The flag is true when no container is attached.
        eventCallback?.onAdLoaded(splashAdvert?.container == null)
        if (splashAdvert?.container != null) {
            // Once the load has timed out, the ad is neither shown nor closed here.
            if (eventCallback != null && eventCallback.isLoadAdTimeOut) {
                TGLog.i("TGAdvertLog_OblatixSplashAdvert", "isLoadAdTimeOut")
                return
            }
            // With a container but an ad that is not ready, the splash is closed instead; in warm
            // mode with no container nothing further happens.
            if (splashAdvert!!.isAdReady()) {
                splashAdvert?.container!!.visibility=View.VISIBLE
                splashAdvert!!.showAdvert(splashAdvert!!.container!!)
            } else eventCallback?.onAdClosed()
        } else if (splashAdvert!=null&&splashAdvert!!.coldMode) {
            eventCallback?.onAdClosed()
        }
    }

    override fun onAdSkip() {
        TGLog.i("TGAdvertLog_OblatixSplashAdvert", "萤石广告跳过")
        eventCallback?.onSkipClicked()
    }

    override fun onSplashAdClose(closeFlag: Boolean) {
        TGLog.i("TGAdvertLog_OblatixSplashAdvert", "萤石广告关闭")
        eventCallback?.onAdClosed()
    }
}
