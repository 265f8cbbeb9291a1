/*
 * Builds a template ad view for one API-supplied ad, fills it with text, loads its images or
 * video, and reports one outcome to an AdLoaderListener. The constructor picks the template from
 * the ad's position type and template type. loadAd attaches that view to the container and starts
 * resource loading with this object as the callback. The image and video callbacks lead to
 * loadSuccess or loadFail. The loadIn and loadOut flags make sure loading starts once and the
 * listener hears at most one result. clear and hostPause cancel pending resource tasks and release
 * the video display.
 */
package com.oblatix.adsdk.biz.loader.api

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.R
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.view.NativeAdView
import com.oblatix.adsdk.biz.loader.view.template.icon.IconImageAdView
import com.oblatix.adsdk.biz.loader.view.template.info.TextImageHorizontalAdView
import com.oblatix.adsdk.biz.loader.view.template.info.TextImageVerticalAdView
import com.oblatix.adsdk.biz.loader.view.template.info.TextVideoVerticalAdView
import com.oblatix.adsdk.biz.loader.view.template.info.ThreeImageVerticalAdView
import com.oblatix.adsdk.biz.loader.view.template.interstitial.InterstitialImageAdView
import com.oblatix.adsdk.biz.loader.view.template.interstitial.InterstitialVideoAdView
import com.oblatix.adsdk.biz.loader.view.template.local.FullImageAdView
import com.oblatix.adsdk.biz.loader.view.template.local.ImageTextHorizontalAdView
import com.oblatix.adsdk.biz.loader.view.template.local.ImageTextVerticalAdView
import com.oblatix.adsdk.biz.loader.view.template.local.ThreeImageHorizontalAdView
import com.oblatix.adsdk.biz.loader.view.template.local.VideoTextHorizontalAdView
import com.oblatix.adsdk.biz.manager.PreLoadStateListener
import com.oblatix.adsdk.biz.param.DisplayType
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.res.AdResourceDisplay
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdResourceTarget
import com.oblatix.adsdk.res.AdVideoLoadListener
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.res.VideoResourcePlayer

class CommonApiAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val adContainer: ViewGroup, private var loaderListener: AdLoaderListener?,
    private val displayType: DisplayType
) : BaseTaskManager(), OblatixAdLoader, AdResourceLoadListener, AdVideoLoadListener {

    /**
     * Stays null when the position/template pair matches no branch in init; loadAd then fails with
     * code 8.
     */
    private var nativeAdView: NativeAdView? = null
    /**
     * Set only in onVideoLoadSuccess; it holds the current video player so that a later success or
     * clear can release it.
     */
    private var adResourceDisplay: AdResourceDisplay? = null
    /**
     * Set once loadAd gets past its guard, so a second loadAd call does nothing.
     */
    private var loadIn = false
    /**
     * Set once a success or failure has been reported; later results are then ignored.
     */
    private var loadOut = false

    /**
     * Filled only for templates with more than one image view; clearTask passes the same list back
     * to cancel those loads.
     */
    private var resourceTargetList: MutableList<AdResourceTarget<ImageView, Drawable?>> =
        ArrayList()

    init {
        // Pick the template view by ad position type and template type
        val adPositionType = advertisementInfo.adPositionType
        val adTemplateType = advertisementInfo.adTemplateType
        // Example: position 5 with template 7 gives ImageTextHorizontalAdView, while position 3
        // with template 2 matches nothing and leaves nativeAdView null.
        when (adPositionType) {
            3 -> {
                if (adTemplateType == 4) {
                    nativeAdView = IconImageAdView(activity.applicationContext)
                }
            }
            5 -> when (adTemplateType) {
                3 -> {
                    nativeAdView = VideoTextHorizontalAdView(activity.applicationContext)
                }
                5 -> {
                    nativeAdView = FullImageAdView(activity.applicationContext)
                }
                7 -> {
                    nativeAdView = ImageTextHorizontalAdView(activity.applicationContext)
                }
                6 -> {
                    nativeAdView = ImageTextVerticalAdView(activity.applicationContext)
                }
                10 -> {
                    nativeAdView = ThreeImageHorizontalAdView(activity.applicationContext)
                }
            }
            4 -> when (adTemplateType) {
                3 -> {
                    nativeAdView = InterstitialVideoAdView(activity.applicationContext)
                }
                4 -> {
                    nativeAdView = InterstitialImageAdView(activity.applicationContext)
                }
            }
            6 -> when (adTemplateType) {
                8 -> {
                    nativeAdView = TextImageVerticalAdView(activity.applicationContext)
                }
                9 -> {
                    nativeAdView = TextImageHorizontalAdView(activity.applicationContext)
                }
                10 -> {
                    nativeAdView = ThreeImageVerticalAdView(activity.applicationContext)
                }
                3 -> {
                    nativeAdView = TextVideoVerticalAdView(activity.applicationContext)
                }
            }
        }
    }

    override fun onVideoLoadFail(errorCode: Int, errorMsg: String) {
        loadFail(errorCode, errorMsg)
    }

    override fun onVideoLoadSuccess(
        player: VideoResourcePlayer,
        width: Int,
        height: Int
    ) {
        // Releases any earlier player before storing the new one, so a repeated success does not
        // leave a player running.
        adResourceDisplay?.release()
        adResourceDisplay = player
        nativeAdView?.getAdVideoVolumeView()?.visibility = View.VISIBLE
        nativeAdView?.getAdVideoVolumeView()?.setOnClickListener { v ->
            val changeVolume = player.changeVolume()
            nativeAdView?.getAdVideoVolumeView()?.setImageResource(
                if (changeVolume) R.drawable.ic_yuansheng_zanting else R.drawable.ic_yuansheng_bofang
            )
        }
        // Runs the listener once straight away, so changeVolume is applied at load time and the
        // icon is set to match what it returns.
        nativeAdView?.getAdVideoVolumeView()?.performClick()
        loadSuccess(width, height)
    }

    override fun onAdVideoPlayStart(player: VideoResourcePlayer) {

    }

    override fun onAdVideoPlayFail(errorCode: Int, errorMsg: String) {
        loadFail(errorCode, errorMsg)
    }

    override fun onAdVideoPlayEnd(player: VideoResourcePlayer) {

    }

    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        loadFail(errorCode, errorMsg)
    }

    override fun onResourceLoadSuccess(
        width: Int,
        height: Int,
        adInfo: AdvertisementInfo?
    ) {
        loadSuccess(width, height)
    }

    /**
     * Marks the view as failed first, then hands off to adLoadFail, which reports only if no
     * result has been sent yet.
     */
    private fun loadFail(errorCode: Int, errorMsg: String) {
        nativeAdView?.onAdLoadFail()
        adLoadFail(errorCode, errorMsg)
    }

    private fun loadSuccess(
        width: Int,
        height: Int,
    ) {
        // Once a result has been reported, a late success is dropped.
        if (loadOut)
            return
        // With no template view this returns without reporting anything and without setting
        // loadOut.
        val rootView = nativeAdView?.getRootView().takeIf { it != null } ?: return
        nativeAdView?.onAdLoaded(displayType, width, height)
        loadOut = true
        loaderListener?.onAdLoadSuccess(rootView)
    }

    override fun clear() {
        // A load that started but has not reported yet gets reported as failure code 2 before the
        // display is torn down.
        if (loadIn && !loadOut) {
            adLoadFail(
                2,
                "ad biz error clear "
            )
            loaderListener = null
        }
        adResourceDisplay?.release()
        adResourceDisplay = null
        clearTask()
        release()
    }


    override fun hostPause() {
        // The explicit super is needed because several supertypes are inherited; it runs
        // OblatixAdLoader's default before the full clear.
        super<OblatixAdLoader>.hostPause()
        clear()
    }

    override fun closeAd() {
        // This only detaches the views; resource tasks and the player stay until clear is called.
        adContainer.removeAllViews()
    }

    override fun loadAd() {
        // Returns if loading has already started or if the inherited valid flag is false.
        if (loadIn || !valid)
            return
        loadIn = true
        loaderListener?.onAdLoadStart()
        // onAdLoadStart has already fired, so with no template the listener sees a start and then
        // failure code 8 with an empty message.
        val nativeAdView = nativeAdView.takeIf { it != null } ?: run {
            adLoadFail(8, "")
            return
        }
        val rootView = nativeAdView.getRootView()
        // Clears the container first so that it holds only this ad's root view.
        adContainer.removeAllViews()
        adContainer.addView(rootView)
        if (TextUtils.isEmpty(advertisementInfo.adTip)) {
            nativeAdView.getAdTipView()?.visibility = View.GONE
        } else {
            nativeAdView.getAdTipView()?.text = advertisementInfo.adTip
        }
        nativeAdView.getAdTitleView()?.text = advertisementInfo.title
        nativeAdView.getAdSubTitleView()?.text = advertisementInfo.content
        // A hideButton of 0 hides the close button, but the click listener is still attached
        // below.
        if (advertisementInfo.hideButton == 0) {
            nativeAdView.getCloseButton()?.visibility = View.GONE
        }
        nativeAdView.getCloseButton()?.setOnClickListener {
            loaderListener?.onAdClose(it)
        }
        val videoView = nativeAdView.getAdVideoView()
        val adImageViews = nativeAdView.getAdImageView()
        // Image views take precedence: one image, then several images, and only when there are no
        // image views a video view.
        if (adImageViews.size == 1) {
            OblatixAdResourceLoader.loadImage(
                activity.applicationContext, adImageViews[0], advertisementInfo, 0, 0,
                this
            )
        } else if (adImageViews.size > 1) {
            val adUrls = advertisementInfo.adUrl
            for (i in 0 until adImageViews.size) {
                // Each view gets a target only when a URL exists at the same index. For example, 3
                // views and 2 URLs give 2 targets, and a null adUrl gives none.
                if (adUrls != null && i < adUrls.size) {
                    resourceTargetList.add(
                        AdResourceTarget(
                            adImageViews[i],
                            adUrls[i],
                            0,
                            0,
                            advertisementInfo
                        )
                    )
                }
            }
            OblatixAdResourceLoader.loadImage(
                activity.applicationContext, resourceTargetList,
                this
            )
        } else if (videoView != null) {
            // The named flags turn on auto-play when the view is on screen and turn off playback
            // on the first ready event.
            val param = VideoResourcePlayer.Param(
                false, true,
                isSetAutoPlayOnScreen = true,
                isNeedPlayWhenFirstReady = false
            )
            OblatixAdResourceLoader.loadVideo(
                videoView, advertisementInfo.adVideoUrl_2, this, param
            )
        }
    }


    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // The failure is reported only while valid is true and nothing has been reported yet. The
        // listener is nulled and release runs in every case.
        if (valid && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(
                errorCode,
                errorMsg
            )
        }
        loaderListener = null
        release()
    }

    /**
     * Follows the same branch order as loadAd so that it cancels exactly the kind of task loadAd
     * started.
     */
    private fun clearTask() {
        val nativeAdView = nativeAdView ?: return
        val adVideoView: View? = nativeAdView.getAdVideoView()
        val adImageViews = nativeAdView.getAdImageView()
        if (adImageViews.size == 1) {
            OblatixAdResourceLoader.clearTask(adImageViews[0])
        } else if (adImageViews.size > 1) {
            OblatixAdResourceLoader.clearTaskList(resourceTargetList)
        } else if (adVideoView != null) {
            OblatixAdResourceLoader.clearTask(adVideoView)
        }
    }
}
