/*
 * Forwards every event from the current banner executor to the caller's callback without change.
 * The one exception is a load failure, which first closes the dispatcher's current advert.
 */
package com.tg.icam.core.feat.advert

import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.tg.appcommon.android.TGLog

class BannerAdvertEventCallback(
    private val callBack: TGAdvertEventCallback,
    private val dispatcher: AdvertBannerDispatcher
) : TGAdvertEventCallback {
    override fun onAdLoadFail(code: String, msg: String) {
        // Closing comes before forwarding, so the failed advert is already closed when the caller
        // reacts. No other executor is selected here.
        dispatcher.currentAdvert?.closeAdvert()
        TGLog.i(
            "TGAdvertLog_AdvertBannerDispatcher",
            "onAdLoadFail currentBannerAdvert = ${dispatcher.currentAdvert} code = $code msg = $msg"
        )
        callBack.onAdLoadFail(code, msg)
    }

    /**
     * Timeout state is read live from the caller's callback.
     */
    override fun isLoadAdTimeOut(): Boolean = callBack.isLoadAdTimeOut

    override fun onAdClicked() = callBack.onAdClicked()

    override fun onAdClosed(message: String?) = callBack.onAdClosed(message)

    override fun onAdLoaded(preLoad: Boolean?) = callBack.onAdLoaded(preLoad)

    override fun onAdShown() {
        callBack.onAdShown()
    }
}
