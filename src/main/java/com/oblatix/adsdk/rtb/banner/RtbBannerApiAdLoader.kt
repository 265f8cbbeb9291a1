/*
 * Loads one RTB banner ad, picks a view for it (single video, single image, or a pager of images),
 * and reports the outcome to the ad listener, the preload listener and the bidding listener.
 * loadAd starts resource loading through OblatixAdResourceLoader. The loader's callbacks come back
 * here and are routed through loadSuccess or loadFail. Later, showRtbAd or onRtbAdShow puts the
 * prepared view into the container. The loadIn, loadOut and isStartShow flags make sure the load,
 * the final result and the show each happen only once. clear cancels pending work and tears
 * everything down.
 */
package com.oblatix.adsdk.rtb.banner

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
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
import com.oblatix.adsdk.biz.manager.PreLoadAdLoader
import com.oblatix.adsdk.biz.manager.PreLoadState
import com.oblatix.adsdk.biz.manager.PreLoadStateListener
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
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils

/**
 * Acts as its own resource, video, pager-selection, bidding and preload listener, so every
 * asynchronous result returns to this instance. resourceLoadListener receives results for single
 * items, which arrive with a non-null adInfo.
 */
class RtbBannerApiAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val adInfoList: MutableList<AdvertisementInfo>,
    private var adContainer: ViewGroup?,
    private val bannerSize: BannerSize,
    private var loaderListener: AdLoaderListener?,
    private var resourceLoadListener: AdResourceLoadListener?,//内部台复用使用
    private val biddingListener: RTBBiddingAdListener?,
    private val displayType: DisplayType
) : BaseTaskManager(), OblatixAdLoader, AdResourceLoadListener, AdVideoLoadListener,
    BannerAdView.OnItemSelectListener, RTBBiddingAdListener, PreLoadAdLoader, PreLoadStateListener {
    companion object {
        private const val TAG = "RtbBannerApiAdLoader"
    }

    /**
     * Set by the first onRtbAdShow. After that, repeated shows do nothing and bidding losses are
     * no longer reported.
     */
    private var isStartShow = false
    /**
     * loadIn turns true once loadAd starts. loadOut turns true once a final success or failure has
     * been reported, so only one outcome reaches loaderListener.
     */
    private var loadIn = false
    private var loadOut = false

    /**
     * Size from the first successful load; onRtbAdShow passes it to onAdLoaded.
     */
    private var height = 0
    private var width = 0

    /**
     * Filled only for the pager. Each target's loaded drawable is read back in onRtbAdShow.
     */
    private var resourceTargetList = mutableListOf<AdResourceTarget<ImageView, Drawable>>()
    /**
     * Example: one item with hasVideo 1 gets the video view, and one item with hasVideo 0 gets the
     * image view. Everything else uses the pager, including a single item with any other hasVideo
     * value. The pager gets one tip per item, with null turned into an empty string, and reports
     * page changes to onItemSelect.
     */
    private val bannerAdView: BannerAdView = if (adInfoList.size == 1 && advertisementInfo.hasVideo == 1) {
        BannerVideoAdView(this.activity.applicationContext)
    } else if (adInfoList.size == 1 && advertisementInfo.hasVideo == 0) {
        BannerImageAdView(this.activity.applicationContext)
    } else {
        val adTipList = mutableListOf<String>()
        adInfoList.forEach {
            adTipList.add(it.adTip ?: "")
        }
        BannerPagerAdView(this.activity.applicationContext, this.adInfoList.size, adTipList).apply {
            setOnItemSelectListener(this@RtbBannerApiAdLoader)
        }
    }
    /**
     * A non-zero biddingLossReason means a loss was already reported. A non-zero biddingLossPrice
     * means a win was already handled.
     */
    private var biddingLossPrice = 0.0
    private var biddingWinPrice =  0.0
    private var biddingLossReason = 0

    /**
     * Cached so the getPreLoad* methods can return the latest result at any time.
     */
    private var preLoadState: PreLoadState = PreLoadState.DEFAULT
    private var preLoadCode: Int = 0
    private var preLoadMsg: String? = null

    private var adResourceDisplay: AdResourceDisplay? = null
    private var preLoadStateListener: PreLoadStateListener? = null

    /**
     * With adInfo, the failure of that one item is only forwarded to resourceLoadListener, and
     * nothing is torn down. Without adInfo, the failure is reported once, only while valid and not
     * yet reported. After that the listener is dropped and the view and task manager are always
     * released, even on a repeated call.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo? = null) {
        if (adInfo != null) {//内部台返回
            resourceLoadListener?.onResourceLoadFail(errorCode, errorMsg, adInfo)
        } else {//正常的rtb流程
            if (valid && !loadOut) {
                loadOut = true
                loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, this.advertisementInfo)
                onPreLoadFail(errorCode, errorMsg)
            }
            loaderListener = null
            adResourceDisplay?.release()
            adResourceDisplay = null
            bannerAdView.release()
            release()
        }
    }

    /**
     * Cancels pending loads for whichever view type is in use. The image view always uses its
     * first ImageView.
     */
    private fun clearTask() {
        val videoView = bannerAdView.getAdVideoView()
        val imageView = bannerAdView.getAdImageView()

        when (bannerAdView) {
            is BannerVideoAdView -> {
                videoView?.let {
                    OblatixAdResourceLoader.clearTask(it)
                }
            }

            is BannerImageAdView -> {
                OblatixAdResourceLoader.clearTask(imageView[0])
            }

            is BannerPagerAdView -> {
                OblatixAdResourceLoader.clearTaskList(resourceTargetList)
            }
        }
    }

    /**
     * First records bidding loss reason 4, which onBiddingAdLoss ignores if it does not apply.
     * Only a whole-ad failure tells the view, through onAdLoadFail.
     */
    private fun loadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo? = null) {
        onBiddingAdLoss(4)
        if (adInfo == null) {
            bannerAdView.onAdLoadFail()
        }
        adLoadFail(errorCode, errorMsg, adInfo)
    }

    /**
     * A result for a single item goes to resourceLoadListener. For the whole ad, only the first
     * success counts: it stores the size and hands the view's adContainer to both listeners.
     */
    private fun loadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo? = null) {
        if (adInfo != null) {
            resourceLoadListener?.onResourceLoadSuccess(width, height, adInfo)
        } else {
            if (loadOut) {
                return
            }
            loadOut = true
            this.width = width
            this.height = height
            loaderListener?.onRtbAdLoadSuccess(this.bannerAdView.getAdContainer(), this.advertisementInfo)
            onPreLoadSuccess(bannerAdView.getAdContainer())
        }
    }

    /**
     * If loading started but no result came out, failure code 2 is reported first so the listener
     * still hears an outcome. Then the video display is released, pending loads are cancelled and
     * the view is released.
     */
    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
            loaderListener = null
        }
        adResourceDisplay?.release()
        adResourceDisplay = null

        clearTask()

        bannerAdView.release()
        release()

    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    /**
     * Runs only once and only while valid.
     */
    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onRtbAdLoadStart(this.advertisementInfo)
        //banner条广告不支持视频和图集混播的形式
        if (adInfoList.size > 1 && advertisementInfo.hasVideo != 0) {
            adLoadFail(8, "")
            return
        }
        // The pager already got its tips at construction. A single view shows the tip, or hides
        // the tip view when the tip is empty.
        if (bannerAdView !is BannerPagerAdView) {
            if (TextUtils.isEmpty(advertisementInfo.adTip)) {
                bannerAdView.getAdTipView()?.get(0)?.visibility = View.GONE
            } else {
                bannerAdView.getAdTipView()?.get(0)?.text = advertisementInfo.adTip
            }
        }
        // A hideButton value of 0 hides the close button. The click handler is still attached.
        if (advertisementInfo.hideButton == 0) {
            bannerAdView.getCloseButton()?.visibility = View.GONE
        }
        bannerAdView.getCloseButton()?.setOnClickListener {
            loaderListener?.onAdClose(it)
        }

        val videoView = bannerAdView.getAdVideoView()
        val imageView = bannerAdView.getAdImageView()

        when (bannerAdView) {
            is BannerVideoAdView -> {
                videoView?.let {
                    OblatixAdResourceLoader.loadVideo(
                        it,
                        advertisementInfo.adVideoUrl_2,
                        this
                    )
                }
            }

            is BannerImageAdView -> {
                // The target size comes from bannerSize, converted by AdUtils for this context.
                OblatixAdResourceLoader.loadImage(
                    activity.applicationContext,
                    imageView[0],
                    advertisementInfo,
                    AdUtils.getBannerWidth(activity, bannerSize),
                    AdUtils.getBannerHeight(activity, bannerSize),
                    this
                )
            }

            is BannerPagerAdView -> {
                // Each item is announced to resourceLoadListener and gets a target with no view
                // and zero size. The loader fills in each target's resource, which is read later
                // when the ad is shown.
                adInfoList.onEach {
                    resourceLoadListener?.onResourceLoadStart(it)
                    resourceTargetList.add(AdResourceTarget(null, it.adImageUrl, 0, 0, it))
                }
                OblatixAdResourceLoader.loadImage(activity.applicationContext, resourceTargetList, this)
            }
        }
    }

    override fun onAdVideoPlayFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onAdVideoPlayFail")
        loadFail(errorCode, errorMsg)
    }

    override fun onAdVideoPlayStart(player: VideoResourcePlayer) {
    }

    override fun onAdVideoPlayEnd(player: VideoResourcePlayer) {
    }

    /**
     * Records only the first loss, and only after loading started, before the ad is shown, and for
     * a non-default ad. Example: a load failure passes reason 4 and a timeout passes reason 2;
     * whichever comes first is the one reported.
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        if (isStartShow || !loadIn || advertisementInfo.defaultAdv == 1 || biddingLossReason != 0) {
            return
        }
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    /**
     * Only handled while biddingLossPrice is still 0.0. Clearing the loss reason lets a later loss
     * be reported again. A default ad stores the price but is not reported.
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        if (biddingLossPrice != 0.0) {
            return
        }
        adLog("$TAG, onBiddingAdWin defaultAdv:${advertisementInfo.defaultAdv}")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        if (advertisementInfo.defaultAdv == 1) {
            return
        }
        reportBiddingSuccess(advertisementInfo)
    }

    override fun onItemSelect(position: Int) {
        adLog("$TAG, onItemSelect $position")
        loaderListener?.onAdItemChecked(position)
    }

    /**
     * State is cached before forwarding, so a listener set later can still read it through the
     * getters.
     */
    override fun onPreLoadFail(errorCode: Int, errorMsg: String) {
        preLoadState = PreLoadState.LOAD_FAIL
        preLoadCode = errorCode
        preLoadMsg = errorMsg
        preLoadStateListener?.onPreLoadFail(errorCode, errorMsg)
    }

    override fun onPreLoadSuccess(view: View) {
        preLoadState = PreLoadState.LOAD_SUCCESS
        preLoadStateListener?.onPreLoadSuccess(view)
    }

    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadFail errorCode:$errorCode errorMsg:$errorMsg")
        loadFail(errorCode, errorMsg, adInfo)
    }

    override fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadSuccess width:$width height:$height")
        loadSuccess(width, height, adInfo)
    }

    /**
     * Replaces whatever the container held with this banner and reports exposure. For single views
     * the drawable list is empty, because resourceTargetList is filled only by the pager.
     */
    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isStartShow: $isStartShow")
        if (isStartShow) {
            return
        }
        isStartShow = true
        adContainer?.removeAllViews()
        adContainer?.addView(bannerAdView.getRootView())
        loaderListener?.onRtbLoadDetectExposed(adContainer, advertisementInfo)

        val resList = mutableListOf<Drawable>()
        resourceTargetList.forEach {
            resList.add(it.resource)
        }
        bannerAdView.onAdLoaded(displayType, width, height, resList)
    }

    /**
     * A timeout counts as bidding loss reason 2.
     */
    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        onBiddingAdLoss(2)
    }

    override fun onVideoLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onVideoLoadFail errorCode:$errorCode errorMsg:$errorMsg")
        loadFail(errorCode, errorMsg)
    }

    /**
     * The player is kept as adResourceDisplay so that clear can release it. Any earlier player is
     * released first.
     */
    override fun onVideoLoadSuccess(player: VideoResourcePlayer, width: Int, height: Int) {
        adLog("$TAG, onVideoLoadSuccess width:$width height:$height")
        adResourceDisplay?.release()
        adResourceDisplay = player
        loadSuccess(width, height)
    }

    /**
     * The reason is written onto this loader's own advertisementInfo, while the adInfo passed in
     * is what gets forwarded.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        advertisementInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        advertisementInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    /**
     * The container must be stored before showing, because onRtbAdShow adds the view to
     * adContainer.
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        this.adContainer = container
        onRtbAdShow(activity)
    }

    override fun getPreLoadAd(): AdvertisementInfo = advertisementInfo
    override fun getPreLoadState(): PreLoadState = preLoadState
    override fun getPreLoadCode(): Int = preLoadCode
    override fun getPreLoadMsg(): String? = preLoadMsg

    /**
     * Only stores the listener. A result that is already cached is not replayed to it.
     */
    override fun setPreInitListener(listener: PreLoadStateListener?) {
        this.preLoadStateListener = listener
    }
}
