/*
 * Opens a service hook, which may be a web address or an app link, with an ACTION_VIEW intent, so
 * the system picks the browser or app that handles its scheme. The other launch methods forward to
 * launch, and getStatusBarHeight only passes through to AppInstallUtil.
 */
package com.tg.appcommon.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirolin.base.toolkit.AppInstallUtil;

/**
 * Opens a device's service that another provider hosts (the device's foreign service hook: a web
 * address or an app link).
 */
public class ServiceLauncher {
    public static void launch(Context context, String serviceHook) {
        // A null context or an empty hook is ignored quietly.
        if (context == null || TextUtils.isEmpty(serviceHook)) {
            return;
        }
        // The hook is trimmed before parsing so that leading or trailing spaces do not end up in
        // the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceHook.trim()));
        // Outside an Activity the intent needs a new task to start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.w("ServiceLauncher", "nothing opens " + serviceHook);
        }
    }

    public static void launchService(Context context, String serviceHook) {
        launch(context, serviceHook);
    }

    public static void launchServiceUrl(Context context, String serviceUrl) {
        launch(context, serviceUrl);
    }

    public static int getStatusBarHeight(Context context) {
        return AppInstallUtil.getStatusBarHeight(context);
    }
}
