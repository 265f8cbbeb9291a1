package com.tg.app.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The settings screens' wheel: the core widget's wheel under the name their layouts use.
 */
public class WheelView extends com.ixdevex.icam.core.widget.picker.wheelview.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemsAndSelect(List<String> items, int index) {
        setItems(items, index);
    }
}
