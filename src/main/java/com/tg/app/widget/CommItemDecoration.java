/*
 * Draws a solid divider of a fixed pixel size after each child of a RecyclerView, below items for
 * vertical lists and to the right of items for horizontal ones. getItemOffsets reserves that many
 * pixels after every child, and onDraw fills the same strip in the paint colour across the
 * parent's padded height or width. Instances come only from the two factory methods, which fix
 * orientation, colour and size for the decoration's lifetime.
 */
package com.tg.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommItemDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Divider thickness in pixels; stays at 1 when the requested size is zero or negative.
     */
    private int size = 1;
    private final Paint dividerPaint;
    /**
     * One rectangle reused for every divider, so drawing allocates nothing per child.
     */
    private final Rect bounds;
    private final int orientation;

    private CommItemDecoration(int orientation, @ColorInt int color, int dividerSize) {
        this.bounds = new Rect(0, 0, 0, 0);
        this.dividerPaint = new Paint();
        this.orientation = orientation;
        if(dividerSize > 0) {
            this.size = dividerSize;
        }
        this.dividerPaint.setColor(color);
    }

    /**
     * 绘制水平列表子项右侧的间隔线
     */
    public void drawHorizontal(Canvas canvas, @NonNull RecyclerView parent) {
        // The divider spans from the top padding to the bottom padding edge, starting just past
        // the child's right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + size;
            bounds.set(left, top, right, bottom);
            canvas.drawRect(bounds, dividerPaint);
        }
    }

    /**
     * 绘制竖直列表子项下方的间隔线
     */
    public void drawVertical(@NonNull Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // E.g. child bottom 200, bottom margin 4, size 2: the divider fills y 204 to 206
            // across the padded width.
            int childTop = child.getBottom() + params.bottomMargin;
            int childBottom = childTop + size;
            bounds.set(left, childTop, right, childBottom);
            canvas.drawRect(bounds, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds size pixels after every child, including the last, giving onDraw the space it
        // paints into.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Painted in onDraw, before the children, so the items draw over any overlap.
        super.onDraw(c, parent, state);
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Both factories pass dividerSize through unchanged, so a non-positive value leaves the 1 px
     * default.
     */
    public static CommItemDecoration createHorizontal(@ColorInt int color, int dividerSize) {
        return new CommItemDecoration(HORIZONTAL, color, dividerSize);
    }

    public static CommItemDecoration createVertical(@ColorInt int color, int dividerSize) {
        return new CommItemDecoration(VERTICAL, color, dividerSize);
    }
}
