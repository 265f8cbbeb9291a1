/*
 * Adds no behaviour: both constructors pass straight to RecyclerView, so it lays out and scrolls
 * exactly as one.
 */
package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The alert sound list's recycler view.
 */
public class ACRecyclerView extends RecyclerView {
    public ACRecyclerView(Context context) {
        super(context);
    }

    public ACRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
