package com.oblatix.adsdk.biz.param

/** Banner sizes in dp, as the networks name them. */
enum class BannerSize(val width: Int, val height: Int) {
    BANNER_320x50(320, 50),
    BANNER_320x100(320, 100),
    BANNER_300x250(300, 250),
    BANNER_468x60(468, 60),
    BANNER_728x90(728, 90),
}
