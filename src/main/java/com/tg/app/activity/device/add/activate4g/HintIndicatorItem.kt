/*
 * Holds one banner indicator dot, described only by its color.
 */
package com.tg.app.activity.device.add.activate4g

import androidx.annotation.ColorInt

data class HintIndicatorItem(@ColorInt val color: Int)
