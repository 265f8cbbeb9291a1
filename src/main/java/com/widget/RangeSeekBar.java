/*
 * Keeps one value in leftSeekBar, always clamped to minValue..maxValue by both setProgress and
 * moveTo. Drawing and touch map between value and position on the same track, which runs from
 * thumbRadius to the main length minus thumbRadius, so the thumb circle stays inside the view. The
 * axis is read only through mainLength, crossLength and touchPosition. Every report to the
 * listener gives maxValue as the right value.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with one thumb (the left one) over a range of values, min to max. Dragging it
 * reports the value to the listener, which may adjust it first.
 */
public class RangeSeekBar extends View {
    /** The thumb and its value. */
    public class SeekBar {
        /**
         * There is no setter; only setProgress and moveTo write it, both after clamping.
         */
        private float currentValue;

        public float getCurrentValue() {
            return currentValue;
        }

        /**
         * Returns the value itself, not a fraction of the range.
         */
        public float getProgress() {
            return currentValue;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float minValue = 0;
    private float maxValue = 100;
    private OnRangeChangedListener listener;
    /** The number of equal steps the values snap to, 0 for none. */
    private int steps;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb is 10 dp in radius, and both lines are half as thick.
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        trackPaint.setColor(Color.parseColor("#D8DBE0"));
        progressPaint.setColor(Color.parseColor("#1E88E5"));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(3, 0, 1, Color.GRAY);
        trackPaint.setStrokeWidth(thumbRadius / 2);
        progressPaint.setStrokeWidth(thumbRadius / 2);
        // Round caps stick out half a stroke past each end, so the track still lies within the
        // thumb radius of the edges.
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSteps(int steps) {
        // Not checked; 0 or a negative count means no snapping, since moveTo tests steps > 0.
        this.steps = steps;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        minValue = min;
        // A max below min is raised to min, so the range is never inverted.
        maxValue = Math.max(min, max);
        // Clamps the current value into the new range and reports it with isFromUser false: for
        // example, value 80 after setRange(0, 50) becomes 50.
        setProgress(leftSeekBar.currentValue);
    }

    public float getMinProgress() {
        return minValue;
    }

    public float getMaxProgress() {
        return maxValue;
    }

    public void setProgress(float value) {
        // The listener is told even when the clamped value has not changed.
        leftSeekBar.currentValue = Math.max(minValue, Math.min(maxValue, value));
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.currentValue, maxValue, false);
        }
        invalidate();
    }

    /** 0..1 along the track. */
    protected float fraction() {
        // An empty range, where min equals max, gives 0 instead of dividing by zero.
        return maxValue == minValue ? 0 : (leftSeekBar.currentValue - minValue) / (maxValue - minValue);
    }

    /** The view's size along the axis the thumb moves, and across it. */
    protected int mainLength() {
        return getWidth();
    }

    protected int crossLength() {
        return getHeight();
    }

    /** How far along that axis a touch lies, in pixels from the start of the values. */
    protected float touchPosition(MotionEvent event) {
        return event.getX();
    }

    private float touchFraction(MotionEvent event) {
        // Width 500 with radius 30 gives a track from 30 to 470, 440 long; a touch at x = 250
        // gives (250 − 30) / 440 = 0.5.
        return (touchPosition(event) - thumbRadius) / (mainLength() - 2 * thumbRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is at least the thumb's diameter plus the vertical padding; resolveSize still
        // honours an exact or smaller height from the parent.
        int minHeight = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track and thumb are centred across the view.
        float y = crossLength() / 2f;
        float start = thumbRadius;
        float end = mainLength() - thumbRadius;
        // At fraction 0.5 with that 30..470 track, x = 30 + 0.5 × 440 = 250.
        float x = start + fraction() * (end - start);
        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawLine(start, y, x, y, progressPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag once it starts on this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // The down event moves the thumb too, so a tap jumps straight to that point.
                moveTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up: the thumb moves to the event's position, then stop is
            // reported.
            case MotionEvent.ACTION_CANCEL:
                moveTo(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(MotionEvent event) {
        // Clamped to 0..1, so a touch past either end of the track gives min or max.
        float f = Math.max(0, Math.min(1, touchFraction(event)));
        if (steps > 0) {
            // With 4 steps, f = 0.6 gives round(2.4) / 4 = 0.5.
            f = Math.round(f * steps) / (float) steps;
        }
        // With min 10 and max 30, f = 0.5 gives a value of 20.
        float value = minValue + f * (maxValue - minValue);
        if (listener != null) {
            // Snapping comes before this hook, so an adjusted value may fall between steps. By
            // default adjustValue passes through onModifyProgress and convertProgress unchanged.
            value = listener.adjustValue(value);
        }
        // Clamped again, so a listener's adjustment cannot leave the range.
        leftSeekBar.currentValue = Math.max(minValue, Math.min(maxValue, value));
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.currentValue, maxValue, true);
        }
        invalidate();
    }
}
