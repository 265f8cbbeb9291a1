/*
 * Shows a fixed GPS warning layout inflated into this RelativeLayout, with no logic of its own.
 */
package com.tg.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.map.R;

public class MapGPSWarningView extends RelativeLayout {
    private static final String TAG = MapGPSWarningView.class.getSimpleName();

    public MapGPSWarningView(Context context) {
        super(context);
        initView(context);
    }

    public MapGPSWarningView(Context context, @Nullable AttributeSet attrs) {
        // Delegates to the three-argument constructor, so initView runs only once.
        this(context, attrs, 0);
    }

    public MapGPSWarningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing true attaches the inflated layout directly as this view's child.
        LayoutInflater.from(context).inflate(R.layout.layout_map_gps_view, this, true);
    }
}
