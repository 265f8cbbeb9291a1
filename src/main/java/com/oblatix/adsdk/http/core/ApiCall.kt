package com.oblatix.adsdk.http.core

import com.oblatix.adsdk.exception.AdSDKException
import retrofit2.Call

/**
 * A call to the ad server that answers the parsed body at once ([execute]) and throws
 * [AdSDKException] for an HTTP error or an empty answer.
 */
class ApiCall<T>(private val call: Call<T>) {
    @Throws(AdSDKException::class)
    fun execute(): T {
        val response = try {
            call.execute()
        } catch (e: java.io.IOException) {
            throw AdSDKException(-1, e.message)
        }
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw AdSDKException(response.code(), response.message())
        }
        return body
    }
}
