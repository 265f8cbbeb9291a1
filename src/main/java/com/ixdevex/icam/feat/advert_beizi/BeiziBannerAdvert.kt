/*
 * Wraps a Beizi BannerAd behind the TGBannerAdvert contract. loadAdvert fills in a default slot id
 * and timeout, creates the SDK banner once, starts the SDK if needed and loads the banner into the
 * container at a dp size. The listener callbacks update isReady and forward each event to
 * callBack. closeAdvert destroys the banner, so the next load builds a new one.
 */
package com.ixdevex.icam.feat.advert_beizi

import android.app.Activity
import android.view.ViewGroup
import com.beizi.fusion.BannerAd
import com.beizi.fusion.BannerAdListener
import com.beizi.fusion.BeiZis
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog

class BeiziBannerAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    adId: String = "",
    timeoutMs: Int? = 0,
) : TGBannerAdvert(activity, container, adId, null, timeoutMs) {

    companion object {
        private const val TAG =  "TGAdvertLog_BeiziBannerAdvert"
    }

    private val config = BeiziConfig()
    /**
     * Created on the first load and kept until closeAdvert; isAdReady reports whether it is null.
     */
    private var bannerAd: BannerAd? = null

    /**
     * Returns true as soon as a banner object exists, even before the SDK has finished loading it;
     * isReady is what tracks the load result.
     */
    override fun isAdReady(): Boolean {
        return bannerAd != null
    }

    override fun closeAdvert() {
        TGLog.i(TAG, "倍孜横幅关闭closeAdvert = $bannerAd")
        if (bannerAd != null) {
            bannerAd!!.destroy()
            bannerAd = null
        }
    }

    override fun loadAdvert(
        widthPixels: Int,
        heightPixels: Int,
        activity: Activity?,
        container: ViewGroup?,
        timeoutMs: Int?,
    ) {
        // The container is replaced on every call, even with null, while a null activity keeps the
        // previous one.
        this.container = container
        if (activity != null) {
            this.activity = activity
        }
        TGLog.i(
            TAG,
            "倍孜横幅广告 activity = $activity, container = ${this.container}, callBack = ${callBack}, isReady = ${isReady}, bannerAd = ${bannerAd}"
        )
        if (StringUtils.isEmpty(adId)) {
            adId = config.bannerId
        }
        // A positive argument wins, then adLoadTimeoutMs, then LOAD_TIMEOUT. For example, null
        // with adLoadTimeoutMs 0 gives 5000.
        var loadTimeout = timeoutMs
        if (loadTimeout == null || loadTimeout <= 0) {
            loadTimeout = this.adLoadTimeoutMs
        }
        if (loadTimeout == null || loadTimeout <= 0) {
            loadTimeout = BeiziConfig.LOAD_TIMEOUT
        }
        // The slot id and timeout are bound only when the banner is built, so later calls reuse
        // the first values until closeAdvert clears bannerAd.
        if (bannerAd == null) {
            bannerAd = BannerAd(this.activity, adId, object : BannerAdListener {
                override fun onAdClick() {
                    TGLog.i(TAG, "倍孜横幅广告点击")
                    callBack?.onAdClicked()
                }

                override fun onAdClosed() {
                    TGLog.i(TAG, "倍孜横幅广告关闭")
                    isReady = false
                    callBack?.onAdClosed()
                }

                override fun onAdFailed(code: Int) {
                    TGLog.i(TAG, "倍孜横幅加载失败，code = $code")
                    val codeText = code.toString()
                    isReady = false
                    callBack?.onAdLoadFail(codeText, "")
                }

                override fun onAdLoaded() {
                    TGLog.i(
                        TAG,
                        "倍孜横幅加载成功: ${this@BeiziBannerAdvert.container}"
                    )
                    isReady = true
                    callBack?.onAdLoaded()
                }

                override fun onAdShown() {
                    TGLog.i(TAG, "倍孜横幅展示成功")
                    isReady = false
                    callBack?.onAdShown()
                }
            }, loadTimeout)
        }
        // Covers a load that runs before BeiziAdvertInitializer. This path uses the bundled appId
        // and the cached individuation setting, not an appId passed to the initializer.
        if (!BeiziInitParameters.initSdk && ProcessUtils.isMainProcess()) {
            BeiZis.init(
                this.activity?.applicationContext,
                config.appId,
                BeiziController(
                    AdvertSdkConfig(BeiziInitParameters.individuationEnabled)
                )
            )
            BeiziInitParameters.initSdk = true
        }
        TGLog.i(
            TAG,
            "倍孜横幅广告loadAd = ${bannerAd}, adId = $adId, timeoutMs = $loadTimeout"
        )
        // The SDK takes the size in dp, so the pixel size is converted first. For example, 1080 px
        // at density 3 becomes 360 dp.
        bannerAd?.loadAd(
            SizeUtils.px2dp(widthPixels.toFloat()),
            SizeUtils.px2dp(heightPixels.toFloat()),
            this.container
        )
    }

    /**
     * Matches the strings that onAdFailed builds with toString from the SDK's int code. The
     * comparison is exact.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "1004") || StringUtils.equals(
            code,
            "20001"
        ) || StringUtils.equals(
            code,
            "200000"
        ) || StringUtils.equals(code, "4001")
    }
}
