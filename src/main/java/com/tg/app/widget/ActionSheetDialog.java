package com.tg.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that slides up at the bottom of the screen over its full width, optionally lifted by
 * a margin.
 */
public class ActionSheetDialog extends Dialog {
    private final int bottomMargin;

    public ActionSheetDialog(Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    public ActionSheetDialog(Context context, int themeResId, int bottomMargin) {
        super(context, themeResId);
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.y = bottomMargin;
            window.setAttributes(params);
        }
    }
}
