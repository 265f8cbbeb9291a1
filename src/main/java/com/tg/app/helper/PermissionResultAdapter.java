package com.tg.app.helper;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionResultAdapter implements OnPermissionCallback {

    /**
     * Passes the denied list and the never flag to PermissionRequester$1.
     */
    @Override
    public final void onGranted(List<String> denied, boolean never) {
        PermissionRequester$1.onPermissionResult(denied, never);
    }
}
