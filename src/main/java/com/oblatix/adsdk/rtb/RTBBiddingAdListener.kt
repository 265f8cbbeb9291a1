package com.oblatix.adsdk.rtb

import com.oblatix.adsdk.data.model.AdvertisementInfo

/**
 * Bidding events of one candidate: its own load result (report*) and the outcome of the auction
 * (onBiddingAd*), with the price and advert of the other side.
 */
interface RTBBiddingAdListener {
    fun reportBiddingSuccess(adInfo: AdvertisementInfo) {}

    fun reportBiddingFailed(adInfo: AdvertisementInfo) {}

    fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {}

    fun onBiddingAdLoss(reason: Int, winPrice: Double = 0.0, winAdInfo: AdvertisementInfo? = null) {}
}
