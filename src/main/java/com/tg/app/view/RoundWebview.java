/*
 * A WebView that clips its drawing to a rounded rectangle whose corner radius is set in dp through
 * setRadius. onLayout caches the view size, and onDraw builds the outline from it on every frame.
 * A radius of 0 leaves drawing unclipped.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brirolin.base.toolkit.DensityUtils;

public class RoundWebview extends WebView {
    float viewWidth;
    float viewHeight = 0f;
    private int radius = 0;
    /**
     * 自定义圆角WebView
     *
     * @param context 上下文
     */
    public RoundWebview(Context context) {
        super(context);
    }
    /**
     * 自定义圆角WebView
     *
     * @param context 上下文
     * @param attrs   属性参数
     */
    public RoundWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * @param context  上下文
     * @param attrs    属性参数
     * @param defStyle 默认样式
     */
    public RoundWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The WebView canvas is translated by the scroll offset. Shifting the bottom edge by
        // scrollY keeps the bottom corners at the visible bottom; the top edge stays at y 0.
        float scrollY = this.getScrollY();
        // The dp value is converted on every draw; this local shadows the field. Example: radius 8
        // at density 2 gives 16 px.
        int radius = DensityUtils.dpToPx(getContext(), this.radius);
        // Before the first layout both sizes are 0, so no clip is applied. The path is also
        // skipped when the view is not larger than the radius in both directions.
        if (viewWidth > radius && viewHeight > radius) {
            // 需要对坐标进行偏移
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(viewWidth - radius, 0);
            // Each corner is a quadratic curve with the rectangle's corner as control point, which
            // gives an approximate round corner.
            path.quadTo(viewWidth, 0, viewWidth, radius);
            path.lineTo(viewWidth, viewHeight + scrollY - radius);
            path.quadTo(viewWidth, viewHeight + scrollY, viewWidth - radius, viewHeight + scrollY);
            path.lineTo(radius, viewHeight + scrollY);
            path.quadTo(0, viewHeight + scrollY, 0, viewHeight + scrollY - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);
            if (radius > 0) {
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw, which reads these values instead of querying the size each frame.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setRadius(int radius){
        this.radius = radius;
        // Forces a redraw so the new radius takes effect at once.
        invalidate();
    }
}
