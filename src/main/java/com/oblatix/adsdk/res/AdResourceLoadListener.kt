/*
 * Callbacks of one picture load. The start callback is optional; each load then ends in success
 * with the picture's size or in failure with a code and message; adInfo may be null.
 */
package com.oblatix.adsdk.res

import com.oblatix.adsdk.data.model.AdvertisementInfo

/** Load events of an advert's picture. */
interface AdResourceLoadListener {
    fun onResourceLoadStart(adInfo: AdvertisementInfo?) {}

    fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?)

    fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?)
}
