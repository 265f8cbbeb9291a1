/*
 * Retrofit resolves these relative paths against its base URL. Every method returns an ApiCall of
 * the matching V3 response.
 */
package com.oblatix.adsdk.data.http.api

import com.oblatix.adsdk.data.http.resp.AdSdkConfigRespV3
import com.oblatix.adsdk.data.http.resp.AdvertisementInfoRespV3
import com.oblatix.adsdk.data.http.resp.DomainRespV3
import com.oblatix.adsdk.http.core.ApiCall
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The V3 (international) API of the ad server, with signed requests and the domain query. */
interface AdSdkApiV3 {
    /**
     * Retrofit leaves a null areaId out of the query string, so the request carries no area.
     */
    @GET("ad/v3/sdk/config")
    fun getAdSdkConfig(
        @Query("mediaId") mediaId: String,
        @Query("clientType") clientType: Int,
        @Query("areaId") areaId: String?,
        @Query("appReqId") appReqId: String,
        @Query("signature") signature: String,
    ): ApiCall<AdSdkConfigRespV3>

    /**
     * The caller builds the RequestBody, which fixes both the content and its media type.
     */
    @POST("ad/v3/advertisement")
    fun getAdvertisement(@Body body: RequestBody): ApiCall<AdvertisementInfoRespV3>

    /**
     * Takes the same parameters as queryTestDomain; only the path differs.
     */
    @GET("ad/v3/domain")
    fun queryDomain(
        @Query("areaId") areaId: String?,
        @Query("appReqId") appReqId: String,
        @Query("signature") signature: String,
    ): ApiCall<DomainRespV3>

    /**
     * Test-environment counterpart of queryDomain, answered with the same DomainRespV3 shape.
     */
    @GET("ad/v3/domain/test")
    fun queryTestDomain(
        @Query("areaId") areaId: String?,
        @Query("appReqId") appReqId: String,
        @Query("signature") signature: String,
    ): ApiCall<DomainRespV3>
}
