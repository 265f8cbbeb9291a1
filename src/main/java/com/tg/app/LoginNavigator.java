/*
 * Static helpers that open or close LoginActivity. openLogin and logout start it as a new task
 * that clears the existing stack; logout first wipes the stored password, user id, auto-login flag
 * and token, and finishes the calling activity. launchLoginFrom instead pushes it onto the
 * caller's current task.
 */
package com.tg.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.login.activity.LoginActivity;

/**
 * 登录页面跳转工具类
 */
public class LoginNavigator {

    /**
     * 以新任务栈跳转登录页
     */
    public static void openLogin(Context context) {
        AppLogger.logInfo("TG#", "context ==========" + context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The Application context is used, so FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TASK removes
        // the activities already in that task.
        AppGlobals.getApplication().startActivity(intent);
    }

    /**
     * 登出
     */
    public static void logout(Activity context) {
        SharedPrefsUtils.putStringAsync(context, "pre_user_password", "");
        SharedPrefsUtils.putIntAsync(context, "pre_user_id", 0);
        SharedPrefsUtils.putBooleanAsync(context, "pre_auto_login_type", false);
        // The in-memory token is cleared at once; the preference writes are asynchronous.
        HttpConfigurations.getInstance().setUserToken("");
        SharedPrefsUtils.putStringAsync(AppGlobals.getApplication().getBaseContext(), "pre_token", "");
        AppLogger.logInfo("TG#", "gotoLauncher");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        context.finish();
    }


    public static void closeLogin() {
        // Removes LoginActivity from the tracked stack by its simple class name.
        AppGlobals.getInstance().removeActivityByName(LoginActivity.class.getSimpleName());
    }

    /**
     * 从某个Activity跳到登录页
     */
    public static void launchLoginFrom(Activity context) {
        context.startActivity(new Intent(context,LoginActivity.class));
    }
}
