package com.zaldefen.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * A full-screen tip popup over a screen: showAtLocation inflates its layout and lets the subclass
 * wire it (onInflated, onBindView); once the anchor is laid out the shown callback runs, which
 * usually calls show.
 */
public abstract class BasePopupWindow {
    private PopupWindow popupWindow;
    private View anchor;
    private int gravity;
    private Runnable shownCallback;

    public void showAtLocation(Activity activity, @LayoutRes int layoutRes, View anchor, int gravity) {
        this.anchor = anchor;
        this.gravity = gravity;
        View contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        onInflated(contentView);
        onBindView(contentView);
        if (anchor != null) {
            anchor.post(() -> {
                if (shownCallback != null) {
                    shownCallback.run();
                }
            });
        }
    }

    /** Inflates, wires and shows the popup over the anchor once it is laid out. */
    public void show(Activity activity, @LayoutRes int layoutRes, View anchor, int gravity) {
        setOnShownCallback(() -> show(activity));
        showAtLocation(activity, layoutRes, anchor, gravity);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /** After the popup closed: puts away the keyboard its fields may have opened. */
    public void handleDismiss(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getWindow().getDecorView();
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void setOnShownCallback(Runnable shownCallback) {
        this.shownCallback = shownCallback;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** Shows the popup over the anchor, unless the screen is going away. */
    public void show(Activity activity) {
        if (popupWindow == null || anchor == null || activity == null || activity.isFinishing()
                || activity.isDestroyed() || anchor.getWindowToken() == null) {
            return;
        }
        popupWindow.showAtLocation(anchor, gravity, 0, 0);
        onShow();
    }

    /** Whether the popup takes the focus, closes on a touch outside, and may reach past the screen. */
    public void configure(boolean focusable, boolean outsideTouchable, boolean clippingEnabled) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setClippingEnabled(clippingEnabled);
        popupWindow.update();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    protected void onInflated(@NonNull View contentView) {
    }

    protected void onBindView(@NonNull View contentView) {
    }

    /** Runs once the popup is shown. */
    protected void onShow() {
    }
}
