/*
 * Holds the ad SDK's start-up settings, which can only be created through the nested Builder
 * because the constructor is private. Each Builder setter stores one value and returns the same
 * Builder, so calls can be chained. build() passes the current field values into a new config, so
 * setters called after build() do not change a config that was already built. Fields that are
 * never set keep the Builder defaults. Unlike the other fields, isIntl and isTest stay writable on
 * the built config.
 */
package com.oblatix.adsdk.app

import androidx.annotation.Keep

/**
 * Ads SDK初始化配置
 *
 */
@Keep
class OblatixAdSdkConfig private constructor(
    val mediaId: String,
    val userId: String,
    val sessionId: String,
    val oaidCert: String,
    val wxAPPid: String,
    val areaId: String,
    val debug: Boolean,
    var isIntl: Int,
    var isTest: Int,
    val privacyConfig: OblatixPrivacyConfig
) {

    @Keep
    class Builder {
        private var debug: Boolean = false
        private var mediaId: String = ""
        private var userId: String = ""
        private var sessionId: String = ""
        /**
         * -1 remains only if isIntl() is never called. The setter writes 1 for true and 0 for
         * false, so -1 is distinct from either choice.
         */
        private var isIntl: Int = -1
        /**
         * Same scheme as isIntl: isTest(true) gives 1, isTest(false) gives 0, and making no call
         * leaves -1.
         */
        private var isTest: Int = -1
        private var oaidCert: String = ""
        private var wxAPPid: String = ""
        private var areaId: String = ""
        /**
         * This default anonymous implementation overrides nothing, so every permission check
         * answers true and every value getter returns its interface default.
         */
        private var privacyConfig: OblatixPrivacyConfig = object : OblatixPrivacyConfig{}

        /**
         * 是否是国际环境
         */
        fun isIntl(isIntl: Boolean): Builder = apply { this.isIntl = if (isIntl) 1 else 0 }

        /**
         * 当前环境是否是TEST环境（联调环境）
         *  非测试环境：设置为0,测试环境：1；
         */
        fun isTest(isTest: Boolean): Builder = apply { this.isTest = if (isTest) 1 else 0 }

        /**
         * 设置区域id
         */
        fun setAreaId(areaId: String): Builder = apply { this.areaId = areaId }

        /**
         * debug模式设置
         */
        fun setDebug(debug: Boolean): Builder = apply { this.debug = debug }

        /**
         * 设置媒体ID
         */
        fun setMediaId(mediaId: String): Builder = apply { this.mediaId = mediaId }

        /**
         * 设置oaid证书码
         */
        fun setOaidCert(oaidCert: String): Builder = apply { this.oaidCert = oaidCert }

        fun setPrivacyConfig(privacyConfig: OblatixPrivacyConfig): Builder = apply {
            this.privacyConfig = privacyConfig
        }
        /**
         * 设置广告SDK需要使用的sessionId
         */
        fun setSessionId(sessionId: String): Builder = apply { this.sessionId = sessionId }

        /**
         * 设置用户ID
         */
        fun setUserId(userId: String): Builder = apply { this.userId = userId }

        /**
         * 设置微信AppId
         */
        fun setWXAppid(wxAPPid: String):Builder = apply { this.wxAPPid = wxAPPid }

        /**
         * 最后build
         */
        fun build() = OblatixAdSdkConfig(
            mediaId,
            userId,
            sessionId,
            oaidCert,
            wxAPPid,
            areaId,
            debug,
            isIntl,
            isTest,
            privacyConfig
        )

    }

}
