/*
 * Sets up the SDK for the process from one Configurations object. It registers the application
 * context and logging, records device details and selects the backend environment, using
 * production when none is given. It then configures hosts, HTTP settings, the camera hub and
 * remote configuration. It also installs a process-wide crash handler that runs in front of
 * whatever handler was already set. It routes media-capture logging into TGLog and counts activity
 * starts and stops to log foreground and background changes.
 */
package com.brirolin.core.initialization

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.brirolin.ai.iot.core.media.capture.logging.Logging
import com.brirolin.ai.iot.core.media.capture.logging.MediaCaptureLogging
import com.brirolin.base.toolkit.GlobalApplicationContext
import com.brirolin.core.backend.service.ep.Env
import com.brirolin.core.backend.service.ep.Environment
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor
import com.brirolin.core.trouble.shooting.logging.LiveTimeLogging
import com.brirolin.core.trouble.shooting.logging.RuntimeLogging
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.util.BizLogWrapper
import com.tg.appcommon.android.TGLog
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Each call to initialize installs another crash-handler wrapper and another set of lifecycle
 * callbacks, because neither registration is guarded.
 */
object TGCore {

    const val logTag = "TGCore_"
    const val unknownValue = "Unknown"

    /**
     * One instance is shared by every wrapper that registerUncaughtExceptionHandler installs.
     */
    private val uncaughtExceptionHandler = TGCoreUncaughtExceptionHandler()

    @JvmStatic
    @Synchronized
    fun initialize(configuration: Configurations) {
        // These come first so that every later step, and every component reading the global
        // context, finds the application and a ready logger.
        GlobalApplicationContext.setApplication(configuration.application)
        TGLog.init(configuration.application)
        TGLog.i(logTag, "[initialize] VERSION = 2024.1213.0238.20991(develop)")
        TGLog.i(logTag, "[initialize]   |__ SDK_INT = ${Build.VERSION.SDK_INT}")
        TGLog.i(logTag, "[initialize]   |__ SDK_RELEASE = ${Build.VERSION.RELEASE}")
        TGLog.i(logTag, "[initialize]   |__ LANGUAGE = ${Locale.getDefault().language}")
        TGLog.i(logTag, "[initialize]   |__ PRODUCT = ${Build.PRODUCT}")
        TGLog.i(logTag, "[initialize]     |__ MANUFACTURER = ${Build.MANUFACTURER}")
        TGLog.i(logTag, "[initialize]     |__ BRAND = ${Build.BRAND}")
        TGLog.i(logTag, "[initialize]     |__ MODEL = ${Build.MODEL}")
        TGLog.i(logTag, "[initialize] configuration = $configuration")
        // A null env falls through to the run block; for example, Configurations with env = null
        // ends up calling Environment.configure(Env.PRODUCT).
        configuration.env?.let { targetEnv ->
            TGLog.i(logTag, "[initialize] use custom Environment = $targetEnv")
            Environment.configure(targetEnv)
        } ?: run {
            TGLog.i(logTag, "[initialize] use Environment PRODUCT as default")
            Environment.configure(Env.PRODUCT)
        }
        // These run only after Environment.configure, so the chosen environment is already in
        // place when hosts and the hub are set up.
        EnvironmentProxy.configureDefaultHost()
        EnvironmentProxy.configureHub()

        HttpLoggingInterceptor.init(configuration.application)
        CameraHub.getInstance().initSDK(configuration.application)
        HttpConfigurations.getInstance().setGoogleChannel(configuration.googleChannel)
        // TextUtils.isEmpty is true for both null and "", so in either case the earlier package
        // name in HttpConfigurations is left as it was.
        if (!TextUtils.isEmpty(configuration.packageName)) {
            HttpConfigurations.getInstance().setPackageName(configuration.packageName)
        }
        HttpConfigurations.getInstance().setAppId(configuration.appId)
        HttpConfigurations.getInstance().setLanguage(configuration.language)
        RuntimeLogging.enableDebugMode(configuration.debugMode)
        // Remote configuration is requested here only when the protocol is already agreed;
        // otherwise nothing in initialize requests it.
        if (configuration.userProtocolAgreed) {
            initializeOnUserProtocolAgreed(configuration.application)
        }

        BizLogWrapper.setInstance(LiveTimeLogging)

        // Crash handling and lifecycle tracking are installed after all configuration steps have
        // finished.
        registerUncaughtExceptionHandler()
        registerActivityLifecycleCallbacks(configuration.application)

        // This bridge sends each media-capture log level to the TGLog method of the same level, so
        // those messages go to the same sink as the SDK's other logs.
        MediaCaptureLogging.setImpl(object : Logging {
            override fun d(tag: String, message: String) {
                TGLog.d(tag, message)
            }

            override fun e(tag: String, message: String) {
                TGLog.e(tag, message)
            }

            override fun i(tag: String, message: String) {
                TGLog.i(tag, message)
            }

            override fun w(tag: String, message: String) {
                TGLog.w(tag, message)
            }
        })
    }

