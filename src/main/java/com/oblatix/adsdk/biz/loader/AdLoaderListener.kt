/*
 * Defines the callbacks through which ad loading, rendering, playback and user actions are
 * reported back to the caller. The first twelve methods have no body, so every implementer must
 * handle them. The rest default to empty bodies and need overriding only when the caller uses
 * bidding, deeplinks or the rtb flow. Most rtb variants also pass the AdvertisementInfo concerned,
 * so one listener can tell several ads apart.
 */
package com.oblatix.adsdk.biz.loader

import android.view.View
import com.oblatix.adsdk.data.model.AdvertisementInfo

interface AdLoaderListener {
    fun onAdLoadStart()
    fun onAdLoadFail(errorCode: Int, errorMsg: String)
    fun onAdLoadSuccess(adView: View?)
    fun onAdSdkExpose()
    fun onAdSdkClick()
    fun onAdSdkReward()                 //广告激励到达
    fun onAdSdkPlayComplete()           //广告视频播放完成
    fun onAdSdkPlayStart()              //视屏播放开始
    fun onAdClose(view: View?)  //此回调视频广告适用,视频播放完成后调用
    fun onAdItemChecked(position: Int)
    fun onAdSkip()      //此方法为应用包广告关闭回调
    fun onAdCountDownFinish()

    /**
     * Hooks from here down have empty default bodies, so a new one can be added without breaking
     * existing implementers.
     */
    fun onAdSdkLoaded(adInfo: AdvertisementInfo) {}
    fun onAdRenderFail(adInfo: AdvertisementInfo?, errorCode: Int, errorMsg: String) {}
    fun onBiddingResult(adInfo: AdvertisementInfo, success: Boolean, result: Boolean, message: String, extra: String?){}
    fun onDeeplinkCallback(result: Boolean){}

    // rtb 回调
    /**
     * 广告加载成功返回广告view
     */
    fun onRtbAdLoadSuccess(adView: View?, adInfo: AdvertisementInfo) {}

    /**
     * 广告加载失败
     */
    fun onRtbAdLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo){}

    /**
     * 广告跳过回调
     */
    fun onRtbAdSkip(adInfo: AdvertisementInfo) {}

    /**
     * 自定义展示广告
     */
    fun onRtbAdShow(adloader: OblatixAdLoader?, advertisementInfo: AdvertisementInfo?) {}

    /**
     * 广告倒计时结束
     */
    fun onRtbAdCountDownFinish(adInfo: AdvertisementInfo) {}

    /**
     * 广告开始加载
     */
    fun onRtbAdLoadStart(adInfo: AdvertisementInfo) {}

    /**
     * 开屏广告结束（开屏）
     */
    fun onSplashAdClose(jumpToMain: Boolean = false) {}

    fun onRtbNextLevel() {}

    fun onRtbAdClick(adInfo: AdvertisementInfo){}

    fun onRtbLoadDetectExposed(adView: View?, adInfo: AdvertisementInfo) {}


}
