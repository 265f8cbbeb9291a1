package com.ixdevex.icam.feat.advert

/**
 * Tells whether the SDK of [platform] may be started now.
 */
interface AdInitChecker {
    fun initAd(platform: String?): Boolean
}
