package com.oblatix.adsdk.biz.core

/** An advert engine as the lifecycle tracking sees it: host events and closing. */
interface OblatixAdManager {
    fun closeAd()

    fun onHostStart()

    fun onHostResume()

    fun onHostPause()

    fun onHostStop()

    fun onHostDestroy()

    fun release()
}
