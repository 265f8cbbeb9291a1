package com.oblatix.adsdk.biz

/** Video state of a network native advert, as reported to the host. */
enum class TTNativeAdPlayerState(val value: Int) {
    PLAYING(1),
    STOPPED(2),
    PAUSE(3),
    FAILED(4),
}
