/*
 * Performs one ad request for a slot and turns its result into exactly one listener callback.
 * requestAd marks the request as started and optionally loads a cached ad. It then subscribes
 * asynchronously to the HTTP call, with an optional timeout, and routes the result to
 * onRequestAdSuccess or onRequestAdFail. The flags requestIn and requestOut are shared by all
 * paths: requestIn blocks a second request on the same instance, and requestOut lets only the
 * first of success, failure or clear reach the listener.
 */
package com.oblatix.adsdk.biz.request

import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.manager.AdSdkHttpManager
import com.oblatix.adsdk.data.http.resp.AdvertisementInfoResp
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.exception.AdSDKException
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RtbLevel
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal open class CommonAdRequest(
    private val slotId: Int,
    private val bid: String,
    private var listener: AdRequestListener?,
) :
    BaseTaskManager(), OblatixAdRequest {

    private var requestIn = false
    private var requestOut = false

    /**
     * Cached ad loaded at request time when needCache is set; it travels with failure and empty
     * results and is appended to the end of a successful list.
     */
    private var cacheAd: AdvertisementInfo? = null


    private fun onRequestAdFail(e: Throwable) {
        if (requestOut) {
            return
        }
        adLog("requestAd error, msg: ${e.message}")
        requestOut = true
        if (Utils.isNetworkAvailable(OblatixAdDataInstance.application)) {
            // Only when the network is reachable is the error sorted by type. An SDK exception's
            // own code is offset by 100000, so errorCode 5 becomes 100005; timeouts report 1 and
            // anything else reports 7.
            if (e is AdSDKException) {
                listener?.onAdRequestFail(
                    100000 + e.errorCode,
                    e.resultDes ?: "ad request error",
                    cacheAd
                )
            } else if (e is TimeoutException) {
                listener?.onAdRequestFail(
                    1,
                    e.toString(),
                    cacheAd
                )
            } else {
                listener?.onAdRequestFail(
                    7,
                    "${e.message ?: e.toString()}",
                    cacheAd
                )
            }
        } else {
            // Without a network every error reports 17, whatever its type.
            listener?.onAdRequestFail(
                17,
                "${e.message ?: e.toString()}",
                cacheAd
            )
        }

    }

    private fun onRequestAdSuccess(response: AdvertisementInfoResp) {
        if (requestOut) {
            return
        }
        adLog("requestAd success")
        requestOut = true
        // With neither ad list present the response is handled as bidding info, which counts as
        // empty unless it has a non-empty ads map or a default ad. The else branch is only reached
        // with a non-null adRtbInfo, since a null one gives a null map and a null default ad.
        if (response.ad == null && response.sub_ad == null) {
            val adsMap: Map<Int, RtbLevel>? = response.adRtbInfo?.adsMap
            val defaultAdInfo: AdvertisementInfo? = response.adRtbInfo?.adDefaultInfo
            val isNoValidAdList = adsMap.isNullOrEmpty()
            //没有合法竞价广告数据且没有下发默认广告物料 空请求
            if (isNoValidAdList && defaultAdInfo == null) {
                listener?.onAdRequestEmpty(cacheAd)
            } else {
                listener?.onRtbInfoRequestSuccess(response.adRtbInfo!!)
            }
            return
        }

        var ad = response.ad
        val subAd = response.sub_ad
        if (ad == null) {
            ad = ArrayList()
        }
        // Sub ads go after the main ads; when response.ad was non-null this appends to the
        // response's own list.
        if (subAd != null) {
            ad.addAll(subAd)
        }
        if (ad.isNullOrEmpty() && response.default_ad == null) {
            listener?.onAdRequestEmpty(cacheAd)
            return
        }

        // The cached ad is added only after the empty check, so a cache alone never turns an empty
        // response into a success.
        if (cacheAd != null) {
            ad.add(cacheAd!!)
        }
        listener?.onAdRequestSuccess(ad, response.default_ad)
    }

    override fun clear() {
        // Clearing an in-flight request reports failure code 2 without the cached ad, so the
        // listener still hears once. The listener is then dropped and release is called, so any
        // later result reaches no one.
        if (requestIn && !requestOut) {
            requestOut = true
            listener?.onAdRequestFail(
                2,
                "ad biz error clear ",
                null
            )
        }
        this.listener = null
        release()
    }

    override fun requestAd(
        width: Int,
        height: Int,
        timeOut: Long,
        needCache: Boolean,
    ) {
        requestAd(width, height, null, timeOut, needCache)
    }

    override fun requestAd(
        width: Int,
        height: Int,
        biddingExtInfo: String?,
        timeOut: Long,
        needCache: Boolean,
    ) {
        // An instance serves one request: requestIn is never reset, so every later call returns
        // here, as does any call once valid is false.
        if (requestIn || !valid) {
            adLog("requestAd requestIn:$requestIn, valid:$valid")
            return
        }
        requestIn = true
        listener?.onAdRequestStart()
        if (needCache) {
            cacheAd = AdUtils.getCacheAd(slotId)
        }
        var requestObservable =
            AdSdkHttpManager.getInstance()
                .getAdvertisement(slotId, bid, width, height, biddingExtInfo)
        // A timeOut of 0 or less leaves the request without a time limit; a positive value makes
        // an overrun fail with TimeoutException, which is reported as code 1.
        if (timeOut > 0) {
            requestObservable = requestObservable.timeout(timeOut, TimeUnit.MILLISECONDS)
            adLog("requestAd timeout: $timeOut")
        }
        subscribeAsync(requestObservable, {
            onRequestAdSuccess(it)
        }, {
            onRequestAdFail(it)
        })
    }
}
