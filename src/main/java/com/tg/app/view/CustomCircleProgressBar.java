/*
 * Draws a circular progress ring: a grey full-circle track with a blue arc laid over it.
 * setProgress stores the value and redraws. onDraw turns the value into a sweep angle relative to
 * max.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (android:max in the
 * layout, 100 by default); progress beyond max shows a full ring.
 */
public class CustomCircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private final int max;
    private int progress;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // Clamped to at least 1 so the sweep division in onDraw can never divide by zero.
        max = Math.max(1, a.getInt(0, 100));
        a.recycle();
        // The 6dp stroke is shared by the track and the arc, and onDraw subtracts it when sizing
        // the ring.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#E6E8EB"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Negative values become 0, so the arc never sweeps backwards.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 120dp each way; resolveSize lets an exact or at-most size from the parent take
        // precedence.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so taking off one stroke width leaves half a stroke of
        // margin on each side and the ring is not clipped at the view's edge.
        float diameter = Math.min(getWidth(), getHeight()) - strokeWidth;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        oval.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90°, which is 12 o'clock. For example, progress 25 with max 100 sweeps 90°,
        // and progress 150 is capped at max, giving 360°.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
    }
}
