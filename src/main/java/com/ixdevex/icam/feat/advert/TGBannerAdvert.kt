package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

/**
 * A banner advert executor that loads into the container it is given.
 */
abstract class TGBannerAdvert(
    var activity: Activity?,
    container: ViewGroup?,
    adId: String,
    callBack: TGAdvertEventCallback?,
    adLoadTimeoutMs: Int?,
) : TGAdvert(container, adId, adLoadTimeoutMs) {

    @JvmField
    var callBack: TGAdvertEventCallback? = callBack

    fun setCallBack(callBack: TGAdvertEventCallback?) {
        this.callBack = callBack
    }
}
