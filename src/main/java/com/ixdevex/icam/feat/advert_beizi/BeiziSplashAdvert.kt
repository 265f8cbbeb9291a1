/*
 * Wraps a Beizi SplashAd for cold and hot start screens. loadAdvert either shows an ad that is
 * already cached, or it creates the SDK splash, starts the SDK if needed and requests an ad. When
 * the ad arrives, onAdLoaded shows it in the container. If there is no container on a hot start,
 * or the caller has already timed out, the ad is cached by setting isReady, so a later loadAdvert
 * or showAdvert can display it. closeAdvert cancels the ad and drops it, so the next load starts
 * over.
 */
package com.ixdevex.icam.feat.advert_beizi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.beizi.fusion.AdListener
import com.beizi.fusion.BeiZis
import com.beizi.fusion.SplashAd
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog

class BeiziSplashAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    adId: String = "",
    timeoutMs: Int? = 0,
) : TGSplashAdvert(activity, container, coldMode, adId, null, timeoutMs, false) {

    private val config = BeiziConfig()
    private var splashAd: SplashAd? = null

    private val TAG: String =
        "TGAdvertLog_BeiziSplashAdvert"

    /**
     * Needs both an SDK object and a loaded ad that has not been shown. isReady is cleared when
     * the ad shows, closes or fails.
     */
    override fun isAdReady(): Boolean {
        return splashAd != null && isReady
    }

    override fun closeAdvert() {
        TGLog.i(TAG, "倍孜广告关闭closeAdvert = $splashAd")
        splashAd?.cancel(activity)
        splashAd = null
    }

    override fun loadAdvert(
        widthPixels: Int,
        heightPixels: Int,
        activity: Activity?, container: ViewGroup?,
        timeoutMs: Int?
    ) {
        this.container = container
        if (activity != null) {
            this.activity = activity
        }
        TGLog.i(
            TAG,
            "activity = $activity, container = ${this.container}, coldMode = $coldMode, callBack = $callBack, isReady = $isReady, splashAd = $splashAd"
        )
        // Fast path for a cached ad. The caller gets onAdLoaded with true when there is no
        // container. isReady is cleared before show, so the same ad is not reported ready
        // afterwards.
        if (isAdReady()) {
            callBack?.onAdLoaded(this.container == null)
            if (this.container != null) {
                isReady = false
                TGLog.i(TAG, "倍孜广告开始展示")
                this.container!!.visibility = View.VISIBLE
                splashAd?.show(this.container)
            }
            return
        }
        // A cold start uses the splash slot and a hot start uses the hot start slot, unless the
        // caller passed a non-empty adId.
        if (StringUtils.isEmpty(adId)) {
            adId = if (coldMode) {
                //冷启动
                config.splashId
            } else {
                //热启动
                config.hotStartId
            }
        }
        // The fallback order is the same as the banner's: a positive argument, then
        // adLoadTimeoutMs, then LOAD_TIMEOUT.
        var loadTimeout = timeoutMs
        if (loadTimeout == null || loadTimeout <= 0) {
            loadTimeout = this.adLoadTimeoutMs
        }
        if (loadTimeout == null || loadTimeout <= 0) {
            loadTimeout = BeiziConfig.LOAD_TIMEOUT
        }
        // Built once with no custom view. adId and timeout stay bound to this object until
        // closeAdvert sets splashAd to null.
        if (splashAd == null) {
            splashAd = SplashAd(this.activity, null, adId, object : AdListener {
                override fun onAdClicked() {
                    TGLog.i(TAG, "倍孜广告点击")
                    callBack?.onAdClicked()
                }

                override fun onAdClosed() {
                    TGLog.i(TAG, "倍孜广告关闭")
                    this@BeiziSplashAdvert.isReady = false
                    callBack?.onAdClosed()
                }

                override fun onAdFailedToLoad(i: Int) {
                    TGLog.i(TAG, "倍孜广告加载失败，code = $i")
                    val code = i.toString()
                    this@BeiziSplashAdvert.isReady = false
                    callBack?.onAdLoadFail(code, "")
                }

                override fun onAdLoaded() {
                    TGLog.i(TAG, "倍孜广告加载成功: ${this@BeiziSplashAdvert.container}")
                    // The flag passed here is true exactly when there is no container, which picks
                    // between the first branch below and the other two.
                    callBack?.onAdLoaded(this@BeiziSplashAdvert.container == null)
                    if (this@BeiziSplashAdvert.container != null) {
                        //如果广告加载出来后，发现是加载超时，则先缓存加载的广告，不进行展示
                        if (callBack?.isLoadAdTimeOut == true) {
                            TGLog.i(TAG, "isLoadAdTimeOut")
                            isReady = true
                            return
                        }
                        this@BeiziSplashAdvert.container!!.visibility = View.VISIBLE
                        splashAd?.show(this@BeiziSplashAdvert.container)
                    } else if(this@BeiziSplashAdvert.coldMode){
                        //冷启动: 加载成功但无广告视图,则认为当前广告源无冷启动广告
                        this@BeiziSplashAdvert.isReady = false
                        // Reports closed rather than failed, so no error code reaches
                        // isNoFillAdErrorCode in this case.
                        callBack?.onAdClosed()
                    }else{
                        //广告容器为null时只加载广告,不调用show去渲染
                        isReady = true
                    }
                }

                override fun onAdShown() {
                    TGLog.i(TAG, "倍孜广告展示成功")
                    isReady = false
                    callBack?.onAdShown()
                }

                // Countdown ticks are ignored here.
                override fun onAdTick(l: Long) {

                }
            }, loadTimeout)
        }
        // Starts the SDK lazily for a splash load that runs before the initializer, using the
        // bundled appId and the cached individuation setting.
        if (!BeiziInitParameters.initSdk && ProcessUtils.isMainProcess()) {
            BeiZis.init(
                this.activity.applicationContext,
                config.appId,
                BeiziController(
                    AdvertSdkConfig(BeiziInitParameters.individuationEnabled)
                )
            )
            BeiziInitParameters.initSdk = true
        }
        TGLog.i(
            TAG,
            "倍孜广告loadAd = $splashAd, splashId = $adId, timeoutMs = $loadTimeout"
        )
        // Unlike the banner, no container is passed here; the ad is displayed later through show.
        splashAd?.loadAd(
            SizeUtils.px2dp(widthPixels.toFloat()),
            SizeUtils.px2dp(heightPixels.toFloat()),
        )

    }

    /**
     * Acts only on a cached ad. When none is ready, the call does nothing and no callback fires.
     */
    override fun showAdvert(viewGroup: ViewGroup) {
        if (isAdReady()) {
            TGLog.i(TAG, "Beizi广告开始展示")
            callBack?.onAdLoaded(false)
            viewGroup.visibility = View.VISIBLE
            splashAd?.show(viewGroup)
        }
    }

    /**
     * Compares against the string form of the int code from onAdFailedToLoad. This set of codes
     * differs from the banner's list.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "3") || StringUtils.equals(code,"10140") || StringUtils.equals(code,"20001")
    }
}
