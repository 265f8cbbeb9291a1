package com.oblatix.adsdk.biz

import android.view.View

/** Display events of an own (API) native advert. */
interface YsNativeAdCallBack {
    fun onAdShow(view: View?)

    fun onAdClicked()

    fun onAdRemove()
}
