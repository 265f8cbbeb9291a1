/*
 * Turns a platform key into a concrete ad object for banner, splash, interstitial or native slots.
 * The caller's activity, container, ad id and timeout are passed unchanged to the vendor class.
 * Matching is exact and case-sensitive, so any key not listed yields null, and every caller must
 * handle a null result. Interstitial requests always return null after a log line, whatever the
 * key.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert_beizi.BeiziBannerAdvert
import com.ixdevex.icam.feat.advert_beizi.BeiziSplashAdvert
import com.ixdevex.icam.feat.advert_oblatix.OblatixSplashAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnBannerAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnNativeAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnSplashAdvert
import com.tg.appcommon.android.TGLog

/**
 * 广告实例工厂。
 * * 根据平台标识（platform）动态创建具体的广告组件实现类。
 */
@Suppress("unused")
object AdvertFactory {

    /**
     * 构建横幅广告实例。
     */
    fun createBannerAdvert(
        platform: String, activity: Activity, container: ViewGroup? = null,
        adId: String = "", loadTimeout: Int? = 0,
    ): TGBannerAdvert? {
        // 根据注入的平台标识创建对应的广告横幅实例
        return when (platform) {
            "beizi" -> BeiziBannerAdvert(activity, container, adId, loadTimeout)
            "topon" -> TopOnBannerAdvert(activity, container, adId, loadTimeout)
            else -> null
        }
    }

    /**
     * 构建开屏广告实例。
     */
    fun createSplashAdvert(
        platform: String, activity: Activity, container: ViewGroup? = null,
        isHot: Boolean = false, adId: String = "", loadTimeout: Int? = 0,
    ): TGSplashAdvert? {
        // Splash is the only ad kind with an "oblatix" branch, and isHot is passed through as given.
        // For example, platform "oblatix" with isHot=true builds OblatixSplashAdvert(activity,
        // container, true, adId, loadTimeout).
        return when (platform) {
            "topon" -> TopOnSplashAdvert(activity, container, isHot, adId, loadTimeout)
            "beizi" -> BeiziSplashAdvert(activity, container, isHot, adId, loadTimeout)
            "oblatix" -> OblatixSplashAdvert(activity, container, isHot, adId, loadTimeout)
            else -> null
        }
    }

    /**
     * 构建插屏广告实例。
     */
    fun createInterstitialAdvert(
        platform: String, activity: Activity, container: ViewGroup? = null,
        adId: String = "", loadTimeout: Int? = 0,
    ): TGInterstitialAdvert? {

        // This when has only an else branch. Every platform value, including "topon" and "beizi",
        // therefore ends in the log line and a null return.
        return when (platform) {
            // 当前版本不支持插屏广告，记录日志后直接返回 null
            else -> {
                TGLog.i("TGAdvertLog", "full-version not Supported createInterstitialAdvert platform = $platform adId = $adId adLoadTimeoutMs = $loadTimeout activity = $activity container = $container")
                return null
            }
        }
    }

    /**
     * 构建原生广告实例。
     */
    fun createNativeAdvert(
        platform: String, activity: Activity? = null, adId: String = "",
    ): TGNativeAdvert? {
        // Native ads take no container or timeout and accept a null activity. Only "topon"
        // produces an instance.
        return when (platform) {
            "topon" -> TopOnNativeAdvert(activity, adId)
            else -> null
        }
    }

    /**
     * 是否为 Google 版本。
     */
    const val IS_GOOGLE_VERSION = false
}
