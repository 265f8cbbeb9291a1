package com.oblatix.adsdk.res

import android.view.View
import com.oblatix.adsdk.data.model.AdvertisementInfo

/**
 * One picture to load: into [view] (or only into [resource] when there is no view), from [url],
 * at [width] x [height] px (0: the picture's own size), for the advert [adInfo].
 */
class AdResourceTarget<V : View, R>(
    val view: V?,
    val url: String?,
    val width: Int,
    val height: Int,
    val adInfo: AdvertisementInfo?,
) {
    /** The loaded picture (null until it has loaded). */
    @Suppress("UNCHECKED_CAST")
    var resource: R = null as R
}
