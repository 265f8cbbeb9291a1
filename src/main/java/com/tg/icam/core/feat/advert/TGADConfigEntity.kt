package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * The advert configuration of the app: the global switches and, per advert platform, its
 * placements.
 */
data class TGADConfigEntity(
    @SerializedName("globalAdSwitch")
    var globalAdSwitch: Int? = 0,
    @SerializedName("backupAdSwitch")
    var backupAdSwitch: Int? = 0,
    @SerializedName("platforms")
    var list: List<AdPlatform>? = null,
) : TGProguardKeep

/**
 * One advert platform ("oblatix", "topon", "beizi") with the ids its SDK is started with.
 */
data class AdPlatform(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("appId")
    var appId: String? = null,
    @SerializedName("appKey")
    var appKey: String? = null,
    @SerializedName("placements")
    var list: List<AdPlacement>? = null,
) : TGProguardKeep

/**
 * One placement: the app's advert id, its type ("splash", "banner", ...), the platform's own id
 * for it and its switch and timings.
 */
data class AdPlacement(
    @SerializedName("adId")
    var adId: String? = null,
    @SerializedName("adType")
    var adType: String? = null,
    @SerializedName("3rdId")
    var thirdId: String? = null,
    @SerializedName("switch")
    var switch: Int? = 0,
    @SerializedName("showIntervalMs")
    var showIntervalMs: Int? = 0,
    @SerializedName("loadTimeoutMs")
    var loadTimeoutMs: Int? = 6000,
    @SerializedName("switchTimeoutMs")
    var switchTimeoutMs: Int? = 0,
) : TGProguardKeep
