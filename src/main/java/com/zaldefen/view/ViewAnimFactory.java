/*
 * Sets the height or top margin of a single target view, which must be given through setView
 * first.
 */
package com.zaldefen.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewAnimFactory {
    private View targetView;

    public void setHeight(int height) {
        targetView.getLayoutParams().height = height;
        targetView.requestLayout();
    }
    /**
     * The margin is changed only when the layout params support margins. Otherwise only a new
     * layout pass is requested.
     */
    public void setMarginTop(int topMargin){
        if(targetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams) targetView.getLayoutParams()).topMargin = topMargin;
            targetView.setLayoutParams(targetView.getLayoutParams());
        }
        targetView.requestLayout(); }

    public void setView(View view) {
        targetView = view;
    }

}
