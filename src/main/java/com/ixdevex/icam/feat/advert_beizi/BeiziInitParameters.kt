/*
 * Holds state shared by the initializer and the banner and splash adverts. individuationEnabled is
 * kept in an MMKV store and defaults to true. appId, appKey and initSdk live only in memory and
 * reset when the process restarts.
 */
package com.ixdevex.icam.feat.advert_beizi

import com.tg.ad.core.common.mmkv.MMKVDelegates

/**
 * 初始化参数
 */
object BeiziInitParameters {

    private const val MMKV_ID = "ihome_iot_advert_config"

    //===========================  PMMKV 本地缓存 start  ============================
    @JvmStatic
    var individuationEnabled: Boolean
            by MMKVDelegates("ad_individuation_enable", true, MMKV_ID)

    //===========================  PMMKV 本地缓存 end  ============================

    @JvmStatic
    var appId: String? = ""

    @JvmStatic
    var appKey: String? = ""

    @JvmStatic
    var initSdk = false
}
