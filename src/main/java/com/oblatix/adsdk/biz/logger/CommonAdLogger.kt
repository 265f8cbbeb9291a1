/*
 * Turns ad lifecycle callbacks into log records: the request, the loads, exposure, click, skip and
 * close, bidding, video downloads, SDK init and token, and deep links. Each callback builds an
 * AppAdInfo through createAppInfo, stamps a numeric type code plus extras, and passes it to
 * logger, which writes it at once and remembers the last event's type and time. The next record is
 * then chained to that event. The instance shares state across calls: a per-instance bid and the
 * request start time. Two flags, requestFinish and totalTimeout, decide how a timeout is reported
 * and whether later results are dropped. A pending list holds ads whose load has started but not
 * ended. Exposure, click and deep-link callbacks also hand the ad's monitoring URLs to AdUtils for
 * request.
 */
package com.oblatix.adsdk.biz.logger

import android.text.TextUtils
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.log.AppAdInfo
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.AesEcbPkcd5Util
import com.oblatix.adsdk.util.MacroReplaceUtil
import com.oblatix.ezvizlog.OblatixLog
import com.oblatix.ezvizlog.LogType
import java.util.Random
import java.util.UUID

class CommonAdLogger : BaseTaskManager(), OblatixAdLogger {

    /**
     * Type code and timestamp of the last recorded event that had no ad attached; 0 means none
     * yet. createAppInfo reads them to fill fromType and duration when the ad itself carries no
     * history.
     */
    private var curType = 0
    private var curTime: Long = 0

    /**
     * Set only by adRequestStart; while it is still 0, request result records leave out the
     * requestTime extra.
     */
    private var requestTime: Long = 0

    /**
     * Set by any request result (success, list success, fail, empty); splashAdTotalTimeout uses it
     * to choose between reporting the pending loads and reporting the request itself.
     */
    private var requestFinish = false
    /**
     * Once splashAdTotalTimeout sets this, the load and request result callbacks return early;
     * nothing here clears it again.
     */
    private var totalTimeout = false

    /**
     * A random UUID per logger instance, written as appReqId and bid and encrypted into the
     * signature. Every record of one instance therefore shares it, and it is also handed to
     * handleCacheAdLogUrls for cached ads.
     */
    val bid = UUID.randomUUID().toString()
    /**
     * Ads whose load began but has not reported success or failure; contains and remove rely on
     * AdvertisementInfo equality.
     */
    private var adLoadStartList: MutableList<AdvertisementInfo> = mutableListOf()

    /**
     * 广告位
     */
    var adSlot = 0

    /**
     * 灰度标识
     */
    var grayTypeFlag = 0

    /**
     * 是否是冷启动
     */
    var coldMode = 0

    /**
     * speed
     */
    var speed: FloatArray? = null

    /**
     * angle
     */
    var angle: FloatArray? = null


    /**
     * 添加 adLoadStartList
     */
    private fun addAdLoadStartList(info: AdvertisementInfo?) {
        // Null is ignored, and the contains check keeps one entry even if a load start is reported
        // twice for the same ad.
        if (info != null) {
            if (!adLoadStartList.contains(info)) {
                adLoadStartList.add(info)
            }
        }
    }

    private fun removeAdLoadStartList(info: AdvertisementInfo?) {
        // Removing null or an ad that is not in the list leaves the list unchanged.
        adLoadStartList.remove(info)
    }


