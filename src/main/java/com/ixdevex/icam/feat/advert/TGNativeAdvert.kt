package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

/**
 * A native advert executor: loads the material that the caller renders itself
 * ([getNativeAd]).
 */
abstract class TGNativeAdvert(
    var activity: Activity?,
    container: ViewGroup?,
    adId: String,
    callBack: TGAdvertEventCallback?,
) : TGAdvert(container, adId, 0) {

    @JvmField
    var callBack: TGAdvertEventCallback? = callBack

    fun setCallBack(callBack: TGAdvertEventCallback?) {
        this.callBack = callBack
    }

    abstract fun getNativeAd(): TGNativeAdBean?
}
