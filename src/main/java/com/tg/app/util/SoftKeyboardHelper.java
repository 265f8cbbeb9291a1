/*
 * Pads the bottom of the activity's content view by the height that the visible window frame has
 * lost below it, which is where the soft keyboard sits. The padding is recomputed on every global
 * layout of the decor view. attach keeps no reference to the helper, so the layout listener stays
 * registered for as long as the decor view lives.
 */
package com.tg.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public class SoftKeyboardHelper {
    private int keyboardHeight;
    private final View contentView;
    View decorView;

    private SoftKeyboardHelper(@NonNull Activity activity) {
        decorView = activity.getWindow().getDecorView();
        contentView = decorView.findViewById(android.R.id.content);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustPadding();
            }
        });

    }

    private void adjustPadding() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // 计算键盘占据的高度
        int height = contentView.getBottom() - r.bottom;

        // Padding is changed only when the height differs from the last value, because setPadding
        // triggers another layout pass and the listener would otherwise keep resetting it.
        if (height != keyboardHeight) {
            // 键盘出现或消失时，调整 contentView 的 padding
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), height);
            keyboardHeight = height;
        }
    }

    public static void attach(@NonNull Activity activity) {
        new SoftKeyboardHelper(activity);
    }
}
