package com.oblatix.adsdk.biz.param

/** How an advert view is laid out in its container. */
enum class DisplayType {
    NORMAL,
    FIT_PARENT,
    WRAP_CONTENT_CENTER,
}
