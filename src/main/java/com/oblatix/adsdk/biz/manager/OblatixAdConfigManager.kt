package com.oblatix.adsdk.biz.manager

import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.data.datasource.AdSdkRemoteDataSource
import com.oblatix.adsdk.data.model.AdSdkConfigInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.ext.executeTask
import com.oblatix.adsdk.util.MacroReplaceUtil
import org.json.JSONArray
import java.util.UUID

/**
 * The SDK configuration of this media, fetched from the ad server at init: the switches of own
 * and network adverts, the settings read by key, the bidding candidates of each placement type,
 * the URL macro replacements and the list of apps to look for.
 */
object OblatixAdConfigManager {
    @Volatile
    private var config: AdSdkConfigInfo? = null

    /** Fetches the configuration in the background; until it arrives every setting has its default. */
    fun init() {
        executeTask {
            try {
                config = AdSdkRemoteDataSource().getAdSdkConfig(UUID.randomUUID().toString())
                MacroReplaceUtil.parseMacroReplaces()
                adLog("OblatixAdConfigManager, config loaded")
            } catch (e: Exception) {
                adLog("OblatixAdConfigManager, config failed: ${e.message}")
            }
        }
    }

    fun getAdSdkConfig(): AdSdkConfigInfo? = config

    fun getAdConfig(key: String): String = config?.config?.get(key) ?: config?.otherConfig?.get(key) ?: ""

    fun getAdIntConfig(key: String, default: Int): Int = getAdConfig(key).toIntOrNull() ?: default

    fun setAdSwitchStatus(isOblatixAd: Boolean, on: Boolean) {
        val info = config ?: AdSdkConfigInfo().also { config = it }
        if (isOblatixAd) info.adYsFlag = on else info.adThirdFlag = on
    }

    /** Own adverts are on unless the configuration turned them off. */
    fun isOblatixAdOn(): Boolean = config?.adYsFlag != false

    private fun jsonArray(key: String): JSONArray = try {
        JSONArray(getAdConfig(key).ifEmpty { "[]" })
    } catch (e: Exception) {
        JSONArray()
    }

    val adSDKBiddingArray: JSONArray
        get() = jsonArray(OblatixAdConstants.AD_BIDDING_INFO)

    fun getAdBannerSDKBiddingArray(): JSONArray = jsonArray(OblatixAdConstants.AD_BANNER_BIDDING_INFO)

    fun getAdRewardSDKBiddingArray(): JSONArray = jsonArray(OblatixAdConstants.AD_REWARD_BIDDING_INFO)

    /** Seconds a reward advert may take to load (default 5). */
    fun getRewardAdLoadTimeout(): Int = getAdIntConfig(OblatixAdConstants.REWARD_AD_TIMEOUT, 5)

    val macroReplaces: String?
        get() = config?.replaceInfos

    val macroDpReplaces: String?
        get() = config?.dpReplaceInfos

    /** The configured apps that are installed, where the privacy config allows reading the app list. */
    val installedPackages: List<String>
        get() {
            val privacy = OblatixAdDataInstance.privacyConfig
            if (!privacy.isCanUseAppList()) return emptyList()
            privacy.getAppList()?.let { return it }
            val pm = OblatixAdDataInstance.application?.packageManager ?: return emptyList()
            return config?.appList.orEmpty().mapNotNull { it.packageName }.filter {
                try {
                    pm.getPackageInfo(it, 0)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

    fun getApplist(): String = installedPackages.joinToString(",")
}
