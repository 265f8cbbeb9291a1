/*
 * Turns internal ad records into the numeric codes a Baidu bidding report uses, and builds the
 * report maps. The lookup functions convert an ad's source type, position and template, and a loss
 * reason, into Baidu codes. createWinInfo and createSecondInfo fill a LinkedHashMap from an
 * AdvertisementInfo through the shared setWinAdInfo. setWinAdExpose and setWinAdClick then raise
 * the is_s and is_c flags on a map that createWinInfo has already built. A win map must therefore
 * be created first and passed back in when its ad is shown or clicked.
 */
package com.oblatix.adsdk.constant

import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog

/**
 * Desc:百度广告的相关常量
 */
object BaiduAdConstants {
    //adn
    const val AD_DSP_ID_CSJ = 1 //穿山甲
    const val AD_DSP_ID_GDT = 2 //广点通
    const val AD_DSP_ID_KS = 3 //快手
    const val AD_DSP_ID_SIGMOB = 4 //SigMob
    const val AD_DSP_ID_TOPON = 5 //TopOn
    const val AD_DSP_ID_TB = 6 //淘宝联盟
    const val AD_DSP_ID_PDD = 7 //拼多多
    const val AD_DSP_ID_JD = 8 //京东联盟
    const val AD_DSP_ID_BD = 9 //百度
    const val AD_DSP_ID_OTHER = 10 //其他

    //物料类型
    const val AD_MATERIAL_TYPE_H = 1 //横图
    const val AD_MATERIAL_TYPE_V = 2 //竖图
    const val AD_MATERIAL_TYPE_H_VIDEO = 3 //横版视频
    const val AD_MATERIAL_TYPE_V_VIDEO = 4 //竖版视频
    const val AD_MATERIAL_TYPE_THREE = 5 //三图
    const val AD_MATERIAL_TYPE_BANNER = 6 //Banner
    const val AD_MATERIAL_TYPE_OTHER = 7 //其他

    //竞价类型
    const val AD_BIDDING_TYPE_LAYER = 1 //层级竞价
    const val AD_BIDDING_TYPE_PRICE = 2 //价格竞价
    const val AD_BIDDING_TYPE_BIDDING = 3 //服务端竞价
    const val AD_BIDDING_TYPE_OTHER = 4 //其他

    //竞赛失败原因
    const val AD_BAIDU_REASON_NO_PRICE = 201 //无竞价
    const val AD_BAIDU_REASON_LOW_PRICE = 202 //价格低
    const val AD_BAIDU_REASON_BID_FAILED = 203 //参与竞价失败
    const val AD_BAIDU_REASON_TIMEOUT = 100 //超时
    const val AD_BAIDU_REASON_OTHER = 900 //其他原因
    const val AD_BAIDU_REASON_MEDIA_FREQ = 301 //广告位流量控制
    const val AD_BAIDU_REASON_MEDIA_MATERIAL = 302 //广告位待审核
    const val AD_BAIDU_REASON_MEDIA_COMPETITOR = 303 //广告位配置不允许竞品


    /**
     * Maps the SDK source codes that also appear in OblatixAdConstants (20, 6, 33, 50, 94) to Baidu
     * ADN ids. Every other source, including the inmobi and Ubix codes, falls to AD_DSP_ID_OTHER.
     * Example: adType 94 gives AD_DSP_ID_JD, which is 8.
     */
    fun getAdDspId(adType: Int): Int {
        return when (adType) {
            OblatixAdConstants.AD_SOURCE_CSJ -> {
                AD_DSP_ID_CSJ
            }
            OblatixAdConstants.AD_SOURCE_GDT -> {
                AD_DSP_ID_GDT
            }
            OblatixAdConstants.AD_SOURCE_KS -> {
                AD_DSP_ID_KS
            }
            OblatixAdConstants.AD_SOURCE_BAIDU -> {
                AD_DSP_ID_BD
            }
            OblatixAdConstants.AD_SOURCE_JD -> {
                AD_DSP_ID_JD
            }
            else -> {
                AD_DSP_ID_OTHER
            }
        }
    }

