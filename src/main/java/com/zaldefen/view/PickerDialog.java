package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.module.commonui.R;

/**
 * A dialog at the bottom of the screen, full width, showing the given picker view.
 */
public class PickerDialog extends Dialog {
    public PickerDialog(Context context, View contentView) {
        super(context, R.style.alert_dialog);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
