/*
 * Reports, for one advert, that a splash video fetch began and then whether it succeeded or failed
 * with a message.
 */
package com.oblatix.adsdk.res

import com.oblatix.adsdk.data.model.AdvertisementInfo

/** Download events of a splash video. */
interface AdVideoDownloadListener {
    fun downloadStart(adInfo: AdvertisementInfo?)

    fun downloadSuccess(adInfo: AdvertisementInfo?)

    fun downloadFailed(adInfo: AdvertisementInfo?, errorMsg: String)
}
