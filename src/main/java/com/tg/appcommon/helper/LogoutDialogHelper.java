/*
 * Singleton, built through the holder idiom, that handles a forced logout. logout() hands the
 * logout to the app module when it intercepts logouts. Otherwise it posts showLogoutDialog to the
 * main thread. There the app module is notified, and then a non-cancelable dialog is shown or,
 * when no activity is available, the logout is marked pending. Confirming the dialog clears the
 * auto-login flags and the token and opens login.
 */
package com.tg.appcommon.helper;

import android.app.Activity;
import android.view.View;

import com.module.appcommon.R;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.router.ModuleRouter;

public class LogoutDialogHelper implements LogoutListenerHolder.LogoutListener {
    private static final String TAG = "\u3505";
    private CommonDialogBuilder logoutDialog;
    private boolean logoutPending = false;
    private String pendingMessage;

    /**
     * The three preference writes are asynchronous, so startLogin may run before they finish.
     */
    private void onLogoutConfirmed(LogoutFlow.NotificationConfig appModule, View v) {
        SharedPrefsUtils.putBooleanAsync(AppGlobals.getApplication().getBaseContext(), "pre_auto_login", false);
        SharedPrefsUtils.putBooleanAsync(AppGlobals.getApplication().getBaseContext(), "pre_auto_login_type", false);
        SharedPrefsUtils.putStringAsync(AppGlobals.getApplication().getBaseContext(), "pre_token", "");
        appModule.startLogin(AppGlobals.getApplication().getBaseContext());
        // Dropping the reference makes isDialogShowing report false after confirmation.
        logoutDialog = null;
    }

    private static class InstanceHolder {
        private static final LogoutDialogHelper INSTANCE = new LogoutDialogHelper();
    }

    public void showLogoutDialog(String message) {
        AppLogger.i(TAG, "showLogoutDialog run isBackGround = " + AppGlobals.isNoActivities());
        LogoutFlow.NotificationConfig appModule = ModuleRouter.getAppModule();
        // Called before the deferral check, so the app module is notified on each call even when
        // the dialog is deferred.
        appModule.onLogout();
        if (AppGlobals.isNoActivities()) {
            // Records the request so other code can read it through isLogoutPending and
            // getPendingMessage.
            logoutPending = true;
            pendingMessage = message;
            return;
        }
        logoutPending = false;
        pendingMessage = null;
        // Cancels any earlier dialog so repeated logouts show a single dialog.
        if (logoutDialog != null) {
            logoutDialog.cancelDialog();
            logoutDialog = null;
        }
        int btnTextId = R.string.confirm;
        String msg = ResourceUtils.getString(R.string.user_has_logged_out);
        final Activity activity = AppGlobals.getInstance().getRootActivity();
        if (activity == null) {
            // With no root activity the logout stays pending and no dialog is built.
            logoutPending = true;
            logoutDialog = null;
            return;
        }
        logoutDialog = new CommonDialogBuilder(activity).withCustomLayout();
        logoutDialog.setTitle(msg);
        logoutDialog.setNegativeButton(btnTextId, v -> onLogoutConfirmed(appModule, v));
        // Not cancelable, so the dialog can only be closed through the confirm button.
        logoutDialog.setCancelable(false).showWithBlackTitle();
    }

    @Override
    public void onLoginStateChanged(int state) {
        // Only state 2 triggers a logout, with a null message, and only when no logout dialog is
        // already showing; all other states are ignored.
        if (state == 2 && !LogoutDialogHelper.getInstance().isDialogShowing()) {
            LogoutDialogHelper.getInstance().logout(null);
        }
    }

    public void logout(final String message) {
        AppLogger.d("showLogoutDialog");
        if (ModuleRouter.getAppModule().isLogoutIntercepted()) {
            // When the app module intercepts, nothing stays pending and the module handles the
            // logout with code 0.
            logoutPending = false;
            ModuleRouter.getAppModule().handleLogout(0, "account logout!!!");
        } else {
            // The dialog is built on the main thread because it touches views.
            ThreadPool.runOnMainThread(() -> LogoutDialogHelper.doLogout(message));
        }
    }

    private static void doLogout(String message) {
        LogoutDialogHelper.getInstance().showLogoutDialog(message);
    }

    public static LogoutDialogHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLogoutPending() {
        return logoutPending;
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public boolean isDialogShowing() {
        return logoutDialog != null && logoutDialog.isShowing();
    }
}
