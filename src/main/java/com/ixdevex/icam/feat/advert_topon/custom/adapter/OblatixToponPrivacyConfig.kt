/*
 * Answers the Oblatix ad SDK's privacy questions for the TopOn integration. Each check returns a
 * fixed yes or no, except the OAID check, which depends on the advert config and on whether an
 * OAID is already stored. getOaid hands the stored value back to the SDK.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter

import com.oblatix.adsdk.app.OblatixPrivacyConfig
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert_topon.TopOnThirdSDKInit
import com.brirolin.base.toolkit.StringUtils

class OblatixToponPrivacyConfig(private val config: AdvertSdkConfig) : OblatixPrivacyConfig {
    /**
     * Permission is granted only when both conditions hold, so an existing OAID always turns it
     * off whatever the config says.
     */
    override fun isCanUseOaid(): Boolean {
        // 已有 OAID 时返回 false，否则由广告配置决定
        return StringUtils.isEmpty(TopOnThirdSDKInit.getDeviceOAID()) && config.isCanUseOaid
    }

    override fun isCanUseLocation(): Boolean {
        return false
    }

    override fun isCanUseWriteExternal(): Boolean {
        return false
    }

    override fun isCanUseAndroidId(): Boolean {
        return true
    }

    override fun isCanUseMark(): Boolean {
        return true
    }

    override fun isCanUseWifiState(): Boolean {
        return true
    }

    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    override fun isCanUseMacAddress(): Boolean {
        return true
    }

    override fun isCanUseAppList(): Boolean {
        return false
    }

    /**
     * Gives an empty string instead of null when no OAID is stored, so callers of the non-null
     * return type never receive null.
     */
    override fun getOaid(): String {
        val deviceOAID = TopOnThirdSDKInit.getDeviceOAID()
        if (StringUtils.isEmpty(deviceOAID)) {
            return ""
        }
        return deviceOAID!!
    }
}