    /**
     * 创建日志信息
     *
     * @return AppAdInfo
     */
    private fun createAppInfo(info: AdvertisementInfo?): AppAdInfo {
        // Builds a fresh record on every call; nothing carries over from earlier records except
        // through curType/curTime and the ad's own curType/curTime.
        val appAdInfo = AppAdInfo()
        appAdInfo.appReqId = bid

        val signature = AesEcbPkcd5Util.encryptHex(bid)
        appAdInfo.signature = signature
        appAdInfo.bid = bid
        appAdInfo.adPosition = adSlot
        appAdInfo.grayTypeFlag = grayTypeFlag
        appAdInfo.coldMode = coldMode

        // Reads indexes 0 to 2, so speed and angle must hold at least three values; for example,
        // [1.0, 2.0, 3.0] becomes "x:1.0,y:2.0,z:3.0".
        speed?.let { speed ->
            appAdInfo.speed = "x:${speed[0]},y:${speed[1]},z:${speed[2]}"
        }
        angle?.let { angle ->
            appAdInfo.angle = "x:${angle[0]},y:${angle[1]},z:${angle[2]}"
        }

        // Missing app, media or device identifiers become empty strings rather than null.
        appAdInfo.mediaId = OblatixAdVariable.MEDIA_ID.get() ?: ""
        appAdInfo.packageName = OblatixAdVariable.APPLICATION_INFO.get()?.packageName ?: ""
        appAdInfo.oaid = OblatixAdDataInstance.applicationInfo.oaid ?: ""
        appAdInfo.gaid = OblatixAdDataInstance.applicationInfo.gaid ?: ""
        appAdInfo.sdkVersion = OblatixAdSdk.getSdkVersion()
        appAdInfo.areaId = LocalInfo.getInstance().getAreaID()
        // Ad-specific fields are filled only for a non-null ad; without one the record carries
        // only slot, flag, app and device fields.
        if (info != null) {
            appAdInfo.adId = info.id ?: ""
            appAdInfo.adSource = info.adType
            appAdInfo.adTitle = info.adTitle ?: ""
            appAdInfo.adMaterialId = info.adMaterialId ?: ""
            appAdInfo.appId = info.appId ?: ""
            appAdInfo.miniProgramId = info.miniProgramId ?: ""
            appAdInfo.miniProgramPath = info.miniProgramPath ?: ""
            appAdInfo.contentShowFlag = info.contentShowFlag
            appAdInfo.clickAreaLimitFlag = info.clickAreaLimitFlag
            appAdInfo.biddingLevel = info.biddingLevel
            appAdInfo.biddingType = info.biddingType
            appAdInfo.salePrice = info.salePrice
            appAdInfo.thirdMediaBidPrice = info.thirdMediaBidPrice
            appAdInfo.advId = info.adId ?: ""
            appAdInfo.adOrderId = info.adOrderId ?: ""
            appAdInfo.adRuleId = info.adRuleId ?: ""
            appAdInfo.biddingLossReason = info.biddingLossReason
            appAdInfo.defaultAdv = info.defaultAdv
            appAdInfo.eCPMLevel = info.eCPMLevel ?: ""
            appAdInfo.requestId = info.requestId ?: ""
            // Derives a cache code from two flags. cacheAd with cacheRes gives 3, cacheAd alone
            // gives 1, cacheRes alone gives 4, and neither gives 2.
            var cache = 2
            if (info.cacheAd) {
                cache = if (info.cacheRes) {
                    3
                } else {
                    1
                }
            } else if (info.cacheRes) {
                cache = 4
            }
            appAdInfo.cache = cache
            appAdInfo.biddingFlag = if (info.biddingFlag) 1 else 0
            appAdInfo.parallelFlag = if (info.parallelFlag) 1 else 0
        }
        // Prefers the ad's own last event type and time, falling back to the logger-wide ones when
        // there is no ad or its curType is 0. For example, a last event at 10000 ms and a record
        // built at 10250 ms give a duration of 250.
        if (info != null && info.curType != 0 && appAdInfo.type != info.curType) {
            appAdInfo.fromType = info.curType
            appAdInfo.duration = System.currentTimeMillis() - info.curTime
        } else {
            if (curType != 0 && appAdInfo.type != curType) {
                appAdInfo.fromType = curType
                appAdInfo.duration = System.currentTimeMillis() - curTime
            }
        }
        return appAdInfo
    }

    /**
     * 初始化下载视频日志信息
     *
     * @return AppAdInfo
     */
    private fun initDownloadVideoLogInfo(info: AdvertisementInfo?): AppAdInfo {
        // Reuses createAppInfo, then rewrites id, source and title. A null ad yields source 0, and
        // cache is forced to 2 whatever the ad's cache flags say.
        val logInfo = createAppInfo(info)
        logInfo.adId = info?.id ?: ""
        logInfo.adSource = info?.adType ?: 0
        logInfo.adTitle = info?.adTitle ?: ""
        logInfo.cache = 2
        return logInfo
    }

