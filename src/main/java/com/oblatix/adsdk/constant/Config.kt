package com.oblatix.adsdk.constant

/**
 * Switches of the ad SDK: debug logging, the international build (AdMob instead of the Chinese
 * networks, the V3 API) and the test environment.
 */
object Config {
    @JvmField
    var LOGGING = false

    @JvmField
    var isIntl = false

    @JvmField
    var isTest = false
}
