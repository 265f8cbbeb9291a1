/*
 * Wraps the caller's TGSplashAdvertEventCallback for splash executors and passes most events
 * straight through. Load failures and empty results can switch to a backup executor instead of
 * being reported, and a cold-mode show stores the time that
 * AdvertSplashDispatcher.isInShowInterval compares against.
 */
package com.tg.icam.core.feat.advert

import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.tg.appcommon.android.TGLog

/**
 * 封装AdvertEventCallback
 */
class SplashAdvertEventCallback constructor(
    private val dispatcher: AdvertSplashDispatcher,
    private val callBack: TGSplashAdvertEventCallback
) : TGSplashAdvertEventCallback {
    override fun onAdClicked() {
        callBack.onAdClicked();
    }

    override fun onAdClosed(adPlatform: String?) {
        callBack.onAdClosed(adPlatform);
    }

    override fun onAdLoadFail(code: String, msg: String) {
        if (dispatcher.executors.size != 2) { // only a pair of executors falls back to the backup advert
            callBack.onAdLoadFail(code, msg)
            return
        }
        TGLog.i(
            AdvertSplashDispatcher.TAG,
            "onAdLoadFail currentTGSplashAdvert = ${dispatcher.currentAdvert} code = $code msg = $msg"
        )
        dispatcher.currentAdvert?.closeAdvert()
        val failedAd = dispatcher.currentAdvert
        // Falls back only when the failed executor is not itself a backup and either none was
        // selected or its error code counts as no-fill; otherwise the failure is reported as is.
        if (failedAd?.isBackupAd() != true && (failedAd == null || failedAd.isNoFillAdErrorCode(code))) {
            val currentAd = dispatcher.nextAdvert()

            // After loadAdvert has reset to executors[0] with index 0, the first nextAdvert
            // returns executors[0] again, so a second step is needed to reach executors[1].
            val ad = if (dispatcher.currentAdvert?.isBackupAd() == false) {
                dispatcher.nextAdvert()
            } else {
                currentAd
            }

            TGLog.i(
                AdvertSplashDispatcher.TAG,
                "onAdLoadFail currentTGSplashAdvert = $ad index = ${dispatcher.currentIndex}"
            )
            if (ad != null && ad.isBackupAd()) {
                // The reload uses the size and container saved by the dispatcher's last
                // loadAdvert.
                ad.loadAdvert(dispatcher.adWidth, dispatcher.adHeight, container = dispatcher.container)
            } else {
                callBack.onAdLoadFail(code, msg)
            }
            return
        }
        callBack.onAdLoadFail(code, msg)
    }

    override fun onAdLoaded(preload: Boolean?) {
        TGLog.i(
            AdvertSplashDispatcher.TAG,
            "AdvertEventCallback preLoad = $preload"
        );
        callBack.onAdLoaded(preload);
    }

    override fun onAdShown() {
        TGLog.i(
            AdvertSplashDispatcher.TAG,
            "AdvertEventCallback = onAdShown"
        );
        // 冷启广告展示时间
        val currentTGAdvert = dispatcher.currentAdvert
        if (currentTGAdvert != null && currentTGAdvert.coldMode) {
            // This timestamp blocks the next cold-mode load until the configured interval has
            // passed.
            dispatcher.nextSplashAdvertShownTime = System.currentTimeMillis()
            TGLog.i(
                AdvertSplashDispatcher.TAG,
                "AdvertEventCallback true"
            );
        }
        callBack.onAdShown();
    }

    override fun onAdEmpty() {
        val emptyAd = dispatcher.currentAdvert
        dispatcher.currentAdvert?.closeAdvert()
        // Same backup search as onAdLoadFail, but without the executor-count or no-fill checks; if
        // no backup is found, or the backup itself was empty, the caller gets onAdEmpty.
        var ad = dispatcher.nextAdvert()
        if (ad != null && !ad.isBackupAd()) {
            ad = dispatcher.nextAdvert()
        }

        if (ad != null && ad.isBackupAd() && emptyAd?.isBackupAd() != true) {
            ad.loadAdvert(dispatcher.adWidth, dispatcher.adHeight, container = dispatcher.container)
        } else {
            callBack.onAdEmpty()
        }
    }

    override fun onCountDownFinish() {
        callBack.onCountDownFinish();
    }

    override fun onSkipClicked() {
        callBack.onSkipClicked();
    }

    override fun isLoadAdTimeOut(): Boolean {
        return callBack.isLoadAdTimeOut()
    }
}
