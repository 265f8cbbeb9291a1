/*
 * Holds one ad log record as a bag of mutable fields that callers fill in and that Gson turns into
 * JSON keyed by each @SerializedName string. The class extends CommonEvent, passing the fixed tag
 * "app_ad_info_tob" to its constructor. @Keep stops shrinking from removing or renaming it, which
 * reflection-based serialization depends on.
 */
package com.oblatix.adsdk.log

import androidx.annotation.Keep
import com.oblatix.ezvizlog.CommonEvent
import com.google.gson.annotations.SerializedName

/**
 * 广告日志信息
 */
@Keep
class AppAdInfo(
) : CommonEvent("app_ad_info_tob") {

    /**
     * The JSON key comes from the annotation, not the property name, so renaming a property leaves
     * the output unchanged, while editing the annotation string changes it.
     */
    @SerializedName("type")
    var type: Int = 0

    @SerializedName("appReqId")
    var appReqId = ""

    @SerializedName("signature")
    var signature = ""

    @SerializedName("bid")
    var bid = ""

    @SerializedName("adId")
    var adId = ""

    @SerializedName("mediaId")
    var mediaId = ""

    @SerializedName("packageName")
    var packageName = ""

    /**
     * Long rather than Int, so large duration values do not overflow.
     */
    @SerializedName("duration")
    var duration: Long = 0

    /**
     * 广告标题
     */
    @SerializedName("adTitle")
    var adTitle = ""

    /**
     * Unlike the other Int fields, this one starts at 2, so a record whose cache is never set
     * reports 2, not 0.
     */
    @SerializedName("cache")
    var cache = 2

    /**
     * 广告素材id
     */
    @SerializedName("adMaterialId")
    var adMaterialId = ""

    @SerializedName("adOrderId")
    var adOrderId = ""

    @SerializedName("adRuleId")
    var adRuleId = ""

    @SerializedName("errorMsg")
    var errorMsg = ""

    @SerializedName("adPosition")
    var adPosition: Int = 0

    @SerializedName("adSource")
    var adSource: Int = 0

    @SerializedName("parallelFlag")
    var parallelFlag: Int = 0

    @SerializedName("fromType")
    var fromType: Int = 0

    @SerializedName("biddingFlag")
    var biddingFlag: Int = 0

    @SerializedName("biddingType")
    var biddingType: Int = 0

    @SerializedName("extra")
    var extra: String = ""

    @SerializedName("advId")
    var advId: String = ""

    @SerializedName("requestId")
    var requestId: String = ""

    @SerializedName("speed")
    var speed: String = ""

    @SerializedName("coldMode")
    var coldMode: Int = 0

    @SerializedName("defaultAdv")
    var defaultAdv: Int = 0

    @SerializedName("angle")
    var angle: String = ""

    @SerializedName("salePrice")
    var salePrice: Double = 0.0

    /**
     * 第三方媒体出价
     */
    @SerializedName("thirdMediaBidPrice")
    var thirdMediaBidPrice: Double = 0.0

    /**
     * Here the property name and the JSON key differ: setting biddingLossReason writes the key
     * "GDTAdBiddingLossReason".
     */
    @SerializedName("GDTAdBiddingLossReason")
    var biddingLossReason: Int = 0

    @SerializedName("grayTypeFlag")
    var grayTypeFlag: Int = 0

    @SerializedName("areaId")
    var areaId: String = ""

    /**
     * This flag and the two after it start at -1 instead of 0.
     */
    @SerializedName("clickAreaLimitFlag")
    var clickAreaLimitFlag: Int = -1

    @SerializedName("contentShowFlag")
    var contentShowFlag: Int = -1

    @SerializedName("biddingLevel")
    var biddingLevel: Int = -1

    @SerializedName("eCPMLevel")
    var eCPMLevel: String = ""

    @SerializedName("errorCode")
    var errorCode: Int = 0

    @SerializedName("oaid")
    var oaid: String = ""

    @SerializedName("gaid")
    var gaid: String = ""

    @SerializedName("miniProgramId")
    var miniProgramId: String = ""

    @SerializedName("miniProgramPath")
    var miniProgramPath: String = ""

    @SerializedName("appId")
    var appId: String = ""

    /**
     * Every String field starts non-null and empty, so an unset one is written as "" rather than
     * left out.
     */
    @SerializedName("sdkVersion")
    var sdkVersion: String = ""
}
