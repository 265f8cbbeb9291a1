package com.oblatix.adsdk.biz.manager

import com.oblatix.adsdk.data.model.AdvertisementInfo

/** A loader whose advert is loaded ahead of the bidding result (the cover advert). */
interface PreLoadAdLoader {
    fun getPreLoadState(): PreLoadState

    fun getPreLoadCode(): Int

    fun getPreLoadMsg(): String?

    fun getPreLoadAd(): AdvertisementInfo
}
