/*
 * Data for one status row. Only leftIconUrl is required; the defaults are white text, a
 * transparent background and no arrow.
 */
package com.tg.app.widget

import android.graphics.Color

data class ServiceStatusItem(
    val leftIconUrl: String,
    val msg: String = "",
    val msgColor: Int = Color.WHITE,
    val bgColor: Int = Color.TRANSPARENT,
    val arrowsShowing: Boolean = false,
)
