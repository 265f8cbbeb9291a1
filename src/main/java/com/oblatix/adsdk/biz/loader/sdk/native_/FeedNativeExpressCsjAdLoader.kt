/*
 * Loads one template-rendered feed ad through the TTAdSdk library and reports each stage to two
 * listeners. load either shows an ad it already fetched or starts a fetch. loadAd either hands the
 * request to loadCallback for pre-fetching or initialises the SDK, after which initSuccess
 * requests a single ad. A successful load stores the ad in ttNativeExpressAd, and show binds the
 * interaction, dislike and download listeners before calling render. The flags loadFlag, loadIn,
 * loadOut and hasShowAd keep each stage from running or reporting twice, and clear or destroy end
 * the loader, failing it first if a fetch is still pending.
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
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.NativeAdLoadCallback
import com.oblatix.adsdk.biz.TTNativeAdCallBack
import com.oblatix.adsdk.biz.TTNativeNativeAdLoader
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog

/**
 * 穿山甲信息流模板渲染广告加载
 */
class FeedNativeExpressCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var loaderListener: AdLoaderListener?,
    private var loadCallback: NativeAdLoadCallback?,
    private val bid:String,
    private val width: Int,
    private val height: Int,
    private var preload: Boolean = false//预加载
) : BaseTaskManager(), OblatixAdLoader,TTNativeNativeAdLoader{
    companion object {
        private const val TAG = "FeedNativeExpressCsjAdLoader"
    }

    /**
     * Set on the first onAdShow and never reset here, so later exposure callbacks for this loader
     * are ignored.
     */
    private var hasShowAd = false//广告曝光事件只处理一次
    /**
     * Holds the loaded ad. It is null before a load succeeds and after closeAd or clear, and then
     * show does nothing and getAdView returns null.
     */
    private var ttNativeExpressAd: TTNativeExpressAd? = null
    /**
     * Becomes true on the first load call. loadAd only fetches while it is true; otherwise it
     * hands the request to loadCallback.
     */
    private var loadFlag = false //标记已经 点击显示广告了
    /**
     * True once a real fetch has started, so later loadAd calls return at the guard and a loader
     * fetches at most once.
     */
    private var loadIn = false
    /**
     * True once an outcome exists, success or failure. adLoadFail reports only while it is false,
     * and clear uses loadIn && !loadOut to detect a pending fetch.
     */
    private var loadOut = false

    //穿山甲
    private var isInitSuccess = false

    /**
     * Receives click, show, render and removal events; it is set through setAdCallback and dropped
     * in clear.
     */
    private var callback: TTNativeAdCallBack? = null


    override fun setAdCallback(callback: TTNativeAdCallBack) {
        this.callback = callback
    }

    /**
     * 总加载
     */
    override fun load() {
        val log = "FeedNativeExpressCsjAdLoader, load, loadFlag:$loadFlag"
        adLog(log)
        // Example: with preload false, the first load sets loadFlag and fetches, and a second load
        // finds loadFlag true and only calls show. With preload true every call goes to loadAd,
        // where loadIn blocks a second fetch.
        if (loadFlag && !preload) {//此前已经预拉取过广告
            // A non-Activity context passes null, so show skips the dislike binding.
            show(if (activity is Activity) activity else null)
        } else {
            loadFlag = true
            loadAd()
        }
    }

    /**
     * 具体拉取
     */
    override fun loadAd() {
        // Stops repeat fetches, and stops fetches on a loader whose valid flag is false.
        if (loadIn || !valid) {
            return
        }
        val log = "FeedNativeExpressCsjAdLoader, loadAd, loadFlag:$loadFlag"
        adLog(log)

        // Reached when loadAd is called without a prior load. The request details go to
        // loadCallback and nothing is marked as loading.
        if (!loadFlag) {//是否执行预拉取
            loadCallback?.onAdLoad(
                this, advertisementInfo.appId, advertisementInfo.adId,
                bid, "csj", width, height
            )
            return
        }

        // Set before the asynchronous SDK init, so a second loadAd during initialisation returns
        // at the guard.
        loadIn = true
        loaderListener?.onAdLoadStart()
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            // Fails with code 5 when either id is blank, and no SDK call is made.
            adLoadFail(5, "adId is empty")
        } else {
            //初始化穿山甲
            SdkClientManager.initCsjSdk(activity, advertisementInfo.appId, object :
                TTAdSdk.Callback {
                override fun success() {
                    // Exceptions from building or issuing the request become failure 7 instead of
                    // escaping the SDK callback.
                    try {
                        initSuccess()
                    } catch (ex: Throwable) {
                        adLoadFail(7, "csj loadAd error msg:${ex.message}")
                    }
                }

                override fun fail(code: Int, msg: String?) {
                    // SDK codes are offset by 200000 to keep them apart from the local codes; for
                    // example, code 4000 becomes 204000.
                    adLoadFail(200000 + code, "csj init fail code:$code msg:$msg")
                }
            })
        }
    }

    /**
     * Reports a failure at most once per loader, to loaderListener and loadCallback, and only
     * while valid. The listener is dropped and release runs on every call, even when the report
     * was skipped.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        if (valid && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(errorCode, errorMsg)
            loadCallback?.onError(errorCode, errorMsg)
        }
        loaderListener = null
        release()
    }

    private fun initSuccess() {
        // Guards against a repeated success callback issuing a second ad request.
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        val ttAdManager = SdkClientManager.getTTAdManager(advertisementInfo.appId)
        // If no manager exists for this appId, ttan is null and nothing is requested.
        val ttan = ttAdManager?.createAdNative(activity.applicationContext)
        // Requests exactly one ad sized by the constructor width. Height is passed as 0 rather
        // than the constructor height.
        val adSlot = AdSlot.Builder()
            .setCodeId(advertisementInfo.adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width.toFloat(), 0f)
            .build()
        ttan?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, msg: String?) {
                adLog("FeedNativeExpressCsjAdLoader, 加载模版渲染信息流广告失败，code: $code, msg: $msg")
                adLoadFail(200000 + code, "csj 加载模版渲染信息流广告失败 code:$code msg:$msg")
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                adLog("FeedNativeExpressCsjAdLoader, 加载模版渲染信息流广告成功")
                // A null or empty list counts as failure 21.
                if (ads.isNullOrEmpty()) {
                    adLoadFail(21, "广告为空")
                    return
                }
                ttNativeExpressAd = ads[0]
                // Set before the listeners are notified, so a clear triggered from them does not
                // fail the loader.
                loadOut = true
                //现在需要 把响应的 id 提取出来
                try {
                    val extraInfo = if (ttNativeExpressAd != null) {
                        ttNativeExpressAd!!.mediaExtraInfo
                    } else {
                        null
                    }
                    val requestId =
                        if (extraInfo != null && extraInfo.containsKey("request_id")) extraInfo["request_id"] else null
                    if (requestId != null && requestId is String) {
                        advertisementInfo.requestId = requestId
                    }
                } catch (ex:Throwable){
                    ex.printStackTrace()
                }
                // The view handed over may not be rendered yet; render happens in show.
                loaderListener?.onAdLoadSuccess(ttNativeExpressAd?.expressAdView)

                loadCallback?.onAdLoaded(this@FeedNativeExpressCsjAdLoader)
                //开始渲染

                if (!preload) {
                    // Without preload the ad renders at once; with preload it waits for showAd.
                    show(if (this@FeedNativeExpressCsjAdLoader.activity is Activity) this@FeedNativeExpressCsjAdLoader.activity else null)
                }
            }
        })
    }

    override fun show(activity: Activity?) {
        adLog("FeedNativeExpressCsjAdLoader, show")
        // Does nothing until an ad is loaded. Listeners are bound before render so its callbacks
        // reach them.
        ttNativeExpressAd?.let {
            //绑定广告互动回调
            bindNativeExpressInteractionListener(it)
            //注册dislike回调
            if (activity != null) {
                bindNativeExpressAdDislike(activity, it)
            }
            //广告下载监听
            bindNativeExpressAdDownload(it)
            it.render()
        }
    }

    override fun showAd(activity: Activity?) {
        adLog("FeedNativeExpressCsjAdLoader, showAd")
        // Clearing preload also makes a later load call show the stored ad instead of fetching
        // again.
        preload = false
        show(activity)
    }

    override fun getAdView(): View? {
        adLog("FeedNativeExpressCsjAdLoader, getAdView")
        return ttNativeExpressAd?.expressAdView
    }

    override fun clear() {
        adLog("FeedNativeExpressCsjAdLoader, clear loadIn:$loadIn loadOut:$loadOut")
        // A pending fetch is failed with code 2, so listeners hear an outcome before they are
        // dropped.
        if (loadIn && !loadOut){//处于加载中 需要主动失败
            adLoadFail(2,"ad biz error clear ")
        }
        callback = null
        loaderListener = null
        ttNativeExpressAd?.destroy()
        ttNativeExpressAd = null
        release()
    }

    override fun destroy() {
        adLog("FeedNativeExpressCsjAdLoader, destroy")
        this.clear()
    }

    /**
     * Destroys only the ad and keeps the listeners and flags, so getAdView returns null afterwards
     * and show does nothing.
     */
    override fun closeAd() {
        adLog("FeedNativeExpressCsjAdLoader, closeAd")
        ttNativeExpressAd?.destroy()
        ttNativeExpressAd = null
    }






    private fun bindNativeExpressInteractionListener(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                adLog("FeedNativeExpressCsjAdLoader, onAdClicked, type: $type")
                loaderListener?.onAdSdkClick()
                callback?.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {
                adLog("FeedNativeExpressCsjAdLoader, onAdShow hasShowAd:$hasShowAd")
                // Only the first exposure reaches loaderListener and callback.
                if (hasShowAd) {
                    return
                }
                hasShowAd = true
                adLog("FeedNativeExpressCsjAdLoader, onAdShow, type: $type")
                loaderListener?.onAdSdkExpose()
                callback?.onAdShow(view)

            }

            // Reports the failure, then drops loaderListener and releases. callback stays set
            // until clear.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                adLog("FeedNativeExpressCsjAdLoader, onRenderFail, code: $code, msg: $msg")
                loaderListener?.onAdRenderFail(advertisementInfo, code, msg ?: "csj onRenderFail")
                callback?.onRenderFailed()

                loaderListener = null
                release()
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                adLog("FeedNativeExpressCsjAdLoader, onRenderSuccess, width: $width, height: $height")
                callback?.onRenderSuccess(view)

            }

        })
    }

    /**
     * 绑定交互事件
     */
    private fun bindNativeExpressAdDislike(activity: Activity,ad: TTNativeExpressAd) {
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onCancel() {
                adLog("FeedNativeExpressCsjAdLoader, 用户取消点击关闭")
            }

            // A selected reason is reported as removal to callback and as a close to
            // loaderListener.
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                adLog("FeedNativeExpressCsjAdLoader, 用户点击关闭，position: $position, value: $value, enforce: $enforce")
                callback?.onAdRemove()
                loaderListener?.onAdClose(ad.expressAdView)
            }

            override fun onShow() {
                adLog("FeedNativeExpressCsjAdLoader, 用户点击关闭")
            }

        })
    }

    /**
     * 如果是下载，还可以监听下载情况
     */
    private fun bindNativeExpressAdDownload(ad: TTNativeExpressAd) {
        // Other interaction types get no download listener.
        if (ad.interactionType != 4) {//下载类广告
            return
        }
        // Download progress events are only logged and reach no listener.
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
                adLog("FeedNativeExpressCsjAdLoader, 点击开始下载.")
            }

            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                adLog("FeedNativeExpressCsjAdLoader, 下载中，点击暂停")
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                adLog("FeedNativeExpressCsjAdLoader, 下载中，点击继续")
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                adLog("FeedNativeExpressCsjAdLoader, 下载失败，点击重新下载")
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                adLog("FeedNativeExpressCsjAdLoader, 点击安装")
            }

            override fun onInstalled(fileName: String?, appName: String?) {
                adLog("FeedNativeExpressCsjAdLoader, 安装完成，点击图片打开")
            }

        })
    }


}
