/*
 * Builds a horizontal notice bar in code: an icon on the left, then a text line taking the
 * remaining width, with 10dp padding. The setters replace the background, icon and text from
 * resource ids.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * The SD card page's notice bar: an icon and a line of text on a coloured background.
 */
public class SDCardTipView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public SDCardTipView(Context context) {
        this(context, null);
    }

    public SDCardTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 10dp value pads the bar on every side and separates the text from the icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setPadding(padding, 0, 0, 0);
        // Zero width with weight 1 gives the text all the width the icon leaves, so long text
        // wraps instead of pushing the icon off.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * An overload taking a drawable resource id, kept apart from View.setBackground, which takes a
     * Drawable.
     */
    public void setBackground(@DrawableRes int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Loads the drawable through the context passed in rather than the view's own context.
     */
    public void setIcon(Context context, @DrawableRes int resId) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }
}
