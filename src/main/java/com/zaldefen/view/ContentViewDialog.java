package com.zaldefen.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bottom dialog around the given content view; setDismissOnTouchOutside(false) keeps it open
 * when the dimmed area is touched.
 */
public class ContentViewDialog extends PickerDialog {
    private boolean dismissOnTouchOutside = true;

    public ContentViewDialog(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        super.setDismissOnTouchOutside(dismissOnTouchOutside);
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        setCanceledOnTouchOutside(dismissOnTouchOutside);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dismissOnTouchOutside && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
