/*
 * Declares the tracking callbacks that ad code reports through, one method per event in an ad's
 * life. The events cover requests, SDK init and token steps, loading through an API or an SDK,
 * video download, exposure, show, click, close, reward, playback end, skip, countdown end, deep
 * links, timeouts and bidding results. Most methods take the AdvertisementInfo concerned, which
 * may be null. Failure events add an Int code and a message.
 */
package com.oblatix.adsdk.biz.logger

import com.oblatix.adsdk.data.model.AdvertisementInfo

/**
 * @program: OblatixAdLogger
 * @description: 埋点
 */
interface OblatixAdLogger {
    /**
     * These two take only an extra string and no AdvertisementInfo.
     */
    fun adNotNeeded(extra: String)
    fun adRequestTokens(extra: String)
    fun adRequestEmpty(advertisementInfo: AdvertisementInfo?)
    fun adRequestStart()
    fun sdkAdSubExposed(advertisementInfo: AdvertisementInfo?)
    /**
     * Click events carry the press and release positions as IntArrays, plus a width and a height.
     */
    fun sdkAdSubClick(advertisementInfo: AdvertisementInfo?,downXY:IntArray,upXY:IntArray,width:Int,height:Int)
    fun sdkAdLoaded(advertisementInfo: AdvertisementInfo?)
    fun adRequestSuccess(advertisementInfo: AdvertisementInfo?)
    fun downloadVideoStart(advertisementInfo: AdvertisementInfo?)
    fun downloadVideoSuccess(advertisementInfo: AdvertisementInfo?)
    fun downloadVideoFailed(advertisementInfo: AdvertisementInfo?, errorMsg:String)
    fun adRequestFail(advertisementInfo: AdvertisementInfo?, code: Int, errorMsg: String)
    fun adExposed(advertisementInfo: AdvertisementInfo?,width:Int,height:Int)
    fun adShow(advertisementInfo: AdvertisementInfo?)
    /**
     * Besides the positions and size, this also takes a click type.
     */
    fun adClick(advertisementInfo: AdvertisementInfo?,downXY:IntArray,upXY:IntArray,width:Int,height:Int,clicktype: Int)
    fun adClose(advertisementInfo: AdvertisementInfo?)
    fun adReward(advertisementInfo: AdvertisementInfo?)
    fun adPlayComplete(advertisementInfo: AdvertisementInfo?)
    fun adSkip(advertisementInfo: AdvertisementInfo?)
    fun adCountDownFinish(advertisementInfo: AdvertisementInfo?)

    fun adDeepLink(advertisementInfo: AdvertisementInfo?, res: Int, message: String)
    fun apiAdLoadStart(advertisementInfo: AdvertisementInfo?)
    fun apiAdLoadFail(advertisementInfo: AdvertisementInfo?, code: Int, errorMsg: String)
    fun apiAdLoadSuccess(advertisementInfo: AdvertisementInfo?)
    fun sdkAdLoadStart(advertisementInfo: AdvertisementInfo?)
    fun sdkAdLoadFail(advertisementInfo: AdvertisementInfo?, code: Int, errorMsg: String)
    fun sdkAdLoadSuccess(advertisementInfo: AdvertisementInfo?)
    fun sdkAdRenderFail(advertisementInfo: AdvertisementInfo?,  code: Int, errorMsg: String)
    /**
     * Both steps name the source by an Int and report a Long duration with a result code and a
     * message that may be null.
     */
    fun adSdkInit(adSource: Int, duration: Long, code: Int, errorMsg: String?)
    fun adSdkToken(adSource: Int, duration: Long, code: Int, errorMsg: String?)
    //激励广告等待超时
    fun rewardAdTimeout(advertisementInfo: AdvertisementInfo?,hasAd:Int)
    //开屏广告总超时
    fun splashAdTotalTimeout(advertisementInfo: AdvertisementInfo?,hasAd:Int)
    //竞价成功结果
    fun biddingSuccessResult(advertisementInfo: AdvertisementInfo?, code: Int, errorMsg: String?, extra: String?)
    //竞价失败结果
    fun biddingFailResult(advertisementInfo: AdvertisementInfo?, code: Int, errorMsg: String?, extra: String?)
}
