/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no reachable registry
 * serves: checks runtime permissions and asks for the missing ones through a headless fragment.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
