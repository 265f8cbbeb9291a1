/*
 * Provides a process-wide singleton with the same calls as the other advert helpers: load, close,
 * attach, resume and pause. In this code every call returns without effect and getNativeAd always
 * returns null, so callers must handle a missing native advert.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("CustomSplashScreen")
class NativeAdHelper {
    companion object {
        const val TAG = "TGAdvertLog_NativeAdHelper"

        /**
         * Backed by InstanceHolder, so the instance is created on first access.
         */
        @JvmStatic
        val instance: NativeAdHelper
            get() = InstanceHolder.sInstance
    }

    private var nativeAds = ConcurrentHashMap<String, TGNativeAdBean>()

    fun loadAdvert(activity: Activity?) {}

    fun setAdvertEventCallback(advertEventCallback: TGAdvertEventCallback) {}

    fun closeAdvert() {}

    fun attachActivity(activity: Activity) {}

    fun getNativeAd(): TGNativeAdBean? {
        return null
    }

    fun setNativeProperties(adEnable: Boolean, width: Int, height: Int) {}

    fun onResume() {}
    fun onPause() {}

    private object InstanceHolder {
        val sInstance = NativeAdHelper()
    }
}
