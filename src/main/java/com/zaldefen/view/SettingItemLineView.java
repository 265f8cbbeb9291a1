/*
 * Base RelativeLayout for settings rows that owns the divider view; subclasses must assign
 * lineView before calling applyLineVisibility.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SettingItemLineView extends RelativeLayout {
    protected View lineView;

    public SettingItemLineView(Context context) {
        super(context);

    }

    public SettingItemLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void applyLineVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
