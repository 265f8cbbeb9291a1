package com.oblatix.adsdk.biz.loader.sdk.reward

import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.data.model.AdvertisementInfo

/**
 * Tells the loader listener (its RTB form for an RTB load) and the reward listener that the ad is
 * loaded. The CSJ, GDT and Baidu reward loaders call it from their load callback and their
 * cached-ad path, the UBiX one from its cached-ad paths.
 */
internal fun reportRewardLoadSuccess(
    isRTB: Boolean,
    advertisementInfo: AdvertisementInfo,
    loaderListener: AdLoaderListener?,
    rewardAdListener: RewardAdListener?
) {
    if (isRTB) {
        loaderListener?.onRtbAdLoadSuccess(null, advertisementInfo)
    } else {
        loaderListener?.onAdLoadSuccess(null)
    }
    rewardAdListener?.onADLoad()
}
