package com.oblatix.adsdk.constant

/** The kind of placement an engine loads. */
enum class OblatixAdType {
    AD_TYPE_SPLASH,
    AD_TYPE_BANNER,
    AD_TYPE_REWARD,
    AD_TYPE_NATIVE,
    AD_TYPE_NEW_NATIVE,
}
