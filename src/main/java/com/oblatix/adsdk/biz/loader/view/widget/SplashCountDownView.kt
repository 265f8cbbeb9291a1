/*
 * Draws a round skip button with a progress ring that shrinks as a countdown runs. It paints a
 * filled circle, the centered skip label and, while time remains, an arc that schedules its own
 * redraw every 50 ms. startCountDown records the start time and the duration in milliseconds. Each
 * onDraw works out the elapsed share from the clock, so the ring follows wall time rather than the
 * frame count. stopCountDown clears the duration, which makes onDraw draw nothing and ends the
 * redraw loop.
 */
package com.oblatix.adsdk.biz.loader.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.oblatix.adsdk.R
import com.oblatix.adsdk.util.Utils

class SplashCountDownView constructor(context: Context?, attrs: AttributeSet?) :
    View(context, attrs),AdCountDownView {

    private val backPaint: Paint = Paint()
    private val arcPaint: Paint = Paint()
    private val textPaint: Paint = Paint()

    private var countDown = 0
    private var countDownStart = 0L
    private var arcRect: RectF? = null
    /**
     * Never reset once set. After it is set, later draws still paint the circle and the label but
     * no arc, and they schedule no more redraws.
     */
    private var countDownOver = false


    init {
        backPaint.isAntiAlias = true
        backPaint.color = ContextCompat.getColor(getContext(), R.color.ad_sdk_skip_bg)
        backPaint.style = Paint.Style.FILL

        arcPaint.isAntiAlias = true
        arcPaint.color = ContextCompat.getColor(getContext(), R.color.ad_sdk_skip_progress)
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeCap = Paint.Cap.ROUND
        arcPaint.strokeWidth = Utils.dip2px(context, 2F).toFloat()

        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.color = ContextCompat.getColor(getContext(), R.color.ad_sdk_white)
        textPaint.textSize = Utils.sp2px(context, 12F)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        // Nothing is drawn before startCountDown or after stopCountDown.
        if (countDown == 0) return
        var countTime = System.currentTimeMillis() - countDownStart
        // Clamps the elapsed time to the duration so the remaining share never drops below zero.
        countTime = if (countTime > countDown) {
            countDownOver = true
            countDown.toLong()
        } else {
            countTime
        }
        // Example: with a duration of 5000 and 1250 ms elapsed, this gives 1 - 0.25 = 0.75, a 270°
        // sweep clockwise from the top.
        val offsetAngle = 1 - countTime / countDown.toFloat()
        //画背景
        canvas.drawCircle(
            (measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat(),
            (measuredWidth / 2).toFloat(), backPaint
        )
        //弧的区域
        var rect = arcRect
        // Built once from the size measured at the first draw. The 1dp inset keeps the 2dp stroke,
        // which is centered on the rect edge, inside the view.
        if (rect == null) {
            rect = RectF(
                Utils.dip2px(context, 1f).toFloat(),
                Utils.dip2px(context, 1f).toFloat(),
                measuredWidth - Utils.dip2px(context, 1f).toFloat(),
                measuredHeight - Utils.dip2px(context, 1f).toFloat()
            )
            arcRect = rect
        }
        //画文字
        val skip = resources.getString(R.string.ad_sdk_skip)
        val textWidth = textPaint.measureText(skip)
        // Ascent is negative, so subtracting half of this sum moves the baseline down enough to
        // center the glyphs vertically.
        val textHeight: Float = (textPaint.descent() + textPaint.ascent())
        canvas.drawText(
            skip, (measuredWidth / 2).toFloat() - textWidth / 2,
            measuredHeight / 2 - textHeight / 2, textPaint
        )
        //画弧
        if (!countDownOver) {
            canvas.drawArc(rect, -90f, 360 * offsetAngle, false, arcPaint)
            postInvalidateDelayed(50)
        }

    }

    override fun startCountDown(duration: Int) {
        // Only the first call takes effect. After stopCountDown the start time stays set, so the
        // countdown cannot be started again.
        if (countDownStart == 0L && countDown == 0) {
            countDownStart = System.currentTimeMillis()
            countDown = duration
            invalidate()
        }
    }

    override fun stopCountDown() {
        countDown = 0
    }
}
