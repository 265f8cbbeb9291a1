package com.zaldefen.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * A tip popup at the edge of a screen: show inflates its layout at the given size and lets the
 * subclass wire it (onBindView); once the anchor (the screen's window when none is given) is laid
 * out, onPopupReady runs, which usually calls showPopup. While it shows, the screen behind is
 * dimmed to the alpha given at construction.
 */
public abstract class PopupWindowHelper {
    private final float backgroundAlpha;
    private PopupWindow popupWindow;
    private Activity activity;
    private View anchor;
    private int gravity;

    public PopupWindowHelper(float backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    public void show(Activity activity, @LayoutRes int layoutRes, View anchor, int width, int height, int gravity) {
        this.activity = activity;
        this.anchor = anchor != null ? anchor : activity.getWindow().getDecorView();
        this.gravity = gravity;
        View contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
        onBindView(contentView);
        this.anchor.post(this::onPopupReady);
    }

    /** Shows the popup over the anchor, unless the screen is going away. */
    public void showPopup(boolean focusable, boolean outsideTouchable, boolean clippingEnabled) {
        if (popupWindow == null || activity.isFinishing() || activity.isDestroyed()
                || anchor.getWindowToken() == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setClippingEnabled(clippingEnabled);
        popupWindow.showAtLocation(anchor, gravity, 0, 0);
        setWindowAlpha(backgroundAlpha);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    protected abstract void onBindView(@NonNull View contentView);

    /** Runs once the anchor is laid out. */
    protected abstract void onPopupReady();
}
