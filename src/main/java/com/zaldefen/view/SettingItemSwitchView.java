/*
 * A settings row with a label, a Switch and an optional divider. The constructors read the styled
 * attributes, including an optional replacement layout, and initViews then inflates, finds the
 * child views and applies the label text, color, size, left drawable and background. The switch
 * takes setOnClickListener, while setOnItemClickListener attaches to the row background, so taps
 * on the switch and on the row can be handled apart.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemSwitchView extends SettingItemLineView {
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch switchView;
    private TextView textView;
    private String text;
    private boolean lineVisible = false;
    private int textColor;
    private int textSize = 14;
    /**
     * Zero until readAttributes sets it; the context-only constructor leaves it zero, and
     * inflateLayout then fills in the default.
     */
    private int layoutResId;
    private Drawable background;
    protected View rootView;
    private Drawable leftDrawable;


    public SettingItemSwitchView(Context context) {
        super(context);
        textColor = context.getResources().getColor(R.color.global_customize_fixed_color_black);
        initViews(context);
    }

    public SettingItemSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchView);
        // getLayoutResID is virtual, so a subclass without switch_item_layout gets its own default
        // layout here. Any replacement layout must contain tv_item_text_name, sw_settings_content
        // and rl_line.
        layoutResId = array.getResourceId(R.styleable.SettingItemSwitchView_switch_item_layout, getLayoutResID());
        text = array.getString(R.styleable.SettingItemSwitchView_switch_text_name);
        lineVisible = array.getBoolean(R.styleable.SettingItemSwitchView_switch_line_visibility, false);
        textColor = array.getColor(R.styleable.SettingItemSwitchView_switch_text_color, context.getResources().getColor(R.color.global_customize_fixed_color_black));
        // Passed to setTextSize, which reads it as sp.
        textSize = array.getInt(R.styleable.SettingItemSwitchView_switch_text_name_size, textSize);
        background = array.getDrawable(R.styleable.SettingItemSwitchView_switch_item_background);
        // Drawn at its intrinsic size to the left of the label.
        leftDrawable = array.getDrawable(R.styleable.SettingItemSwitchView_switch_text_drawableLeft);
        array.recycle();
    }

    private void inflateLayout(Context context) {
        // Without attributes no layout id was read, so fall back to the default layout
        if (layoutResId == 0)
            layoutResId = getLayoutResID();
        // The guard keeps a repeat call from adding the layout's children a second time.
        if (rootView == null)
            rootView = LayoutInflater.from(context).inflate(layoutResId, this, true);
    }

    @LayoutRes
    public int getLayoutResID() {
        return R.layout.settings_item_switch;
    }

    private void initViews(Context context) {
        inflateLayout(context);
        textView = rootView.findViewById(R.id.tv_item_text_name);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        switchView = rootView.findViewById(R.id.sw_settings_content);
        // Set before applyLineVisibility, which uses lineView.
        lineView = rootView.findViewById(R.id.rl_line);

        if (background != null) {
            rootView.findViewById(R.id.switch_bg).setBackground(background);
        }

        if (leftDrawable != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
        }

        applyLineVisibility(lineVisible);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Clicks on the row outside the switch do not reach this listener; use
        // setOnItemClickListener for those.
        switchView.setOnClickListener(l);
    }

    public void setOnItemClickListener(@Nullable OnClickListener l) {
        // Requires a switch_bg view in the inflated layout.
        rootView.findViewById(R.id.switch_bg).setOnClickListener(l);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

}
