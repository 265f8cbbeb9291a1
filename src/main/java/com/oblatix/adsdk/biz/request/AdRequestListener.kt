/*
 * Callbacks an ad request reports to: a start notice, then a success list with an optional default
 * ad, a coded failure, an empty result or bidding info.
 */
package com.oblatix.adsdk.biz.request

import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.RtbInfo

interface AdRequestListener {
    fun onAdRequestStart()
    fun onAdRequestSuccess(adInfoList: List<AdvertisementInfo>, defaultAdInfo: AdvertisementInfo?)
    fun onAdRequestFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?)
    fun onAdRequestEmpty(adInfo: AdvertisementInfo?)
    fun onRtbInfoRequestSuccess(rtbInfo: RtbInfo)

}
