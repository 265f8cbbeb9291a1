/*
 * Shows the app's common dialog and, built on it, guides that send the user to a system settings
 * page. Every public entry point ends in the string overload of showDialog, which puts only the
 * non-empty parts into a CommonDialogBuilder and shows it; the int overloads first turn resource
 * ids into texts through text(). The guides fill in fixed texts and a confirm action that opens
 * the app's details page or the Wi-Fi page through startSettings, which adds a new task when the
 * context is not an Activity and logs when no screen can take the intent.
 */
package com.tg.appcommon.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.module.appcommon.R;

/**
 * The common two-button dialog, and the guides that send the user to the system settings when a
 * permission was refused or Wi-Fi is off.
 */
public class PermissionGuide {

    /**
     * Title, message and the two buttons by resource id; 0 leaves that part out. The first button
     * runs confirmListener, the second cancelListener; either button closes the dialog.
     */
    public static CommonDialogBuilder showDialog(Context context, @StringRes int title, @StringRes int message,
                                                 @StringRes int confirm, @StringRes int cancel,
                                                 OnClickListener confirmListener, OnClickListener cancelListener) {
        // With no context there is nothing to inflate or show, so callers must be ready for a null
        // builder.
        if (context == null) {
            return null;
        }
        // getResourceTypeName throws Resources.NotFoundException for an id that is not a resource,
        // so a non-zero title must be a real resource id.
        if (title != 0 && "layout".equals(context.getResources().getResourceTypeName(title))) {
            // Some callers pass their dialog's layout where the title goes: the dialog goes untitled.
            title = 0;
        }
        // text() turns each 0 id into null, and the string overload then skips that part; no
        // colour is passed, so the first button keeps its default colour.
        return showDialog(context, text(context, title), text(context, message), text(context, confirm),
                text(context, cancel), confirmListener, cancelListener, 0);
    }

    /** The same with texts; null or empty leaves a part out, a non-zero colour paints the first button. */
    public static CommonDialogBuilder showDialog(Context context, String title, String message, String confirm,
                                                 String cancel, OnClickListener confirmListener,
                                                 OnClickListener cancelListener, @ColorInt int confirmColor) {
        if (context == null) {
            return null;
        }
        // withCustomLayout comes first so the setters below fill the common layout.
        CommonDialogBuilder builder = new CommonDialogBuilder(context).withCustomLayout();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // A confirm text is needed for the first button to appear; its listener is dropped along
        // with it when the text is empty.
        if (!TextUtils.isEmpty(confirm)) {
            builder.setPositiveButton(confirm, confirmListener);
        }
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, cancelListener);
        }
        // The colour is set after the buttons are set up and before the dialog is shown.
        if (confirmColor != 0) {
            builder.getPositiveButton().setTextColor(confirmColor);
        }
        // The builder is returned already showing, so a caller can keep it to change or close the
        // dialog.
        builder.showWithBlackTitle();
        return builder;
    }

    public static CommonDialogBuilder showConfirmDialog(Context context, @StringRes int title, @StringRes int message,
                                                        @StringRes int confirm, @StringRes int cancel,
                                                        OnClickListener confirmListener, OnClickListener cancelListener) {
        return showDialog(context, title, message, confirm, cancel, confirmListener, cancelListener);
    }

    public static CommonDialogBuilder showConfirmDialog(Context context, String title, String message, String confirm,
                                                        String cancel, OnClickListener confirmListener,
                                                        OnClickListener cancelListener, @ColorInt int confirmColor) {
        return showDialog(context, title, message, confirm, cancel, confirmListener, cancelListener, confirmColor);
    }

    public static CommonDialogBuilder showGuideDialog(Context context, String title, String message, String confirm,
                                                      String cancel, OnClickListener confirmListener,
                                                      OnClickListener cancelListener, @ColorInt int confirmColor) {
        return showDialog(context, title, message, confirm, cancel, confirmListener, cancelListener, confirmColor);
    }

    public static CommonDialogBuilder showPermissionGuide(Context context, String title, String message, String confirm,
                                                          String cancel, OnClickListener confirmListener,
                                                          OnClickListener cancelListener, @ColorInt int confirmColor) {
        return showDialog(context, title, message, confirm, cancel, confirmListener, cancelListener, confirmColor);
    }

    // A permission was refused: the app's settings page is where it can be granted.

    public static CommonDialogBuilder show(Context context) {
        // Both texts come from resources, so the context must be non-null here even though
        // showDialog checks for null later.
        return show(context, text(context, R.string.permission_guide_title), text(context, R.string.permission_guide_message));
    }

    public static CommonDialogBuilder show(Context context, String title, String message) {
        // The first button opens the app's settings page; the second gets a null listener, so it
        // only does what the builder does by default.
        return showDialog(context, title, message, text(context, R.string.permission_guide_go_settings),
                text(context, R.string.dialog_cancel), v -> openAppSettings(context), null, 0);
    }

    public static CommonDialogBuilder showPermissionGuide(Context context) {
        return show(context);
    }

    // Scanning for Wi-Fi needs the location permission.

    public static CommonDialogBuilder showLocationPermissionGuide(Context context) {
        // This is the same settings guide as show(), with the message about the location
        // permission.
        return show(context, text(context, R.string.permission_guide_title), text(context, R.string.permission_guide_location));
    }

    // Wi-Fi is off: the Wi-Fi settings page turns it on.

    public static CommonDialogBuilder showWifiDisabledGuide(Context context) {
        // This is built like show() but with the Wi-Fi texts, and its first button opens the Wi-Fi
        // settings page.
        return showDialog(context, text(context, R.string.permission_guide_wifi_title), text(context, R.string.permission_guide_wifi_message),
                text(context, R.string.permission_guide_go_settings), text(context, R.string.dialog_cancel),
                v -> openWifiSettings(context), null, 0);
    }

    public static void openWifiSettings(Context context) {
        startSettings(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void openAppSettings(Context context) {
        // The URI has the form package:<this app's package name> and picks this app's details
        // page.
        startSettings(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void startSettings(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.w("PermissionGuide", "no settings screen for " + intent.getAction());
        }
    }

    private static String text(Context context, @StringRes int resId) {
        // Mapping 0 to null lets the string overload leave that part out.
        return resId == 0 ? null : context.getString(resId);
    }
}
