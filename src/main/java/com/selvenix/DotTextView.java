/*
 * Draws a count badge over a text view. DotView is built from this view and its attributes, is
 * placed from the view's own width and height after each layout, and is painted after the text so
 * it sits on top.
 */
package com.selvenix;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a count badge (DotView) in its corner.
 */
public class DotTextView extends AppCompatTextView {
    private final DotView dotView;

    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotView = new DotView(this, context, attrs);
    }

    public void setTipsCount(int count) {
        dotView.setTipsCount(count);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        dotView.layoutDot(right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dotView.onDraw(canvas);
    }
}
