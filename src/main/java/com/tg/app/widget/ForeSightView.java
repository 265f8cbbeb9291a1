package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Overlay on the player where the user places the fore-sight (aiming) point. A touch moves the
 * cross to the finger and, when the finger lifts, reports the point as fractions (0..1) of the
 * view's width and height. Optional guidelines split the view in thirds.
 */
public class ForeSightView extends View {

    public interface Listener {
        void onForeSightChanged(float x, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private boolean showGuidelines = true;
    private float pointX = 0.5f;
    private float pointY = 0.5f;

    public ForeSightView(Context context) {
        this(context, null);
    }

    public ForeSightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowGuidelines(boolean showGuidelines) {
        this.showGuidelines = showGuidelines;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        pointX = Math.max(0, Math.min(1, event.getX() / getWidth()));
        pointY = Math.max(0, Math.min(1, event.getY() / getHeight()));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onForeSightChanged(pointX, pointY);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (showGuidelines) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
            }
        }
        float x = pointX * w;
        float y = pointY * h;
        float arm = Math.min(w, h) / 10f;
        canvas.drawLine(x - arm, y, x + arm, y, paint);
        canvas.drawLine(x, y - arm, x, y + arm, paint);
    }
}
