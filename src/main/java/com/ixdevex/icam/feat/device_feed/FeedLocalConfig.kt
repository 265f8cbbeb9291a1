/*
 * Keeps the last feed amount the user picked so that it survives between screens.
 */
package com.ixdevex.icam.feat.device_feed

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

import javax.inject.Inject

/**
 * 投喂本地变量缓存Def
 */
class FeedLocalConfig @Inject constructor() {

    private val storage = MMKVDelegates(
        key = "feed_old_selected_amount",
        1
    )

    /**
     *上一次选中的粮量
     */
    var oldSelectedAmount by storage

}
