package com.tg.app.helper;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionResultAdapter implements OnPermissionCallback {

    /**
     * Passes the denied list and the never flag to PermissionRequesterCallback.
     */
    @Override
    public final void onGranted(List<String> denied, boolean never) {
        PermissionRequesterCallback.onPermissionResult(denied, never);
    }
}
