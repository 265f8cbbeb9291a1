package com.zaldefen.view;

import android.content.Context;
import android.view.View;

/**
 * A dialog at the bottom of the screen, full width, showing the given picker view.
 */
public class PickerDialog extends BottomFullDialog {
    public PickerDialog(Context context, View contentView) {
        super(context, contentView);
    }
}
