/*
 * Requests a notification permission through XXPermissions and reports the outcome through a small
 * callback interface; a null callback is allowed and simply drops the result.
 */
package com.tg.app.helper;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class NotificationPermissionHelper {
    public static void requestNotificationPermission(Context context, NotificationPermissionCallback callback) {
        // We need to ask for notification permission.
        XXPermissions.with(context)
                .permission("android.permission.NOTIFICATION_SERVICE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean allGranted) {
                        // The granted list and the allGranted flag are ignored; any onGranted call
                        // counts as granted.
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        // Whether the user chose never to be asked again is not passed on.
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
    }

    /**
     * Receives the outcome of the request without the permission lists.
     */
    public interface NotificationPermissionCallback {
        void onGranted();

        void onDenied();
    }
}
