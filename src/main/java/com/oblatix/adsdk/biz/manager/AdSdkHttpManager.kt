/*
 * Wraps the remote data source's blocking advert request in an RxJava Observable. A single
 * instance is created lazily on the first getInstance call.
 */
package com.oblatix.adsdk.biz.manager

import com.oblatix.adsdk.data.datasource.AdSdkRemoteDataSource
import com.oblatix.adsdk.data.http.resp.AdvertisementInfoResp
import com.oblatix.adsdk.exception.AdSDKException
import io.reactivex.Observable

/** The advert requests of the engines, as observables over [AdSdkRemoteDataSource]. */
class AdSdkHttpManager private constructor() {
    private val dataSource by lazy { AdSdkRemoteDataSource() }

    fun getAdvertisement(slotId: Int, bid: String, width: Int, height: Int, biddingExtInfo: String?): Observable<AdvertisementInfoResp> =
        Observable.fromCallable {
            dataSource.getAdvertisement(slotId, bid, width, height, biddingExtInfo)
                ?: throw AdSDKException(-1, "empty answer")
        }

    companion object {
        private val sInstance by lazy { AdSdkHttpManager() }

        @JvmStatic
        fun getInstance(): AdSdkHttpManager = sInstance
    }
}
