/*
 * One-time events the feeder control screen sends to the UI: a toast message or navigation to the
 * settings, timing or records pages.
 */
package com.ixdevex.icam.feat.device_feed.control

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

sealed class FeederControlUiEffect {

    class Toast(val msg: String) : FeederControlUiEffect()

    class NavSetting(val deviceItem: DeviceItem) : FeederControlUiEffect()

    /**
     * Timing is the only target that also carries the current feed configuration.
     */
    class NavTiming(val deviceItem: DeviceItem, val feedConfig: FeedConfig) : FeederControlUiEffect()

    class NavRecords(val deviceItem: DeviceItem) : FeederControlUiEffect()

}
