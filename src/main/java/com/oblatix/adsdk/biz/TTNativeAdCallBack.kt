package com.oblatix.adsdk.biz

import android.view.View

/** Display events of a network (CSJ) native advert. */
interface TTNativeAdCallBack {
    fun onAdShow(view: View?)

    fun onAdClicked()

    fun onAdRemove()

    fun onRenderSuccess(view: View?)

    fun onRenderFailed()

    fun onPlayerStateChange(state: Int)
}
