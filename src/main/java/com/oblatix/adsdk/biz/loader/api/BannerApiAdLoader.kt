/*
 * Loads banner ad content into a host container and reports the outcome to two listeners. The
 * constructor picks one view template from the ad list: a single video, a single image, or a pager
 * over several entries. loadAd starts the resource load that suits that template, with this object
 * as the callback. Callbacks that carry an adInfo are per-item pager results and are only
 * forwarded to resourceLoadListener. Callbacks without one are main results, and the loadOut flag
 * lets them settle the whole load exactly once. clear cancels pending tasks, reports a failure if
 * a load started but never settled, and releases the views.
 */
package com.oblatix.adsdk.biz.loader.api

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.view.BannerAdView
import com.oblatix.adsdk.biz.loader.view.template.banner.BannerImageAdView
import com.oblatix.adsdk.biz.loader.view.template.banner.BannerPagerAdView
import com.oblatix.adsdk.biz.loader.view.template.banner.BannerVideoAdView
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.biz.param.DisplayType
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdResourceDisplay
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdResourceTarget
import com.oblatix.adsdk.res.AdVideoLoadListener
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.res.VideoResourcePlayer
import com.oblatix.adsdk.util.AdUtils

class BannerApiAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val adInfoList: List<AdvertisementInfo>,
    private val adContainer: ViewGroup,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?,
    private var resourceLoadListener: AdResourceLoadListener?,
    private val displayType: DisplayType
) : BaseTaskManager(),
    OblatixAdLoader,
    AdResourceLoadListener,
    AdVideoLoadListener,
    BannerAdView.OnItemSelectListener {
    /**
     * Set once by loadAd and never reset, so a loader instance can start loading only one time.
     */
    private var loadIn = false
    /**
     * Becomes true when the main load has reported success or failure, and blocks any second
     * report.
     */
    private var loadOut = false
    private var adResourceDisplay: AdResourceDisplay? = null
    /**
     * Filled only for the pager template, one entry per ad in adInfoList order; it stays empty for
     * the single image and video views.
     */
    private var resourceTargetList: MutableList<AdResourceTarget<ImageView, Drawable>> = arrayListOf()

    /**
     * The template is chosen from the list size and the primary ad's hasVideo. For example, one
     * entry with hasVideo 1 gives the video view and one with hasVideo 0 gives the image view. Any
     * other case, including a single entry with another hasVideo value or an empty list, falls
     * through to the pager.
     */
    private val bannerAdView: BannerAdView = if (adInfoList.size == 1 && advertisementInfo.hasVideo == 1) {
        BannerVideoAdView(activity.applicationContext)
    } else if (adInfoList.size == 1 && advertisementInfo.hasVideo == 0) {
        BannerImageAdView(activity.applicationContext)
    } else {
        val adTipList: MutableList<String> = mutableListOf()
        for (info in adInfoList) {
            // A null tip becomes an empty string, so tip positions stay aligned with adInfoList
            // indices.
            adTipList.add(info.adTip ?: "")
        }
        BannerPagerAdView(activity.applicationContext, adInfoList.size, adTipList).apply {
            setOnItemSelectListener(this@BannerApiAdLoader)
        }
    }

    companion object {
        private const val TAG = "BannerApiAdLoader"
    }

    override fun clear() {
        if (!valid) {
            return
        }

        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")

        // A load that started but has not yet reported is ended with a failure. The listener is
        // then dropped, so later resource callbacks cannot reach it.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
            loaderListener = null
        }

        adResourceDisplay?.release()
        adResourceDisplay = null

        // Pending resource tasks are cancelled before the view is released.
        clearTask()

        bannerAdView.release()

        release()
    }

    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (loadIn || !valid) {
            return
        } else {
            loadIn = true
            loaderListener?.onAdLoadStart()

            // Multiple entries combined with a primary ad whose hasVideo is non-zero are rejected
            // before any view setup or resource request.
            if (adInfoList.size > 1 && advertisementInfo.hasVideo != 0) {
                adLoadFail(8, "")
                return
            }

            // The pager receives its tips at construction, while the single views take the primary
            // ad's tip here into their first tip view.
            if (bannerAdView is BannerPagerAdView) {
            } else {
                if (TextUtils.isEmpty(advertisementInfo.adTip)) {
                    bannerAdView.getAdTipView()?.get(0)?.visibility = View.GONE
                } else {
                    bannerAdView.getAdTipView()?.get(0)?.text = advertisementInfo.adTip
                }
            }

            // When hideButton is 0 the close button is hidden, and any other value leaves it
            // visible.
            if (advertisementInfo.hideButton == 0) {
                bannerAdView.getCloseButton()?.visibility = View.GONE
            }

            bannerAdView.getCloseButton()?.setOnClickListener { view ->
                loaderListener?.onAdClose(view)
            }

            val adVideoView: TextureView? = bannerAdView.getAdVideoView()
            val adImageView: List<ImageView> = bannerAdView.getAdImageView()
            when (bannerAdView) {
                is BannerImageAdView -> {
                    OblatixAdResourceLoader.loadImage(
                        activity.applicationContext,
                        adImageView[0],
                        advertisementInfo,
                        AdUtils.getBannerWidth(activity, bannerSize),
                        AdUtils.getBannerHeight(activity, bannerSize),
                        this
                    )
                }

                is BannerVideoAdView -> {
                    adVideoView?.let {
                        OblatixAdResourceLoader.loadVideo(it, advertisementInfo.adVideoUrl_2, this)
                    }
                }

                is BannerPagerAdView -> {
                    // Each item is announced as started, then given its own target with no image
                    // view. The info is attached so that per-item callbacks can say which ad they
                    // belong to.
                    for (info in adInfoList) {
                        resourceLoadListener?.onResourceLoadStart(info)
                        resourceTargetList.add(
                            AdResourceTarget(
                                null,
                                info.adImageUrl,
                                AdUtils.getBannerWidth(activity, bannerSize),
                                AdUtils.getBannerHeight(activity, bannerSize),
                                info
                            )
                        )
                    }
                    // All pager targets go to the resource loader as one batch request.
                    OblatixAdResourceLoader.loadImage(
                        activity.applicationContext,
                        resourceTargetList,
                        this
                    )
                }

                else -> {
                }
            }
        }
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        // This only detaches the views. Releasing resources is left to clear.
        adContainer.removeAllViews()
    }

    override fun onVideoLoadSuccess(player: VideoResourcePlayer, width: Int, height: Int) {
        adLog("$TAG, onVideoLoadSuccess width:$width height:$height")
        // The previous display is released before being replaced, so at most one player is held;
        // clear releases the current one.
        adResourceDisplay?.release()
        adResourceDisplay = player
        loadSuccess(width, height)
    }

    override fun onVideoLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onVideoLoadFail errorCode:$errorCode errorMsg:$errorMsg")
        loadFail(errorCode, errorMsg)
    }

    override fun onAdVideoPlayStart(player: VideoResourcePlayer) {

    }

    override fun onAdVideoPlayEnd(player: VideoResourcePlayer) {

    }

    /**
     * A playback failure takes the same path as a load failure. If loadOut is already true, the
     * loader listener is not told again, but the view still shows its failure state and is
     * released.
     */
    override fun onAdVideoPlayFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onAdVideoPlayFail")
        loadFail(errorCode, errorMsg)
    }

    override fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadSuccess width:$width height:$height")
        loadSuccess(width, height, adInfo)
    }

    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadFail errorCode:$errorCode errorMsg:$errorMsg")
        loadFail(errorCode, errorMsg, adInfo)
    }

    // region 私有方法
    private fun clearTask() {
        // The cancelled tasks match the ones loadAd started for the same template: the first image
        // view, the video surface, or the pager target list.
        val adVideoView: TextureView? = bannerAdView.getAdVideoView()
        val adImageView: List<ImageView> = bannerAdView.getAdImageView()
        when (bannerAdView) {
            is BannerImageAdView -> {
                OblatixAdResourceLoader.clearTask(adImageView[0])
            }

            is BannerVideoAdView -> {
                adVideoView?.let {
                    OblatixAdResourceLoader.clearTask(it)
                }
            }

            is BannerPagerAdView -> {
                OblatixAdResourceLoader.clearTaskList(resourceTargetList)
            }

            else -> {
            }
        }
    }

    /**
     * A null adInfo marks a main-resource callback, and only that case switches the view into its
     * failure state.
     */
    private fun loadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo? = null) {
        if (adInfo == null) {//主资源回调
            bannerAdView.onAdLoadFail()
        }
        adLoadFail(errorCode, errorMsg, adInfo)
    }

    private fun adLoadFail(
        errorCode: Int,
        errorMsg: String,
        adInfo: AdvertisementInfo? = null
    ) {
        // A per-item failure is only forwarded and does not end the overall load.
        if (adInfo != null) {
            resourceLoadListener?.onResourceLoadFail(errorCode, errorMsg, adInfo)
        } else {
            // The loader listener hears at most one outcome. Whether or not it was notified, the
            // listener is dropped and the views are released.
            if (valid && !loadOut) {
                loadOut = true
                loaderListener?.onAdLoadFail(errorCode, errorMsg)
            }
            loaderListener = null
            adResourceDisplay?.release()
            adResourceDisplay = null
            bannerAdView.release()
            release()
        }
    }

    private fun loadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo? = null) {
        if (adInfo != null) {
            // Per-item successes are forwarded only. The banner is attached to the container only
            // on a main success.
            resourceLoadListener?.onResourceLoadSuccess(width, height, adInfo)
        } else {
            if (loadOut) {
                return
            }
            loadOut = true

            // The listener is notified before the banner root view replaces whatever the container
            // currently holds.
            loaderListener?.onAdLoadSuccess(bannerAdView.getAdContainer())
            adContainer.removeAllViews()
            adContainer.addView(bannerAdView.getRootView())

            val resources = mutableListOf<Drawable>()
            // The drawables are gathered in target order, which matches adInfoList. For the single
            // image and video templates this list is empty.
            for (target in resourceTargetList) {
                resources.add(target.resource)
            }

            bannerAdView.onAdLoaded(displayType, width, height, resources)
        }
    }
    // endregion 私有方法

    override fun onItemSelect(position: Int) {
        // Page selection is reported only for the pager template, because only that view registers
        // this loader as its item-select listener.
        adLog("$TAG, onItemSelect $position")
        loaderListener?.onAdItemChecked(position)
    }
}
