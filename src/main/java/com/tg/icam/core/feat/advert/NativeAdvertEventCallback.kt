/*
 * Wraps the caller's TGAdvertEventCallback for native executors, forwarding every event unchanged
 * except load failure.
 */
package com.tg.icam.core.feat.advert

import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.tg.appcommon.android.TGLog

/**
 * 封装AdvertEventCallback
 */
class NativeAdvertEventCallback constructor(
    private val callBack: TGAdvertEventCallback,
    private val dispatcher: AdvertNativeDispatcher
) : TGAdvertEventCallback {
    override fun isLoadAdTimeOut(): Boolean {
        return callBack.isLoadAdTimeOut();
    }

    override fun onAdClicked() {
        callBack.onAdClicked();
    }

    override fun onAdClosed(adPlatform: String?) {
        callBack.onAdClosed(adPlatform);
    }

    /**
     * On failure the dispatcher's current executor is closed first and the error is passed
     * straight on; unlike the splash wrapper, no other executor is tried.
     */
    override fun onAdLoadFail(code: String, msg: String) {
        dispatcher.currentAdvert?.closeAdvert()
        TGLog.i(
            AdvertNativeDispatcher.TAG,
            "onAdLoadFail currentNativeAdvert = ${dispatcher.currentAdvert} code = $code msg = $msg"
        );
        callBack.onAdLoadFail(code, msg);
    }

    override fun onAdLoaded(preload: Boolean?) {
        callBack.onAdLoaded(preload);
    }

    override fun onAdShown() {
        callBack.onAdShown();
    }
}
