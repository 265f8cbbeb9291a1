/*
 * Turns touches on ad content into click callbacks through gesture detection rather than the
 * view's normal click handling. Each touch goes to the children through normal dispatch first.
 * Unless detection is stopped or an adClickView is set, the touch then goes to one of two
 * GestureDetectors, chosen by isUsingSlideUpGesture. A detected tap, or an upward fling in
 * slide-up mode, sets clickType and calls the listener saved by setOnClickListener. The setters
 * take effect from the next event, because dispatchTouchEvent reads the fields again each time.
 */
package com.oblatix.adsdk.biz.loader.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.oblatix.adsdk.ext.adLog

/**
 * 广告点击检测容器，通过手势检测器识别点击或上滑手势并回调点击事件
 */
class AdDetectorContainerLayout constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    //手势最小滑动距离
    private var flingMinDistance = 50

    //点击事件
    private var onClickListener: OnClickListener? = null

    //是否使用上滑点击模式
    private var isUsingSlideUpGesture: Boolean = false

    //0 默认 1 上滑模式
    var clickType = 0
        private set

    /**
     * 停止事件检测器，停止后不再进行手势检测
     */
    private var stopDetector = false

    companion object {
        private const val TAG = "AdDetectorContainer"
    }

    val clickXY: IntArray = IntArray(2)

    //默认手势检测器
    private val defaultGestureListener = object : GestureDetector.OnGestureListener {
        override fun onShowPress(e: MotionEvent) {}
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            adLog("${TAG}, onSingleTapUp")
            // A plain tap in default mode reports type 0.
            clickType = 0
            return onAdDetectorClick()
        }

        // Returning true here makes dispatchTouchEvent return true for ACTION_DOWN, so the parent
        // keeps sending the rest of the gesture and a later tap-up can be seen.
        override fun onDown(e: MotionEvent): Boolean = true
        // Flings and scrolls are reported as handled so the gesture stays with this view, but they
        // never trigger a click in default mode.
        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {}
    }

    //上滑 or 点击手势检测器
    private val slideUpGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            adLog("${TAG}, y1: ${e1.y}, y2: ${e2.y}, offset: ${e2.y - e1.y}")
            // Screen y falls as the finger moves up. With the default 50, a fling from y 400 to y
            // 330 (70) clicks, but one from y 400 to y 360 (40) does not.
            if (e1.y - e2.y > flingMinDistance) {
                adLog("${TAG}, 上滑手势")
                clickType = 1
                return onAdDetectorClick()
            }
            // A downward or short fling reports the gesture as unhandled and fires no click.
            return false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            adLog("${TAG}, onSingleTapUp")
            // In slide-up mode a plain tap also reports type 1, the same as the fling.
            clickType = 1
            return onAdDetectorClick()
        }
    }

    //默认手势检测
    private val defaultGestureDetector = GestureDetector(context, defaultGestureListener)

    //上滑or点击手势检测器
    private val slideUpGestureDetector = GestureDetector(context, slideUpGestureListener)


    private var adClickView: View? = null


    /**
     * Calls the saved listener with this container as the source. The detector's return value
     * comes from here: true when no adClickView is set.
     */
    private fun onAdDetectorClick(): Boolean {
        onClickListener?.onClick(this@AdDetectorContainerLayout)
        return if (adClickView != null) {
            false
        } else {
            true
        }
    }

    /**
     * Without super the listener is never registered with the View, so the framework's own click
     * path never calls it and only the detectors do.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        /**
         * 不调用super，使用成员变量保存回调，由手势检测器触发
         */
        onClickListener = l
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Children get every event before detection, so a child that consumes an event does not
        // stop the click from being detected.
        val superConsumed = super.dispatchTouchEvent(ev)

        adLog("${TAG}, superConsumed:${superConsumed} stopDetector $stopDetector")
        // Once stopped, the container acts as a plain FrameLayout. No method clears the flag.
        if (stopDetector) {
            return superConsumed
        }

        // With an adClickView set, events never reach the detectors, so no click callback fires
        // from here.
        return if (adClickView != null) {
            adClickView?.let {
                // Only a VISIBLE view is toggled: it is hidden now and shown again once the posted
                // runnable runs. A view that is INVISIBLE or GONE is left as it is.
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                    it.post {
                        it.visibility = View.VISIBLE
                    }
                }
            }
            superConsumed
        } else {
            val detected = if (isUsingSlideUpGesture) {
                slideUpGestureDetector.onTouchEvent(ev)
            } else {
                defaultGestureDetector.onTouchEvent(ev)
            }
            // The container claims the event if either a child or the detector handled it.
            return superConsumed || detected
        }
    }

    fun setFlingMinDistance(minDistance: Int) {
        this.flingMinDistance = minDistance
    }

    fun setUsingSlideUpGesture(using: Boolean) {
        this.isUsingSlideUpGesture = using
    }

    fun setAdClickView(v: View) {
        adClickView = v
    }

    override fun setOnTouchListener(l: OnTouchListener?) {
        super.setOnTouchListener(l)
        onTouchListener = l
    }

    private var onTouchListener: OnTouchListener? = null

    fun stopDetector() {
        stopDetector = true
    }

}
