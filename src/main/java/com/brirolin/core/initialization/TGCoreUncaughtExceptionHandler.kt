/*
 * Writes a crash report for an uncaught exception to TGLog: thread, throwable, stack trace, device
 * model and SDK level, and core version.
 */
package com.brirolin.core.initialization

import android.os.Build
import android.util.Log
import com.tg.appcommon.android.TGLog

class TGCoreUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    companion object {
        const val exceptionLogTag = "TGCore_Exception_"
    }

    /**
     * Both parameters are nullable and are only interpolated into log text; the method neither
     * rethrows nor ends the process, so control returns to its caller.
     */
    override fun uncaughtException(t: Thread?, e: Throwable?) {
        TGLog.i(exceptionLogTag, "Uncaught-Exception-Occur : $t, $e")
        TGLog.i(exceptionLogTag, "Exception-Stack : ${Log.getStackTraceString(e)}")
        TGLog.i(exceptionLogTag, "  |__ PHONE_MODEL : ${Build.MANUFACTURER} ｜ ${Build.MODEL} ｜ ${Build.VERSION.SDK_INT}")
        TGLog.i(exceptionLogTag, "  |__ CORE_VERSION_NAME : 2024.1213.0238.20991")
    }
}
