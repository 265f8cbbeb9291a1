/*
 * Holds one hint banner page: shared title plus its hint text.
 */
package com.tg.app.activity.device.add.activate4g

data class HintBannerItem(val title: String, val hint: String)
