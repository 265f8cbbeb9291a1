/*
 * State is the items, selectedIndex and offset, the drag in pixels of the centre row away from the
 * middle. onDraw puts row r at centerY + r × rowHeight + offset. onTouchEvent adds each move to
 * offset, and each time it passes half a row it steps selectedIndex and takes a full row back off.
 * indexAt turns positions into item indices, wrapping when isLoop is set and returning null past
 * the ends otherwise. setItems does not call the listener; only the end of a touch does.
 */
package com.ixdevex.icam.core.widget.picker.wheelview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A vertical wheel of text items: five rows show, the middle one is the selection. Dragging turns
 * the wheel; on release it settles on the nearest item and reports its index and text. With isLoop
 * the ends join.
 */
open class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val visibleRows = 5
    /**
     * Height of one row in pixels; the view asks for five of these, and the band between the two
     * lines is one row tall.
     */
    private val rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics)
    private val selectedPaint = textPaint(18f, Color.BLACK)
    private val otherPaint = textPaint(16f, Color.GRAY)
    private val linePaint = Paint().apply { color = Color.LTGRAY; strokeWidth = 1f }

    private var items: List<String> = emptyList()
    private var isLoop = false
    private var selectedIndex = 0
    private var offset = 0f
    private var lastY = 0f
    private var onItemSelected: OnItemSelectedListener? = null

    fun interface OnItemSelectedListener {
        fun onItemSelected(index: Int, item: String)
    }

    val selectedItem: String
        get() = items.getOrElse(selectedIndex) { "" }

    fun setItems(items: List<String>, index: Int) {
        this.items = items
        // Clamped into range; with an empty list the bound is 0, so the index is 0 and
        // selectedItem is empty.
        selectedIndex = index.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        offset = 0f
        invalidate()
    }

    fun setIsLoop(loop: Boolean) {
        isLoop = loop
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        onItemSelected = listener
    }

    private fun textPaint(sp: Float, textColor: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (rowHeight * visibleRows).roundToInt()
        // Asks for five rows of height, but resolveSize gives way to an exact or smaller at-most
        // spec; the width is whatever the parent offers.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        val centerY = height / 2f
        canvas.drawLine(0f, centerY - rowHeight / 2, width.toFloat(), centerY - rowHeight / 2, linePaint)
        canvas.drawLine(0f, centerY + rowHeight / 2, width.toFloat(), centerY + rowHeight / 2, linePaint)
        // With five visible rows this draws rows -3 to 3. The extra row at each end can slide into
        // view while offset is nonzero.
        for (row in -visibleRows / 2 - 1..visibleRows / 2 + 1) {
            val index = indexAt(selectedIndex + row) ?: continue
            val y = centerY + row * rowHeight + offset
            // The centre row keeps the selected paint only while it lies within half a row of the
            // middle.
            val paint = if (row == 0 && abs(offset) < rowHeight / 2) selectedPaint else otherPaint
            // Ascent is negative, so taking away half of descent + ascent puts the text's vertical
            // middle on y.
            canvas.drawText(items[index], width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    private fun indexAt(position: Int): Int? = when {
        items.isEmpty() -> null
        // The double modulo keeps negative positions in range: with 10 items, -1 gives ((-1 % 10)
        // + 10) % 10 = 9.
        isLoop -> ((position % items.size) + items.size) % items.size
        position in items.indices -> position
        else -> null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging down makes offset positive and selects earlier items. With rowHeight
                // 132 px, an offset of 70 passes 66, so the index steps back one and offset
                // becomes 70 - 132 = -62.
                offset += event.y - lastY
                lastY = event.y
                // A full row of movement moves the selection by one item.
                while (offset > rowHeight / 2 && canMove(-1)) { selectedIndex = indexAt(selectedIndex - 1)!!; offset -= rowHeight }
                while (offset < -rowHeight / 2 && canMove(1)) { selectedIndex = indexAt(selectedIndex + 1)!!; offset += rowHeight }
                // At an end without isLoop, canMove fails and the loops stop; this clamp then
                // holds the wheel within half a row.
                offset = offset.coerceIn(-rowHeight / 2, rowHeight / 2)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The wheel settles at once with no animation, and the listener is told even when
                // the selection did not change.
                offset = 0f
                invalidate()
                onItemSelected?.onItemSelected(selectedIndex, selectedItem)
            }
        }
        return true
    }

    /**
     * True when the item step rows away exists: always with isLoop and a non-empty list, otherwise
     * only inside the list's bounds.
     */
    private fun canMove(step: Int) = indexAt(selectedIndex + step) != null
}
