package com.brirolin.module.qrcode.scan.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The square frame drawn over the camera preview that shows where to hold the QR code.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int boxSize;

    public ScanBoxView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dp(3));
        boxSize = (int) dp(240);
    }

    /** The layout's size attribute ("box_size" in dp, if given) sets the frame's size. */
    public void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            int size = attrs.getAttributeIntValue(null, "box_size", 0);
            if (size > 0) {
                boxSize = (int) dp(size);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(boxSize, boxSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
