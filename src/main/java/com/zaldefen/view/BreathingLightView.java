package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A glow around the talk button that grows with the voice level while the user speaks. Its
 * smallest circle is the size of the parent view (the button) it surrounds.
 */
public class BreathingLightView extends View {
    private static final int MAX_LEVEL = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View parentView;
    private int level;

    public BreathingLightView(Context context) {
        this(context, null);
    }

    public BreathingLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(80, 30, 136, 229));
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
        invalidate();
    }

    /** The voice level, 0 to 100. */
    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(MAX_LEVEL, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float minRadius = parentView != null && parentView.getWidth() > 0
                ? Math.min(maxRadius, parentView.getWidth() / 2f) : maxRadius / 2f;
        float radius = minRadius + (maxRadius - minRadius) * level / MAX_LEVEL;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
