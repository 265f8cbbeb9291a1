package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * AdBean  广告配置
 *
 * 结构：
 * {
 *    "interval": 10,
 *    "start": 3
 * }
 *
 */

data class AdBean (
    @SerializedName("interval")
    var  interval: Int = 10  ,//	默认为10
    @SerializedName("start")
    var  start: Int = 3        //	默认为3
):TGProguardKeep