    /**
     * Keeps the same case list as getAdDspId, so the id and name that setWinAdInfo writes always
     * describe the same network; a new source must be added to both.
     */
    fun getAdDspName(adType: Int): String {
        return when (adType) {
            OblatixAdConstants.AD_SOURCE_CSJ -> {
                "穿山甲"
            }
            OblatixAdConstants.AD_SOURCE_GDT -> {
                "广点通"
            }
            OblatixAdConstants.AD_SOURCE_KS -> {
                "快手"
            }
            OblatixAdConstants.AD_SOURCE_BAIDU -> {
                "百度"
            }
            OblatixAdConstants.AD_SOURCE_JD -> {
                "京东"
            }
            else -> {
                "其他"
            }
        }
    }

    /**
     * Picks the material type first by position type and then by template type. Only the pairs
     * listed below give a concrete type; every other pair, including unknown position types, gives
     * AD_MATERIAL_TYPE_OTHER. Example: position 5 with template 7 gives AD_MATERIAL_TYPE_H (1);
     * position 1 with template 3 gives AD_MATERIAL_TYPE_V_VIDEO (4).
     */
    fun getAdMaterialType(adPositionType: Int, adTemplateType: Int): Int {
        adLog("OblatixAdEngine, getAdMaterialType adPositionType:$adPositionType, adTemplateType: $adTemplateType")
        when (adPositionType) {
            1 -> {
                //开屏，半屏、全屏、图片、视频、全部屏视频、全屏三图
                return if (adTemplateType == 3) {
                    AD_MATERIAL_TYPE_V_VIDEO
                } else {
                    AD_MATERIAL_TYPE_V
                }
            }
            2 -> {
                //Banner
                return AD_MATERIAL_TYPE_BANNER
            }
            3 -> {
                //插屏，半屏、全屏、图片、视频、全部屏视频、全屏三图
                return if (adTemplateType == 4) {
                    AD_MATERIAL_TYPE_V
                } else {
                    AD_MATERIAL_TYPE_OTHER
                }
            }
            4 -> {
                //信息流，视频、大图
                return when (adTemplateType) {
                    3 -> {
                        AD_MATERIAL_TYPE_V_VIDEO
                    }
                    4 -> {
                        AD_MATERIAL_TYPE_V
                    }
                    else -> {
                        AD_MATERIAL_TYPE_OTHER
                    }
                }
            }
            5 -> {
                //信息流，图文纵视/横视、大图、视频、三图
                return when (adTemplateType) {
                    10 -> {
                        AD_MATERIAL_TYPE_THREE
                    }
                    3 -> {
                        AD_MATERIAL_TYPE_V_VIDEO
                    }
                    5, 6 -> {
                        AD_MATERIAL_TYPE_V
                    }
                    7 -> {
                        AD_MATERIAL_TYPE_H
                    }
                    else -> {
                        AD_MATERIAL_TYPE_OTHER
                    }
                }
            }
            6 -> {
                //激励/插屏，横视频、竖视频
                return when (adTemplateType) {
                    3 -> {
                        AD_MATERIAL_TYPE_V_VIDEO
                    }
                    9 -> {
                        AD_MATERIAL_TYPE_H
                    }
                    8 -> {
                        AD_MATERIAL_TYPE_V
                    }
                    10 -> {
                        AD_MATERIAL_TYPE_THREE
                    }
                    else -> {
                        AD_MATERIAL_TYPE_OTHER
                    }
                }
            }
            else -> {
                return AD_MATERIAL_TYPE_OTHER
            }
        }
    }

