/*
 * Loads a native ad whose images come straight from the ad info. It picks a template view by
 * comparing the requested width with half the screen width, loads the ad images into that
 * template's image views through OblatixAdResourceLoader, and reports the result to the loader
 * listener and the load callback. Resource results arrive through onResourceLoadSuccess or
 * onResourceLoadFail, which route to loadSuccess or loadFail. The loadIn and loadOut flags ensure
 * one load per instance and at most one reported outcome. Unless preload is set, success binds and
 * shows the view at once; otherwise showing waits for showAd.
 */
package com.oblatix.adsdk.biz.loader.api

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.NativeAdLoadCallback
import com.oblatix.adsdk.biz.YsNativeAdCallBack
import com.oblatix.adsdk.biz.YsNativeNativeAdLoader
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.view.NativeAdView
import com.oblatix.adsdk.biz.loader.view.template.newnative.NewImageTextAdView
import com.oblatix.adsdk.biz.loader.view.template.newnative.NewLongImageTextAdView
import com.oblatix.adsdk.biz.param.DisplayType
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdResourceDisplay
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdResourceTarget
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.util.Utils

class NativeApiAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var loaderListener: AdLoaderListener?,
    private var loadCallback: NativeAdLoadCallback?,
    private val bid: String,
    private val width: Int,
    private val height: Int,
    private var preload: Boolean = false
) : BaseTaskManager(), OblatixAdLoader, AdResourceLoadListener,
    YsNativeNativeAdLoader {
    private var adResourceDisplay: AdResourceDisplay? = null
    /**
     * Set by load(). It decides whether loadAd really fetches images or only hands the request to
     * loadCallback.
     */
    private var loadFlag = false
    /**
     * Becomes true when a fetch starts and is never reset, so later loadAd calls return
     * immediately.
     */
    private var loadIn = false
    /**
     * Becomes true once success or failure has been reported, which blocks any further failure
     * report.
     */
    private var loadOut = false
    private var callback: YsNativeAdCallBack? = null
    private val displayType = DisplayType.NORMAL
    /**
     * Filled only for templates with several image views. clearTask cancels this same list.
     */
    private var resourceTargetList: MutableList<AdResourceTarget<ImageView, Drawable>> = ArrayList()

    // 宽度超过半屏时使用长图文模板
    private var nativeAdView: NativeAdView? = run {
        // For example, if px2dip gives 360 the half is 180, so a width of 200 selects the long
        // template. A width of exactly 180 keeps NewImageTextAdView because the comparison is
        // strict.
        val view = Utils.px2dip(activity, LocalInfo.getInstance().screenWidth) / 2f
        if (view < width) {
            NewLongImageTextAdView(activity.applicationContext)
        } else {
            NewImageTextAdView(activity.applicationContext)
        }
    }

    companion object {
        private const val TAG = "NativeApiAdLoader"
    }

    /**
     * 广告加载失败
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // The failure is reported only once and only while valid. The listener is dropped and
        // tasks are cleared and released even when nothing is reported.
        if (valid && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(errorCode, errorMsg)
            loadCallback?.onError(errorCode,errorMsg)
        }
        loaderListener = null
        clearTask()
        release()
    }

    /**
     * 清理资源加载任务
     */
    private fun clearTask() {
        val nativeAdView = nativeAdView ?: return
        val template = nativeAdView.getAdImageView()

        // 根据图片控件数量决定使用单图清理还是列表清理
        if (template.size == 1) {
            OblatixAdResourceLoader.clearTask(template[0])
        } else if (template.size > 1) {
            OblatixAdResourceLoader.clearTaskList(resourceTargetList)
        }
    }

    /**
     * 广告加载失败
     */
    private fun loadFail(errorCode: Int, errorMsg: String) {
        // The view shows its failure state before the listeners are told and the resources are
        // released.
        nativeAdView?.onAdLoadFail()
        adLoadFail(errorCode, errorMsg)
    }

    /**
     * 广告加载成功
     */
    private fun loadSuccess(width: Int, height: Int) {
        val nativeView = nativeAdView?.getRootView()
        // Marking the load as done keeps a later clear() from reporting a failure on top of this
        // success.
        loadOut = true
        loaderListener?.onAdLoadSuccess(nativeView)
        loadCallback?.onAdLoaded(this)
        // A Context that is not an Activity is passed to show as null.
        if (!preload){
            val activity = if (activity is Activity) activity else null
            show(activity)
        }
    }

    override fun clear() {
        adLog("NativeApiAdLoader, clear loadIn:$loadIn loadOut:$loadOut")
        // Only a load that started but has no result yet is reported as failed, with code 2.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
            loaderListener = null
        }
        callback = null
        adResourceDisplay?.release()
        adResourceDisplay = null
        release()
    }

    override fun destroy() {
        adLog("NativeApiAdLoader, destroy")
        clear()
    }

    override fun getAdView(): View? {
        adLog("NativeApiAdLoader, getAdView")
        return nativeAdView?.getRootView()
    }

    override fun hostPause() {
        super<OblatixAdLoader>.hostPause()
        clear()
    }

    override fun load() {
        // Once loaded, and when not preloading, calling load again only shows the view again.
        if (loadFlag && !preload) {
            val activity = activity as? Activity
            show(activity)
        } else {
            loadFlag = true
            loadAd()
        }
    }

    override fun loadAd() {
        if (loadIn || !valid) {
            return
        }
        adLog("NativeApiAdLoader, loadAd, loadFlag:$loadFlag")
        // Without loadFlag, the request goes to loadCallback with app id, ad id, bid, the "ys"
        // source and the size, and no image loading happens here.
        if (!loadFlag) {
            loadCallback?.onAdLoad(this,advertisementInfo.appId,advertisementInfo.adId,bid, "ys",
            width,height)
            return
        }

        loadIn = true
        //开始请求广告信息
        loaderListener?.onAdLoadStart()

        val nativeAdView = nativeAdView ?: run {
            adLoadFail(8, "")
            return
        }

        val template = nativeAdView.getAdImageView()
        // With one view, the loader reads the image from advertisementInfo. With several, each
        // view is paired with the URL at the same index. Views beyond the URL count, or any view
        // when adUrl is null, get no target.
        if (template.size == 1) {
            OblatixAdResourceLoader.loadImage(activity.applicationContext, template[0], advertisementInfo, 0, 0, this)
        } else if (template.size > 1) {
            val urls = advertisementInfo.adUrl
            for (i in template.indices) {
                if (urls != null && i < urls.size) {
                    resourceTargetList.add(AdResourceTarget(template[i], urls[i], 0, 0, advertisementInfo))
                }
            }
            OblatixAdResourceLoader.loadImage(activity.applicationContext, resourceTargetList, this)
        }
    }

    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        loadFail(errorCode,errorMsg)
    }

    override fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?) {
        loadSuccess(width, height)
    }

    override fun setAdCallback(callback: YsNativeAdCallBack) {
        this.callback = callback
    }

    override fun show(activity: Activity?) {
        adLog("NativeApiAdLoader, show")
        val adView = nativeAdView?.getRootView()
        // The view is laid out with the fixed NORMAL display type before onAdShow is called.
        nativeAdView?.onAdLoaded(displayType, width, height)
        callback?.onAdShow(adView)
        val adTitleView = nativeAdView?.getAdTitleView()
        adTitleView?.setText(advertisementInfo.title)
        // A click is forwarded to both the loader listener and the ad callback.
        adView?.setOnClickListener { v ->
            loaderListener?.onAdSdkClick()
            callback?.onAdClicked()
        }

        val closeButton = nativeAdView?.getCloseButton()
        // The close button notifies the callback first, then the listener with the clicked view.
        closeButton?.setOnClickListener { v ->
            callback?.onAdRemove()
            loaderListener?.onAdClose(v)
        }
    }

    override fun showAd(activity: Activity?) {
        adLog("NativeApiAdLoader, showAd")
        // Clearing preload makes later load() calls show the view directly.
        preload = false
        show(activity)
    }

    override fun closeAd() {

    }


}
