package com.tg.ad.core.common.initializer

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.tencent.mmkv.MMKV
import com.tg.appcommon.android.TGLog

/**
 * Opens MMKV, where the ad layer keeps its settings (MMKVDelegates), before the ad SDK starts.
 * Where MMKV's native library is missing the settings live in memory for the run.
 */
class MMKVInitializer : AndroidStartup<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        try {
            MMKV.initialize(context)
        } catch (e: Throwable) {
            TGLog.i("TGAdvertLog", "MMKV not opened: $e")
        }
        return MMKVInitializer::class.java.name
    }
}
