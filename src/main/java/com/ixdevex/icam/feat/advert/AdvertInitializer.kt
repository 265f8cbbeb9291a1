package com.ixdevex.icam.feat.advert

import android.content.Context

/**
 * Starts one advert platform's SDK. [initChecker] may refuse a platform that excludes another.
 */
interface AdvertInitializer {
    fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        extra: String?,
        initChecker: AdInitChecker?,
    )
}
