/*
 * Loads one Draw express feed ad through the CSJ SDK and shows it for the ad framework. load()
 * starts a request, or shows an already loaded ad when not preloading. loadAd() only announces the
 * slot to loadCallback until loadFlag is set; after that it initializes the SDK and requests the
 * ad. A loaded ad is stored and reported, and show() attaches the video, dislike and interaction
 * listeners before rendering. The loadIn and loadOut flags ensure a failure is reported at most
 * once, and clear() or destroy() report an unfinished load before releasing everything.
 */
package com.oblatix.adsdk.biz.loader.sdk.native_

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.NativeAdLoadCallback
import com.oblatix.adsdk.biz.TTNativeAdCallBack
import com.oblatix.adsdk.biz.TTNativeAdPlayerState
import com.oblatix.adsdk.biz.TTNativeNativeAdLoader
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog

/**
 *  csj draw 加载器
 */
class DrawNativeCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var loaderListener: AdLoaderListener?,
    private var loadCallback: NativeAdLoadCallback?,
    private val bid: String,
    private val width: Int,  // 期望广告采购图片的宽高
    private val height: Int,
    private var preload: Boolean = false,
) : BaseTaskManager(), OblatixAdLoader, TTNativeNativeAdLoader {

    companion object {
        private const val TAG = "DrawNativeCsjAdLoader"
    }

    /**
     * The single ad from the last successful request; null before loading and after closeAd() or
     * clear().
     */
    private var ttNativeExpressAd: TTNativeExpressAd? = null
    /**
     * Makes onAdShow report exposure only once for the lifetime of this loader.
     */
    private var hasShowAd = false
    /**
     * Set by the first load(); a later load() with preload false shows the stored ad instead of
     * requesting again.
     */
    private var loadFlag = false
    /**
     * Set when a real request begins; it blocks repeated loadAd() calls and lets clear() detect a
     * load that never finished.
     */
    private var loadIn = false
    /**
     * Set once a success or failure has been delivered, so adLoadFail() reports at most once.
     */
    private var loadOut = false
    private var callback: TTNativeAdCallBack? = null
    /**
     * Set on first entry to loadExpressDrawFeedAd(), so the SDK request is issued only once even
     * if the init success callback repeats.
     */
    private var isInitSuccess = false

    /**
     * 广告加载失败
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // Reports only while valid and before any result has gone out. The listener is dropped and
        // release() runs in every case, so later callbacks stop reaching loaderListener.
        if (valid && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(errorCode, errorMsg)
            loadCallback?.onError(errorCode, errorMsg)
        }

        loaderListener = null
        release()
    }

    /**
     *  拉取csj的自渲染Draw模板广告
     */
    private fun loadExpressDrawFeedAd() {
        // Returns early if a request was already issued; the flag is set before the request, not
        // after it succeeds.
        if (isInitSuccess) return
        isInitSuccess = true
        val ttAdManager = SdkClientManager.getTTAdManager(advertisementInfo.appId)
        val mTTAdNative = ttAdManager?.createAdNative(activity.applicationContext)

        // 广告参数配置 用于 自渲染广告
        val adSlot = AdSlot.Builder()
            .setCodeId(advertisementInfo.adId) //广告ID
            .setSupportDeepLink(true)
            .setAdCount(1) //请求广告数量为1条
            .setImageAcceptedSize(width, height) //期望的广告图片宽高
            .build()

        // 在sdk初始化完成后调用
        mTTAdNative?.loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, msg: String?) {
                adLog("$TAG, 加载自渲染Draw广告失败, code: $code, msg: $msg")
                // SDK codes are offset by 200000 so they stay apart from local codes such as 5, 7
                // or 21; for example, code 40006 is reported as 240006.
                adLoadFail(200000 + code, "csj 加载自渲染Draw广告失败 code:$code msg:$msg")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>?) {
                adLog("$TAG, 加载自渲染Draw广告成功, size: ${ads?.size}")
                if (ads.isNullOrEmpty()) {
                    adLoadFail(21, "广告为空")
                    return
                }
                // Only the first ad is kept, which matches setAdCount(1).
                this@DrawNativeCsjAdLoader.ttNativeExpressAd = ads[0]
                // Marks the result as delivered, so a later clear() does not report a failure for
                // this load.
                loadOut = true
                try {
                    // Copies request_id from the ad's extra info only when it is a String; any
                    // exception here is printed and swallowed, so the load still counts as a
                    // success.
                    val parameters: Any? = ttNativeExpressAd?.mediaExtraInfo?.get("request_id")
                    if (parameters is String) {
                        advertisementInfo.requestId = parameters
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // 广告加载成功后会回调onAdLoadSuccess
                loaderListener?.onAdLoadSuccess(ttNativeExpressAd?.getExpressAdView())
                loadCallback?.onAdLoaded(this@DrawNativeCsjAdLoader)

                // 如果预加载为false，会直接展示广告
                if (!preload) {
                    // Passes the constructor context only when it is an Activity; with null,
                    // show() skips the dislike setup.
                    show(if (this@DrawNativeCsjAdLoader.activity is Activity) this@DrawNativeCsjAdLoader.activity else null)
                }
            }
        })
    }

    /**
     * If a request started but produced no result, a failure with code 2 is reported before the
     * listeners are dropped and the ad is destroyed.
     */
    override fun clear() {
        adLog("$TAG, clear loadIn:$loadIn loadOut:$loadOut")
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }

        this.callback = null
        loaderListener = null
        ttNativeExpressAd?.destroy()
        ttNativeExpressAd = null
        release()
    }

    /**
     * Destroys only the ad; the listeners and callback stay attached.
     */
    override fun closeAd() {
        adLog("$TAG, closeAd")
        ttNativeExpressAd?.destroy()
        ttNativeExpressAd = null
    }

    override fun destroy() {
        adLog("$TAG, destroy")
        clear()
    }

    override fun getAdView(): View? {
        adLog("$TAG, getAdView")
        return ttNativeExpressAd?.getExpressAdView()
    }

    override fun load() {
        adLog("$TAG, load, loadFlag:$loadFlag")
        // A repeat call with preload false shows the stored ad; otherwise loadFlag is set and a
        // request starts.
        if (loadFlag && !preload) {
            show(if (this@DrawNativeCsjAdLoader.activity is Activity) this@DrawNativeCsjAdLoader.activity else null)
        } else {
            loadFlag = true
            loadAd()
        }
    }

    override fun loadAd() {
        // Does nothing once a request is in flight or after the loader is no longer valid.
        if (loadIn || !valid) {
            return
        }
        // load的时候进行判断
        adLog("$TAG, loadAd, loadFlag:$loadFlag")
        // Before load() has set loadFlag, this only hands the ids, bid, "csj" and size to
        // loadCallback and makes no request.
        if (!loadFlag) {
            loadCallback?.onAdLoad(
                this, advertisementInfo.appId, advertisementInfo.adId, bid, "csj", this.width, this.height
            )
            return
        }

        loadIn = true
        loaderListener?.onAdLoadStart()
        // A missing appId or adId fails immediately with code 5, after onAdLoadStart has already
        // fired.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }

        // The ad is requested only after the SDK reports initialization success; exceptions thrown
        // by the request become code 7.
        SdkClientManager.initCsjSdk(activity, advertisementInfo.appId, object : TTAdSdk.Callback {
            override fun success() {
                try {
                    loadExpressDrawFeedAd()
                } catch (e: Throwable) {
                    adLoadFail(7, "csj " + "loadAd error msg:" + e.message)
                }
            }

            override fun fail(code: Int, msg: String?) {
                adLoadFail(200000 + code, "csj init fail code:$code msg:$msg")
            }
        })
    }

    /**
     * Every call here is a no-op while no ad is stored. Video events are mapped to
     * TTNativeAdPlayerState values, and start and continue both report PLAYING.
     */
    override fun show(activity: Activity?) {
        adLog("$TAG, show")

        ttNativeExpressAd?.setVideoAdListener(object : TTNativeExpressAd.ExpressVideoAdListener {
            override fun onVideoAdComplete() {
                adLog("$TAG, onVideoAdComplete")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.STOPPED.value)
            }

            override fun onVideoAdContinuePlay() {
                adLog("$TAG, onVideoAdContinuePlay")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.PLAYING.value)
            }

            override fun onVideoAdPaused() {
                adLog("$TAG, onVideoAdPaused")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.PAUSE.value)
            }

            override fun onVideoAdStartPlay() {
                adLog("$TAG, onVideoAdStartPlay")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.PLAYING.value)
            }

            override fun onVideoError(code1: Int, code2: Int) {
                adLog("$TAG, onVideoError, code1: $code1, code2: $code2")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.FAILED.value)
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
            }

            override fun onClickRetry() {
                adLog("$TAG, onClickRetry")
            }

            override fun onVideoLoad() {
                adLog("$TAG, onVideoLoad")
            }

        })

        // 设置Dislike交互，使用默认的Dislike弹窗
        activity?.let {
            // The dislike dialog needs an Activity, so it is configured only when one is passed
            // in.
            ttNativeExpressAd?.setDislikeCallback(it, object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {
                    adLog("$TAG, 用户点击关闭")
                }

                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    adLog("$TAG, 用户点击关闭，position: $position, value: $value, enforce: $enforce")
                    callback?.onAdRemove()
                    loaderListener?.onAdClose(ttNativeExpressAd?.getExpressAdView())
                }

                override fun onCancel() {
                    adLog("$TAG, 用户取消点击关闭")
                }
            })
        }

        ttNativeExpressAd?.setCanInterruptVideoPlay(true) //可以中断视频
        ttNativeExpressAd?.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                adLog("$TAG, onAdClicked, type: $type")
                loaderListener?.onAdSdkClick()
                callback?.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {
                adLog("$TAG, onAdShow, hasShowAd: $hasShowAd")
                // Exposure is reported only the first time, even if the SDK calls onAdShow again.
                if (hasShowAd) return
                hasShowAd = true
                loaderListener?.onAdSdkExpose()
                callback?.onAdShow(view)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                adLog("$TAG, onRenderFail, code: $code, msg: $msg")
                // A render failure reports through the listener and the callback, then drops the
                // listener and releases, just as adLoadFail() does.
                loaderListener?.onAdRenderFail(advertisementInfo, code, msg ?: "csj onRenderFail")
                callback?.onRenderFailed()

                loaderListener = null
                release()
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                adLog("$TAG, onRenderSuccess, width: $width, height: $height")
                callback?.onRenderSuccess(view)
            }

        })


        // Rendering comes last so that onRenderSuccess or onRenderFail reach the listeners
        // attached above.
        ttNativeExpressAd?.render()

    }

    override fun showAd(activity: Activity?) {
        adLog("$TAG, showAd")
        // Clearing preload means a later load() shows the ad directly instead of requesting again.
        preload = false
        show(activity)
    }

    /**
     * 设置广告回调
     */
    override fun setAdCallback(callback: TTNativeAdCallBack) {
        this.callback = callback
    }
}
