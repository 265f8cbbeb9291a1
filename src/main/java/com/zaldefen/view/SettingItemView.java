/*
 * A selectable settings row inflated from settings_item, holding a name label, an optional mark
 * label and a radio-style check image. The attribute constructors read the sizes, texts and mark
 * color before initView applies them. The checked state lives in the checked field, and setCheck
 * redraws the image from it.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtil;

public class SettingItemView extends RelativeLayout {

    // 文字
    private String itemText;
    private String markText;
    /**
     * Both sizes are read with getFloat and passed to setTextSize(float), which uses sp units.
     */
    private float textSize;
    private float markTextSize;
    private int markColor;
    // 分辨率
    private TextView resolutionView;
    private TextView markView;
    private ImageView checkImageView;

    private boolean checked;

    public SettingItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.settings_item, this, true);
        resolutionView = view.findViewById(R.id.item_resolution);
        checkImageView = view.findViewById(R.id.imageButton2);
        markView = view.findViewById(R.id.settings_item_mark);

        resolutionView.setText(itemText);
        resolutionView.setTextSize(textSize);
        markView.setTextSize(markTextSize);
        // The mark is shown only when its text is non-empty; otherwise its visibility stays as the
        // layout defines until setMarkVisible is called.
        if (!StringUtil.isEmpty(markText)) {
            markView.setText(markText);
            markView.setVisibility(VISIBLE);
        }
        markView.setTextColor(markColor);
        updateCheckImage();
    }

    /**
     * Both branches leave the image visible; only the drawable switches between the yes and no
     * radio icons.
     */
    private void updateCheckImage() {
        if (checked) {
            checkImageView.setVisibility(VISIBLE);
            checkImageView.setImageResource(R.drawable.ic_brirolin_global_icon_radio_btn_yes);
        } else {
            checkImageView.setImageResource(R.drawable.ic_brirolin_global_icon_radio_btn_no);
            checkImageView.setVisibility(VISIBLE);
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // The fallbacks 14 and 10 apply only in the attribute constructors; the context-only
        // constructor skips this method, leaving both sizes 0 and both texts null.
        textSize = arr.getFloat(R.styleable.SettingItemView_item_text_size, 14f);
        markTextSize = arr.getFloat(R.styleable.SettingItemView_mark_text_size, 10f);
        itemText = arr.getString(R.styleable.SettingItemView_item_text_name);
        markText = arr.getString(R.styleable.SettingItemView_item_text_mark);
        markColor = arr.getColor(
                R.styleable.SettingItemView_text_mark_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray)
        );
        arr.recycle();
    }

    public void setCheck(boolean check) {
        // The state is stored first, because updateCheckImage reads the field.
        this.checked = check;
        updateCheckImage();
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    public void setName(String name) {
        resolutionView.setText(name);
    }

    public void setMarkVisible(boolean visible) {
        markView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return checked;
    }
}
