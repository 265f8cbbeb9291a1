/*
 * Vertical picture-in-picture player variant that inflates the swap layout and supplies
 * ConstraintLayout parameters for its two panes. The mini pane is pinned to the parent's top and
 * its bottom to the main pane's top. The main pane is pinned to the parent's bottom and its top to
 * the mini pane's bottom. Both panes wrap their content and are centred horizontally, so the mini
 * pane sits above the main one.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tg.app.R;

public class CameraPlayerPiPSwapVerticalView extends CameraPlayerPiPVerticalView {
    public CameraPlayerPiPSwapVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerPiPSwapVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPSwapVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inherited init inflates whatever layout this returns, so the two pane IDs referenced
     * below must exist in it.
     */
    @Override
    protected int getLayoutID() {
        return R.layout.layout_camera_player_pip_vertical_swap;
    }

    @Override
    public ConstraintLayout.LayoutParams getMainLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layoutParams.topToBottom = R.id.player_view_pip_vertical_mini;
        return layoutParams;
    }

    @Override
    public ConstraintLayout.LayoutParams getMiniLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToTop = R.id.player_view_pip_vertical_main;
        return layoutParams;
    }
}
