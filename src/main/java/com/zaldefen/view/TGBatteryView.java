/*
 * Draws a battery icon and its percentage text on one canvas, scaled by a dp unit computed once in
 * the constructor. setText stores the level and invalidates; onDraw then places every shape at
 * fixed dp offsets, centred vertically, and takes its label from getText. onMeasure reserves room
 * for the widest label, so the view's size does not change with the level.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A small battery: its body filled to the level, the percentage beside it; a level below 0 (not
 * reported) shows an empty battery and "--". At 20 % and below the fill turns red.
 */
public class TGBatteryView extends View {
    private static final int LOW_LEVEL = 20;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per density-independent pixel; every length in onMeasure and onDraw is a multiple of
     * it.
     */
    private final float dp;
    private int level = -1;

    public TGBatteryView(Context context) {
        this(context, null);
    }

    public TGBatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp);
        outlinePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The battery level in percent, below 0 when unknown. */
    public void setText(int level) {
        // Caps at 100 but keeps negatives, so 150 stores 100 and -1 stays -1, which getText shows
        // as "--".
        this.level = Math.min(level, 100);
        invalidate();
    }

    public String getText() {
        return level < 0 ? "--" : level + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 28 dp covers the 20 dp body, its terminal and the gap before the text at 26 dp; "100%"
        // is the widest label.
        int width = (int) (24 * dp + 4 * dp + textPaint.measureText("100%"));
        int height = (int) Math.max(12 * dp, textPaint.getFontSpacing());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = (getHeight() - 12 * dp) / 2f;
        rect.set(dp, top, 21 * dp, top + 12 * dp);
        canvas.drawRoundRect(rect, 2 * dp, 2 * dp, outlinePaint);
        canvas.drawRect(21 * dp, top + 4 * dp, 23 * dp, top + 8 * dp, outlinePaint);
        // A level of 0 shows "0%" with an empty body, the same body as an unknown level.
        if (level > 0) {
            fillPaint.setColor(level <= LOW_LEVEL ? Color.RED : Color.parseColor("#4CAF50"));
            // The fill spans up to 16 dp inside the 20 dp body, so at 50 it runs from 3 dp to 11
            // dp; 20 and below is red, 21 is not.
            canvas.drawRect(3 * dp, top + 2 * dp, 3 * dp + 16 * dp * level / 100f, top + 10 * dp, fillPaint);
        }
        // The ascent is negative, so this puts the text's visual middle on the view's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getText(), 26 * dp, baseline, textPaint);
    }
}
