/*
 * Adds no behaviour to SwipeRefreshLayout: both constructors pass straight to it, and the
 * two-argument one lets the view be inflated from layout XML.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The device list's pull-to-refresh frame.
 */
public class TGSwipeRefreshLayout extends SwipeRefreshLayout {
    public TGSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TGSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