    /**
     * Reason 1 becomes 203, 2 becomes 100 and 3 becomes 201; any other value, zero included,
     * becomes 900.
     */
    fun getBiddingLossReason(reason: Int): Int {
        return when (reason) {
            1 -> {
                AD_BAIDU_REASON_BID_FAILED
            }
            2 -> {
                AD_BAIDU_REASON_TIMEOUT
            }
            3 -> {
                AD_BAIDU_REASON_NO_PRICE
            }
            else -> {
                AD_BAIDU_REASON_OTHER
            }
        }
    }

    /**
     * 创建竞赛记录信息的细节信息
     */
    fun createSecondInfo(bidType: Int,
                         lossPrice: Double,
                         lossAdInfo: AdvertisementInfo?): LinkedHashMap<String, Any> {
        // setWinAdInfo runs first, so a positive lossPrice overwrites the ecpm it took from
        // salePrice. Example: salePrice 12.7 and lossPrice 35.9 leave ecpm as "35", while
        // lossPrice 0 keeps "12". With a null ad, only ad_time and bid_t are written, plus ecpm
        // when the price is positive.
        val rtb = LinkedHashMap<String, Any>()
        setWinAdInfo(rtb, lossAdInfo)
        if (lossPrice > 0) {
            rtb["ecpm"] = lossPrice.toLong().toString()
        }
        // ad_time holds whole seconds since the epoch, not milliseconds.
        rtb["ad_time"] = (System.currentTimeMillis() / 1000)
        rtb["bid_t"] = (bidType)
        return rtb
    }

    /**
     * 创建竞赛记录信息的细节信息
     */
    fun createWinInfo(bidType: Int,
                      reason: Int,
                      winPrice: Double,
                      winAdInfo: AdvertisementInfo?): LinkedHashMap<String, Any> {
        val rtb = LinkedHashMap<String, Any>()
        setWinAdInfo(rtb, winAdInfo)
        if (winPrice > 0) {
            rtb["ecpm"] = winPrice.toLong().toString()
        }
        rtb["ad_time"] = (System.currentTimeMillis() / 1000)
        rtb["bid_t"] = (bidType)
        rtb["reason"] = getBiddingLossReason(reason)
        // The show and click flags start at 0 and are raised only by setWinAdExpose and
        // setWinAdClick.
        rtb["is_s"] = 0
        rtb["is_c"] = 0
        return rtb
    }

    fun setWinAdClick(winInfo: LinkedHashMap<String, Any>?,
                      winAdInfo: AdvertisementInfo?) {
        if (winInfo == null) {
            return
        }
        // Refreshing the ad fields here rewrites ecpm from salePrice, replacing any winPrice that
        // createWinInfo stored.
        setWinAdInfo(winInfo, winAdInfo)
        winInfo["is_c"] = 1
    }

    fun setWinAdExpose(winInfo: LinkedHashMap<String, Any>?,
                       winAdInfo: AdvertisementInfo?) {
        if (winInfo == null) return
        setWinAdInfo(winInfo, winAdInfo)
        winInfo["is_s"] = 1
    }

    /**
     * Writes nothing when either argument is null. The price is truncated, not rounded, before it
     * is stored as a string. A null title becomes an empty string, so every value is non-null. A
     * rewritten key keeps its first position in the LinkedHashMap.
     */
    private fun setWinAdInfo(winInfo: LinkedHashMap<String, Any>?,
                             winAdInfo: AdvertisementInfo?) {
        if (winInfo == null || winAdInfo == null) {
            return
        }
        winInfo["ecpm"] = (winAdInfo.salePrice.toLong().toString())
        winInfo["adn"] = getAdDspId(winAdInfo.adType)
        winInfo["ad_t"] = getAdMaterialType(winAdInfo.adPositionType, winAdInfo.adTemplateType)
        winInfo["ad_n"] = getAdDspName(winAdInfo.adType)
        val adTitle = winAdInfo.adTitle
        winInfo["ad_ti"] = adTitle ?: ""
    }
}
