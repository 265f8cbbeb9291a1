/*
 * Runs one real-time-bidding banner slot through the GDT SDK, from start-up to display. loadAd
 * initialises the SDK, initSuccess builds a UnifiedBannerView and calls loadAD, and the SDK's
 * callbacks (onADReceive, onNoAD, onADExposure and the rest) are passed on to the
 * AdLoaderListener. An outside bidding round then calls onBiddingAdWin or onBiddingAdLoss, which
 * record prices and send win or loss notices. showRtbAd puts the view into a container, and clear
 * destroys it. Boolean flags shared by all methods make each listener event fire at most once.
 */
package com.oblatix.adsdk.rtb.banner

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.constant.GdtAdConstants
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class RtbBannerGdtAdLoader(
    private val activity: Activity,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader, UnifiedBannerADListener, RTBBiddingAdListener {

    companion object {
        private const val TAG = "RtbBannerGdtAdLoader"
    }

    /**
     * Created only inside initSuccess, so it stays null until the SDK has started; every use goes
     * through safe calls.
     */
    private var mBannerView: UnifiedBannerView? = null

    /**
     * loadIn marks that loadAd has begun and loadOut that a result has been sent; together they
     * route adLoadFail and stop a second load result.
     */
    private var loadIn = false
    private var loadOut = false

    /**
     * Each of these flags guards one event so that a repeated SDK callback reaches the listener
     * only once.
     */
    private var isInitSuccess = false
    private var isAdRenderFail = false
    private var isAdExpose = false
    private var isAdStop = false
    private var isStartShow = false
    private var biddingLossReason = 0 //1-价格低，2-超时
    private var biddingLossPrice = 0.0
    private var biddingWinPrice = 0.0

    /**
     * Set by onRtbLevelTimeout; initSuccess reads it so a view built after the round timed out
     * never calls loadAD.
     */
    private var rtbLevelTimeout = false

    /**
     * Before any result it reports a load failure; after a result it reports a render failure, at
     * most once. It always drops the listener, so no later event is delivered.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        if (loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
        } else if (loadOut && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        }
        loaderListener = null
    }

    /**
     * Runs once, from the SDK start callback, even if the SDK signals start-up more than once.
     */
    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true

        // The deferred body builds the view, so a failure there or a run past adLoadTimeOut
        // seconds reaches onError.
        val observable = Observable.defer {
            var biddingToken: String? = null
            if (advertisementInfo.biddingFlag) {
                val biddingInfo = advertisementInfo.biddingInfo
                // A token is read only when bidding is flagged and the JSON parses; a parse error
                // is only logged and the view is built without a token.
                if (biddingInfo.isNullOrEmpty().not()) {
                    try {
                        val jsonObject = JSONObject(biddingInfo)
                        biddingToken = jsonObject.optString("token")
                        adLog("$TAG, biddingInfo token:$biddingToken")
                    } catch (t: Throwable) {
                        adLog("$TAG, biddingInfo ${t.message}")
                    }
                }
            }
            // With a non-empty token the view joins token-based bidding; otherwise it uses the
            // plain constructor.
            mBannerView = if (biddingToken.isNullOrEmpty().not()) {
                UnifiedBannerView(
                    activity,  //展示广告的Activity
                    advertisementInfo.adId,
                    this,  // 广告事件监听器
                    null, biddingToken //token
                )
            } else {
                UnifiedBannerView(
                    activity,  //展示广告的Activity
                    advertisementInfo.adId,
                    this // 广告事件监听器
                )
            }
            mBannerView?.setLoadAdParams(AdUtils.getLoadAdParams("banner"))
            mBannerView?.setNegativeFeedbackListener {
                adLog("$TAG, onComplainSuccess")
            }
            // The view is still built but not loaded once the timeout flag is set, and the stream
            // emits false.
            if (rtbLevelTimeout) {
                adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                Observable.just(false)
            } else {
                mBannerView?.loadAD()
                adLog("$TAG, loadAD")
                Observable.just(true)
            }
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)

        // Errors, timeouts included, become load failure code 7.
        subscribeAsync(observable, onError = {
            adLoadFail(7, "gdt loadAd error msg:${it.message}")
        })
    }

    /**
     * 释放资源
     */
    override fun clear() {
        // Works only while the task manager is valid; release() at the end is reached just once.
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A load still pending is failed with code 2 before the listener is dropped.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        // Setting loadOut blocks any later onADReceive from reporting success after teardown.
        loadOut = true
        loaderListener = null
        try {
            mBannerView?.destroy()
            mBannerView = null
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        release()
    }

    /**
     * 手动关闭广告
     */
    override fun closeAd() {
        adLog("$TAG, closeAd")
        // Only empties the container; the view is kept until clear.
        adContainer?.removeAllViews()
    }

    override fun loadAd() {
        // A second call, or a call after clear, does nothing.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)

        // Both ids must be non-empty; the check runs after onRtbAdLoadStart, so the start is
        // always followed by a failure.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }

        adLog("$TAG, gdt init start")
        SdkClientManager.initGdtSdk(activity, advertisementInfo.appId, object : GDTAdSdk.OnStartListener {
            override fun onStartFailed(e: java.lang.Exception?) {
                adLoadFail(7, "gdt loadAd error msg:${e?.message}")
            }

            override fun onStartSuccess() {
                initSuccess()
            }
        })
    }

    /**
     * 广告被点击，跳转到第三方应用时触发
     */
    override fun onADLeftApplication() {
        adLog("$TAG, onADLeftApplication")
    }

    /**
     * 广告点击
     */
    override fun onADClicked() {
        adLog("$TAG, onADClicked")
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    /**
     * 广告关闭
     */
    override fun onADClosed() {
        adLog("$TAG, onAdClosed")
        // Only the first close is reported.
        if (isAdStop) {
            return
        }
        isAdStop = true
        loaderListener?.onAdClose(mBannerView)
    }

    /**
     * 广告可见
     */
    override fun onADExposure() {
        adLog("$TAG, onADExposure")
        // No exposure is reported after a render failure.
        if (!isAdExpose && !isAdRenderFail) {
            isAdExpose = true
            loaderListener?.onRtbLoadDetectExposed(adContainer, advertisementInfo)
        }
    }

    /**
     * 广告加载成功
     */
    override fun onADReceive() {
        // Ignored once a result has gone out, for example after clear or a failure.
        if (loadOut) {
            return
        }
        // Fails with code 16 when the SDK says the view is not valid, before loadOut is set.
        if (mBannerView?.isValid == false) {
            adLoadFail(16, "gdt sdk ad is not valid")
            return
        }
        loadOut = true
        try {
            // A String request_id from the SDK's extra info is copied into advertisementInfo; any
            // other type is ignored.
            val requestId = mBannerView?.extraInfo?.get("request_id")
            if (requestId is String) {
                advertisementInfo.requestId = requestId
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        loaderListener?.onRtbAdLoadSuccess(mBannerView, advertisementInfo)
    }

    /**
     * 竞价失败结果回调
     * @param reason 广告竞价失败的原因
     * @param winPrice 本轮胜出广告的价格
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // Recorded only before display, after loading began, and only for the first loss.
        if (!isStartShow && loadIn && biddingLossReason == 0) {
            adLog("$TAG, onBiddingAdLoss reason:$reason")
            this.biddingLossReason = reason
            this.biddingWinPrice = winPrice
            reportBiddingFailed(advertisementInfo)
        }
    }

    /**
     * 竞价结果回调
     * @param lossPrice 本轮所有广告中的最高出价（不含本广告）
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // A nonzero loss price shows a win was already reported; a win with lossPrice 0.0 can be
        // reported again.
        if (biddingLossPrice != 0.0) {
            return
        }
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        adLog("$TAG, onBiddingAdWin")
        reportBiddingSuccess(advertisementInfo)
    }

    /**
     * 错误回调
     */
    override fun onNoAD(error: AdError?) {
        adLog("$TAG, onNoAD loadOut:$loadOut code:${error?.errorCode} msg:${error?.errorMsg}")
        // SDK codes get 200000 added, so 5004 becomes 205004; a null error gives 7.
        adLoadFail(error?.errorCode?.plus(200000) ?: 7, "gdt onNoAD code:${error?.errorCode} msg:${error?.errorMsg}")
    }

    /**
     * 将广告添加到容器中展示
     */
    override fun onRtbAdShow(showActivity: Activity?) {
        adLog("$TAG, onRtbAdShow, isStartShow: $isStartShow")
        // Shows only once, even if showRtbAd is called again.
        if (isStartShow) {
            return
        }
        isStartShow = true

        // Clearing first leaves the banner as the container's only child, sized by AdUtils from
        // bannerSize and the container.
        adContainer?.removeAllViews()
        val containerWidth = AdUtils.getBannerWidth(activity, bannerSize, adContainer)
        val containerHeight = AdUtils.getBannerHeight(activity, bannerSize, adContainer)
        adLog("$TAG, loadAd containerWidth:$containerWidth containerHeight:$containerHeight")
        adContainer?.addView(mBannerView, AdUtils.getBannerLayoutParams(containerWidth, containerHeight))
    }

    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        // Reports a loss with reason 2 through the one-argument overload; it is recorded only if
        // no loss was recorded before.
        onBiddingAdLoss(2)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
        // The bidding listener is always told; the SDK loss notice is skipped when a bidding token
        // came with the ad.
        if (adInfo.biddingFlag && adInfo.biddingInfo.isNullOrEmpty().not()) {
            return
        }
        try {
            HashMap<String, Any>().apply {
                put("lossReason", GdtAdConstants.getBiddingLossReason(biddingLossReason))
                // The winning price goes only with reason 1, truncated to an Int, so 12.9 is sent
                // as 12.
                if (biddingLossReason == 1) {
                    put("winPrice", biddingWinPrice.toInt())
                }
                put("adnId", 2)
            }.let {
                mBannerView?.sendLossNotification(it)
                adLog("$TAG, sendLossNotification")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
        // As with losses, token-based bidding sends no win notice to the SDK.
        if (adInfo.biddingFlag && adInfo.biddingInfo.isNullOrEmpty().not()) {
            return
        }
        try {
            HashMap<String, Any>().apply {
                // Both prices are truncated to Int, so a salePrice of 30.7 is sent as 30.
                put("expectCostPrice", adInfo.salePrice.toInt())
                put("highestLossPrice", biddingLossPrice.toInt())
            }.let {
                mBannerView?.sendWinNotification(it)
                adLog("$TAG, sendWinNotification")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 在指定容器中展示广告
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        // The container given here replaces the one passed to the constructor before the view is
        // added.
        this.adContainer = container
        onRtbAdShow(activity)
    }
}
