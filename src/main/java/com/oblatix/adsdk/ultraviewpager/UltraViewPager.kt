/*
 * Wraps a ViewPager in a FrameLayout. It can fix the height from the width by a ratio, advance
 * pages on a Handler timer, and overlay an IndicatorView of page dots along the bottom. The
 * pager's page-change listener keeps the dots' current index in step, while setAdapter and
 * initIndicator keep the dots' count. The indicator property returns an IndicatorBuilder over the
 * dots, creating them on first use; the builder's changes take effect through build().
 */
package com.oblatix.adsdk.ultraviewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager in a frame: keeps a width:height ratio, scrolls on its own every few seconds (from
 * the last page back to the first while looping) and draws a row of page dots.
 */
class UltraViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class ScrollMode { HORIZONTAL, VERTICAL }

    enum class Orientation { HORIZONTAL, VERTICAL }

    private val viewPager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A value of 0 or less leaves measuring to the parent's spec.
     */
    private var ratio = 0f
    private var infiniteLoop = false
    /**
     * The auto-scroll interval in milliseconds; 0 turns it off, and the runnable checks this on
     * every run.
     */
    private var autoScrollMs = 0
    private var indicatorView: IndicatorView? = null

    /**
     * Each read builds a new builder over the existing dots, creating and adding them if none
     * exist yet.
     */
    val indicator: IndicatorBuilder
        get() = IndicatorBuilder(indicatorView ?: initIndicator())

    private val autoScroll = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            // The runnable stops without reposting when auto-scroll is off or there are fewer than
            // two pages; setAutoScroll must then be called again to restart it.
            if (autoScrollMs <= 0 || count < 2) return
            val next = viewPager.currentItem + 1
            // With 3 pages on page 2, next is 3: looping jumps to page 0 without animation, while
            // without looping the pager stays on the last page but the timer keeps running.
            if (next < count) viewPager.setCurrentItem(next, true)
            else if (infiniteLoop) viewPager.setCurrentItem(0, false)
            handler.postDelayed(this, autoScrollMs.toLong())
        }
    }

    init {
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Keeps the dots in step with every page change, swipes included.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicatorView?.current = position
            }
        })
    }

    fun setScrollMode(mode: ScrollMode) {}

    /**
     * Calling this more than once returns the same dots. Count and current are copied from the
     * pager when the dots are created, and the dots are added last so they draw above the pager,
     * at the bottom.
     */
    fun initIndicator(): IndicatorView {
        indicatorView?.let { return it }
        return IndicatorView(context).also {
            indicatorView = it
            it.count = viewPager.adapter?.count ?: 0
            it.current = viewPager.currentItem
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
    }

    /**
     * Reading indicator or calling initIndicator later creates fresh dots with the default look.
     */
    fun disableIndicator() {
        indicatorView?.let { removeView(it) }
        indicatorView = null
    }

    fun setInfiniteLoop(loop: Boolean) {
        infiniteLoop = loop
    }

    /**
     * The listener is added alongside the internal dot listener rather than replacing it.
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        viewPager.addOnPageChangeListener(listener)
    }

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.adapter = adapter
        // The dot count is refreshed only here and when the dots are created, so later changes to
        // the adapter's count do not reach the dots.
        indicatorView?.count = adapter.count
    }

    /**
     * Restarts the timer, so the first advance comes one full interval after this call; with a
     * non-positive interval the runnable runs once and stops.
     */
    fun setAutoScroll(intervalMs: Int) {
        autoScrollMs = intervalMs
        handler.removeCallbacks(autoScroll)
        handler.postDelayed(autoScroll, intervalMs.toLong())
    }

    fun disableAutoScroll() {
        autoScrollMs = 0
        handler.removeCallbacks(autoScroll)
    }

    /** Keeps height = width / [ratio]. */
    fun setRatio(ratio: Float) {
        // For example, a ratio of 2f at a width of 1080 gives an exact height of 540.
        this.ratio = ratio
        requestLayout()
    }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        viewPager.setCurrentItem(item, smoothScroll)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio > 0f) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // The parent's height spec is replaced by an exact height, so the ratio wins over the
            // layout height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((width / ratio).toInt(), MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * The timer stays stopped after reattaching until setAutoScroll is called again.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll)
        super.onDetachedFromWindow()
    }

    /** The page dots: the current one in the focus colour. */
    class IndicatorView(context: Context) : View(context) {
        /**
         * These ARGB colours are read at the next draw; the defaults are opaque white for the
         * current dot and translucent white for the others.
         */
        internal var focusColor = 0xFFFFFFFF.toInt()
        internal var normalColor = 0x99FFFFFF.toInt()
        internal var radius = 6
        internal var dotGravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Setting the count or the current index redraws the dots at once.
         */
        var count = 0
            set(value) {
                field = value
                invalidate()
            }
        var current = 0
            set(value) {
                field = value
                invalidate()
            }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The height holds one row of dots plus the vertical padding; with radius 6 and no
            // padding it is 12 px.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), radius * 2 + paddingTop + paddingBottom)
        }

        override fun onDraw(canvas: Canvas) {
            // A single page draws no dots.
            if (count < 2) return
            // Dot centres are three radii apart, and total is the distance from the first centre
            // to the last. With radius 6 and 4 dots: gap 18, total 54, and in a 1080-wide view the
            // centred row starts at (1080 - 54) / 2 = 513.
            val gap = radius * 3
            val total = gap * (count - 1)
            // Start and end gravities are resolved by layout direction; only the horizontal part
            // picks the row position, and the centred case ignores padding.
            val startX = when (Gravity.getAbsoluteGravity(dotGravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> paddingLeft + radius.toFloat()
                Gravity.RIGHT -> (width - paddingRight - radius - total).toFloat()
                else -> (width - total) / 2f
            }
            // The row sits just below the top padding, whatever the vertical gravity.
            val y = paddingTop + radius.toFloat()
            for (i in 0 until count) {
                paint.color = if (i == current) focusColor else normalColor
                canvas.drawCircle(startX + i * gap, y, radius.toFloat(), paint)
            }
        }
    }

    /** Sets up the page dots; [build] applies the margins. */
    class IndicatorBuilder(private val view: IndicatorView) {
        fun setOrientation(orientation: Orientation) = this
        fun setFocusColor(color: Int) = apply { view.focusColor = color }
        fun setNormalColor(color: Int) = apply { view.normalColor = color }
        fun setRadius(radius: Int) = apply { view.radius = radius }
        fun setGravity(gravity: Int) = apply { view.dotGravity = gravity }
        /**
         * Margins become the view's own padding, which onMeasure and onDraw read.
         */
        fun setMargin(left: Int, top: Int, right: Int, bottom: Int) = apply { view.setPadding(left, top, right, bottom) }
        /**
         * Re-measures the view so that a new radius or new padding changes its height; the setters
         * alone only store values.
         */
        fun build() {
            view.requestLayout()
        }
    }
}
