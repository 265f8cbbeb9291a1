package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

/**
 * One advert executor of a placement: loads into a container, tells whether an advert is ready
 * and closes it. [adLoadTimeoutMs] is the load timeout the creator asked for (null or 0: the
 * executor's own default).
 */
abstract class TGAdvert(
    var container: ViewGroup?,
    var adId: String,
    var adLoadTimeoutMs: Int?,
) {
    /** Set by executors while a loaded advert waits to be shown. */
    var isReady: Boolean = false

    abstract fun isAdReady(): Boolean

    abstract fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity? = null,
        container: ViewGroup? = null,
        theme: Int? = null,
    )

    abstract fun closeAdvert()

    abstract fun isNoFillAdErrorCode(code: String): Boolean
}
