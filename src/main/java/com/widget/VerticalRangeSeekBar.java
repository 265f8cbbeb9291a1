/*
 * Stands the horizontal range seek bar on its end: it swaps width and height when measuring, turns
 * the drawing a quarter turn, and measures lengths and touches along the height.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RangeSeekBar standing upright: the value grows from the bottom to the top.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured as if lying flat with the specs swapped, then swapped back so the view comes
        // out tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(-90);
        // After this, a drawing point (x, y) lands on screen at (y, height − x), so x = 0 falls on
        // the bottom edge and x = height on the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected int mainLength() {
        return getHeight();
    }

    @Override
    protected int crossLength() {
        return getWidth();
    }

    @Override
    protected float touchPosition(MotionEvent event) {
        // Counts up from the bottom, so a touch at y = height gives 0.
        return getHeight() - event.getY();
    }
}
