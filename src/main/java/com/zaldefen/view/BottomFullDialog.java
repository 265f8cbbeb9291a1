/*
 * A plain Dialog pinned to the bottom of the screen and stretched to the display width. Its
 * content comes from a layout id or a ready-made view, and a touch on that content dismisses it
 * unless switched off. The width and vertical offset are applied in onCreate through
 * getScreenWidth and getYOffset, which subclasses can override.
 */
package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.module.commonui.R;

/**
 * 底部满屏显示
 */
public class BottomFullDialog extends Dialog {

    private boolean dismissOnTouch = true;
    /**
     * requestWindowFeature has to run before the content view is set, which is why it comes first.
     * The touch listener returns true, consuming every event that reaches the root view.
     */
    private void initContent(View view) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissOnTouch){
                    dismiss();
                }
                return true;
            }
        });
        super.setContentView(view);
    }

    /**
     * This constructor uses the default theme and calls no initContent, so the caller must set the
     * content and gets no touch-to-dismiss.
     */
    public BottomFullDialog(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getScreenWidth();
        // Only positive offsets are applied. With BOTTOM gravity, a y of 100 lifts the window 100
        // px from the bottom edge, while zero or negative values leave y as it was.
        int yOffset = getYOffset();
        if (yOffset > 0){
            layoutParams.y = yOffset;
        }
        getWindow().setAttributes(layoutParams);
    }

    public int getYOffset(){
      return 0;
    }

    /**
     * Returns the display width in pixels, so the window spans the screen from edge to edge.
     */
    public int getScreenWidth(){
        return getWindow().getWindowManager().getDefaultDisplay().getWidth();
    }

    public BottomFullDialog( Context paramContext,@LayoutRes int layoutId) {
        super(paramContext, R.style.BottomFullDialog);
        initContent(getLayoutInflater().inflate(layoutId, null));
    }

    public BottomFullDialog( Context paramContext, View paramView) {
        super(paramContext, R.style.BottomFullDialog);
        initContent(paramView);
    }

    /**
     * The flag is read on each touch of the content, not of the area outside it, so it can be
     * changed while the dialog is open.
     */
    public void setDismissOnTouchOutside(boolean dismissOnTouch){
        this.dismissOnTouch = dismissOnTouch;
    }
}
