/*
 * Answers the Oblatix SDK's privacy questions: mark, Android id, MAC address and Wi-Fi state are
 * always allowed, while location, phone state, external writes and the app list are always
 * refused. Only OAID use varies, following the shared advert config.
 */
package com.ixdevex.icam.feat.advert_oblatix

import com.ixdevex.icam.feat.advert.AdvertSdkConfig

class OblatixPrivacyConfig(val config: AdvertSdkConfig) : com.oblatix.adsdk.app.OblatixPrivacyConfig {
    override fun isCanUseMark(): Boolean {
        return true
    }

    override fun isCanUseLocation(): Boolean {
        return false
    }

    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    override fun isCanUseWriteExternal(): Boolean {
        return false
    }

    override fun isCanUseAndroidId(): Boolean {
        return true
    }

    override fun isCanUseOaid(): Boolean {
        return config.isCanUseOaid
    }

    override fun isCanUseMacAddress(): Boolean {
        return true
    }

    override fun isCanUseAppList(): Boolean {
        return false
    }

    override fun isCanUseWifiState(): Boolean {
        return true
    }
}
