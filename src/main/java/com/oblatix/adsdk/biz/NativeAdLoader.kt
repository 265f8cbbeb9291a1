package com.oblatix.adsdk.biz

import android.app.Activity
import android.view.View

/** A loaded (or loading) native advert that the host renders or shows. */
interface NativeAdLoader {
    fun load()

    fun show(activity: Activity?)

    fun getAdView(): View?

    fun destroy()
}
