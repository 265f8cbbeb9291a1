/*
 * Holds the Beizi platform name, debug switch, default load timeout and bundled app and slot ids.
 * Each instance exposes the primary ids as read-only properties, which callers use when they are
 * given an empty id.
 */
package com.ixdevex.icam.feat.advert_beizi

class BeiziConfig {

    companion object {
        /**
         * 广告调试模式
         */
        const val AD_DEBUG = false

        /**
         * 平台名称
         */
        const val PLATFORM_NAME = "beizi"

        /**
         * appId
         */
        private const val APP_ID = "22078"
        private const val ALT_APP_ID = "20159"

        /**
         * 横幅广告位
         */
        private const val BANNER_SLOT_ID = "103223"
        private const val ALT_BANNER_ID = "103222"

        /**
         * 开屏广告位
         */
        private const val SPLASH_SLOT_ID = "106864"
        private const val FALLBACK_SPLASH_ID = BANNER_SLOT_ID
        /**
         * 热启动广告位
         */
        private const val HOT_START_SLOT_ID = "107044"
        private const val ALT_HOT_START_ID = "103222"

        /**
         * 默认加载超时
         */
        const val LOAD_TIMEOUT = 5000
    }

    /**
     * These copy private constants, so every BeiziConfig instance returns the same values.
     */
    val appId: String = APP_ID
    val splashId: String = SPLASH_SLOT_ID
    val hotStartId: String = HOT_START_SLOT_ID
    val bannerId: String = BANNER_SLOT_ID
}