    /**
     * The only work done here is requesting remote configuration through EnvironmentProxy; the
     * application argument is not read.
     */
    @Deprecated("No need to invoke")
    @JvmStatic
    @Synchronized
    fun initializeOnUserProtocolAgreed(application: Application) {
        TGLog.i(logTag, "[initializeAfterProtocolAgreed] ")
        EnvironmentProxy.requireRemoteConfiguration()
    }

    @JvmStatic
    fun registerUncaughtExceptionHandler() {
        TGLog.i(logTag, "[registerUncaughtExceptionHandler] ")
        // The current default is captured before it is replaced, so the new handler can chain to
        // it.
        val originHandler = Thread.getDefaultUncaughtExceptionHandler()
        TGLog.i(logTag, "[registerUncaughtExceptionHandler] originHandler = $originHandler")
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            handleUncaughtException(originHandler, t, e)
        }
    }

    /**
     * Logging runs before delegating, so crash details are written before the earlier handler
     * acts; when there was no earlier handler, logging is all that happens.
     */
    private fun handleUncaughtException(originHandler: Thread.UncaughtExceptionHandler?, thread: Thread, throwable: Throwable) {
        uncaughtExceptionHandler.uncaughtException(thread, throwable)
        originHandler?.uncaughtException(thread, throwable)
    }

    /**
     * Both counters only ever increase, and their difference is the number of activities that are
     * currently started. For example: start A gives 1/0 (foreground), start B gives 2/0, stop A
     * gives 2/1 (still foreground), and stop B gives 2/2 (background).
     */
    private var startedActivityCount = 0
    private var stoppedActivityCount = 0

    private fun registerActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivityCreated] $activity")
            }

            override fun onActivityStarted(activity: Activity) {
                startedActivityCount++
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivityStarted] $activity")
                checkApplicationStatus()
            }

            override fun onActivityResumed(activity: Activity) {
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivityResumed] $activity")
            }

            override fun onActivityPaused(activity: Activity) {
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivityPaused] $activity")
            }

            override fun onActivityStopped(activity: Activity) {
                stoppedActivityCount++
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivityStopped] $activity")
                checkApplicationStatus()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivitySaveInstanceState] $activity")
            }

            override fun onActivityDestroyed(activity: Activity) {
                TGLog.i(logTag, "[ActivityLifecycleCallbacks][onActivityDestroyed] $activity")
            }
        })
    }

    // The app counts as backgrounded once every started activity has been stopped.
    private fun checkApplicationStatus() {
        // Using >= rather than == still reports background if stops ever outnumber starts.
        if (stoppedActivityCount >= startedActivityCount) {
            TGLog.i(logTag, "[checkApplicationStatus] APP-BACKGROUND")
        } else {
            TGLog.i(logTag, "[checkApplicationStatus] APP-FOREGROUND")
        }
    }
}
