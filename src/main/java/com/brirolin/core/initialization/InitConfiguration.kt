/*
 * Holds the settings the SDK starts with, and can only be created through the nested Builder
 * because the constructor is private. Builder keeps its own copy of each value with a default, and
 * each setter returns the same builder so calls chain. build copies every value into a new
 * configuration and falls back to the application's package name when none was set.
 * SdkInitializer.initialize then reads these public fields.
 */
package com.brirolin.core.initialization

import android.app.Application
import android.text.TextUtils
import com.brirolin.core.backend.service.environment.Env

class InitConfiguration private constructor(val application: Application) {

    /**
     * When this stays null, SdkInitializer.initialize picks Env.PRODUCT.
     */
    var env: Env? = null
    var googleChannel: Boolean = false
    var debugMode: Boolean = false
    var appId: String = ""
    var language: String = ""
    var country: String = ""
    var packageName: String = ""
    /**
     * Defaults to true, so initialize also refreshes the remote config unless the caller sets
     * false.
     */
    var userProtocolAgreed: Boolean = true

    class Builder(private val application: Application) {
        private var userProtocolAgreed: Boolean = true
        private var env: Env? = null // null means PRODUCT
        private var googleChannel: Boolean = false
        private var country: String = ""
        private var debugMode: Boolean = false
        // default language is Chinese
        private var language: String = DEFAULT_LANGUAGE
        private var packageName: String = ""
        private var appId: String = ""

        fun setUserProtocolAgreed(userProtocolAgreed: Boolean): Builder {
            this.userProtocolAgreed = userProtocolAgreed
            return this
        }

        fun setLanguage(language: String): Builder {
            this.language = language
            return this
        }

        fun setPackageName(packageName: String): Builder {
            this.packageName = packageName
            return this
        }

        fun setCountry(country: String): Builder {
            this.country = country
            return this
        }

        fun setGoogleChannel(googleChannel: Boolean): Builder {
            this.googleChannel = googleChannel
            return this
        }

        fun setEnv(env: Env): Builder {
            this.env = env
            return this
        }

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        /**
         * 开启调试模式
         */
        fun setDebugMode(enable: Boolean): Builder {
            this.debugMode = enable
            return this
        }


        /**
         * Each call makes a new object from the builder's current values, so the builder can be
         * reused and later setter calls leave configurations built earlier unchanged.
         */
        fun build(): InitConfiguration {
            // 避免使用构建者以外的方式创建对象
            val configuration = InitConfiguration(application)
            configuration.appId = appId
            configuration.language = language
            configuration.country = country
            configuration.debugMode = debugMode
            configuration.env = env
            configuration.packageName = packageName
            // TextUtils.isEmpty is true for null or "", so both an unset name and
            // setPackageName("") fall back to application.packageName. A name of only spaces is
            // kept as it is.
            if (TextUtils.isEmpty(configuration.packageName)) {
                configuration.packageName = application.packageName
            }
            configuration.userProtocolAgreed = userProtocolAgreed
            configuration.googleChannel = googleChannel
            return configuration
        }

        /**
         * Private to the builder, so callers only see its value through a built configuration's
         * language.
         */
        private companion object {
            /**
             * 中文
             */
            @Deprecated("")
            const val DEFAULT_LANGUAGE = "zh-cn"
        }
    }
}
