/*
 * Shared by both ratio views: keeps the given side's spec and makes the other side an EXACTLY spec
 * derived from it.
 */
package com.oblatix.adsdk.biz.loader.view.template.ratioview

import android.view.View

/** Measure specs that keep [ratioWidth]:[ratioHeight] with the [mode] side as measured. */
internal fun ratioMeasureSpecs(mode: RatioDatumMode, ratioWidth: Int, ratioHeight: Int, widthSpec: Int, heightSpec: Int): Pair<Int, Int> {
    // A zero or negative side leaves both specs as they came.
    if (ratioWidth <= 0 || ratioHeight <= 0) return widthSpec to heightSpec
    return if (mode == RatioDatumMode.DATUM_WIDTH) {
        val width = View.MeasureSpec.getSize(widthSpec)
        // Integer division rounds down: a width of 1080 with ratio 16:9 gives a height of 1080 * 9
        // / 16 = 607.
        widthSpec to View.MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, View.MeasureSpec.EXACTLY)
    } else {
        val height = View.MeasureSpec.getSize(heightSpec)
        View.MeasureSpec.makeMeasureSpec(height * ratioWidth / ratioHeight, View.MeasureSpec.EXACTLY) to heightSpec
    }
}
