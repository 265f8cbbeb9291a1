/*
 * Loads an AdMob app-open ad and shows it as a splash ad, reporting each stage to an
 * AdLoaderListener. loadAd starts the AdMob SDK through SdkClientManager, and initSuccess then
 * requests the ad. When the ad loads, it attaches the splash view to the container, installs a
 * full-screen callback, shows the ad and starts a 6-second exposure timer. Boolean flags shared by
 * all the callbacks make each listener event fire at most once, and they decide whether a failure
 * counts as a load failure or a render failure. clear ends any pending load, disposes the timer
 * and releases the view and the base task manager.
 */
package com.oblatix.adsdk.biz.loader.sdk.splash

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.OnSdkInitListenter
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.util.AdUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 开屏，AdMob 广告 loader
 */
class SplashGoogleAdLoader(
    private val activity: Activity,
    private val advertisementInfo: AdvertisementInfo,
    private val adContainer: ViewGroup,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?
) : BaseTaskManager(), OblatixAdLoader {

    companion object {
        private const val TAG = "SplashGoogleAdLoader"
    }

    /**
     * Built in init. Its rootView is what gets placed in adContainer, and its adSdkContainer is
     * handed to onAdLoadSuccess.
     */
    private val splashAdView: SplashAdView
    /**
     * loadIn is set once by loadAd, so repeated loadAd calls do nothing. loadOut is set once
     * success or failure is reported, so the listener gets only one of the two.
     */
    private var loadIn = false        // 加载开始
    private var loadOut = false       // 加载结束
    /**
     * Set only by onTotalTimeout. It stops a late-loaded ad from being shown and stops clear from
     * reporting a load failure.
     */
    private var totalTimeout = false  // 整体超时
    private var isAdExpose = false           // 广告曝光
    private var isAdStop = false             // 广告结束，广告点击或关闭
    private var isAdRenderFail = false       // 广告渲染失败回调
    private var isInitSuccess = false      // SDK 初始化成功
    private var isLoadSuccess = false      // 广告加载成功
    /**
     * Holds the 6-second show-timeout subscription, which both clear and stopCountDown dispose.
     */
    private var countDownDisposable: Disposable? = null

    init {
        splashAdView = ImageSplashAdView(
            activity.applicationContext, detectorListener, config, advertisementInfo
        )
    }

    private fun initSuccess() {
        // Guards against a repeated init-success callback issuing a second ad request.
        if (isInitSuccess) {
            return
        }

        isInitSuccess = true
        // The HTTP timeout is AdUtils.getAdLoadTimeOut() seconds converted to milliseconds, so a
        // value of 5 gives 5000 ms.
        val request = AdRequest.Builder()
            .setHttpTimeoutMillis(AdUtils.getAdLoadTimeOut().toInt() * 1000)
            .build()
        AppOpenAd.load(
            activity.applicationContext,
            advertisementInfo.adId!!, request,
            1,
            object :
                AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    adLog("$TAG, onAdFailedToLoad code:${error.code} msg:${error.message}")
                    // AdMob codes are offset by 200000, so AdMob code 3 is reported as 200003.
                    val errorCode = 200000 + error.code
                    // Before the load phase ends, this is reported as a load failure. Once loadOut
                    // is set, for example by clear, it is reported at most once as a render
                    // failure instead.
                    if (!loadOut) {
                        adLoadFail(
                            errorCode,
                            "admob onAdFailedToLoad code:${error.code} msg:${error.message}"
                        )
                    } else if (!isAdRenderFail) {
                        isAdRenderFail = true
                        // 加载已结束，回调渲染失败
                        loaderListener?.onAdRenderFail(
                            advertisementInfo, errorCode,
                            "admob onAdFailedToLoad code:${error.code} msg:${error.message}"
                        )
                    }
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    adLog("$TAG, onAdLoaded")
                    // onAdSdkLoaded fires once, even when the load phase is already over or the
                    // global timeout has passed.
                    if (!isLoadSuccess) {
                        isLoadSuccess = true
                        loaderListener?.onAdSdkLoaded(advertisementInfo)
                    }

                    if (loadOut) {
                        // 已触发完成
                        return
                    }

                    if (totalTimeout) {
                        adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                        return
                    }

                    // loadOut is set before the view is added and the ad is shown. From then on,
                    // any later failure takes the render-failure path rather than adLoadFail.
                    loadOut = true

                    addAdView()
                    loaderListener?.onAdLoadSuccess(splashAdView.adSdkContainer)

                    try {
                        // Click and dismissal share isAdStop. After a click, dismissal reports
                        // onSplashAdClose. A dismissal with no prior click reports onAdSkip and
                        // sets the flag.
                        ad.setFullScreenContentCallback(object : FullScreenContentCallback () {

                            override fun onAdClicked() {
                                adLog("$TAG, onAdClicked")
                                if (isAdStop) {
                                    return
                                }
                                isAdStop = true
                                loaderListener?.onAdSdkClick()
                            }


                            override fun onAdImpression() {
                                adLog("$TAG, onAdImpression")
                                if (isAdExpose) {
                                    return
                                }
                                isAdExpose = true
                                loaderListener?.onAdSdkExpose()
                            }

                            override fun onAdShowedFullScreenContent() {
                                adLog("$TAG, onAdShowedFullScreenContent")
                            }

                            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                adLog("$TAG, onAdFailedToShowFullScreenContent code:${error.code} msg:${error.message}")
                                if (isAdRenderFail) {
                                    return
                                }
                                isAdRenderFail = true

                                loaderListener?.onAdRenderFail(
                                    advertisementInfo,
                                    200000 + error.code,
                                    "admob onAdFailedToShowFullScreenContent code:${error.code} msg:${error.message}"
                                )
                            }

                            override fun onAdDismissedFullScreenContent() {
                                adLog("$TAG, onAdDismissedFullScreenContent")
                                if (isAdStop) {
                                    loaderListener?.onSplashAdClose()
                                    return
                                }

                                isAdStop = true

                                loaderListener?.onAdSkip()
                            }
                        })
                        // If setting the callback or showing throws, onShowError reports render
                        // failure code 7 and closes the splash. The timer below is then never
                        // started.
                        ad.show(activity)
                    } catch (throwable: Throwable) {
                        // 渲染失败
                        onShowError(throwable.message)
                        return
                    }

                    splashAdView.onAdLoaded(
                        false, false, false,
                        0, 0, 0,
                        0, advertisementInfo.clickAreaLimitFlag
                    )

                    // 展示超时：6 秒后仍未曝光且未回调渲染失败，则回调渲染失败
                    val timerObservable =
                        Observable.timer(6, TimeUnit.SECONDS)
                    // After 6 seconds, render failure code 19 is reported only if there was no
                    // impression, no earlier render failure, and the manager is still valid.
                    countDownDisposable = subscribeAsync(timerObservable,
                        {
                            adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
                            if (!isAdExpose &&
                                !isAdRenderFail
                                && valid
                            ) {
                                isAdRenderFail = true
                                loaderListener?.onAdRenderFail(
                                    advertisementInfo, 19, "ad show timeout"
                                )
                            }
                        })
                }
            })

        adLog("$TAG, loadAppOpenAd")
    }

    /**
     * The render failure is reported at most once, but onSplashAdClose is called on every show
     * error.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo, 7, "admob onShowError msg:$msg"
            )
        }
        loaderListener?.onSplashAdClose()
    }

    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, adLoadFail $errorCode $errorMsg")
        // Failures that arrive before loadAd, after success, or after release are dropped, so
        // onAdLoadFail fires at most once per loader.
        if (valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(errorCode, errorMsg)
        }
    }

    override fun clear() {
        // Once release has made the manager invalid, further clear calls return early.
        if (!valid) {
            return
        }

        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut, totalTimeout: $totalTimeout")

        // check must onAdLoadFail or onAdLoadSuccess
        if (!totalTimeout && loadIn && !loadOut) {
            // A load still pending and not globally timed out is closed off with failure code 2,
            // so the listener always sees success or failure.
            adLoadFail(2, "ad biz error clear ")
        }

        // Setting these flags sends late load callbacks to the render-failure path and makes later
        // clicks unreported.
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        splashAdView.release()
        release()
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        // Only empties the container. The ad object and flags are left untouched.
        adContainer.removeAllViews()
    }

    override fun loadAd() {
        adLog("$TAG, loadAd $loadIn, valid: $valid")
        // Runs once per valid loader. onAdLoadStart fires before the id check, so an empty appId
        // or adId is still reported as failure code 5 after the start.
        if (!loadIn && valid) {
            loadIn = true
            loaderListener?.onAdLoadStart()
            if (TextUtils.isEmpty(advertisementInfo.appId)
                || TextUtils.isEmpty(advertisementInfo.adId)
            ) {
                adLoadFail(5, "adId is empty")
                return
            }

            adLog("$TAG, admob init start")

            SdkClientManager.initAdMobSDK(
                activity.applicationContext,
                object : OnSdkInitListenter {
                    override fun onInitSuccess() {
                        try {
                            // Any exception from building or issuing the request becomes load
                            // failure code 7.
                            initSuccess()
                        } catch (e: Throwable) {
                            adLoadFail(
                                7,
                                "admob loadAd error msg:" + e.message
                            )
                        }
                    }

                    override fun onInitFail(code: Int, msg: String) {
                        // Init failure codes use the same 200000 offset as AdMob load errors.
                        adLoadFail(
                            200000 + code,
                            "admob init error msg:$msg"
                        )
                    }

                })
        }
    }

    // 整体超时
    override fun onTotalTimeout() {
        adLog("$TAG, onTotalTimeout, 全局超时")
        // Only sets the flag. No listener call is made here, and the pending load is not ended.
        totalTimeout = true
    }

    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        // Stops both the show timer and the splash view's tick.
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    private fun addAdView() {
        val parent = splashAdView.rootView
        // Clearing first leaves the splash root view as the container's only child.
        adContainer.removeAllViews()
        adContainer.addView(parent)
    }
}
