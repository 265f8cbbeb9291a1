package com.oblatix.ezvizlog

import android.util.Log

/** Warnings of the log library. */
object LogHelper {
    private const val TAG = "OblatixLog"

    @JvmStatic
    fun w(throwable: Throwable) {
        Log.w(TAG, throwable)
    }
}
