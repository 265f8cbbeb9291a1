/*
 * Maps the ad type strings used in the ad configuration to enum constants, and fromValue looks a
 * constant up by its string with a linear search.
 */
package com.tg.icam.core.feat.advert

enum class AdType constructor(val value: String) {

    /**
     * 开屏广告
     */
    SPLASH("splash"),

    /**
     * banner 广告
     */
    BANNER("banner"),

    /**
     * 插屏广告
     */
    INTERSTITIAL("interstitial"),

    /**
     * 错误
     */
    ERROR("");

    companion object {
        fun fromValue(value: String): AdType? {
            for (cameraState in AdType.values()) {
                if (cameraState.value == value) {
                    return cameraState
                }
            }
            // A string that matches no constant gives null, not ERROR.
            return null
        }
    }

}
