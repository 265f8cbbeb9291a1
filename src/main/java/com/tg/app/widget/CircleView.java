/*
 * Draws a filled circle centred in the view, whose radius grows in steps while a background thread
 * runs and returns to its base size on stop. start launches a thread that raises radiusOffset
 * every 50 ms and posts a redraw, and onDraw adds that offset to a quarter of the width. The
 * view's own monitor guards radiusOffset and worker, while the volatile running flag carries stop
 * and detach to the loop. Only the thread stored last in worker keeps looping, so calling start
 * again retires the earlier loop.
 */
package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Filled circle centred in the view. Its radius pulses while the start loop runs.
 */
public class CircleView extends View {

    private Paint paint;

    /**
     * Added to the base radius; the loop cycles it through 10, 20, … 150, then back to 0.
     */
    private int radiusOffset = 0;

    /**
     * Volatile so a change made by stop or on detach is seen by the worker's while test without
     * taking the lock.
     */
    private volatile boolean running = true;

    /**
     * The most recently started thread; an older loop compares itself with this field and exits
     * once replaced.
     */
    private Thread worker;

    public CircleView(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#DCEDFB"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the start loop once the view leaves the window.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is a quarter of the width plus the offset, e.g. a width of 400 gives 100 growing
        // to 250; the height only sets the centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 4f + radiusOffset, paint);
    }

    public void stop() {
        // Done under the lock, so after this block no worker step can raise the offset again, and
        // the redraw shows the base radius.
        synchronized (this) {
            running = false;
            radiusOffset = 0;
        }
        // postInvalidate can be called from any thread, not only the UI thread.
        postInvalidate();
    }

    public void start() {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    synchronized (CircleView.this) {
                        // Rechecks under the lock because stop or a newer start may have changed
                        // state since the while test.
                        if (!running || worker != Thread.currentThread()) {
                            break;
                        }
                        radiusOffset += 10;
                        if (radiusOffset > 150) {
                            radiusOffset = 0;
                        }
                    }
                    // Posted outside the lock; postInvalidate is usable from this worker thread.
                    postInvalidate();
                    // An interrupt does not end the loop; only a cleared running flag or a newer
                    // worker does.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // worker is set before the thread starts, so the new loop finds itself recorded on its
        // first check instead of exiting at once.
        synchronized (this) {
            worker = thread;
        }
        thread.start();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
