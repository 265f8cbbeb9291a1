/*
 * Holds the Oblatix media id used at SDK init and maps the app's start type to a splash slot id.
 */
package com.ixdevex.icam.feat.advert_oblatix

class OblatixConfig {
    val appId: String

    init {
        this.appId = defaultAppId
    }


    companion object {
        const val PLATFORM_NAME: String = "oblatix"

        private const val defaultAppId = "YOUR_OBLATIX_MEDIA_ID"

        private const val ALT_APP_ID = "YOUR_OBLATIX_ALT_MEDIA_ID"

        private const val SPLASH_ID_WARM = 1009

        private const val SPLASH_ID_COLD = 997

        private const val ALT_SPLASH_ID = 995

        @JvmStatic
        fun getSplashId(isColdStart: Boolean): Int {
            // Cold starts get SPLASH_ID_COLD and all others SPLASH_ID_WARM, so false returns 1009.
            return if (isColdStart) SPLASH_ID_COLD else SPLASH_ID_WARM
        }
    }
}
