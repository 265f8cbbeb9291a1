/*
 * Dialog whose window sits at the bottom of the screen, lifted 10 dp above the edge; every
 * constructor applies this layout right after the platform dialog is built.
 */
package com.tg.appcommon.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brirolin.base.toolkit.DensityUtils;

public class BottomDialog extends Dialog {
    public BottomDialog(Context context) {
        super(context);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // With bottom gravity, y is the offset up from the bottom edge, converted from 10 dp to
        // pixels for the current density.
        params.y = DensityUtils.dpToPx(window.getContext(), 10.0f);
        window.setAttributes(params);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    protected BottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    @Override
    public void show() {
        super.show();
    }
}
