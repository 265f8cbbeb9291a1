/*
 * Checks Android runtime permissions, asks for the missing ones, and sends the user to a settings
 * screen when they are refused. The check methods read the current grant state with ContextCompat.
 * When something is missing, they either go through the XXPermissions library, whose callback runs
 * the caller's Runnables or opens a settings dialog, or they call
 * ActivityCompat.requestPermissions and report through PermissionResultCallback. The Context given
 * to the constructor backs the checks, dialogs and Intents, and the XXPermissions requests start
 * only when that Context is an Activity. openPermissionSettings chooses a vendor permission screen
 * by device brand and falls back to the app details page.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Kept for the object's lifetime. The XXPermissions path needs it to be an Activity, and every
     * settings Intent is started from it.
     */
    private Context context;

    public PermissionUtil(Context context) {
        this.context = context;
    }

    /**
     * 检查权限，已授权则执行todo，否则在Activity中进行权限申请
     *
     * @param permission 要检查的权限
     * @param todo       如果允许，则执行的操作
     * @param reTodo     申请被拒绝或取消时执行的操作
     * @param rePostive  申请之后是否执行todo或reTodo
     * @param title      被拒绝后设置对话框的标题
     * @param message    被拒绝后设置对话框的内容
     */
    public void checkPermissionFirst(String permission, Runnable todo, Runnable reTodo,
                                     boolean rePostive, String title, String message) {
        // Returns without running anything, not even reTodo, when the context or permission is
        // missing.
        if (context == null || TextUtils.isEmpty(permission)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppLogger.d(TAG, "[checkPermissionFirst] higher than android M");
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                AppLogger.d(TAG, "[checkPermissionFirst] permission already granted");
                if (todo != null) {
                    todo.run();
                }
            } else {
                AppLogger.d(TAG, "[checkPermissionFirst] permission NOT granted");

                // When the stored Context is not an Activity, only a log line is written and
                // neither Runnable runs.
                if (context instanceof Activity) {
                    AppLogger.d(TAG, "[checkPermissionFirst] show permission request");
                    XXPermissions.with(context)
                            .permission(permission)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    AppLogger.d(TAG, "[checkPermissionFirst] permission granted after new request");
                                    if (rePostive) {
                                        if (todo != null) {
                                            todo.run();
                                        }
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    AppLogger.d(TAG, "[checkPermissionFirst] permission DENIED after new request");
                                    // When both texts are empty the Runnable path is taken.
                                    // Otherwise the settings dialog is shown whatever rePostive
                                    // is, and its cancel button runs reTodo.
                                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                                        if (reTodo != null && rePostive) {
                                            reTodo.run();
                                        }
                                    } else {
                                        showSettingsDialog(title, message, context.getString(
                                                R.string.permission_settings), context.getString(R.string.cancel), reTodo);
                                    }
                                }
                            });


                } else {
                    AppLogger.d(TAG, "[checkPermissionFirst] not in a activity !");
                }
            }
        } else {
            AppLogger.d(TAG, "[checkPermissionFirst] under android M");
            if (todo != null) {
                todo.run();
            }
        }
    }

    public void checkPermissionsFirst(Runnable todo, Runnable reTodo, boolean rePostive, String title, String message, String... permissions) {
        if (context == null || permissions == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppLogger.d(TAG, "[checkPermissionFirst] higher than android M");
            boolean result = true;
            boolean[] was = new boolean[permissions.length];
            int index = 0;
            // Stops at the first missing permission; the entries after it keep their default
            // false.
            for(String permission : permissions){
                if(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                    was[index++] = true;
                }else{
                    was[index++] = false;
                    break;
                }
            }
            // result ends as the last entry of was, which is true only when no permission was
            // missing. For example, with three permissions and the second denied, was is {true,
            // false, false}, so result is false.
            for(boolean w : was){
                result = w;
            }
            if (result) {
                AppLogger.d(TAG, "[checkPermissionFirst] permission already granted");
                if (todo != null) {
                    todo.run();
                }
            } else {
                AppLogger.d(TAG, "[checkPermissionFirst] permission NOT granted");

                if (context instanceof Activity) {
                    AppLogger.d(TAG, "[checkPermissionFirst] show permission request");
                    XXPermissions.with(context)
                            .permission(permissions)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    AppLogger.d(TAG, "[checkPermissionFirst] permission granted after new request");
                                    if (rePostive && all) {
                                        if (todo != null) {
                                            todo.run();
                                        }
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    AppLogger.d(TAG, "[checkPermissionFirst] permission DENIED after new request");
                                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                                        if (reTodo != null && rePostive) {
                                            reTodo.run();
                                        }
                                    } else {
                                        showSettingsDialog(title, message, context.getString(
                                                R.string.permission_settings), context.getString(R.string.cancel), reTodo);
                                    }
                                }
                            });


                } else {
                    AppLogger.d(TAG, "[checkPermissionFirst] not in a activity !");
                }
            }
        } else {
            AppLogger.d(TAG, "[checkPermissionFirst] under android M");
            if (todo != null) {
                todo.run();
            }
        }
    }

    public void showSettingsDialog(String title, String message, String pos, String neg, final Runnable todo) {

        new CommonDialogBuilder(context)
                .withCustomLayout()
                .setPositiveButtonColor(R.color.alert_positive_color)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(pos, this::onSettingsClick)
                .setNegativeButton(neg, view -> onCancelClick(todo, view))
                .showWithBlackTitle();
    }

    private void onSettingsClick(View view) {
        openPermissionSettings();
    }

    private static void onCancelClick(final Runnable todo, View view) {
        if (todo != null) {
            todo.run();
        }
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty grantResults counts as all granted. For {GRANTED, DENIED} the loop stops at the
        // second entry and returns false.
        boolean ret = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public void checkSinglePermissionFirst(String permission, final Runnable todo, String title, String message) {
        checkPermissionFirst(permission, todo, null, true, title, message);
    }

    public boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean requestDefaultPermissions(Activity activity) {
        // Uses request code 0 and no callback, so the caller sees only the return value and the
        // Activity's result callback.
        return checkAndRequestPermissions(activity, null, REQUIRED_PERMISSIONS);
    }

    /**
     * If the scanner reports scanning unavailable, a guide is shown and false is returned. Below
     * API 23 this returns true without checking anything.
     */
    public boolean checkAndRequestPermissions(Activity activity, PermissionResultCallback callback, String[] permissions) {
        // Permissions are requested only when the scanner reports scanning as available. Otherwise
        // the guide is shown and false is returned.
        if (AccessPointScannerHolder.getScanner().isScanAvailable(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return requestPermissions(activity, 0, callback, permissions);
            } else {
                return true;
            }

        } else {
            PermissionGuide.show(activity);
        }
        return false;
    }

    public static final String MANAGE_STORAGE_PERMISSION = "android.permission.MANAGE_EXTERNAL_STORAGE";

    /**
     * Two location permissions and two storage permissions, which requestDefaultPermissions asks
     * for together.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Request code used by checkLocationPermission; the Activity's result handler receives this
     * value.
     */
    public static final int REQUEST_CODE = 0;

    public boolean requestPermissions(Activity activity, int requestCode, PermissionResultCallback callback, String... permissions) {
        // Filter permissions that are still not granted
        List<String> needToRequest = filterDeniedPermissions(activity, permissions);

        // A false return means a system request was just sent, and the callback gets (false,
        // true). The user's answer then reaches the Activity's onRequestPermissionsResult with
        // requestCode, not this method.
        if (needToRequest != null && needToRequest.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    needToRequest.toArray(new String[needToRequest.size()]),
                    requestCode);
            if (callback != null) {
                callback.onResult(false, true);
            }
            return false;
        } else {
            // All permissions are granted
            if (callback != null) {
                callback.onResult(true, false);
            }
            return true;
        }
    }

    public void openPermissionSettings() {
        final String sdkVersion = Build.VERSION.SDK;
        final String model = Build.MODEL;
        final String release = Build.VERSION.RELEASE;
        final String brand = Build.BRAND;

        // The brand is lowercased before matching, so "Xiaomi" and "XIAOMI" both take the MIUI
        // route. Brands that match nothing get the standard app details page.
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            // 打开小米权限设置
            openMiuiSettings();
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            // 打开魅族权限设置
            openMeizuSettings();
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            // 打开华为权限设置
            openHuaweiSettings();
        } else {
            // 打开系统应用详情设置
            context.startActivity(createAppDetailsIntent());
        }
    }

    private Intent createAppDetailsIntent() {
        // FLAG_ACTIVITY_NEW_TASK lets the Intent start from a Context that is not an Activity. The
        // package URI points the details screen at this app.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    private void openHuaweiSettings() {
        // The vendor component may be missing on the device, so an exception from startActivity
        // falls back to the app details page.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"
            ));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(createAppDetailsIntent());
        }
    }

    private void openMeizuSettings() {
        try {
            // Uses the Meizu security action and passes this app's package name as an extra. On an
            // exception the app details page opens instead.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            AppLogger.i("TG#", "packageName = " + context.getPackageName());
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(createAppDetailsIntent());
        }
    }

    private void openMiuiSettings() {
        // Tries two MIUI editor activities in turn, then the app details page; each step runs only
        // if the previous startActivity threw.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
            );
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                );
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e1) {
                context.startActivity(createAppDetailsIntent());
            }
        }
    }

    public boolean hasPermission(String permission) {
        // Checks against the stored Context, so no Activity is needed.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean requestPermissionsWithRationale(Activity activity, String title, String message,
                                                   PermissionResultCallback callback, String[] permissions) {
        // Same flow as checkAndRequestPermissions, except that the guide shown when scanning is
        // unavailable carries the given title and message.
        if (AccessPointScannerHolder.getScanner().isScanAvailable(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return requestPermissions(activity, 0, callback, permissions);
            } else {
                return true;
            }

        } else {
            PermissionGuide.show(activity, title, message);
        }
        return false;
    }

    public void showPermissionDialog(String title, String message) {
        // Sets only a positive button, which leads to the permission settings screen; dismissing
        // the dialog does nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPermissionSettings();
            }
        });
        builder.create().show();
    }

    public void showRationaleDialog(String title, String message, String positiveButtonText, String negativeButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPermissionSettings();
            }
        });

        // The negative button is added only when its text is non-empty, and it just closes the
        // dialog.
        if (!StringUtil.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 用户取消
                }
            });
        }

        builder.create().show();
    }

    /** True when location may be read; otherwise asks the Activity for it and returns false. */
    public boolean checkLocationPermission(Activity activity) {
        // Uses REQUEST_CODE and no callback, so after a false return the outcome reaches the
        // Activity only through onRequestPermissionsResult with code 0.
        return requestPermissionsWithCode(activity, REQUEST_CODE,
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    public boolean requestPermissionsWithCode(Activity activity, int requestCode, String... permissions) {
        return requestPermissions(activity, requestCode, null, permissions);
    }

    public List<String> filterDeniedPermissions(Activity context,
                                                String[] permissions) {
        // A permission is kept when it is not granted or when shouldShowRequestPermissionRationale
        // reports true for it. The parameter named context shadows the field and is the Activity
        // used for both checks.
        List<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    // 权限申请结果回调接口
    public interface PermissionResultCallback {
        /**
         * In requestPermissions the two flags are opposites: (true, false) when nothing had to be
         * requested, and (false, true) when a request was just sent.
         */
        void onResult(boolean hasPermission, boolean needToShowRationale);
    }
}
