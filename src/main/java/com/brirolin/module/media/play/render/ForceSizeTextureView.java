/*
 * Sizes a TextureView to a fixed width and height when both custom values are positive, and
 * otherwise measures it the default way. The setters only store the values, so a new size applies
 * at the next measure pass.
 */
package com.brirolin.module.media.play.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 强制尺寸的 TextureView
 * 宽高都设置为正数时，直接使用设置的尺寸，否则按默认方式测量。
 */
public class ForceSizeTextureView extends TextureView {
    private int customWidth = 0;
    private int customHeight = 0;


    public ForceSizeTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both must be positive. For example, a width of 640 with a height of 0 falls back to
        // super.onMeasure, and the incoming measure specs are ignored only when both are set.
        if (customWidth > 0 && customHeight > 0) {
            setMeasuredDimension(customWidth, customHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ForceSizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceSizeTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }
}
