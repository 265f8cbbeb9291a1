package com.tg.app.helper;

import com.tg.appcommon.android.AppLogger;

import java.util.List;

/**
 * The permission requester's result callback, as PermissionResultAdapter hands it on.
 */
final class PermissionRequesterCallback {

    static void onPermissionResult(List<String> permissions, boolean never) {
        AppLogger.d("permission result " + permissions + ", never ask again: " + never);
    }
}
