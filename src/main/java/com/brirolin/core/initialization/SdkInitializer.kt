/*
 * Starts the SDK from one InitConfiguration in a fixed order. It stores the application and starts
 * logging first, so every later step can log. It then sets the backend environment, using PRODUCT
 * when none is given, before configuring hosts and the hub. Next it starts the camera SDKs, copies
 * channel, package, app id and language into the shared HTTP configuration, and sets the log
 * upload debug flag. The remote config refresh runs only when the user protocol is agreed. Both
 * public methods lock the same object.
 */
package com.brirolin.core.initialization

import android.app.Application
import android.text.TextUtils
import com.brirolin.base.toolkit.AppHolder
import com.brirolin.core.backend.service.environment.Env
import com.brirolin.core.backend.service.environment.EnvironmentConfig
import com.brirolin.core.backend.service.environment.EnvironmentManager
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.trouble.shooting.logging.ExceptionReporter
import com.brirolin.core.trouble.shooting.logging.LogUploader
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.util.EventTracker
import com.tg.appcommon.android.AppLogger
import app.network.logging.LoggingInterceptor

object SdkInitializer {

    private const val TAG = "TGCore_"
    private const val VERSION = "2023.0304.0855.8597"

    /**
     * Locks on the SdkInitializer object, so overlapping calls run one after another. A second
     * call repeats every step with the new configuration.
     */
    @Synchronized
    fun initialize(configuration: InitConfiguration) {
        AppHolder.setApplication(configuration.application)
        AppLogger.init(configuration.application)
        AppLogger.log(TAG, "[initialize] VERSION = $VERSION")
        configuration.env?.let {
            AppLogger.log(TAG, "[initialize] use custom Environment = $it")
            EnvironmentManager.setEnvironment(it)
        } ?: run {
            AppLogger.log(TAG, "[initialize] use Environment PRODUCT as default")
            EnvironmentManager.setEnvironment(Env.PRODUCT)
        }
        EnvironmentConfig.configureHost()
        EnvironmentConfig.configureHub()

        LoggingInterceptor.loadEnabled(configuration.application)
        CameraHub.getInstance().initCameraSdks(configuration.application)

        HttpConfigurations.getInstance().setGoogleChannel(configuration.googleChannel)
        // build already fills an empty name, so this skip only matters if the public field was set
        // to empty afterwards.
        if (!TextUtils.isEmpty(configuration.packageName)) {
            HttpConfigurations.getInstance().setPackageName(configuration.packageName)
        }
        HttpConfigurations.getInstance().setAppId(configuration.appId)
        HttpConfigurations.getInstance().setLanguage(configuration.language)
        LogUploader.enableDebugMode(configuration.debugMode)

        // When false, the remote config is not refreshed here. The method below does only that
        // refresh.
        if (configuration.userProtocolAgreed) {
            initializeAfterProtocolAgreed(configuration.application)
        }

        EventTracker.setListener(ExceptionReporter)
    }

    @Deprecated("No need to invoke")
    @Synchronized
    fun initializeAfterProtocolAgreed(application: Application) {
        AppLogger.log(TAG, "[initializeAfterProtocolAgreed] ")
        EnvironmentConfig.refreshRemoteConfig()
    }

}
