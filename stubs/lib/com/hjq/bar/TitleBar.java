/*
 * Stand-in for the TitleBar library (com.hjq.bar), which no reachable registry serves: a bar with
 * a left icon, a centred title and a right icon, reporting their clicks to one listener. Only the
 * members the app calls. As in the library, the icons sit in text views: an icon whose name the
 * app also gives a string (its art being a placeholder) shows that string as its word.
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageResource(android.R.drawable.ic_menu_revert);
        leftView.setContentDescription(word(android.R.drawable.ic_menu_revert));
        addView(leftView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        rightView.setMinWidth(height);
        rightView.setPadding(dp(8), 0, dp(8), 0);
        rightView.setCompoundDrawablePadding(dp(4));
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(height);
        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(this);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(this);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(this);
        });
    }

    /** The app's string of the icon's name, or null. */
    private String word(int icon) {
        int word = getResources().getIdentifier(getResources().getResourceEntryName(icon), "string", getContext().getPackageName());
        return word == 0 ? null : getResources().getString(word);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setTitle(int id) {
        titleView.setText(id);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        leftView.setImageResource(id);
        leftView.setContentDescription(id == 0 ? null : word(id));
        leftView.setVisibility(id == 0 ? GONE : VISIBLE);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0);
        rightView.setText(id == 0 ? null : word(id));
        rightView.setVisibility(id == 0 ? GONE : VISIBLE);
        return this;
    }
}
