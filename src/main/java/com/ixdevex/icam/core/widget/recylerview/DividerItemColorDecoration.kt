/*
 * Reserves a gap of size pixels after list items (and before the first one when includeEdge is
 * set) in getItemOffsets, then paints the trailing gaps in onDraw. RecyclerView asks for offsets
 * during layout and calls onDraw before drawing the children, so each painted rectangle fills
 * space that was reserved for it. Both methods decide which items get a gap through hasGapAfter,
 * so the painted gaps match the reserved ones.
 */
package com.ixdevex.icam.core.widget.recylerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of size pixels between the items of a list, painted in color and inset by padding at both
 * ends. showLastDivider keeps a gap after the last item; includeEdge adds one before the first.
 */
class DividerItemColorDecoration(
    context: Context,
    private val size: Int,
    @ColorInt private val color: Int = Color.TRANSPARENT,
    private val padding: Int = 0,
    private val showLastDivider: Boolean = true,
    private val orientation: Int = RecyclerView.VERTICAL,
    private val includeEdge: Boolean = false,
) : RecyclerView.ItemDecoration() {

    /**
     * Built once and reused on every draw; the qualified this@ is needed because inside apply a
     * bare color would mean the Paint's own color.
     */
    private val paint = Paint().apply { this.color = this@DividerItemColorDecoration.color }

    /**
     * With count 5, positions 0 to 3 always get a gap and position 4 gets one only when
     * showLastDivider is true; with count 0 only showLastDivider decides.
     */
    private fun hasGapAfter(position: Int, count: Int) = position < count - 1 || showLastDivider

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are being removed or are not yet bound have no adapter position, so they get
        // no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val before = if (includeEdge && position == 0) size else 0
        val after = if (hasGapAfter(position, count)) size else 0
        // For example, size 8 with includeEdge on gives position 0 in a vertical list the offsets
        // (0, 8, 0, 8).
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after)
        } else {
            outRect.set(before, 0, after, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A fully transparent color skips painting, but the gaps stay reserved.
        if (Color.alpha(color) == 0) return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasGapAfter(position, count)) continue
            if (orientation == RecyclerView.VERTICAL) {
                // Fills the trailing gap below the child, inset from the sides by the parent's
                // padding plus padding; with width 1080, no parent padding and padding 16, it
                // spans x 16 to 1064.
                val top = child.bottom.toFloat()
                canvas.drawRect((parent.paddingLeft + padding).toFloat(), top,
                    (parent.width - parent.paddingRight - padding).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                canvas.drawRect(left, (parent.paddingTop + padding).toFloat(),
                    left + size, (parent.height - parent.paddingBottom - padding).toFloat(), paint)
            }
        }
    }
}
