package com.oblatix.adsdk.biz.manager

/** State of a cover advert that is loaded ahead of the bidding result. */
enum class PreLoadState {
    DEFAULT,
    LOAD_SUCCESS,
    LOAD_FAIL,
}
