/*
 * Keeps the app icon badge count in step with the backend, but only on devices whose brand is in
 * SUPPORTED_BRANDS. getBadgeNum posts a request, and the companion callback stores the returned
 * count, applies it to the launcher through BadgeUtils and passes that call's Boolean result to
 * the listener. clearBadgeNum sets the cached count to zero at once and resets the launcher badge
 * only after the server confirms. On other brands both methods do nothing, and the cached count
 * keeps its last value.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.BadgeBean
import java.util.HashMap
import java.util.Locale

@SuppressLint("CustomSplashScreen")
class BadgeHelper {
    /**
     * Nullable cached count from the last fetch; getAppBadgeNum reports null as 0.
     */
    private var appBadgeNum: Int? = 0

    private object SingletonHolder {
        val sInstance = BadgeHelper()
    }


    companion object {
        /**
         * Compared with the lowercased Build.BRAND, so a brand reported as "VIVO" or "Vivo" still
         * matches.
         */
        private val SUPPORTED_BRANDS = arrayOf("vivo")
        private const val TAG = "BadgeHelper"

        @JvmStatic
        fun getInstance(): BadgeHelper {
            return SingletonHolder.sInstance
        }

        /**
         * A parsed success caches the count and applies it to the badge. An unparseable body
         * resets both the cache and the badge to 0. A failed response only logs, leaving both
         * unchanged and never calling the listener.
         */
        private fun onGetBadgeResponse(
            badgeHelper: BadgeHelper,
            listener: AppBadgeListener,
            response: HttpResponse,
        ){
            if (response.isSuccess) {
                val badgeBean = response.parse(BadgeBean::class.java)
                if (badgeBean != null) {
                    TGLog.i(TAG, "BadgeBean parse token:" + badgeBean + " appBadgeNum:" + badgeBean.appBadgeNum)
                    badgeHelper.appBadgeNum = badgeBean.appBadgeNum
                    listener.onResult(
                        BadgeUtils.setCount(
                            badgeBean.appBadgeNum, TGApplicationBase.getApplicationContext()
                        )
                    )
                } else {
                    TGLog.i(TAG, "BadgeBean parse error")
                    badgeHelper.appBadgeNum = 0
                    listener.onResult(BadgeUtils.setCount(0, TGApplicationBase.getApplicationContext()))
                }
            } else {
                TGLog.i(TAG, "code:" + response.code + " message = " + response.message)
            }
        }

        /**
         * Only the launcher badge is reset here, because clearBadgeNum already set the cached
         * count to zero before the request.
         */
        private fun onClearBadgeResponse(response: HttpResponse){
            if (response.isSuccess) {
                TGLog.i(TAG, "clearBadgeNum Success")
                BadgeUtils.setCount(0, TGApplicationBase.getApplicationContext())
            } else {
                TGLog.i(TAG, "code:" + response.code + " message = " + response.message)
            }
        }
    }

    fun getAppBadgeNum(): Int {
        return appBadgeNum ?: 0
    }

    fun clearBadgeNum(){
        // The cache is zeroed before the request, so getAppBadgeNum returns 0 even if the server
        // call later fails.
        if (SUPPORTED_BRANDS.contains(Build.BRAND.lowercase(Locale.ROOT))) {
            appBadgeNum = 0
            val params: Map<String, Any> = HashMap()
            try {
                ApiRequestFactory.newBuilder()
                    .setPath("/app/badge/clean-badge-num")
                    .putAll(params)
                    .post({ response ->
                        onClearBadgeResponse(response)
                    })
            } catch (e: Exception) {
                TGLog.i(TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
            }
        }
    }

    /**
     * The listener is called only when the server answers; unsupported brands, failed responses
     * and exceptions while building the request never call it.
     */
    fun getBadgeNum(listener: AppBadgeListener){
        if (SUPPORTED_BRANDS.contains(Build.BRAND.lowercase(Locale.ROOT))) {
            val params: Map<String, Any> = HashMap()
            try {
                ApiRequestFactory.newBuilder()
                    .setPath("/app/badge/get-badge-num")
                    .putAll(params)
                    .post({ response ->
                        onGetBadgeResponse(this, listener,response)
                    })
            } catch (e: Exception) {
                TGLog.i(TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
            }
        }
    }

    interface AppBadgeListener {
        /**
         * Receives the Boolean that BadgeUtils.setCount returned for the applied count.
         */
        fun onResult(result: Boolean)
    }
}
