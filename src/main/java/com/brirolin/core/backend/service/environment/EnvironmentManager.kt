/*
 * Saves the chosen backend environment in shared preferences and reads it back, and switches debug
 * mode for the configuration and for request logging. Switching first writes the name, then
 * reinitialises EnvironmentConfig and resets ApiClient, so both run after the new value is stored.
 */
package com.brirolin.core.backend.service.environment

import android.text.TextUtils
import app.api.ApiClient
import app.network.logging.LoggingInterceptor
import com.brirolin.base.toolkit.AppHolder
import com.brirolin.base.toolkit.SharedPrefsUtils
import com.tg.appcommon.android.AppLogger

object EnvironmentManager {
    
    const val TAG = "_Environment_"
    
    fun setEnvironment(env: Env) {
        AppLogger.log(TAG, "[configure] ")
        SharedPrefsUtils.putStringSync(AppHolder.getApplication(), "com.brirolin.core.Environment", env.name)
        EnvironmentConfig.initEnvironment()
        ApiClient.reset()
    }
    
    fun setDebugMode(isDebug: Boolean) {
        EnvironmentConfig.setTestMode(isDebug)
        LoggingInterceptor.printLog = isDebug
    }
    
    /**
     * 获取当前的环境
     */
    val environment: Env
        get() {
            // A missing key returns PRODUCT's name. An empty stored name also ends at PRODUCT, and
            // so does an unknown one: for example, a saved "STAGING" makes valueOf throw, and the
            // catch returns PRODUCT.
            val currentEnv = SharedPrefsUtils.getString(AppHolder.getApplication(), "com.brirolin.core.Environment", Env.PRODUCT.name)
            return try {
                if (!TextUtils.isEmpty(currentEnv)) Env.valueOf(currentEnv) else Env.PRODUCT
            } catch (throwable: Throwable) {
                AppLogger.log(TAG, "[current] error while parse: $throwable")
                Env.PRODUCT
            }
        }
    
}
