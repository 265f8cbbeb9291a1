package com.oblatix.adsdk.data.cache

import com.google.gson.reflect.TypeToken
import com.oblatix.adsdk.app.ApplicationInfo
import com.oblatix.adsdk.data.cache.OblatixAdCacheData.CachePolicy
import com.oblatix.adsdk.data.model.AdDayActionInfo
import com.oblatix.adsdk.data.model.AdvertisementInfo
import java.lang.reflect.Type

/**
 * The values the SDK keeps, each in memory and, where persisted, in the SDK's storage: the media
 * and host ids, the ad server's domain, the device snapshot, the environment switches, per-slot
 * splash counters and cached adverts, and the bidding state of the network SDKs.
 */
object OblatixAdVariable {
    /** Where the ad server is answered while no domain has been stored (API_DOMAIN). */
    private const val DEFAULT_API_DOMAIN = "https://ad.oblatix.example"

    private inline fun <reified T> entry(key: String, policy: CachePolicy = CachePolicy.PERSIST_STORAGE, default: T? = null): OblatixAdCacheData<T> {
        val type: Type = when (T::class) {
            Int::class -> Int::class.javaPrimitiveType!!
            Long::class -> Long::class.javaPrimitiveType!!
            Boolean::class -> Boolean::class.javaPrimitiveType!!
            else -> object : TypeToken<T>() {}.type
        }
        return OblatixAdCacheData(key, policy, false, type, default)
    }

    val MEDIA_ID = entry<String>("media_id")
    val WX_APPID = entry<String>("wx_app_id")
    val OAID_CERT = entry<String>("oaid_cert")
    val API_DOMAIN = entry<String>("api_domain")
    val APPLICATION_INFO = entry<ApplicationInfo>("application_info")
    val AD_INTL_ENV_ENABLE = entry<Boolean>("ad_intl_env_enable")
    val AD_TEST_ENV_ENABLE = entry<Boolean>("ad_test_env_enable")
    val AD_GDT_BUYER_ID = entry<String>("ad_gdt_buyer_id")
    val AD_ACTION_INFO = entry<AdDayActionInfo>("ad_action_info")
    val ADVERTISEMENT_CACHE = entry<AdvertisementInfo>("advertisement_cache")
    val AD_TOKENS_LOAD_TIME = entry<Long>("ad_tokens_load_time", CachePolicy.MEMORY_CACHE)
    val AD_BIDDING_WIN_EXPOSED = entry<Int>("ad_bidding_win_exposed")
    val AD_BIDDING_WIN_TIME = entry<Long>("ad_bidding_win_time")
    val AD_BIDDING_WIN_SOURCE = entry<Int>("ad_bidding_win_source")
    val AD_BIDDING_WIN_ECPM = entry<Int>("ad_bidding_win_ecpm")
    val AD_LOAD_TIMEOUT = entry<Long>("ad_load_timeout")
    val AD_DEFAULT_VIDEO_REDIRECT_URL = entry<String>("ad_default_video_redirect_url", default = "")
    val AD_EXPOSE_TIME = entry<Long>("ad_expose_time")
    val AD_SKIP_TIME = entry<Long>("ad_skip_time")
    private val AD_SDK_TOKEN = entry<String>("ad_sdk_token", CachePolicy.MEMORY_CACHE)

    /** The ad server's domain: the stored one, else the default. */
    val apiDomain: String
        get() = API_DOMAIN.get()?.takeIf { it.isNotEmpty() } ?: DEFAULT_API_DOMAIN

    /** Base URL of the ad server's API (ends with "/"). */
    val apiBaseUrl: String
        get() = apiDomain.trimEnd('/') + "/"

    /** The bidding token that network [source] gave for its slot [adId]. */
    fun getAdSdkToken(source: Int, adId: String?): String? = AD_SDK_TOKEN.get("${source}_$adId")

    fun setAdSdkToken(source: Int, adId: String?, token: String?) {
        AD_SDK_TOKEN.set("${source}_$adId", token)
    }
}
