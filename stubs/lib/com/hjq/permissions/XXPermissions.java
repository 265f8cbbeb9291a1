/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no reachable registry serves. A request
 * really asks the Activity: runtime permissions through requestPermissions on a headless fragment
 * that receives the answer; the two special ones (notifications, all files) through their
 * settings page, checked again when the user comes back. Only the members the app calls.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private static final String FRAGMENT_TAG = "com.hjq.permissions.request";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public XXPermissions permission(List<String> names) {
        permissions.addAll(names);
        return this;
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!isGranted(context, name)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String name) {
        if (Permission.NOTIFICATION_SERVICE.equals(name)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(name)) {
            // Below Android 11 this stub counts all-files access as granted, whereas the library
            // stands in the storage read and write permissions there.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isSpecial(String name) {
        return Permission.NOTIFICATION_SERVICE.equals(name) || Permission.MANAGE_EXTERNAL_STORAGE.equals(name);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks for what is not granted yet; the callback hears once, on the main thread. */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (!isGranted(context, name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            deliver(context, permissions, callback, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.asked = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Reports the asked permissions by their state now. */
    static void deliver(Context context, List<String> asked, OnPermissionCallback callback, boolean neverAgain) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String name : asked) {
            (isGranted(context, name) ? granted : denied).add(name);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, neverAgain);
        }
    }

    /** Headless fragment that makes the request and receives its answer. */
    public static final class RequestFragment extends Fragment {
        private static final int RUNTIME_REQUEST = 1025;
        private static final int SETTINGS_REQUEST = 1026;

        List<String> asked = Collections.emptyList();
        List<String> missing = Collections.emptyList();
        OnPermissionCallback callback;
        private boolean requested;

        @Override
        public void onResume() {
            super.onResume();
            if (requested || callback == null) {
                return;
            }
            requested = true;
            List<String> runtime = new ArrayList<>();
            String special = null;
            for (String name : missing) {
                if (isSpecial(name)) {
                    special = special == null ? name : special;
                } else {
                    runtime.add(name);
                }
            }
            // Unlike the library, which asks for every missing permission, this stub opens the
            // settings page of only the first special one, and opens none when a runtime
            // permission is also missing.
            if (!runtime.isEmpty()) {
                requestPermissions(runtime.toArray(new String[0]), RUNTIME_REQUEST);
            } else {
                startActivityForResult(settingsIntent(special), SETTINGS_REQUEST);
            }
        }

        private Intent settingsIntent(String name) {
            Activity activity = getActivity();
            Intent intent;
            if (Permission.NOTIFICATION_SERVICE.equals(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else if (Permission.MANAGE_EXTERNAL_STORAGE.equals(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", activity.getPackageName(), null));
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
            }
            return intent;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            boolean neverAgain = false;
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(names[i])) {
                    neverAgain = true;
                }
            }
            finish(neverAgain);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            finish(false);
        }

        private void finish(boolean neverAgain) {
            Activity activity = getActivity();
            OnPermissionCallback result = callback;
            callback = null;
            if (activity != null) {
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (result != null) {
                    deliver(activity, asked, result, neverAgain);
                }
            }
        }
    }
}
