/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no reachable registry
 * serves: checks runtime permissions and asks for the missing ones through a headless fragment.
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireContext());
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    /** Answers at once when all are granted; otherwise asks (from a FragmentActivity) and answers after. */
    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) denied.add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = new ArrayList<>(permissions);
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, "xxpermissions").commitAllowingStateLoss();
        } else {
            report(new ArrayList<>(permissions), denied, false, callback);
        }
    }

    static void report(List<String> all, List<String> denied, boolean doNotAskAgain, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(all);
        granted.removeAll(denied);
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(denied, doNotAskAgain);
    }

    /** Asks for the permissions once it is attached and removes itself with the answer. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            if (denied.isEmpty()) callback.onGranted(permissions, true);
            else report(permissions, denied, never, callback);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
