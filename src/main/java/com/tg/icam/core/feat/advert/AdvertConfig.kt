/*
 * Holds two app-wide advert switches as properties delegated to MMKVDelegates in one named MMKV
 * file, both defaulting to true. @JvmStatic exposes them to Java callers as static accessors.
 */
package com.tg.icam.core.feat.advert

import com.tg.ad.core.common.mmkv.MMKVDelegates

/**
 * Advert switches persisted in MMKV.
 */
object AdvertConfig {
    private const val MMKV_FILE_NAME = "ihome_iot_advert_config"

    private val localEnableDelegate =
        MMKVDelegates("ad_local_enable", true, MMKV_FILE_NAME)
    @JvmStatic
    var localEnable: Boolean by localEnableDelegate

    private val individuationEnabledDelegate =
        MMKVDelegates("ad_individuation_enable", true, MMKV_FILE_NAME)
    @JvmStatic
    var individuationEnabled: Boolean by individuationEnabledDelegate
}
