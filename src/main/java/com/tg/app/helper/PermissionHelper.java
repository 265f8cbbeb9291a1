/*
 * Provides helpers for storage and overlay permissions. showPermissionDialog offers a settings
 * button that asks XXPermissions for MANAGE_EXTERNAL_STORAGE. The overlay check reads the app-op
 * state by reflection on AppOpsManager, and requestOverlayPermission opens the system overlay
 * screen for this package. The two toast helpers report missing storage access.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.hjq.permissions.XXPermissions;
import com.module.appcommon.R;
import com.tg.app.view.ToastUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;

import java.lang.reflect.Method;

public class PermissionHelper {
    private static final String TAG = "PermissionHelperTAG";

    public static void showPermissionDialog(Context context, int messageRes) {
        new CommonDialogBuilder(context).withCustomLayout()
                .setMessage(messageRes)
                .setPositiveButton(R.string.go_to_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XXPermissions.with(context).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                .request((permissions, all) -> {
                                });
                    }
                })
                .setNegativeButton(R.string.cancel, PermissionHelper::onCancelClick)
                .showWithBlackTitle();
    }

    /**
     * A null context gives false; below Android M the answer is always true, because the app-op
     * check only runs from M on.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (context == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkFloatingPermission(context)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static void requestOverlayPermission(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // NEW_TASK lets this start from a non-activity context; the package: URI points the
        // settings screen at this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    private static boolean checkFloatingPermission(Context context) {
        // Starts false, so any failure in the lookup, the cast or the comparison reports no
        // permission.
        boolean requiredResult = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // 24 is the op code of SYSTEM_ALERT_WINDOW
            Object pTEST = invokeAppOpsMethod(manager, "checkOp", 24, Binder.getCallingUid(), context.getPackageName());
            AppLogger.log(TAG, "[isFloatingPermissionGranted] AppOpsManager.MODE_ALLOWED = " + AppOpsManager.MODE_ALLOWED);
            AppLogger.log(TAG, "[isFloatingPermissionGranted] object = " + pTEST);
            // A reflection failure returns -1, which differs from MODE_ALLOWED (0), so it also
            // reads as denied.
            requiredResult = ((int) pTEST == AppOpsManager.MODE_ALLOWED);
        } catch (Throwable e) {
            AppLogger.log(TAG, "[isFloatingPermissionGranted] " + Log.getStackTraceString(e));
        }
        return requiredResult;
    }

    // Calls an AppOpsManager method taking (int, int, String) by reflection; -1 on failure
    public static Object invokeAppOpsMethod(AppOpsManager manager, String methodName, int op, int uid, String packageName) {
        Class c = manager.getClass();
        try {
            // The parameter types must match exactly (int, int, String). getDeclaredMethod
            // searches only methods declared on the manager's runtime class, and any lookup or
            // call error is caught below.
            Class[] classes = new Class[3];
            classes[0] = Integer.TYPE;
            classes[1] = Integer.TYPE;
            classes[2] = String.class;
            Method m = c.getDeclaredMethod(methodName, classes);
            return m.invoke(manager, op, uid, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Shows the same no_storage_permission toast as showStorageRationale.
     */
    public static void showStorageDeniedToast(Context context) {
        ToastUtils.showToastById(context, R.string.no_storage_permission);
    }

    public static void showStorageRationale(Context context) {
        ToastUtils.showToastById(context, R.string.no_storage_permission);
    }

    private static void onCancelClick(View view) {
    }
}
