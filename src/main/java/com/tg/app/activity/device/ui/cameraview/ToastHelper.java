/*
 * Shows a short message in a PopupWindow at the bottom of an Activity's window, and hides it
 * again. Both public methods move to the main thread through ThreadPool.runOnMainThread, so all
 * popup work happens there. Each helper keeps one PopupWindow and reuses it for later messages. A
 * message that arrives while the popup is showing only changes its text.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.R;

public class ToastHelper {
    public ToastHelper() {
    }

    private PopupWindow popupWindow;

    public void hideToast() {
        ThreadPool.runOnMainThread(this::dismissPopup);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showToast(Context context, @StringRes int msgId) {
        ThreadPool.runOnMainThread(() -> showPopup(context, msgId));
    }

    private void showPopup(Context context, @StringRes int msgId) {
        // A fresh layout is inflated on every call, but it becomes the popup content only on the
        // first call. After that, the text is set on the first call's view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_msgtoast, null);
        TextView textView;
        // The popup is set up only on the first call; later calls reuse that window and set its text.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
        }
        textView = popupWindow.getContentView().findViewById(R.id.msgtv);
        // The text is set before the Activity checks, so a rejected call still changes the stored
        // popup's message.
        textView.setText(msgId);
        // Only shown on a live Activity
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The y offset of 50 lifts the popup 50 pixels above the bottom edge of the decor
            // view.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 50);
        }
    }
}
