/*
 * Adds a small mark text next to the check box row's label, using its own layout that must hold
 * tv_item_text_mark. The superclass constructor already inflates that layout through the
 * overridden getLayoutResID, so rootView exists when the mark attributes are read and applied.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemCheckBoxViewEx extends SettingItemCheckBoxView {
    private String markText;
    /**
     * Field initializers run after the superclass constructor, so this default of 10 is in place
     * before readAttributes uses it as the fallback.
     */
    private int markTextSize = 10;

    public SettingItemCheckBoxViewEx(Context context) {
        super(context);
        initMarkView();
    }

    public SettingItemCheckBoxViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemCheckBoxViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initMarkView();
    }


    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemCheckBoxViewEx);
        markText = array.getString(R.styleable.SettingItemCheckBoxViewEx_checkbox_text_mark);
        markTextSize = array.getInt(R.styleable.SettingItemCheckBoxViewEx_checkbox_text_mark_size, markTextSize);
        array.recycle();
    }

    @LayoutRes
    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_checkbox_ex;
    }

    private void initMarkView() {
        TextView textView = rootView.findViewById(R.id.tv_item_text_mark);
        textView.setText(markText);
        textView.setTextSize(markTextSize);
    }

    /**
     * Looks the view up on each call instead of keeping a reference.
     */
    public void setMark(String mark) {
        this.markText = mark;
        ((TextView) rootView.findViewById(R.id.tv_item_text_mark)).setText(this.markText);
    }
}
