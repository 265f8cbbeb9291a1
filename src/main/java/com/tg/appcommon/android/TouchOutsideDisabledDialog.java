/*
 * Themed dialog that stays open on touches outside its window; the back key can still cancel it.
 */
package com.tg.appcommon.android;

import android.app.Dialog;
import android.content.Context;

public class TouchOutsideDisabledDialog extends android.app.Dialog {

    private int theme;
    public TouchOutsideDisabledDialog(Context context, int theme) {
        super(context, theme);
        this.theme = this.theme;
        setCanceledOnTouchOutside(false);
    }

}
