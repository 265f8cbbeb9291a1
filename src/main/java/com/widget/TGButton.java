package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.module.appcommon.R;

/**
 * The app's main button: filled in the app colour, dimmed while it can't be pressed.
 */
public class TGButton extends AppCompatButton {
    public TGButton(Context context) {
        this(context, null);
    }

    public TGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_button_primary);
        setTextColor(getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER);
        setAllCaps(false);
    }

    public void setButtonEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }
}
