/*
 * A text view styled in code as an orange alert bar: one line, with a marquee that repeats without
 * end and runs because the view is kept selected rather than focused. setMessage swaps the text
 * and restarts the scroll, the two setters move the bar below the status bar by margin or by
 * padding, and release stops the scroll.
 */
package com.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line alert bar whose text scrolls when it is longer than the bar.
 */
public class MarqueeAlertView extends AppCompatTextView {
    public MarqueeAlertView(Context context) {
        this(context, null);
    }

    public MarqueeAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        // A marquee only moves while the view is selected or focused; selecting it lets it scroll
        // without taking focus.
        setSelected(true);
        setBackgroundColor(Color.parseColor("#FFF3E0"));
        setTextColor(Color.parseColor("#E65100"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // 10 dp in pixels, with half of it above and below: at density 3 that is 30 px left and
        // right, 15 px top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void setMessage(CharSequence message) {
        setText(message);
        // Selected again, so a new text scrolls even after release has stopped the old one.
        setSelected(true);
    }

    /** Space above the bar (the status bar's height). */
    public void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only margin layout params have a top margin; with any other kind, or none yet, nothing
        // changes. setLayoutParams makes the new margin take effect.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            setLayoutParams(params);
        }
    }

    public void setTopPadding(int topPadding) {
        // Keeps the other three paddings and replaces only the top one.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
    }

    /** Stops the scrolling when the screen goes away. */
    public void release() {
        setSelected(false);
    }
}
