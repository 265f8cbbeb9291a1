/*
 * Answers the Beizi SDK's privacy queries. Location, Wi-Fi state and GAID are always allowed, and
 * phone state is always refused. OAID access follows isCanUseOaid of the AdvertSdkConfig given to
 * the constructor.
 */
package com.ixdevex.icam.feat.advert_beizi

import com.beizi.fusion.BeiZiCustomController
import com.ixdevex.icam.feat.advert.AdvertSdkConfig

class BeiziController(val config: AdvertSdkConfig) : BeiZiCustomController() {

    /**
     * 是否可以使用位置信息
     */
    override fun isCanUseLocation(): Boolean {
        return true
    }

    /**
     * 是否可以使用手机状态
     */
    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    /**
     * 是否可以使用Oaid信息，由配置决定
     */
    override fun isCanUseOaid(): Boolean {
        return config.isCanUseOaid
    }

    /**
     * 是否可以使用Wifi状态
     */
    override fun isCanUseWifiState(): Boolean {
        return true
    }

    /**
     * 是否可以使用Gaid
     */
    override fun isCanUseGaid(): Boolean {
        return true
    }
}
