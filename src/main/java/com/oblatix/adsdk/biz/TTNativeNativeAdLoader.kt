package com.oblatix.adsdk.biz

/** A network (CSJ) native advert loader, which reports display events to [TTNativeAdCallBack]. */
interface TTNativeNativeAdLoader : NativeAdLoader {
    fun setAdCallback(callback: TTNativeAdCallBack)
}
