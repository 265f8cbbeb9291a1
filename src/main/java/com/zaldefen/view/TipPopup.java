package com.zaldefen.view;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * BasePopupWindow under the names the add-device guide uses.
 */
public abstract class TipPopup extends BasePopupWindow {
    public void init(Activity activity, @LayoutRes int layoutRes, View anchor, int gravity) {
        showAtLocation(activity, layoutRes, anchor, gravity);
    }

    public void setOnShowAction(Runnable action) {
        setOnShownCallback(action);
    }

    public PopupWindow getPopupWindow() {
        return getPopupView();
    }

    public void showAt(Activity activity) {
        show(activity);
    }

    public void show(boolean focusable, boolean outsideTouchable, boolean clippingEnabled) {
        configure(focusable, outsideTouchable, clippingEnabled);
    }

    @Override
    protected final void onInflate(@NonNull View contentView) {
        onViewCreated(contentView);
    }

    @Override
    protected final void onBindContent(@NonNull View contentView) {
        onBindView(contentView);
    }

    @Override
    protected final void onShow() {
        onBackPressed();
    }

    protected abstract void onViewCreated(@NonNull View view);

    protected abstract void onBindView(@NonNull View view);

    /** Runs once the popup is shown. */
    protected abstract void onBackPressed();
}
