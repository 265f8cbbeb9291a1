/*
 * A settings row made of a label, a CheckBox and an optional divider, inflated from the layout
 * that getLayoutResID returns. The constructors fill the label and background fields first, from
 * XML attributes when given, and then initViews inflates, looks up the child views and applies
 * those values, so attributes must be read before initViews. Check state and listeners are
 * forwarded to the CheckBox.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemCheckBoxView extends SettingItemLineView {
    public CheckBox checkBox;
    private TextView textView;
    private String text;
    private boolean lineVisible = false;
    private int textColor;
    private int textSize = 14;
    private Drawable background;
    /**
     * Root of the inflated layout; subclasses look up their extra views through it.
     */
    protected View rootView;


    public SettingItemCheckBoxView(Context context) {
        super(context);
        // No attributes are read here, so the label is empty and textColor takes the attribute default.
        textColor = context.getResources().getColor(R.color.global_customize_fixed_color_black);
        initViews(context);
    }

    public SettingItemCheckBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemCheckBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemCheckBoxView);
        text = array.getString(R.styleable.SettingItemCheckBoxView_checkbox_text_name);
        lineVisible = array.getBoolean(R.styleable.SettingItemCheckBoxView_checkbox_line_visibility, false);
        textColor = array.getColor(R.styleable.SettingItemCheckBoxView_checkbox_text_color, context.getResources().getColor(R.color.global_customize_fixed_color_black));
        // Read as an int and passed to setTextSize, which treats it as sp; the default 14 gives
        // 14sp.
        textSize = array.getInt(R.styleable.SettingItemCheckBoxView_checkbox_text_name_size, textSize);
        background = array.getDrawable(R.styleable.SettingItemCheckBoxView_checkbox_item_background);
        array.recycle();
        initViews(context);
    }

    private void inflateLayout(Context context) {
        // Guards against a second inflation, which would add the row's children twice.
        if (rootView == null)
            rootView = LayoutInflater.from(context).inflate(getLayoutResID(), this, true);
    }

    /**
     * Overridden by subclasses to swap the layout; it is called during construction, so overrides
     * must not rely on their own fields. The layout needs tv_item_text_name,
     * checkbox_settings_content and rl_line.
     */
    @LayoutRes
    public int getLayoutResID() {
        return R.layout.settings_item_checkbox;
    }

    private void initViews(Context context) {
        inflateLayout(context);
        textView = rootView.findViewById(R.id.tv_item_text_name);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        checkBox = rootView.findViewById(R.id.checkbox_settings_content);
        // Must be assigned before applyLineVisibility, which uses lineView.
        lineView = rootView.findViewById(R.id.rl_line);

        // switch_bg is looked up only when a background attribute was given.
        if (background != null) {
            rootView.findViewById(R.id.switch_bg).setBackground(background);
        }

        applyLineVisibility(lineVisible);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Clicks are delivered to the check box only, not the whole row, unless the check box is
     * disabled: then the row takes them.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The enabled state is read only at this moment, so enabling or disabling the check box
        // later does not move a listener that is already set.
        if (checkBox.isEnabled()) {
            checkBox.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
