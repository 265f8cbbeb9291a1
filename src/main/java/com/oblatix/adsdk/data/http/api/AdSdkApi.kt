package com.oblatix.adsdk.data.http.api

import com.oblatix.adsdk.data.http.resp.AdSdkConfigResp
import com.oblatix.adsdk.data.http.resp.AdvertisementInfoResp
import com.oblatix.adsdk.http.core.ApiCall
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The ad server's API: the SDK configuration of a media and the adverts of a slot. */
interface AdSdkApi {
    @GET("ad/sdk/config")
    fun getAdSdkConfig(@Query("mediaId") mediaId: String, @Query("clientType") clientType: Int): ApiCall<AdSdkConfigResp>

    @POST("ad/advertisement")
    fun getAdvertisement(@Body body: RequestBody): ApiCall<AdvertisementInfoResp>
}