    /**
     * Every callback funnels through here. It writes the record with the given log type, then
     * updates the last-event type and time that the next createAppInfo call chains from.
     */
    private fun logger(info: AdvertisementInfo?, appAdInfo: AppAdInfo, logType: LogType) {
        adLog("logger ${appAdInfo.adPosition}, ${appAdInfo.adSource}, ${appAdInfo.type}, ${appAdInfo.adTitle}, ${appAdInfo.biddingType}")
        OblatixLog.log(appAdInfo, logType)
        // these event types leave the current type and time unchanged
        if (appAdInfo.type != 103 && appAdInfo.type != 104 && appAdInfo.type != 106 && appAdInfo.type != 107
            && appAdInfo.type != 108 && appAdInfo.type != 40 && appAdInfo.type != 42 && appAdInfo.type != 43) {
            // With an ad, the history is stored on the ad so each ad keeps its own chain. For
            // example, apiAdLoadStart sets the ad's curType to 5, and its later success record
            // gets fromType 5 and the time since the start.
            if (info != null) {
                info.curType = appAdInfo.type
                info.curTime = System.currentTimeMillis()
            } else {
                curType = appAdInfo.type
                curTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 广告点击日志上报
     *
     */
    private fun requestAdClickUrls(
        info: AdvertisementInfo?,
        downXY: IntArray,
        upXY: IntArray,
        width: Int,
        height: Int,
        clickType: Int,
        showType: Int,
        clickTime: Long
    ) {
        // A null ad sends no click URLs and writes no record.
        if (info != null) {
            val clickList = info.ec
            val mList: MutableList<String> = mutableListOf()
            if (clickList != null) {
                for (url in clickList) {
                    // Null or empty URLs are skipped. A URL containing "appReqId" is replaced by
                    // the value parseAppReqIdFromDclogUrl returns, and any other URL is kept as it
                    // is.
                    if (url != null && url.isNotEmpty()) {
                        if (url.contains("appReqId")) {
                            MacroReplaceUtil.parseIPFromDclogUrl(url)
                            val appReqId = MacroReplaceUtil.parseAppReqIdFromDclogUrl(url)
                            mList.add(appReqId)
                        } else {
                            mList.add(url)
                        }
                    }
                }
            }
            // Cached ads first have their URL list passed, together with bid, to
            // handleCacheAdLogUrls.
            if (info.cacheAd) {
                AdUtils.handleCacheAdLogUrls(mList, bid)
            }
            // Only when both isSdkAd and the other ad-kind flag are false are the click
            // coordinates, view size, click/show type, click time and the motion arrays handed
            // over for the URLs.
            if (!info.isSdkAd && !info.isOblatixAd) {
                AdUtils.handleAdClickLogUrls(
                    mList,
                    info.adType,
                    downXY,
                    upXY,
                    width,
                    height,
                    clickType,
                    showType,
                    clickTime,
                    speed,
                    angle
                )
            }

            // The record is built after the URL list is prepared and travels with it under the
            // "adclick" tag.
            val logInfo = createAppInfo(info)
            AdUtils.requestAdLogUrls(mList, logInfo, "adclick")
        }
    }

    /**
     * 广告曝光日志上报
     *
     */
    private fun requestAdExposedUrls(info: AdvertisementInfo?, width: Int, height: Int, showType: Int) {
        // es maps keys to URL lists; all lists are flattened and the keys ignored, so the URL
        // order follows the map's iteration order.
        if (info != null) {
            val map = info.es
            val logUrls = map?.values
            val mList: MutableList<String> = mutableListOf()
            logUrls?.forEach {
                it?.forEach { url ->
                    if (url != null && !TextUtils.isEmpty(url)) {
                        if (url.contains("appReqId")) {
                            MacroReplaceUtil.parseIPFromDclogUrl(url)
                            val appReqId = MacroReplaceUtil.parseAppReqIdFromDclogUrl(url)
                            mList.add(appReqId)
                        } else {
                            mList.add(url)
                        }
                    }
                }
            }
            // Same cached-ad handling as for clicks, keyed by this logger's bid.
            if (info.cacheAd) {
                AdUtils.handleCacheAdLogUrls(mList, bid)
            }
            // When neither ad-kind flag is set, the view size and showType are handed over for the
            // exposure URLs.
            if (!info.isSdkAd && !info.isOblatixAd) {
                AdUtils.handleAdShowLogUrls(mList, info.adType, width, height, showType)
            }

            // Sent under the "adshow" tag.
            val logInfo = createAppInfo(info)
            AdUtils.requestAdLogUrls(mList, logInfo, "adshow")
        }
    }

    /**
     * Sets totalTimeout first so results arriving later are dropped. If the request had finished,
     * each pending load gets a failure record (12 for SDK ads, else 7, the same codes the
     * load-fail callbacks use) with error 13, and the list is cleared. Otherwise one
     * request-failure record (type 4, error 13) is written. A type 40 summary with hasAdType
     * follows in both cases.
     */
    override fun splashAdTotalTimeout(info: AdvertisementInfo?, hasAdType: Int) {
        adLog("splashAdTotalTimeout ${info?.adInfo()}")

        totalTimeout = true
        if (requestFinish) {
            // logger does not touch adLoadStartList, so iterating it while logging is fine; it is
            // cleared only after every entry is reported.
            for (adInfo in adLoadStartList) {
                val log = createAppInfo(adInfo)
                log.type = if (adInfo.isSdkAd) 12 else 7
                log.errorCode = 13
                logger(adInfo, log, LogType.INSTANT)
            }
            adLoadStartList.clear()
        } else {
            val log = createAppInfo(info)
            log.type = 4
            log.errorCode = 13
            logger(info, log, LogType.INSTANT)
        }
        // Type 40 is in logger's excluded set, so this summary leaves the last-event history as
        // the failure records left it.
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 40
        appAdInfo.extra = hasAdType.toString()
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Unlike the splash timeout, this sets no flag, so results arriving later are still recorded.
     */
    override fun rewardAdTimeout(info: AdvertisementInfo?, hasAdType: Int) {
        adLog("rewardAdTimeout")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 41
        appAdInfo.extra = hasAdType.toString()
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * The three download callbacks share initDownloadVideoLogInfo and differ only in type code
     * (22, 23, 24) and, for failure, the error message.
     */
    override fun downloadVideoStart(info: AdvertisementInfo?) {
        adLog("downloadVideoStart, info: ${info?.adInfo()}")
        val appAdInfo = initDownloadVideoLogInfo(info)
        appAdInfo.type = 22
        logger(info, appAdInfo, LogType.INSTANT)
    }

    override fun downloadVideoSuccess(info: AdvertisementInfo?) {
        adLog("downloadVideoSuccess, info: ${info?.adInfo()}")
        val appAdInfo = initDownloadVideoLogInfo(info)
        appAdInfo.type = 23
        logger(info, appAdInfo, LogType.INSTANT)
    }

    override fun downloadVideoFailed(info: AdvertisementInfo?, errorMsg: String) {
        adLog("downloadVideoFailed, info: ${info?.adInfo()}")
        val appAdInfo = initDownloadVideoLogInfo(info)
        appAdInfo.type = 24
        appAdInfo.errorMsg = errorMsg
        logger(info, appAdInfo, LogType.INSTANT)
    }

    override fun adShow(info: AdvertisementInfo?) {
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 48
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * The ad is registered as pending before logging, so a later splash timeout can report it as
     * failed.
     */
    override fun apiAdLoadStart(info: AdvertisementInfo?) {
        addAdLoadStartList(info)
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 5
        adLog("apiAdLoadStart ${appAdInfo.adSource}, ${appAdInfo.adTitle}")
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * After a total timeout the result is dropped, because the timeout has already reported this
     * load or the request.
     */
    override fun apiAdLoadFail(info: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
        adLog("apiAdLoadFail, code: $errorCode, msg: $errorMsg")
        if (totalTimeout) {
            return
        }
        // Removing the ad from the pending list keeps a later timeout from reporting it a second
        // time.
        removeAdLoadStartList(info)
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 7
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Same timeout guard and pending-list removal as the failure path, with type 6.
     */
    override fun apiAdLoadSuccess(info: AdvertisementInfo?) {
        if (totalTimeout) {
            return
        }
        removeAdLoadStartList(info)
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 6
        adLog("apiAdLoadSuccess ${appAdInfo.adSource}, ${appAdInfo.adTitle}")
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Mirrors apiAdLoadStart for SDK ads with type 10.
     */
    override fun sdkAdLoadStart(info: AdvertisementInfo?) {
        adLog("sdkAdLoadStart")
        addAdLoadStartList(info)
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 10
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Dropped after a total timeout; otherwise the ad leaves the pending list and a type 12 record
     * is written.
     */
    override fun sdkAdLoadFail(info: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
        adLog("sdkAdLoadFail, code: $errorCode, msg: $errorMsg")
        if (totalTimeout) {
            return
        }
        removeAdLoadStartList(info)
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 12
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Dropped after a total timeout; otherwise the ad leaves the pending list and a type 11 record
     * is written.
     */
    override fun sdkAdLoadSuccess(info: AdvertisementInfo?) {
        if (totalTimeout) {
            return
        }
        removeAdLoadStartList(info)
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 11
        adLog("sdkAdLoadSuccess ${appAdInfo.adSource}, ${appAdInfo.adTitle}")
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Writes only a local debug line; no record is written for SDK sub-exposures or sub-clicks.
     */
    override fun sdkAdSubExposed(info: AdvertisementInfo?) {
        adLog("sdkAdSubExposed")
    }

    override fun sdkAdSubClick(info: AdvertisementInfo?, downXY: IntArray, upXY: IntArray, width: Int, height: Int) {
        adLog("sdkAdSubClick")
    }

    /**
     * Type 103 is excluded in logger, so this record does not move the last-event history.
     */
    override fun sdkAdLoaded(info: AdvertisementInfo?) {
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 103
        adLog("sdkAdLoaded ${appAdInfo.adSource}, ${appAdInfo.adTitle}")
        logger(info, appAdInfo, LogType.INSTANT)
    }

    override fun sdkAdRenderFail(info: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
        adLog("sdkAdRenderFail, code: $errorCode, msg: $errorMsg")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 101
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Stores the start time that request results measure against; the record has no ad, so its
     * type goes into the logger-wide history.
     */
    override fun adRequestStart() {
        adLog("adRequestStart")
        requestTime = System.currentTimeMillis()
        val appAdInfo = createAppInfo(null)
        appAdInfo.type = 1
        logger(null, appAdInfo, LogType.INSTANT)
    }

    /**
     * For example, a start at 1000 ms and success at 1450 ms give the extra "requestTime:450".
     */
    override fun adRequestSuccess(info: AdvertisementInfo?) {
        adLog("adRequestSuccess title:${info?.adTitle}")
        if (totalTimeout) {
            return
        }
        requestFinish = true
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 2
        if (requestTime > 0) {
            appAdInfo.extra = "requestTime:${(System.currentTimeMillis() - requestTime)}"
            adLog("adRequestSuccess, ${appAdInfo.extra}")
        }
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Writes one type 2 record per ad, but only the first carries the requestTime extra. An empty
     * list still marks the request finished yet writes nothing.
     */
    fun adListRequestSuccess(advertisementInfos: List<AdvertisementInfo>) {
        if (totalTimeout) {
            return
        }
        adLog("adListRequestSuccess, size:${advertisementInfos.size}")
        requestFinish = true
        var isLog = false
        for (info in advertisementInfos){
            val appAdInfo = createAppInfo(info)
            appAdInfo.type = 2
            if (!isLog && requestTime > 0){
                isLog = true
                appAdInfo.extra = "requestTime:${(System.currentTimeMillis() - requestTime)}"
                adLog("adListRequestSuccess, ${appAdInfo.extra}")
            }
            logger(info, appAdInfo, LogType.INSTANT)
        }
    }

    /**
     * Marks the request finished before logging, so a later splash timeout reports pending loads
     * instead of the request.
     */
    override fun adRequestFail(info: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
        adLog("adRequestFail, code: $errorCode, msg: $errorMsg")
        if (totalTimeout) {
            return
        }
        requestFinish = true
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 4
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg
        if (requestTime > 0) {
            appAdInfo.extra = "requestTime:${(System.currentTimeMillis() - requestTime)}"
            adLog("adRequestFail, ${appAdInfo.extra}")
        }
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Marks the request finished and writes a type 3 record, with the requestTime extra once a
     * start time exists.
     */
    override fun adRequestEmpty(info: AdvertisementInfo?) {
        adLog("adRequestEmpty")
        if (totalTimeout) {
            return
        }
        requestFinish = true
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 3
        if (requestTime > 0) {
            appAdInfo.extra = "requestTime:${(System.currentTimeMillis() - requestTime)}"
            adLog("adRequestEmpty, ${appAdInfo.extra}")
        }
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Type 104 is excluded in logger, so it leaves the last-event history untouched.
     */
    override fun adNotNeeded(extra: String) {
        adLog("adNotNeed $extra")
        val appAdInfo = createAppInfo(null)
        appAdInfo.type = 104
        appAdInfo.extra = extra
        logger(null, appAdInfo, LogType.INSTANT)
    }

    override fun adPlayComplete(info: AdvertisementInfo?) {
        adLog("adPlayComplete")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 19
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * The showType/skipType extra is added only for a non-null ad that is not an SDK ad; a null ad
     * gets no extra.
     */
    override fun adCountDownFinish(info: AdvertisementInfo?) {
        adLog("adCountDownFinish")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 16
        if (info != null && !info.isSdkAd) {
            appAdInfo.extra = "showType:${info.showType},skipType:${info.skipType}"
        }
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Same extra rule as adCountDownFinish, with type 15.
     */
    override fun adSkip(info: AdvertisementInfo?) {
        adLog("adSkip")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 15
        if (info != null && !info.isSdkAd) {
            appAdInfo.extra = "showType:${info.showType},skipType:${info.skipType}"
        }
        logger(info, appAdInfo, LogType.INSTANT)
    }

    override fun adClose(info: AdvertisementInfo?) {
        adLog("adClose")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 17
        logger(info, appAdInfo, LogType.INSTANT)
    }

    override fun adReward(info: AdvertisementInfo?) {
        adLog("adReward")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 18
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * SDK ads get a short extra. Any other case, including a null ad, gets the full extra, where
     * the missing ad fields print as "null". After the record, the ad's click URLs are processed
     * with the current time minus info.showTime as clickTime.
     */
    override fun adClick(info: AdvertisementInfo?, downXY: IntArray, upXY: IntArray, width: Int, height: Int, clickType: Int) {
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 9
        if (info != null && info.isSdkAd) {
            appAdInfo.extra = "width:${width},height:${height},deepLink:${info.openExternal}"
        } else {
            appAdInfo.extra = "width:${width},height:${height},clickType:${clickType},showType:${info?.showType},skipType:${info?.skipType},deepLink:${info?.openExternal}"
        }
        adLog("adClick ${appAdInfo.extra}")
        logger(info, appAdInfo, LogType.INSTANT)
        requestAdClickUrls(
            info, downXY, upXY, width, height, clickType, info?.showType ?: 6,
            System.currentTimeMillis() - (info?.showTime ?: Random().nextInt(3000).toLong())
        )
    }

    /**
     * Writes the exposure record first, then sends the ad's exposure URLs; the extra follows the
     * same SDK/non-SDK split as adClick.
     */
    override fun adExposed(info: AdvertisementInfo?, width: Int, height: Int) {
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 8
        if (info != null && info.isSdkAd) {
            appAdInfo.extra = "width:${width},height:${height},deepLink:${info.openExternal}"
        } else {
            appAdInfo.extra = "width:${width},height:${height},showType:${info?.showType},skipType:${info?.skipType},deepLink:${info?.openExternal}"
        }
        adLog("adExposed ${appAdInfo.adSource}, ${appAdInfo.adTitle}, ${appAdInfo.extra}")
        logger(info, appAdInfo, LogType.INSTANT)
        requestAdExposedUrls(info, width, height, info?.showType ?: 6)
    }

    /**
     * Builds the record by hand instead of with createAppInfo. It holds no slot, gray flag, app,
     * device or ad fields, and its duration is the caller's value, not one taken from history.
     * Type 106 is excluded in logger.
     */
    override fun adSdkInit(adSource: Int, duration: Long, errorCode: Int, errorMsg: String?) {
        adLog("adSdkInit, adSource:$adSource duration:$duration")
        val appAdInfo = AppAdInfo()
        appAdInfo.type = 106
        appAdInfo.appReqId = bid
        val signature = AesEcbPkcd5Util.encryptHex(bid)
        appAdInfo.signature = signature
        appAdInfo.bid = bid
        appAdInfo.coldMode = coldMode
        appAdInfo.adSource = adSource
        appAdInfo.duration = duration
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg ?: ""
        logger(null, appAdInfo, LogType.INSTANT)
    }

    /**
     * The extra shows only whether redirectUrl and loadingUrl are present, as 1 or 0, not the URLs
     * themselves; an empty redirectUrl with a set loadingUrl gives "redirectUrl:0, loadingUrl:1".
     */
    override fun adDeepLink(info: AdvertisementInfo?, code: Int, msg: String) {
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 108
        appAdInfo.errorCode = code
        appAdInfo.errorMsg = msg
        val redirectUrl = info?.redirectUrl
        val hasRedirectUrl: Int = if (redirectUrl.isNullOrEmpty()) 0 else 1

        val loadingUrl = info?.loadingUrl
        val hasLoadingUrl: Int = if (loadingUrl.isNullOrEmpty()) 0 else 1
        appAdInfo.extra = "code:$code, msg:$msg, redirectUrl:$hasRedirectUrl, loadingUrl:$hasLoadingUrl, deepLink:${info?.openExternal}"
        adLog("adDeepLink ${appAdInfo.extra}")
        logger(info, appAdInfo, LogType.INSTANT)
    }


    /**
     * Picks 10 or 5 from isSdkAd, matching sdkAdLoadStart and apiAdLoadStart, and registers the ad
     * as pending first.
     */
    fun adLoadRtbStart(advertisementInfo: AdvertisementInfo) {
        adLog("adLoadRtbStart adSource:${advertisementInfo.adType} isSdkAd:${advertisementInfo.isSdkAd}")
        addAdLoadStartList(advertisementInfo)
        val appAdInfo = createAppInfo(advertisementInfo)
        appAdInfo.type = if (advertisementInfo.isSdkAd) 10 else 5
        logger(advertisementInfo, appAdInfo, LogType.INSTANT)
    }

    /**
     * Dropped after a total timeout; the type is 12 or 7 from isSdkAd, as in the SDK and API
     * load-fail callbacks.
     */
    fun adLoadRtbFail(errorCode: Int, errorMsg: String, advertisementInfo: AdvertisementInfo) {
        adLog("adLoadRtbFail adSource:${advertisementInfo.adType} isSdkAd:${advertisementInfo.isSdkAd} errorCode:${errorCode} errorMsg:${errorMsg}")
        if (totalTimeout) {
            return
        }
        removeAdLoadStartList(advertisementInfo)
        val appAdInfo = createAppInfo(advertisementInfo)
        appAdInfo.type = if (advertisementInfo.isSdkAd) 12 else 7
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg
        logger(advertisementInfo, appAdInfo, LogType.INSTANT)
    }

    /**
     * Null message and extra become empty strings; type 112 updates the last-event history.
     */
    override fun biddingSuccessResult(info: AdvertisementInfo?, errorCode: Int, errorMsg: String?, extra: String?){
        adLog("biddingSuccessResult, code: $errorCode, msg: $errorMsg extra:$extra")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 112
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg ?: ""
        appAdInfo.extra = extra ?: ""
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Same handling as biddingSuccessResult, with type 113.
     */
    override fun biddingFailResult(info: AdvertisementInfo?, errorCode: Int, errorMsg: String?, extra: String?) {
        adLog("biddingFailResult, code: $errorCode, msg: $errorMsg extra:$extra")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 113
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg ?: ""
        appAdInfo.extra = extra ?: ""
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Built by hand like adSdkInit, with type 107, which logger also leaves out of the history.
     */
    override fun adSdkToken(adSource: Int, duration: Long, errorCode: Int, errorMsg: String?) {
        adLog("adSdkToken, adSource:$adSource duration:$duration errorCode:$errorCode errorMsg:$errorMsg")
        val appAdInfo = AppAdInfo()
        appAdInfo.type = 107
        appAdInfo.appReqId = bid
        val signature = AesEcbPkcd5Util.encryptHex(bid)
        appAdInfo.signature = signature
        appAdInfo.bid = bid
        appAdInfo.coldMode = coldMode
        appAdInfo.adSource = adSource
        appAdInfo.duration = duration
        appAdInfo.errorCode = errorCode
        appAdInfo.errorMsg = errorMsg ?: ""
        logger(null, appAdInfo, LogType.INSTANT)
    }

    /**
     * Type 105 is not excluded and the record has no ad, so it becomes the logger-wide last event.
     */
    override fun adRequestTokens(extra: String) {
        adLog("adRequestTokens, extra: $extra")
        val appAdInfo = createAppInfo(null)
        appAdInfo.type = 105
        appAdInfo.extra = extra
        logger(null, appAdInfo, LogType.INSTANT)
    }

    /**
     * Bidding loss (110), win (109) and display (111) update the ad's history, while bidding
     * failed (43) and success (42) are excluded in logger.
     */
    fun adBiddingLoss(info: AdvertisementInfo?, extra: String) {
        adLog("adBiddingLoss, info: ${info?.adInfo()}")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 110
        appAdInfo.extra = extra
        logger(info, appAdInfo, LogType.INSTANT)
    }

    fun adBiddingWin(info: AdvertisementInfo?, extra: String) {
        adLog("adBiddingWin, info:${info?.adInfo()}")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 109
        appAdInfo.extra = extra
        logger(info, appAdInfo, LogType.INSTANT)
    }

    fun adBiddingFailed(advertisementInfo: AdvertisementInfo) {
        adLog("adBiddingFailed, info: ${advertisementInfo.adInfo()}")
        val appAdInfo = createAppInfo(advertisementInfo)
        appAdInfo.type = 43
        logger(advertisementInfo, appAdInfo, LogType.INSTANT)
    }

    fun adBiddingSuccess(advertisementInfo: AdvertisementInfo) {
        adLog("adBiddingSuccess, info:${advertisementInfo.adInfo()}")
        val appAdInfo = createAppInfo(advertisementInfo)
        appAdInfo.type = 42
        logger(advertisementInfo, appAdInfo, LogType.INSTANT)
    }

    fun adBiddingDisplay(info: AdvertisementInfo?, extra: String) {
        adLog("adBiddingDisplay, info: ${info?.adInfo()}")
        val appAdInfo = createAppInfo(info)
        appAdInfo.type = 111
        appAdInfo.extra = extra
        logger(info, appAdInfo, LogType.INSTANT)
    }

    /**
     * Picks the success or failure monitor list by isSuccess, then applies the same URL filtering
     * and handling as clicks, minus the click details, and sends under the "addeep" tag. A null ad
     * sends nothing.
     */
    fun requestAdDeepUrls(info: AdvertisementInfo?, isSuccess: Boolean) {
        adLog("requestAdDeepUrls isSuccess: $isSuccess")
        if (info != null) {
            val clickList = if (isSuccess) info.dpSuccessMonitorUrls else info.dpFailMonitorUrls
            val mList: MutableList<String> = mutableListOf()
            if (clickList != null) {
                for (url in clickList) {
                    // Every raw entry is printed before filtering, including null and empty ones.
                    adLog("requestAdDeepUrls url: $url")
                    if (url != null && url.isNotEmpty()) {
                        if (url.contains("appReqId")) {
                            MacroReplaceUtil.parseIPFromDclogUrl(url)
                            val appReqId = MacroReplaceUtil.parseAppReqIdFromDclogUrl(url)
                            mList.add(appReqId)
                        } else {
                            mList.add(url)
                        }
                    }
                }
            }
            // Cached ads pass the list and bid to handleCacheAdLogUrls, as for clicks and
            // exposures.
            if (info.cacheAd) {
                AdUtils.handleCacheAdLogUrls(mList, bid)
            }
            // When neither ad-kind flag is set, only the ad type is passed for the deep-link URLs.
            if (!info.isSdkAd && !info.isOblatixAd) {
                AdUtils.handleAdDeepLogUrls(mList, info.adType)
            }

            val logInfo = createAppInfo(info)
            AdUtils.requestAdLogUrls(mList, logInfo, "addeep")
        }
    }
}
