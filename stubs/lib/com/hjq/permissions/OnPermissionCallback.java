/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no reachable registry serves: the
 * result of a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted ones; all tells whether every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The refused ones; never tells that the user chose not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
