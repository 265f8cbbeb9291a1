package com.oblatix.adsdk.biz

/** An own (API) native advert loader, which reports display events to [YsNativeAdCallBack]. */
interface YsNativeNativeAdLoader : NativeAdLoader {
    fun setAdCallback(callback: YsNativeAdCallBack)
}
