/*
 * Wraps PackageManager, ConnectivityManager, UiModeManager and the display metrics in static
 * helpers that take a Context and return a plain value. When a platform lookup fails they fall
 * back to "", 0, null or false instead of throwing. The app's version data comes from one private
 * packageInfo lookup. Installs and store pages are opened with an ACTION_VIEW intent carrying
 * FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start them. isDestroyed unwraps
 * ContextWrapper chains through findActivity and then reuses the activity checks.
 */
package com.brirolin.base.toolkit;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's own package (version, install, launch), other apps being installed, the screen size
 * and television mode, and whether an activity can still be used.
 */
public class AppInstallUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /** Meta-data of the application that carries the commit the build was made from. */
    private static final String META_GIT_COMMIT = "GIT_COMMIT";

    /**
     * Looks up this app's own package with flags 0 and returns null only when the package manager
     * throws NameNotFound, so getVersionName falls back to "" and getVersionCode to 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The commit in the application's meta-data, null when the build names none. */
    public static String getGitCommit(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all, and getString
            // gives null when the key is absent or is not a string.
            return meta == null ? null : meta.getString(META_GIT_COMMIT);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 are enough because only the exception matters. From Android 11 on, a package
            // not visible to this app also throws, so it reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    public static void installApk(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
            // Lets the installer read the content uri without holding a storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may be an application context, which can start activities only in
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Brings the app's launcher screen to the front. */
    public static void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the package has no launcher activity, and
        // nothing is started then.
        if (intent == null) {
            return;
        }
        // NEW_TASK with RESET_TASK_IF_NEEDED is the combination a launcher uses, so a running task
        // is brought forward rather than a second copy stacked on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    public static void moveToBack(Activity activity) {
        // true moves the whole task back even when this activity is not its root.
        activity.moveTaskToBack(true);
    }

    public static void openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // market: is handled only by an installed store app. Without one,
            // ActivityNotFoundException falls through to the store's web page opened in a browser.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's status_bar_height dimen is looked up by name at run time. getIdentifier
        // gives 0 when it doesn't exist, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the app runs on a television, the check the player views use. */
    public static boolean isTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    // Whether an activity (or the activity behind a context) can still show things.

    public static boolean isActivityInvalid(Activity activity) {
        // null counts as invalid, so callers need no separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return !isActivityInvalid(activity);
    }

    /** A context that is no activity counts as alive; an activity one as long as it is usable. */
    public static boolean isDestroyed(Context context) {
        // Calling findActivity before the null check is harmless: null is no ContextWrapper, so it
        // returns null and context == null decides, giving true.
        Activity activity = findActivity(context);
        // For example, an application context unwraps to a base context that is no wrapper without
        // meeting an Activity. activity is then null and the result is false.
        return context == null || (activity != null && isActivityInvalid(activity));
    }

    private static Activity findActivity(Context context) {
        // Walks down getBaseContext through wrappers such as a themed context until it meets an
        // Activity. A chain that ends in a context that is no wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
