/*
 * Clips the image to a rounded rectangle with 8dp corners before the normal image drawing runs.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners.
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final float radius = 8 * getResources().getDisplayMetrics().density;

    public CustomRoundAngleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Rebuilt on every draw from the current size, and clipped before super.onDraw so
        // everything the image view paints stays inside the rounded corners.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
