package com.tg.appcommon.android;

import android.content.Context;
import android.widget.TextView;

/**
 * CommonDialogBuilder as the older screens drive it: builder() lays out the common dialog, show()
 * shows it with the black title.
 */
public class TGAlertDialog extends CommonDialogBuilder {
    public TGAlertDialog(Context context) {
        super(context);
    }

    public TGAlertDialog builder() {
        withCustomLayout();
        return this;
    }

    public TextView getMessageTextView() {
        return getMessageView();
    }

    public void show() {
        showWithBlackTitle();
    }
}
