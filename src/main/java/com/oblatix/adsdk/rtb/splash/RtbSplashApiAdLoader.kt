/*
 * Loads one splash ad from an API bidding result and shows it in a host container. loadAd fetches
 * either a video or an image into an ImageSplashAdView. The resource loader calls back into this
 * class, and those callbacks end in loadSuccess or loadFail, each guarded by loadOut so only the
 * first outcome counts. After a successful load, the host calls showRtbAd or onRtbAdShow to attach
 * the view, start the countdown timer and wire skip and volume handling. Bidding win and loss
 * callbacks update shared price and reason fields and forward reports to biddingListener.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.view.TextureView
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.core.SplashClickEyeManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.PreLoadAdLoader
import com.oblatix.adsdk.biz.manager.PreLoadState
import com.oblatix.adsdk.biz.manager.PreLoadStateListener
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdResourceDisplay
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdVideoDownloadListener
import com.oblatix.adsdk.res.AdVideoLoadListener
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.res.VideoResourcePlayer
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Acts as its own resource, video, bidding and preload listener, so every asynchronous result
 * comes back to the methods below. The isRTB flag only changes the log tag.
 */
class RtbSplashApiAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig,
    private val isColdSplash: Boolean,
    private var loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val adVideoDownloadListener: AdVideoDownloadListener?,
    private val biddingListener: RTBBiddingAdListener?,
    private val isRTB: Boolean = true
) : BaseTaskManager(), OblatixAdLoader, AdResourceLoadListener, AdVideoLoadListener,
    RTBBiddingAdListener, PreLoadAdLoader, PreLoadStateListener {

    /**
     * Log label that separates RTB ads, RTB ads with defaultAdv == 1 and non-RTB ads, so lines
     * from different loaders can be told apart.
     */
    private val TAG: String = if (isRTB) {
        if (advertisementInfo.defaultAdv == 1) "RTB_API(兜底)" else "RTB_API"
    } else {
        "API(兜底)"
    }

    /**
     * The preload fields are written only by onPreLoadSuccess and onPreLoadFail, so a preload
     * manager can read the outcome without a listener.
     */
    private var preLoadState: PreLoadState = PreLoadState.DEFAULT
    override fun getPreLoadState(): PreLoadState = preLoadState
    private var preLoadCode: Int = 0
    override fun getPreLoadCode(): Int = preLoadCode

    private var preLoadMsg: String? = null
    override fun getPreLoadMsg(): String? = preLoadMsg

    private var preLoadStateListener: PreLoadStateListener? = null

    /**
     * A single view holds both the image and video slots; which one gets filled depends on
     * advertisementInfo.hasVideo in loadAd.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(
        activity.applicationContext, detectorListener, config, advertisementInfo
    )

    /**
     * 加载状态flag
     */
    private var loadIn: Boolean = false
    /**
     * loadIn is set once a load starts and loadOut once a success or failure is reported. Together
     * they make loading start once and finish once.
     */
    private var loadOut: Boolean = false
    private var isLoadSuccess: Boolean = false
    private var isStartShow: Boolean = false
    private var isVideo: Boolean = false

    /**
     * 曝光状态flag
     */
    private var isStopCountDown: Boolean = false
    /**
     * isStopCountDown, set by stopCountDown, makes hostResume close the ad instead of resuming
     * playback. isAdStop is set by skip, the timer or resume, so a second trigger only closes the
     * ad.
     */
    private var isFullScreen: Boolean = false
    private var isAdStop: Boolean = false

    private var adResourceDisplay: AdResourceDisplay? = null
    private var skipListener: OnClickListener? = null
    private var width: Int = 0
    private var height: Int = 0
    private var countDownDisposable: Disposable? = null
    /**
     * biddingLossReason 0 means no loss has been reported yet; onBiddingAdLoss reports only while
     * it is still 0.
     */
    private var biddingWinPrice = 0.0
    private var biddingLossPrice = 0.0
    private var biddingLossReason = 0


    override fun getPreLoadAd(): AdvertisementInfo = advertisementInfo

    override fun setPreInitListener(listener: PreLoadStateListener?) {
        preLoadStateListener = listener
    }

    /**
     * Returns early if a load already started or the base task manager reports the loader as no
     * longer valid, so repeated calls start at most one load.
     */
    override fun loadAd() {
        adLog(
            TAG + ", load ad" + ", loadIn: " + loadIn + ", loadOut: " + loadOut + ", valid: " + valid
                    + ", adInfo: " + advertisementInfo.adInfo()
        )
        if (loadIn) {
            return
        }
        if (!valid) {
            return
        }
        loadIn = true
        // Preloads the click-eye image alongside the main resource, so the post-splash small view
        // can be ready when setSplashClickEyeInfo runs.
        SplashClickEyeManager.loadSplashClickEyeImg(activity.applicationContext, advertisementInfo)
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        // Videos load into the view's TextureView and report through the AdVideoLoadListener
        // methods. Images are sized to the container and report through onResourceLoadSuccess or
        // onResourceLoadFail.
        if (advertisementInfo.hasVideo == 1) {
            OblatixAdResourceLoader.loadSplashVideo(
                splashAdView.adVideoView,
                advertisementInfo, this, adVideoDownloadListener
            )
        } else {
            val containerWidth = AdUtils.getSplashWidth(adContainer)
            val containerHeight = AdUtils.getSplashHeight(adContainer)
            adLog(TAG + ", loadSplashImage containerWidth:" + containerWidth + " containerHeight:" + containerHeight)
            OblatixAdResourceLoader.loadSplashImage(
                activity.applicationContext,
                splashAdView.adImageView, advertisementInfo, containerWidth, containerHeight, this
            )
        }
        adLog(TAG + ", loadSplash")
    }

    /**
     * Stores the container before showing the ad, because addAdView and the click-eye loader both
     * read adContainer.
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        adContainer = container
        onRtbAdShow(activity)
    }

    override fun closeAd() {
        adLog(TAG + ", closeAd")
        adContainer?.removeAllViews()
    }

    /**
     * A load still in flight is reported as failed with code 2 before the listener is dropped, so
     * the host always gets an outcome for a started load.
     */
    override fun clear() {
        if (!valid) return
        adLog(TAG + ", clear, loadIn: " + loadIn + ", loadOut: " + loadOut)
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loaderListener = null
        splashAdView.release()
        clearTask()
        release()
    }

    /**
     * Cancels pending resource work on both view slots and releases any video player. This is
     * shared by clear and loadFail.
     */
    private fun clearTask() {
        val adVideoView: TextureView? = splashAdView.adVideoView
        if (adVideoView != null) {
            OblatixAdResourceLoader.clearTask(adVideoView)
        }
        OblatixAdResourceLoader.clearTask(splashAdView.adImageView)
        if (adResourceDisplay != null) {
            adResourceDisplay!!.release()
            adResourceDisplay = null
        }
    }

    /**
     * Pauses video playback while the host is in the background; images have nothing to pause.
     */
    override fun hostPause() {
        adLog(TAG + ", hostPause")
        super<OblatixAdLoader>.hostPause()
        if (adResourceDisplay != null) {
            adResourceDisplay!!.pause()
        }
    }

    /**
     * If the countdown was stopped while the host was away, resuming closes the ad. The first
     * close also records click-eye info; a later close only notifies. Otherwise video playback
     * resumes.
     */
    override fun hostResume() {
        adLog(TAG + ", hostResume")
        super<OblatixAdLoader>.hostResume()
        if (isStopCountDown) {
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
                return
            }
            setSplashClickEyeInfo()
            isAdStop = true
            loaderListener?.onSplashAdClose()
        } else {
            if (adResourceDisplay != null) {
                adResourceDisplay!!.play()
            }
        }
    }

    /**
     * Disposing the timer means onRtbAdCountDownFinish will no longer fire; the view's own tick
     * display is stopped as well.
     */
    override fun stopCountDown() {
        adLog(TAG + ", stopCountDown")
        isStopCountDown = true
        if (countDownDisposable != null) {
            countDownDisposable!!.dispose()
            countDownDisposable = null
        }
        splashAdView.stopTick()
    }

    /**
     * Replaces any earlier display, then marks the load as video, so onRtbAdShow later shows the
     * video and volume views.
     */
    override fun onVideoLoadSuccess(player: VideoResourcePlayer, width: Int, height: Int) {
        adLog(TAG + ", onVideoLoadSuccess, width: " + width + ", height: " + height)
        if (adResourceDisplay != null) {
            adResourceDisplay!!.release()
        }
        adResourceDisplay = player
        isVideo = true
        // Videos are always treated as full screen. The skip callback releases the player so
        // playback stops when the user skips.
        loadSuccess(width, height, true, OnClickListener { v -> player.release() })
    }

    override fun onVideoLoadFail(errorCode: Int, errorMsg: String) {
        adLog(TAG + ", onVideoLoadFail, code: " + errorCode + ", msg: " + errorMsg)
        // A resource failure is first reported as a bidding loss with reason 4 (using the
        // interface's default price and info), then ends the load.
        onBiddingAdLoss(4)
        loadFail(errorCode, errorMsg)
    }

    override fun onAdVideoPlayStart(player: VideoResourcePlayer) {
    }

    override fun onAdVideoPlayEnd(player: VideoResourcePlayer) {
    }

    override fun onAdVideoPlayFail(errorCode: Int, errorMsg: String) {
        adLog(TAG + ", onAdVideoPlayFail, code: " + errorCode + ", msg: " + errorMsg)
        onBiddingAdLoss(4)
        loadFail(errorCode, errorMsg)
    }

    /**
     * Records the second price from the auction. Ads with defaultAdv == 1 keep the price but send
     * no success report.
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        if (biddingLossPrice != 0.0) {
            return  //防止bidding win重复调用，影响上报
        }
        adLog(TAG + ", onBiddingAdWin defaultAdv:" + advertisementInfo.defaultAdv)
        biddingLossReason = 0 //重置竞胜为未知
        biddingLossPrice = lossPrice
        // Resetting biddingLossReason to 0 lets a later onBiddingAdLoss report again, because it
        // only reports while the reason is 0.
        if (advertisementInfo.defaultAdv == 1) {
            return
        }
        reportBiddingSuccess(advertisementInfo)
    }

    /**
     * Losses are ignored once the ad is showing, before loading started, for defaultAdv == 1 ads,
     * or after a loss was already recorded. For example, a timeout (reason 2) followed by a load
     * failure (reason 4) reports only reason 2.
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        if (isStartShow) {
            return
        }
        if (!loadIn) return
        if (advertisementInfo.defaultAdv == 1) {
            return
        }
        if (biddingLossReason != 0) {
            return
        }
        adLog(TAG + ", onBiddingAdLoss reason:" + reason)
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    /**
     * Running out of time at the bidding level counts as a loss with reason 2.
     */
    override fun onRtbLevelTimeout() {
        adLog(TAG + ", onRtbLevelTimeout")
        onBiddingAdLoss(2)
    }

    /**
     * Writes the stored reason into the shared AdvertisementInfo before forwarding, so the
     * receiving listener can read it from the ad info.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog(TAG + ", reportBiddingFailed reason:" + biddingLossReason)
        advertisementInfo.biddingLossReason = biddingLossReason
        if (biddingListener != null) {
            biddingListener.reportBiddingFailed(adInfo)
        }
    }

    /**
     * Clears the loss reason on the ad info so a success report never carries an earlier reason.
     */
    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog(TAG + ", reportBiddingSuccess")
        advertisementInfo.biddingLossReason = 0
        if (biddingListener != null) {
            biddingListener.reportBiddingSuccess(adInfo)
        }
    }

    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        adLog(TAG + ", onResourceLoadFail, code: " + errorCode + ", msg: " + errorMsg)
        onBiddingAdLoss(4)
        loadFail(errorCode, errorMsg)
    }

    override fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?) {
        // Image ads are full screen only when adTemplateType is 2; this local value is passed on
        // to loadSuccess, which stores it in the field.
        val isFullScreen = advertisementInfo.adTemplateType == 2
        adLog(
            TAG + ", onResourceLoadSuccess, width: " + width + ", height: " + height
                    + ", isFullScreen: " + isFullScreen
        )
        loadSuccess(width, height, isFullScreen)
    }

    /**
     * Clears the container first, so showing the ad again never stacks a second copy of the view.
     */
    private fun addAdView() {
        val adView: View? = splashAdView.rootView
        adContainer?.removeAllViews()
        adContainer?.addView(adView)
    }

    /**
     * Runs only once per loader because of isStartShow. It shows the ad even when isLoadSuccess is
     * false, in which case width, height and isFullScreen still hold their defaults.
     */
    override fun onRtbAdShow(activity: Activity?) {
        adLog(
            TAG + ", onRtbAdShow"
                    + ", isLoadSuccess:" + isLoadSuccess + ", isStartShow: " + isStartShow
                    + ", isVideo: " + isVideo
        )
        if (isStartShow) {
            return
        }
        isStartShow = true
        addAdView()
        // Posting waits until the view is attached and laid out, so exposure detection sees the
        // container in its final place.
        splashAdView.adSdkContainer.post(Runnable {
            loaderListener?.onRtbLoadDetectExposed(
                splashAdView.adSdkContainer, advertisementInfo
            )
        })
        // openScreenDuring is given in seconds; for example, 5 gives a 5000 ms timer and countdown
        // display.
        val countDown = advertisementInfo.openScreenDuring * 1000
        loadSplashClickEyeAdView(isFullScreen, width, height, countDown)
        adLog(TAG + ", rtbAdShow, countDown: " + countDown)
        if (isVideo) {
            val videoView: View? = splashAdView.adVideoView
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE)
            }
            val volumeView: ImageView? = splashAdView.adVideoVolumeView
            if (volumeView != null) {
                volumeView.setVisibility(View.VISIBLE)
                // Each click toggles the player's volume and switches the icon. With no player the
                // ad is treated as muted.
                volumeView.setOnClickListener(OnClickListener { v: View? ->
                    val isMute =
                        if (adResourceDisplay != null) adResourceDisplay!!.changeVolume() else true
                    adLog(TAG + ", onAdVideoVolumeViewClick, isMute: " + isMute)
                    volumeView.setImageResource(
                        if (isMute) com.oblatix.adsdk.R.drawable.icn_volume_off
                        else com.oblatix.adsdk.R.drawable.icn_volume_on
                    )
                })
                // Triggers one toggle straight away, so the icon matches the player's volume state
                // from the start.
                volumeView.performClick()
            }
        }
        splashAdView.onAdLoaded(
            isFullScreen, true, advertisementInfo.isOblatixAd(),
            width, height, countDown, advertisementInfo.contentShowFlag,
            advertisementInfo.clickAreaLimitFlag, advertisementInfo.adTip
        )
        // The first skip records click-eye info, stops the ad, runs the video release callback if
        // there is one and reports the skip. Any later tap only closes the ad.
        splashAdView.adSkipView.setOnClickListener(OnClickListener { v: View? ->
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
            } else {
                setSplashClickEyeInfo()
                isAdStop = true
                if (skipListener != null) {
                    skipListener!!.onClick(v)
                }
                loaderListener?.onRtbAdSkip(advertisementInfo)
            }
        })
        // A one-shot timer; if a skip or resume already stopped the ad when it fires, it only
        // closes the ad, and otherwise it reports the countdown as finished.
        val countDownObservable: Observable<Long> = Observable.timer(
            countDown.toLong(),
            TimeUnit.MILLISECONDS
        )
        countDownDisposable = subscribeAsync(countDownObservable, { aLong: Long ->
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
            } else {
                setSplashClickEyeInfo()
                isAdStop = true
                loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
            }
        })
    }

    /**
     * Stores the measured size and display mode that onRtbAdShow and the click-eye loader use
     * later. The loadOut guard drops any result after the first success or failure.
     */
    private fun loadSuccess(
        width: Int,
        height: Int,
        isFullScreen: Boolean,
        skipListener: OnClickListener? = null
    ) {
        // loadOut is shared with loadFail, so whichever outcome arrives first wins and the other
        // is ignored.
        if (loadOut) {
            return
        }
        loadOut = true
        this.isFullScreen = isFullScreen
        this.width = width
        this.height = height
        this.skipListener = skipListener
        isLoadSuccess = true
        loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)

        onPreLoadSuccess(splashAdView.adSdkContainer)

    }

    /**
     * Passes the current container, size and countdown to the click-eye manager so it can prepare
     * the small view that follows the splash.
     */
    private fun loadSplashClickEyeAdView(
        isFullScreen: Boolean,
        width: Int,
        height: Int,
        countDown: Int
    ) {
        SplashClickEyeManager.loadSplashClickEyeAdView(
            activity.applicationContext,
            adContainer, config, advertisementInfo, isFullScreen, width, height, countDown,
            isColdSplash, detectorListener
        )
    }

    /**
     * Uses the container's current height, so it must run after the ad view has been laid out in
     * the host.
     */
    private fun setSplashClickEyeInfo() {
        SplashClickEyeManager.setSplashClickEyeInfo(
            activity.applicationContext,
            splashAdView, advertisementInfo, splashAdView.adSdkContainer.height, isColdSplash
        )
    }

    /**
     * A failure notifies the view, the host and the preload listener, then tears everything down
     * the same way clear does.
     */
    private fun loadFail(errorCode: Int, errorMsg: String) {
        if (loadOut) {
            return
        }
        loadOut = true
        splashAdView.onAdLoadFail()
        loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
        onPreLoadFail(errorCode, errorMsg)
        // Dropping the listener after reporting means no later callback can reach the host.
        loaderListener = null
        splashAdView.release()
        clearTask()
        release()
    }

    /**
     * Used only by clear. It reports failure without releasing resources, because clear releases
     * them itself right after.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        adLog(TAG + ", adLoadFail, code: " + errorCode + ", msg: " + errorMsg)
        if (valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
            onPreLoadFail(errorCode, errorMsg)
        }
        // The listener is dropped even when nothing was reported, so a cleared loader never calls
        // back.
        loaderListener = null
    }

    /**
     * Passes the ad container on to the preload listener, so a preloaded ad can be picked up once
     * it is ready.
     */
    override fun onPreLoadSuccess(view: View) {
        preLoadState = PreLoadState.LOAD_SUCCESS
        preLoadStateListener?.onPreLoadSuccess(view)
    }

    /**
     * Keeps the code and message in the fields as well, so a caller that reads the fields later
     * sees the same failure the listener was given.
     */
    override fun onPreLoadFail(errorCode: Int, errorMsg: String) {
        preLoadState = PreLoadState.LOAD_FAIL
        preLoadCode = errorCode
        preLoadMsg = errorMsg
        preLoadStateListener?.onPreLoadFail(errorCode, errorMsg)
    }
}
