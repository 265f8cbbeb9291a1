/*
 * Draws one circle centered in the view; the color, radius, paint style and stroke width come from
 * the TGCicleView attributes.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.module.commonui.R;

public class TGCicleView extends View {
    private int circleColor = Color.BLACK;
    // 画笔的样式,0:FILL,1:STROKE,2:FILL_AND_STROKE
    private int circleStyle = Paint.Style.STROKE.ordinal();
    /**
     * Every constructor path reaches readAttributes, which replaces this value with the attribute
     * value or its fallback of 0.
     */
    private float circleRadius = 200;
    private float penStrokeWidth = 8;
    private Paint paint;

    public TGCicleView(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        //获取自定义属性
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TGCicleView);
        circleColor = arr.getColor(R.styleable.TGCicleView_cicleColor, Color.BLACK);
        circleRadius = arr.getDimension(R.styleable.TGCicleView_cicleRadius, 0);
        // Stored as an ordinal; draw indexes Paint.Style.values() with it, so a value outside 0 to
        // 2 throws ArrayIndexOutOfBoundsException there.
        circleStyle = arr.getInt(R.styleable.TGCicleView_cicleStyle, Paint.Style.STROKE.ordinal());
        penStrokeWidth = arr.getFloat(R.styleable.TGCicleView_penStokeWidth, 8f);
        arr.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first and paints the background, so the circle lands on top.
        super.draw(canvas);
        paint = new Paint();
        paint.setColor(circleColor);
        Paint.Style style = Paint.Style.values()[circleStyle];
        paint.setStyle(style);
        paint.setStrokeWidth(penStrokeWidth);
        // Integer division centers the circle on whole pixels: a width of 101 gives x = 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);

    }

    public TGCicleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGCicleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
