/*
 * Loads one self-rendered feed ad through the CSJ (bytedance openadsdk) SDK and renders it into an
 * inflated layout. Control runs load, then loadAd, then SDK init through SdkClientManager, then
 * initSuccess, which requests the ad; on success the ad is stored in ttFeedAd, reported to
 * loaderListener and loadCallback, and shown unless preload is set. show inflates the view, picks
 * image or video, registers click views and binds the dislike, video and download listeners, which
 * forward events to the callback given by setAdCallback. The loadIn and loadOut flags make a load
 * happen once and its failure be reported at most once, including when clear runs mid-load.
 */
package com.oblatix.adsdk.biz.loader.sdk.native_

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.oblatix.adsdk.R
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
 * The width and height are both the accepted image size of the request and the size reported
 * through onAdLoad; preload stops the automatic show after a successful load.
 */
class FeedNativeCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var loaderListener: AdLoaderListener?,
    private var loadCallback: NativeAdLoadCallback?,
    private val bid: String,
    private val width: Int,
    private val height: Int,
    private val preload: Boolean = false
) : BaseTaskManager(), OblatixAdLoader, TTNativeNativeAdLoader {

    /**
     * Receives render, click, show and player-state events; it is set by setAdCallback and cleared
     * by clear.
     */
    private var callback: TTNativeAdCallBack? = null
    /**
     * Holds the first ad of the last successful load; it is null before that and after closeAd or
     * clear, and show returns early while it is null.
     */
    private var ttFeedAd: TTFeedAd? = null
    /**
     * Lets initSuccess issue the feed request only once, even if the SDK init callback fires
     * again.
     */
    private var isInitSuccess = false
    /**
     * Set by the first load; after that, a load with preload false shows the ad instead of
     * requesting again.
     */
    private var loadFlag = false

    /**
     * loadIn is set when a request starts and is never reset, so one instance requests at most
     * once; loadOut marks that an outcome (success or failure) has been delivered.
     */
    private var loadIn = false
    private var loadOut = false

    /**
     * Reports only while valid and before any outcome, yet always drops loaderListener and calls
     * release, so any later failure is silent.
     */
    private fun adLoadFail(code: Int, msg: String) {
        if (valid && loadOut.not()) {
            loadOut = true
            loaderListener?.onAdLoadFail(code, msg)
            loadCallback?.onError(code, msg)
        }
        loaderListener = null
        release()
    }

    /**
     * Download-type ads get a listener that only logs state; nothing is forwarded to callback or
     * loaderListener.
     */
    private fun bindAdDownload(ad: TTFeedAd?) {
        ad
            ?.takeIf {
                // 4: download interaction type
                it.interactionType == 4
            }
            ?.setDownloadListener(object : TTAppDownloadListener {
                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    adLog("FeedNativeCsjAdLoader, 下载中，点击暂停")
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    adLog("FeedNativeCsjAdLoader, 下载失败，点击重新下载")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    adLog("FeedNativeCsjAdLoader, 点击安装")
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    adLog("FeedNativeCsjAdLoader, 下载中，点击继续")
                }

                override fun onIdle() {
                    adLog("FeedNativeCsjAdLoader, 点击开始下载.")
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    adLog("FeedNativeCsjAdLoader, 安装完成，点击图片打开")
                }
            })
    }

    /**
     * Maps SDK video events onto TTNativeAdPlayerState values for callback; start and continue
     * both map to PLAYING, while progress, load and reward countdown are only logged.
     */
    private fun bindAdVideo(feedAd: TTFeedAd?) {
        feedAd?.setVideoAdListener(object : TTFeedAd.VideoAdListener {
            override fun onVideoAdComplete(feedAd: TTFeedAd?) {
                adLog("FeedNativeCsjAdLoader, onVideoAdComplete")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.STOPPED.value)
            }

            override fun onVideoAdContinuePlay(feedAd: TTFeedAd?) {
                adLog("FeedNativeCsjAdLoader, onVideoAdContinuePlay")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.PLAYING.value)
            }

            override fun onVideoAdPaused(feedAd: TTFeedAd?) {
                adLog("FeedNativeCsjAdLoader, onVideoAdPaused")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.PAUSE.value)
            }

            override fun onVideoAdStartPlay(feedAd: TTFeedAd?) {
                adLog("FeedNativeCsjAdLoader, onVideoAdStartPlay")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.PLAYING.value)
            }

            override fun onVideoError(code1: Int, code2: Int) {
                adLog("FeedNativeCsjAdLoader, onVideoError, code1: $code1, code2: $code2")
                callback?.onPlayerStateChange(TTNativeAdPlayerState.FAILED.value)
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                // The logged percent is a fraction: current 3000 and duration 12000 give 0.25.
                adLog("FeedNativeCsjAdLoader, onProgressUpdate, current: $current, duration: $duration, percent: ${current.toDouble() / duration}")
            }

            override fun onVideoLoad(feedAd: TTFeedAd?) {
                adLog("FeedNativeCsjAdLoader, onVideoLoad")
            }
        })
        feedAd?.setVideoRewardListener {
            adLog("FeedNativeCsjAdLoader, onFeedRewardCountDown countdown $it")
        }
    }

    /**
     * Selecting a dislike reason is treated as removing the ad, so callback and loaderListener
     * are told; cancel and show are only logged.
     */
    private fun bindDislikeAction(activity: Activity, dislike: View, ttFeedAd: TTFeedAd?) {
        val dislikeDialog = ttFeedAd?.getDislikeDialog(activity)
        dislikeDialog?.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
            override fun onCancel() {
                adLog("FeedNativeCsjAdLoader, 用户取消点击关闭")
            }

            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                adLog("FeedNativeCsjAdLoader, 用户点击关闭，position: $position, value: $value, enforce: $enforce")
                callback?.onAdRemove()
                loaderListener?.onAdClose(dislike)
            }

            override fun onShow() {
                adLog("FeedNativeCsjAdLoader, 用户点击关闭")
            }
        })
        // When the ad or its dialog is null, a tap on the close view only logs.
        dislike.setOnClickListener {
            adLog("FeedNativeCsjAdLoader, showDislikeDialog")
            dislikeDialog?.showDislikeDialog()
        }

    }

    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true

        val ttAdManager = SdkClientManager.getTTAdManager(advertisementInfo.appId)
        val adNativeLoader = ttAdManager?.createAdNative(activity.applicationContext)
        // Requests exactly one ad with deep links enabled, sized to the constructor's width and
        // height.
        val adSlot = AdSlot.Builder()
            .setCodeId(advertisementInfo.adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(width, height)
            .setAdCount(1)
            .build()
        adNativeLoader?.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, msg: String?) {
                adLog("FeedNativeCsjAdLoader, 加载自渲染信息流广告失败，code: $code, msg: $msg")
                // SDK codes are offset so they stay apart from the loader's own codes 2, 5, 7 and
                // 21: an SDK code of 40001 is reported as 240001.
                adLoadFail(200000 + code, "csj 加载自渲染信息流广告失败 code:$code msg:$msg")
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                adLog("FeedNativeCsjAdLoader, 加载自渲染信息流广告成功")
                // An empty success list still counts as a failure, with code 21.
                if (ads.isNullOrEmpty()) {
                    adLoadFail(21, "广告为空")
                    return
                }
                if (loadOut || !valid) {
                    ads.forEach { it.destroy() }
                    return
                }
                ttFeedAd = ads[0]
                // loadOut is set before the listeners are notified, so a clear made from inside
                // those callbacks does not also report a failure.
                loadOut = true
                try {
                    // request_id is copied only when it is a String; any throwable is swallowed so
                    // that success is still reported.
                    val requestId = ttFeedAd?.let {
                        val value = it.mediaExtraInfo?.get("request_id")
                        if (value is String) value else null
                    }
                    requestId?.let {
                        advertisementInfo.requestId = it
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                loaderListener?.onAdLoadSuccess(ttFeedAd?.adView)
                loadCallback?.onAdLoaded(this@FeedNativeCsjAdLoader)
                if (!preload) {
                    // The Context is passed on only when it is an Activity; with null, show skips
                    // binding the dislike dialog.
                    show((if (activity is Activity) activity else null))
                }
            }
        })
    }

    /**
     * A load that has started but has no outcome is reported as failure code 2 before the
     * listeners are dropped and the ad is destroyed.
     */
    override fun clear() {
        if (loadIn && loadOut.not()) {
            adLoadFail(2, "ad biz error clear ")
        }
        callback = null
        loaderListener = null
        ttFeedAd?.destroy()
        ttFeedAd = null
        release()
    }

    /**
     * Unlike clear, the listeners are kept, but a later show returns early because ttFeedAd is
     * null.
     */
    override fun closeAd() {
        ttFeedAd?.destroy()
        ttFeedAd = null
    }

    /**
     * With preload true, every call goes to loadAd, which returns at once once loadIn is set.
     */
    override fun load() {
        adLog("FeedNativeCsjAdLoader, load, loadFlag:$loadFlag")
        if (loadFlag && !preload) {
            show(if (activity is Activity) activity else null)
        } else {
            loadFlag = true
            loadAd()
        }
    }

    /**
     * Returns when a load has already started or the inherited valid flag is false.
     */
    override fun loadAd() {
        if (loadIn || !valid) {
            return
        }
        // Before load has set loadFlag, the slot parameters are only handed to loadCallback with
        // the "csj" tag, and no request is made.
        if (!loadFlag) {
            loadCallback?.onAdLoad(
                this,
                advertisementInfo.appId, advertisementInfo.adId, bid,
                "csj", width, height
            )
            return
        }
        loadIn = true
        loaderListener?.onAdLoadStart()
        // onAdLoadStart has already fired, so an empty appId or adId shows up as a start followed
        // by failure code 5.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        // An exception thrown inside initSuccess becomes code 7; init failure uses the same 200000
        // offset as load errors.
        SdkClientManager.initCsjSdk(activity, advertisementInfo.appId, object : TTAdSdk.Callback {
            override fun success() {
                try {
                    initSuccess()
                } catch (e: Throwable) {
                    adLoadFail(
                        7,
                        "csj loadAd error msg:${e.message}"
                    )
                }
            }

            override fun fail(code: Int, msg: String?) {
                adLoadFail(200000 + code, "csj init fail code:$code msg:$msg")
            }

        })
    }

    /**
     * Inflates and registers a fresh view on every call, so each repeat load with preload false
     * binds the listeners again.
     */
    override fun show(showActivity: Activity?) {
        adLog("FeedNativeCsjAdLoader, show")
        if (ttFeedAd == null) {
            return
        }
        // The view is inflated without a parent; the caller gets it through onRenderSuccess and
        // attaches it itself.
        val adView = LayoutInflater.from(activity.applicationContext)
            .inflate(R.layout.layout_custom_feed_ad, null, false)
        val closeView = adView.findViewById<ImageView>(R.id.iv_cancel)
        val imgView = adView.findViewById<ImageView>(R.id.iv_ad)
        val videoView = adView.findViewById<FrameLayout>(R.id.fl_video)
        val group = adView.findViewById<LinearLayout>(R.id.group)
        //可以被点击的view, 也可以把nativeView放进来意味整个广告区域可被点击
        val clickViews = arrayListOf<View>()
        // 5: video image mode
        if (ttFeedAd?.imageMode == 5) {
            imgView.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            ttFeedAd?.adView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                videoView.addView(it)
            }
            clickViews.add(videoView)
        } else {
            imgView.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            clickViews.add(imgView)
        }

        //触发创意广告的view（点击后产生下载或者打开落地页行为的view）
        val creativeViews = arrayListOf<View>().apply {
            // The same media view is also the creative view, so taps on it can raise both the
            // click and the creative-click events.
            add(clickViews[0])
        }
        val otherViews = arrayListOf<View>()
        // group is the container the SDK tracks, and closeView is passed as its dislike view.
        ttFeedAd?.registerViewForInteraction(
            group,
            clickViews,
            creativeViews,
            otherViews,
            closeView,
            object : TTNativeAd.AdInteractionListener {
                // Only a plain click reaches loaderListener; a creative click notifies callback
                // alone.
                override fun onAdClicked(view: View?, nativeAd: TTNativeAd) {
                    adLog("FeedNativeCsjAdLoader, 广告(${nativeAd.title})被点击")
                    loaderListener?.onAdSdkClick()
                    callback?.onAdClicked()
                }

                override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd) {
                    adLog("FeedNativeCsjAdLoader, 广告(${nativeAd.title})创意区域被点击")
                    callback?.onAdClicked()
                }

                // Exposure is reported to loaderListener, and callback gets the SDK's ad view, not
                // the inflated layout.
                override fun onAdShow(nativeAd: TTNativeAd) {
                    adLog("FeedNativeCsjAdLoader, 广告(${nativeAd.title})展示")
                    loaderListener?.onAdSdkExpose()
                    callback?.onAdShow(nativeAd.adView)
                }
            }
        )
        showActivity?.let {
            bindDislikeAction(it, closeView, ttFeedAd)
        }
        bindAdVideo(ttFeedAd)
        bindAdDownload(ttFeedAd)
        // callback receives the inflated layout, while getAdView returns the SDK's own view.
        callback?.onRenderSuccess(adView)
    }

    /**
     * Returns null before a successful load and after closeAd or clear.
     */
    override fun getAdView(): View? {
        return ttFeedAd?.adView
    }

    /**
     * Destroying is the same as clear, including the code 2 failure report for a load still in
     * progress.
     */
    override fun destroy() {
        clear()
    }

    override fun setAdCallback(callback: TTNativeAdCallBack) {
        this.callback = callback
    }

    companion object {
        private const val TAG = "FeedNativeCsjAdLoader"
    }
}
