/*
 * Keeps the last 40 amplitudes in a queue, oldest first. addAmplitude appends and invalidates, and
 * onDraw draws them as bars mirrored about the vertical middle.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * The recording's loudness as bars running from right to left, one bar per amplitude added
 * (decibels, 0 to 100).
 */
public class WaveView extends View {
    private static final int BARS = 40;
    private static final float MAX_DB = 100f;
    private final ArrayDeque<Float> amplitudes = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public void addAmplitude(double db) {
        // Drops the oldest bar once 40 are held, so the queue never grows past the bar count.
        if (amplitudes.size() == BARS) {
            amplitudes.removeFirst();
        }
        amplitudes.addLast((float) Math.max(0, Math.min(MAX_DB, db)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        float mid = getHeight() / 2f;
        // Right-aligns the bars: with a width of 400 and 10 amplitudes, a slot is 10 wide and
        // drawing starts at 300, so the newest bar ends at the right edge.
        float x = getWidth() - slot * amplitudes.size();
        for (float db : amplitudes) {
            // At least 1 px each way, so silence still shows a thin bar.
            float half = Math.max(1f, mid * db / MAX_DB);
            canvas.drawRect(x + slot * 0.2f, mid - half, x + slot * 0.8f, mid + half, paint);
            x += slot;
        }
    }
}
