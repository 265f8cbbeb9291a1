package com.tg.appcommon.android;

import androidx.annotation.StringRes;

import com.brirolin.base.toolkit.ThreadPool;

/**
 * A short toast from any thread, shown with the application's context.
 */
public class TGToast {
    public static void showToast(String message) {
        ThreadPool.runOnMainThread(() -> ToastUtil.showToast(AppGlobals.getAppContext(), message));
    }

    public static void showToast(@StringRes int resId) {
        showToast(ResourceUtils.getString(resId));
    }
}
