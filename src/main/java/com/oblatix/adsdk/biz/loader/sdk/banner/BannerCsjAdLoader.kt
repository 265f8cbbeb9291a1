package com.oblatix.adsdk.biz.loader.sdk.banner

import android.content.Context
import android.view.ViewGroup
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.rtb.banner.RtbBannerCsjAdLoader

/** The CSJ banner loader of a serial (non-bidding) list: the bidding loader without a bidding listener. */
class BannerCsjAdLoader(
    activity: Context,
    advertisementInfo: AdvertisementInfo,
    adContainer: ViewGroup?,
    bannerSize: BannerSize,
    loaderListener: AdLoaderListener?,
) : OblatixAdLoader by RtbBannerCsjAdLoader(activity, advertisementInfo, adContainer, bannerSize, loaderListener, null)
