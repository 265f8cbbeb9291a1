/*
 * Inflates its keypad layout into itself and exposes the grid and the close bar to the owner,
 * which supplies the keys.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.module.commonui.R;

/**
 * An on-screen numeric keypad: a bar that closes it (getLayoutBack) over a grid of keys whose
 * adapter the owner sets (KeyboardAdapter).
 */
public class VirtualKeyboardView extends LinearLayout {
    private final GridView gridView;
    private final RelativeLayout layoutBack;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the layout's views children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_virtual_keyboard, this, true);
        gridView = findViewById(R.id.gv_keybord);
        layoutBack = findViewById(R.id.layoutBack);
        // Closing only hides the view; the owner can show it again with setVisibility.
        layoutBack.setOnClickListener(v -> setVisibility(GONE));
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }
}
