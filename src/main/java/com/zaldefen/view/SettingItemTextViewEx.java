/*
 * Extends the text settings row with a mark label and an optional left icon, and inflates its own
 * layout through the overridden getLayoutResID. The parent constructor runs first: it inflates
 * that layout and sets up the shared views. Only then does this class read its
 * SettingItemTextViewEx attributes, and initMarkView applies the mark text, color, size and left
 * icon visibility. The mark setters check markView for null before using it.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.module.commonui.R;
import com.tg.appcommon.android.ResourceUtils;

public class SettingItemTextViewEx extends SettingItemTextView {
    private String markText;
    private TextView markView;
    private int markColor;
    private ImageView leftArrowView;
    private boolean leftIconVisible;
    /**
     * Field initializers run after the parent constructor, so 10 is in place before readAttributes
     * uses it as the fallback.
     */
    private int markSize = 10;

    public SettingItemTextViewEx(Context context) {
        super(context);
        initMarkView();
    }

    /**
     * Needs rootView from the parent's initViews. In the context-only constructor readAttributes
     * never runs, so the mark text is null, the size stays 10 and the left icon is hidden.
     */
    private void initMarkView() {
        // 视图刷新后
        markView = rootView.findViewById(R.id.tv_item_text_mark);
        markView.setText(markText);
        markView.setTextColor(markColor);
        markView.setTextSize(markSize);
        leftArrowView = rootView.findViewById(R.id.rl_text_bkg_left_arrow);
        if (null != leftArrowView) {
            leftArrowView.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Private, so it does not override the parent's readAttributes; both run, each reading its own
     * styleable.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextViewEx);
        markText = arr.getString(R.styleable.SettingItemTextViewEx_text_mark);
        leftIconVisible = arr.getBoolean(R.styleable.SettingItemTextViewEx_left_icon_visibility, false);
        markColor = arr.getColor(
                R.styleable.SettingItemTextViewEx_ex_text_mark_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_black)
        );
        // A plain number passed to setTextSize(float), which treats it as sp.
        markSize = arr.getInt(R.styleable.SettingItemTextViewEx_ex_text_mark_size, markSize);
        arr.recycle();
    }

    public SettingItemTextViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initMarkView();
    }

    public void setMark(String markLabel) {
        if (markView != null) {
            markView.setText(markLabel);
        }
    }

    public void setMarkColor(@ColorInt int color) {
        if (markView != null) {
            markView.setTextColor(color);
        }
    }

    public void setMark(@StringRes int resId) {
        String str = ResourceUtils.getString(resId);
        // Goes through setMark(String), so the markView null check applies.
        setMark(str);
    }

    public void setMarkVisible(boolean visible) {
        if (markView != null) {
            markView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The parent calls this during its constructor, before this class's fields are set; that works
     * because it only returns a constant.
     */
    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_text_ex;
    }

    public ImageView getLeftBtn() {
        return leftArrowView;
    }
}
