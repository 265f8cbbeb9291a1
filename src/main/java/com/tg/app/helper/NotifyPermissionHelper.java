/*
 * Asks for a notification-related permission through XXPermissions and passes the outcome to an
 * optional listener. The library's granted and denied callbacks map onto the listener's two
 * methods. The listener is null-checked, so a caller may pass null when it only wants the request
 * made.
 */
package com.tg.app.helper;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class NotifyPermissionHelper {

    public static void openNotifyPermission(Context context, NotifyPermissionListener listener) {
        XXPermissions.with(context)
                .permission("android.permission.NOTIFICATION_SERVICE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (listener != null) {
                            // The all flag is ignored, so a partial grant is still reported as
                            // granted.
                            listener.onNotifictaionGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (listener != null) {
                            // The never flag is ignored, so a permanent denial is reported the
                            // same way as a one-time denial.
                            listener.onNotifictaionDenied();
                        }
                    }
                });
    }

    public interface NotifyPermissionListener {
        void onNotifictaionGranted();

        void onNotifictaionDenied();
    }
}
