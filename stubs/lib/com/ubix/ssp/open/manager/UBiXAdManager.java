/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open.manager;

import com.ubix.ssp.open.banner.UBiXBannerManager;
import com.ubix.ssp.open.splash.UBiXSplashManager;
import com.ubix.ssp.open.video.UBiXRewardVideoManager;

public final class UBiXAdManager {
    public static UBiXSplashManager createSpreadAd() { return new UBiXSplashManager(); }
    public static UBiXBannerManager createBannerAd() { return new UBiXBannerManager(); }
    public static UBiXRewardVideoManager createRewardVideoAd() { return new UBiXRewardVideoManager(); }
}
