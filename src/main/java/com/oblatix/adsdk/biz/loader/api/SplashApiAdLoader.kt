/*
 * Loads one splash ad's video or image into a template view, mounts it in the host container, and
 * drives its skip and countdown lifecycle. loadAd starts the resource loader with this object as
 * the callback. The load-success callbacks lead into loadSuccess and the failure callbacks into
 * loadFail, and loadOut guards both so the host listener hears one outcome. After success, the
 * skip click, the countdown timer and hostResume share isAdStop, so only the first of them records
 * the click-eye info. clear and stopCountDown can come from the host at any time to tear down or
 * freeze this flow.
 */
package com.oblatix.adsdk.biz.loader.api

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.oblatix.adsdk.R
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.core.SplashClickEyeManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdResourceDisplay
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdVideoDownloadListener
import com.oblatix.adsdk.res.AdVideoLoadListener
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.res.VideoResourcePlayer
import com.oblatix.adsdk.util.AdUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Acts as both the resource and the video load listener, so every load result arrives here;
 * loaderListener is nulled after a failure or clear, so later events reach no one.
 */
class SplashApiAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val adContainer: ViewGroup,
    private val config: SplashAdLoadConfig,
    private val isColdSplash: Boolean,
    private var loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val adVideoDownloadListener: AdVideoDownloadListener?
) : BaseTaskManager(), OblatixAdLoader, AdResourceLoadListener, AdVideoLoadListener {

    companion object {
        private const val TAG = "SplashApiAdLoader"
    }

    /**
     * Built once per loader from the application context; it supplies the image, video, skip and
     * volume views used below.
     */
    private val splashAdView: SplashAdView =
        ImageSplashAdView(activity.applicationContext, detectorListener, config, advertisementInfo)

    /**
     * Holds the video player after a video loads so host pause and resume can control it; for
     * image ads it stays null.
     */
    private var adResourceDisplay: AdResourceDisplay? = null
    /**
     * Countdown timer subscription; stopCountDown disposes it.
     */
    private var countDownDisposable: Disposable? = null

    // 是否已开始加载广告
    private var loadIn = false
    // 是否已加载广告完成
    private var loadOut = false
    private var isLoadSuccess = false
    /** 是否全局超时，广告素材加载那块 */
    private var totalTimeout: Boolean = false
    // Set once the ad has been skipped or its countdown has finished
    private var isAdStop = false
    // Set when the countdown was stopped by the host
    private var isStopCountDown = false

    /**
     * 清理相关资源
     */
    private fun clearTask() {
        // The video view may be null, so its task is cleared only when present; the image view's
        // task is always cleared.
        splashAdView.adVideoView?.let {
            OblatixAdResourceLoader.clearTask(it)
        }

        OblatixAdResourceLoader.clearTask(splashAdView.adImageView)

        adResourceDisplay?.release()
        adResourceDisplay = null
    }

    /**
     * 开屏广告 动态广告 加载失败
     */
    private fun loadFail(errorCode: Int, errorMsg: String) {
        // loadOut makes success and failure one-shot and mutually exclusive; after a total timeout
        // neither is reported.
        if (loadOut) return
        if (totalTimeout) return

        // The outcome is marked decided before any listener is called.
        loadOut = true
        splashAdView.onAdLoadFail()
        loaderListener?.onAdLoadFail(errorCode, errorMsg)
        // The listener is dropped before release, so no later skip or countdown event reaches the
        // host.
        loaderListener = null
        release()
    }

    /**
     * 广告加载失败
     *
     * @param errorCode 返回错误码
     * @param errorMsg  返回错误信息
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        adLog("SplashApiAdLoader, adLoadFail, code: $errorCode, msg: $errorMsg")
        // Reports only while the base class says valid and a load has started without a result;
        // the listener is nulled in every case.
        if (valid) {
            if (loadIn && !loadOut) {
                loadOut = true
                loaderListener?.onAdLoadFail(errorCode, errorMsg)
            }
        }
        loaderListener = null
    }

    /**
     * 开屏广告 动态广告 加载成功
     */
    private fun loadSuccess(
        countDown: Int,
        width: Int,
        height: Int,
        isFullScreen: Boolean,
        skipListener: View.OnClickListener? = null
    ) {
        if (loadOut) return
        if (totalTimeout) return

        loadOut = true
        // The ad view is put into the host container before the host is told of success.
        addAdView()

        isLoadSuccess = true
        loaderListener?.onAdLoadSuccess(splashAdView.adSdkContainer)
        // The click-eye view is prepared with the same size, screen mode and countdown as the
        // splash.
        loadSplashClickEyeAdView(isFullScreen, width, height, countDown)

        splashAdView.onAdLoaded(
            isFullScreen,
            true,
            advertisementInfo.isOblatixAd,
            width,
            height,
            countDown,
            advertisementInfo.contentShowFlag,
            advertisementInfo.clickAreaLimitFlag,
            advertisementInfo.adTip
        )

        // 跳过
        splashAdView.adSkipView.setOnClickListener {
            adLog("SplashApiAdLoader, onAdSkip")

            // Skip, countdown end and resume-after-stop share isAdStop: the first records
            // click-eye info, sets the flag and reports its own event; any later one only reports
            // onSplashAdClose. For example, a skip at 2 s of a 5 s ad reports onAdSkip, and the
            // timer firing at 5 s then reports onSplashAdClose.
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
                return@setOnClickListener
            }

            // Click-eye info is recorded before the flag is set, so it is taken once.
            setSplashClickEyeInfo()
            isAdStop = true

            skipListener?.onClick(it)
            loaderListener?.onAdSkip()
        }

        // 时间结束
        countDownDisposable =
            Observable.timer(countDown.toLong(), TimeUnit.MILLISECONDS).subscribeAsync { aLong ->
                if (isAdStop) {
                    loaderListener?.onSplashAdClose()
                    return@subscribeAsync
                }

                setSplashClickEyeInfo()
                isAdStop = true

                loaderListener?.onAdCountDownFinish()
            }
    }

    /**
     * 添加广告部分 View
     */
    private fun addAdView() {
        val view: View = splashAdView.rootView
        // Clearing the container first leaves only this ad's root view in it.
        adContainer.removeAllViews()
        adContainer.addView(view)
    }

    /**
     * 加载开屏点睛广告
     *
     * @param isFullScreen 是否全屏显示
     * @param width        显示宽度
     * @param height       显示高度
     */
    private fun loadSplashClickEyeAdView(
        isFullScreen: Boolean,
        width: Int,
        height: Int,
        countDown: Int
    ) {
        SplashClickEyeManager.loadSplashClickEyeAdView(
            activity.applicationContext,
            adContainer,
            config,
            advertisementInfo,
            isFullScreen,
            width,
            height,
            countDown,
            isColdSplash,
            detectorListener
        )
    }

    override fun loadAd() {
        adLog("SplashApiAdLoader, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: $valid, adInfo: ${advertisementInfo.adInfo()}")

        // loadAd runs once; repeat calls, or calls once the base class is no longer valid, do
        // nothing.
        if (loadIn || !valid) return
        // The click-eye image is requested for both video and image ads before the main load
        // starts.
        SplashClickEyeManager.loadSplashClickEyeImg(activity.applicationContext, advertisementInfo)
        loadIn = true
        loaderListener?.onAdLoadStart()

        adLog("SplashApiAdLoader, loadSplash")
        // Only hasVideo == 1 takes the video path; any other value loads an image.
        if (advertisementInfo.hasVideo == 1) { // 视频广告
            OblatixAdResourceLoader.loadSplashVideo(
                splashAdView.adVideoView,
                advertisementInfo,
                this,
                adVideoDownloadListener
            )
        } else { // 图片广告
            // The image is requested at the container's splash size, as computed by AdUtils.
            val containerWidth: Int = AdUtils.getSplashWidth(adContainer)
            val containerHeight = AdUtils.getSplashHeight(adContainer)
            adLog("SplashApiAdLoader, loadSplashImage containerWidth:$containerWidth containerHeight:$containerHeight")
            OblatixAdResourceLoader.loadSplashImage(
                activity.applicationContext,
                splashAdView.adImageView,
                advertisementInfo,
                containerWidth,
                containerHeight,
                this
            )
        }
    }

    override fun stopCountDown() {
        adLog("SplashApiAdLoader, stopCountDown")
        isStopCountDown = true
        // Disposing the timer means onAdCountDownFinish never fires; hostResume reads the flag to
        // end the ad.
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    override fun closeAd() {
        adLog("SplashApiAdLoader, closeAd")
        // Only empties the container; flags, timer and views are left as they are.
        adContainer.removeAllViews()
    }

    override fun clear() {
        // After the base class turns invalid, clear does nothing.
        if (!valid) return

        adLog("SplashApiAdLoader, clear, loadIn: $loadIn, loadOut: $loadOut, totalTimeout: $totalTimeout")

        // A load that started but has no result is reported as failure code 2, unless the total
        // timeout already ended it.
        if (!totalTimeout) {
            if (loadIn && !loadOut) {
                adLoadFail(2, "ad biz error clear ")
            }
        }

        loaderListener = null
        splashAdView.release()

        clearTask()
        release()
    }

    override fun hostPause() {
        super.hostPause()
        adResourceDisplay?.pause()
    }

    override fun hostResume() {
        super.hostResume()
        // If the host stopped the countdown, coming back to the foreground ends the ad, recording
        // click-eye info only the first time; otherwise the video resumes.
        if (isStopCountDown) {
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
                return
            }

            setSplashClickEyeInfo()
            isAdStop = true
            loaderListener?.onSplashAdClose()
        } else {
            // Image ads have no display, so nothing resumes.
            adResourceDisplay?.play()
        }
    }

    private fun setSplashClickEyeInfo() {
        SplashClickEyeManager.setSplashClickEyeInfo(
            activity.applicationContext,
            splashAdView,
            advertisementInfo,
            splashAdView.adSdkContainer.height,
            isColdSplash
        )
    }

    override fun onAdVideoPlayStart(player: VideoResourcePlayer) {}

    override fun onAdVideoPlayEnd(player: VideoResourcePlayer) {}

    override fun onAdVideoPlayFail(errorCode: Int, errorMsg: String) {
        adLog("SplashApiAdLoader, onAdVideoPlayFail, code: $errorCode, msg: $errorMsg")
        loadFail(errorCode, errorMsg)
    }

    override fun onTotalTimeout() {
        adLog("SplashApiAdLoader, onTotalTimeout, 全局超时")
        // Only sets the flag; loadSuccess and loadFail then ignore results, and clear skips its
        // failure report.
        totalTimeout = true
    }

    override fun onVideoLoadSuccess(player: VideoResourcePlayer, width: Int, height: Int) {
        adLog("SplashApiAdLoader, onVideoLoadSuccess, width: $width, height: $height")

        // Any earlier player is released before the new one is kept.
        adResourceDisplay?.release()
        adResourceDisplay = player

        // Video ads are always full screen; openScreenDuring 3 gives 3000 ms.
        val isFullScreen = true
        val countDown = advertisementInfo.openScreenDuring * 1000  // s -> ms

        splashAdView.adVideoView?.visibility = View.VISIBLE
        splashAdView.adVideoVolumeView?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // changeVolume toggles the player's volume, and the icon follows the mute state it
                // returns.
                val isMute = player.changeVolume()
                adLog("SplashApiAdLoader, onAdVideoVolumeViewClick, isMute: $isMute")
                splashAdView.adVideoVolumeView?.setImageResource(
                    if (isMute) {
                        R.drawable.icn_volume_off
                    } else {
                        R.drawable.icn_volume_on
                    }
                )
            }
        }

        // One click is simulated at start, so playback begins after one toggle and the icon
        // matches that state.
        splashAdView.adVideoVolumeView?.performClick()

        // For video, skipping releases the player before onAdSkip is reported.
        loadSuccess(countDown, width, height, isFullScreen) {
            player.release()
        }
    }

    override fun onVideoLoadFail(errorCode: Int, errorMsg: String) {
        adLog("SplashApiAdLoader, onVideoLoadFail, code: $errorCode, msg: $errorMsg")
        loadFail(errorCode, errorMsg)
    }

    override fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?) {
        // Template type 2 counts as full screen; any other value does not.
        val isFullScreen =
            (advertisementInfo.adTemplateType == 2)
        val countDown = advertisementInfo.openScreenDuring * 1000  // s -> ms

        adLog("SplashApiAdLoader, onResourceLoadSuccess, width: $width, height: $height, isFullScreen: $isFullScreen")
        loadSuccess(countDown, width, height, isFullScreen)
    }

    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        adLog("SplashApiAdLoader, onResourceLoadFail, code: $errorCode, msg: $errorMsg")
        loadFail(errorCode, errorMsg)
    }
}
