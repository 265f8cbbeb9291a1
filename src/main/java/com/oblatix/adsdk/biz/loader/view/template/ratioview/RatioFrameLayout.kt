/*
 * Keeps its aspect ratio only after setRatio receives two positive sides. Each setRatio call
 * requests a new layout, and onMeasure rewrites the specs through ratioMeasureSpecs before
 * FrameLayout measures its children.
 */
package com.oblatix.adsdk.biz.loader.view.template.ratioview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout that keeps the aspect ratio set with [setRatio]. */
class RatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var mode = RatioDatumMode.DATUM_WIDTH
    private var ratioWidth = 0
    /**
     * While either side is zero, ratioMeasureSpecs returns the specs unchanged, so the layout
     * measures like a plain FrameLayout.
     */
    private var ratioHeight = 0

    fun setRatio(mode: RatioDatumMode, width: Int, height: Int) {
        this.mode = mode
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (w, h) = ratioMeasureSpecs(mode, ratioWidth, ratioHeight, widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(w, h)
    }
}
