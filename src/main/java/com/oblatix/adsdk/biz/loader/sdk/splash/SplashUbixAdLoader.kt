package com.oblatix.adsdk.biz.loader.sdk.splash

import android.content.Context
import android.view.ViewGroup
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.rtb.splash.RtbSplashUbixAdLoader

/** The UBiX splash loader of a serial (non-bidding) list: the bidding loader without a bidding listener. */
class SplashUbixAdLoader(
    activity: Context,
    advertisementInfo: AdvertisementInfo,
    adContainer: ViewGroup?,
    config: SplashAdLoadConfig,
    loaderListener: AdLoaderListener?,
    detectorListener: AdDetectorListener?,
) : OblatixAdLoader by RtbSplashUbixAdLoader(activity, advertisementInfo, adContainer, config, loaderListener, detectorListener, null)
