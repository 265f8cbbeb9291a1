/*
 * Draws one dot per page in a horizontal row, centred in the view, with the current page's dot in
 * the second paint. It measures itself to fit exactly that row plus padding.
 */
package com.tg.app.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A row of dots, one a page, the current one filled darker.
 */
public class CirclePageIndicator extends BasePageIndicator {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp in pixels for this screen, so dot size and spacing scale with density; at density
        // 2 the radius is 6 px and the gap 12 px.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        radius = 3 * dp;
        gap = 6 * dp;
        normalPaint.setColor(Color.parseColor("#D8DBE0"));
        selectedPaint.setColor(Color.parseColor("#1E88E5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one dot is measured, so a pager with no pages still reserves one dot's space.
        // Five pages at density 2 need 5*12 + 4*12 = 108 px of width before padding.
        int count = Math.max(1, getPageCount());
        int width = (int) (count * 2 * radius + (count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float width = count * 2 * radius + (count - 1) * gap;
        float x = (getWidth() - width) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == getCurrentItem() ? selectedPaint : normalPaint);
            x += 2 * radius + gap;
        }
    }
}
