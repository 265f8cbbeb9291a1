package com.oblatix.adsdk.biz

/**
 * Load events of a native placement. [onAdLoad] hands the host the ids of a candidate before it
 * is loaded (for the host's own bidding); [onAdLoaded] follows once its advert is ready.
 */
interface NativeAdLoadCallback {
    fun onAdLoad(loader: NativeAdLoader, appId: String?, adId: String?, bid: String, adType: String, width: Int, height: Int)

    fun onAdLoaded(loader: NativeAdLoader)

    fun onError(code: Int, msg: String)

    fun onNoAdData()
}
