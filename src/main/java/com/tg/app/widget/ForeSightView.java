/*
 * Keeps one mark in pixels, set on each finger lift and clamped into the view. It redraws the mark
 * as a circle with a cross through it. The listener gets the same point divided by the view's
 * width and height.
 */
package com.tg.app.widget;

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
 * A layer over the video where the user taps the point the camera should look at. It marks the
 * point and reports it as fractions of the view, 0 to 1 from the top left.
 */
public class ForeSightView extends View {
    public interface OnForeSightListener {
        void onForeSight(float x, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius;
    private OnForeSightListener listener;
    /**
     * -1 means no tap yet, and onDraw draws nothing until the first lift.
     */
    private float markX = -1;
    private float markY = -1;

    public ForeSightView(Context context) {
        this(context, null);
    }

    public ForeSightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is an eighth of the radius: 18 dp at density 3 is 54 px, giving a 6.75 px
        // line.
        paint.setStrokeWidth(markRadius / 8);
        paint.setColor(Color.parseColor("#FFC107"));
    }

    public void setListener(OnForeSightListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zero size is skipped, so the division by width and height below never runs on 0.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // A lift dragged outside the view is pulled to its edge, so the reported fractions
            // stay within 0 to 1. A lift at 540, 300 on a 1080 by 600 view reports 0.5, 0.5.
            markX = Math.max(0, Math.min(getWidth(), event.getX()));
            markY = Math.max(0, Math.min(getHeight(), event.getY()));
            invalidate();
            if (listener != null) {
                listener.onForeSight(markX / getWidth(), markY / getHeight());
            }
        }
        // Consuming every event, the down included, is what makes Android deliver the later up
        // event to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (markX < 0) {
            return;
        }
        canvas.drawCircle(markX, markY, markRadius, paint);
        canvas.drawLine(markX - markRadius * 1.5f, markY, markX + markRadius * 1.5f, markY, paint);
        canvas.drawLine(markX, markY - markRadius * 1.5f, markX, markY + markRadius * 1.5f, paint);
    }
}
