/*
 * Loads one banner express ad through TTAdSdk for a real-time-bidding round, and shows it only
 * when asked. loadAd initializes the SDK. initSuccess then builds an AdSlot inside a deferred
 * Observable with a timeout. The SDK callbacks (onNativeExpressAdLoad, onError, onRenderFail,
 * onAdShow) report to loaderListener. Bidding results arrive through onBiddingAdWin,
 * onBiddingAdLoss and onRtbLevelTimeout and are passed on to biddingListener. Display waits for
 * showRtbAd or onRtbAdShow, which render the ad and place its view in the container. The flags
 * loadIn, loadOut, isAdStop, isAdRenderFail and isStartShow make each outcome fire at most once.
 */
package com.oblatix.adsdk.rtb.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.DislikeInfo
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.dialog.DislikeDialog
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * 穿山甲横幅广告加载器
 */
class RtbBannerCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader,
    RTBBiddingAdListener, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    companion object {
        private const val TAG = "RtbBannerCsjAdLoader"
    }

    private var mBannerAd: TTNativeExpressAd? = null // CSJ横幅广告对象
    private var isInitSuccess = false               // 是否初始化成功
    private var loadIn = false                      // 是否调用广告加载
    private var loadOut = false                     // 是否返回广告加载结果
    private var isAdStop = false                    // 是否已经调用stop
    private var isAdExpose = false                  // 是否已经曝光（onRtbLoadDetectExposed）
    private var isAdRenderFail = false              // 是否曝光渲染失败
    private var isStartShow = false                 // 是否开始展示（由调用者主动触发）
    /**
     * Zero means no loss has been recorded. onBiddingAdLoss returns early once this is non-zero,
     * so the first loss reason sticks, and onBiddingAdWin resets it to zero.
     */
    private var biddingLossReason = 0
    private var biddingWinPrice = 0.0
    /**
     * onBiddingAdWin treats 0.0 as "no win recorded yet", so a win reported with a 0.0 price does
     * not block a later win call.
     */
    private var biddingLossPrice = 0.0
    /**
     * Set by onRtbLevelTimeout and read inside the deferred task, so a timeout that lands before
     * the task runs skips the SDK request.
     */
    private var rtbLevelTimeout = false

    /**
     * 调用广告加载失败流程
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // Before any result has gone out, a failure counts as a load failure. Once loadOut is set,
        // it counts as a render failure and is reported only once. If loadAd was never called,
        // neither branch runs.
        if (loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
        } else if (loadOut && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
        }
        // The listener is dropped after every call here, so later clicks, exposures and closes
        // reach no one.
        loaderListener = null
    }

    /**
     * 绑定dislike监听事件
     */
    private fun bindDislike(activity: Activity, customStyle: Boolean) {
        if (customStyle) {
            // 自定义的Dislike实现方式，需要自己提供UI交互界面
            val dislikeInfo: DislikeInfo? = mBannerAd?.dislikeInfo
            // When there are no filter words, no custom dialog is attached and the ad keeps
            // whatever dislike handling it already has.
            if (dislikeInfo == null || dislikeInfo.filterWords == null || dislikeInfo.filterWords.isEmpty()) {
                return
            }
            val dislikeDialog = DislikeDialog(activity, dislikeInfo)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    adLog("$TAG, dislike onItemClick ${filterWord.name}")
                    // isAdStop makes onAdClose fire at most once, and never after clear has set
                    // it.
                    if (!isAdStop) {
                        isAdStop = true
                        loaderListener?.onAdClose(mBannerAd?.getExpressAdView())
                    }
                }
            })
            mBannerAd?.setDislikeDialog(dislikeDialog)
        } else {
            // 使用默认模板中默认dislike弹出样式
            mBannerAd?.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {
                    adLog("$TAG, dislike onShow")
                }

                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    adLog("$TAG, dislike onSelected position:$position value:$value enforce:$enforce")
                    if (!isAdStop) {
                        isAdStop = true
                        loaderListener?.onAdClose(mBannerAd?.getExpressAdView())
                    }
                }

                override fun onCancel() {
                    adLog("$TAG, dislike onCancel")
                }

            })
        }
    }

    /**
     * Clears the reference after destroy, so later mBannerAd?. calls do nothing. A throw from
     * destroy is only printed.
     */
    private fun destroyAd() {
        try {
            mBannerAd?.destroy()
            mBannerAd = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initSuccess() {
        // A second SDK init success returns here, so at most one ad request is built.
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        val mTTAdNative = SdkClientManager.getTTAdManager(advertisementInfo.appId)?.createAdNative(activity.applicationContext)
        if (mTTAdNative != null) {
            // 异步加载广告
            val task = Observable.defer {
                val containerWidth = AdUtils.getBannerWidth(activity, bannerSize, adContainer)
                val containerHeight = AdUtils.getBannerHeight(activity, bannerSize, adContainer)
                adLog("$TAG, loadAd containerWidth:$containerWidth containerHeight:$containerHeight")
                // 创建广告请求参数AdSlot
                val builder: AdSlot.Builder = AdSlot.Builder()
                    .setCodeId(advertisementInfo.adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(containerWidth, containerHeight)
                if (advertisementInfo.biddingFlag) {
                    val biddingInfo: String? = advertisementInfo.biddingInfo
                    if (!biddingInfo.isNullOrEmpty()) {
                        try {
                            // The bid token is the "adm" field of the biddingInfo JSON. If parsing
                            // throws, the error is logged and the slot is built without a bid.
                            val adm = JSONObject(biddingInfo).optString("adm")
                            adLog("$TAG, biddingInfo adm:$adm")
                            builder.withBid(adm)
                        } catch (e: Throwable) {
                            adLog("$TAG, biddingInfo ${e.message}")
                        }
                    }
                }
                val adSlot: AdSlot = builder.build()
                if (rtbLevelTimeout) {
                    adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                    // Emits false without calling the SDK. No failure is reported in this case,
                    // and loadOut stays false.
                    Observable.just(false)
                } else {
                    mTTAdNative.loadBannerExpressAd(adSlot, this)
                    adLog("$TAG, loadBannerExpressAd")
                    Observable.just(true)
                }
            }.timeout(AdUtils.getAdLoadTimeOut().toLong(), TimeUnit.SECONDS)
            // Only an error handler is given: a timeout or exception becomes failure code 7, and
            // the emitted boolean is ignored.
            subscribeAsync(task, {}, {
                adLoadFail(7, "csj loadBannerExpressAd error msg:${it.message}")
            })
        } else {
            adLoadFail(7, "csj ttAdNative is null")
        }
    }

    override fun clear() {
        // valid comes from BaseTaskManager. After release, repeated clear calls return here.
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A load still in flight is reported as failure code 2 before the listener is removed.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        // Marking results as out and the ad as stopped makes any late SDK callback take no action.
        loadOut = true
        isAdStop = true
        loaderListener = null
        destroyAd()
        super.release()
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    override fun isAdReady(): Boolean = super.isAdReady()

    override fun loadAd() {
        // Only the first call proceeds. Calls after clear also return here, because valid is then
        // false.
        if (loadIn || !valid) {
            // 只支持调用一次loadAd方法
            return
        }
        loadIn = true
        // 开始广告加载
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        // Either id missing gives failure code 5 right after onRtbAdLoadStart.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        // 初始化穿山甲sdk
        adLog("$TAG, csj init start")
        SdkClientManager.initCsjSdk(activity, advertisementInfo.appId, object : TTAdSdk.Callback {
            override fun success() {
                adLog("$TAG, csj init success")
                try {
                    initSuccess()
                } catch (e: Throwable) {
                    adLoadFail(7, "csj loadAd error msg:${e.message}")
                }
            }

            override fun fail(code: Int, msg: String?) {
                adLog("$TAG, csj init fail code:$code msg:$msg")
                // SDK codes are offset by 200000, so init code 4000 is reported as 204000.
                adLoadFail(200000 + code, "csj init fail code:$code msg:$msg")
            }
        })
    }

    override fun onError(code: Int, msg: String?) {
        adLog("$TAG, onError loadOut:$loadOut code:$code msg:$msg")
        // A load error also counts as a bidding loss with reason 4. That is ignored if a reason is
        // already recorded or the ad is showing.
        onBiddingAdLoss(4)
        adLoadFail(200000 + code, "csj onError code:$code msg:$msg")
    }

    /**
     * 广告请求成功返回广告列表的回调，渲染结果在对应的渲染回调中反馈
     * @param ads
     */
    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        adLog("$TAG, onNativeExpressAdLoad")
        // Only the first result is accepted. A result arriving after clear or after a failure is
        // ignored.
        if (loadOut) return
        mBannerAd = ads?.firstOrNull()
        if (mBannerAd == null) {
            adLoadFail(21, "广告为空")
            return
        }
        loadOut = true
        try {
            // requestId 放在 mediaExtraInfo 里面
            val requestId = mBannerAd?.mediaExtraInfo?.get("request_id")
            if (requestId != null && requestId is String) {
                advertisementInfo.requestId = requestId
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Success hands over the ad view before rendering. Rendering starts only in onRtbAdShow.
        loaderListener?.onRtbAdLoadSuccess(mBannerAd?.expressAdView, advertisementInfo)
    }

    /**
     * 广告曝光回调
     * @param view 广告view
     * @param type 广告类型
     */
    override fun onAdShow(view: View?, type: Int) {
        adLog("$TAG, onAdShow type:$type")
        // Exposure is reported once, and never after a render failure.
        if (!isAdExpose && !isAdRenderFail) {
            isAdExpose = true
            loaderListener?.onRtbLoadDetectExposed(adContainer, advertisementInfo)
        }
    }

    /**
     * 广告点击回调
     * @param view 广告view
     * @param type 广告类型
     */
    override fun onAdClicked(view: View?, type: Int) {
        adLog("$TAG, onAdClicked type:$type")
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    /**
     * 渲染失败回调
     */
    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        adLog("$TAG, onRenderFail loadOut:$loadOut code:$code msg:$msg")
        // loadOut is already true after a load, so this takes the render-failure branch of
        // adLoadFail unless no result was out yet.
        adLoadFail(200000 + code, "csj onRenderFail code:$code msg:$msg")
    }

    /**
     * 渲染成功回调
     */
    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        adLog("$TAG, onRenderSuccess width:$width height:$height")
    }

    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isStartShow: $isStartShow")
        // Showing happens at most once. isStartShow also stops any later bidding loss from being
        // recorded.
        if (isStartShow) {
            return
        }
        isStartShow = true
        // The interaction listener is set before render(), so render and exposure callbacks reach
        // this class.
        mBannerAd?.setExpressInteractionListener(this)
        // Without an Activity no dislike callback is bound.
        activity?.apply { bindDislike(this, false) }
        mBannerAd?.render()
        // The container is emptied before the ad view is added, so it holds only this banner.
        adContainer?.removeAllViews()
        adContainer?.addView(mBannerAd?.getExpressAdView())
    }

    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        // A level timeout counts as bidding loss reason 2.
        onBiddingAdLoss(2)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        // Stamps the stored loss reason onto the given info before forwarding it. Zero means no
        // loss was recorded.
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        // A success always carries loss reason 0.
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    /**
     * 多个Rtb互相竞争时，当前Rtb广告竞胜的回调
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // Once a non-zero loss price is stored, later win calls are ignored.
        if (biddingLossPrice != 0.0) {
            return
        }
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        adLog("$TAG, onBiddingAdWin")
        reportBiddingSuccess(advertisementInfo)
    }

    override fun onBiddingAdLoss(
        reason: Int,
        winPrice: Double,
        winAdInfo: AdvertisementInfo?
    ) {
        // A loss is ignored once the ad is showing, before loadAd, or when a loss reason is
        // already set.
        if (isStartShow || !loadIn || biddingLossReason != 0) {
            return
        }
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        // The container passed in replaces the one given at construction before the show logic
        // runs.
        adContainer = container
        onRtbAdShow(activity)
    }

}
