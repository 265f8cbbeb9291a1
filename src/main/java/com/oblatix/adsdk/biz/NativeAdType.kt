package com.oblatix.adsdk.biz

/** The kind of native advert a placement asks for. */
enum class NativeAdType {
    UNKNOWN,
    FEED_AD,
    DRAW_AD,
}
