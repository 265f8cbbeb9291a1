/*
 * Wraps the install-permission query and request used before an APK download, and forwards
 * download starts to DownloadService.
 */
package com.brirolin.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tg.appcommon.android.AppGlobals;

public class UpgradeInstallHelper {
    public static boolean canRequestInstallPackages() {
        // Before API 26 there is no per-app install permission, so true is returned.
        final boolean needQuery = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (needQuery) {
            return AppGlobals.getContext().getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    public static void requestInstallPermission(Activity activity) {

        // Opens the unknown-sources settings page for this package; the result comes back to the
        // activity under REQUEST_INSTALL_PERMISSION.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, UpgradeDialogActivity.REQUEST_INSTALL_PERMISSION);
    }

    public static void startDownloadService(Context ctx, String downloadUrl, String md5) {
        DownloadService.startDownload(ctx, downloadUrl, md5);
    }
}
