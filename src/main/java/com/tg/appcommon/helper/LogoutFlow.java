package com.tg.appcommon.helper;

import android.content.Context;

/**
 * What the logout dialog needs from the app module.
 */
public class LogoutFlow {
    public interface NotificationConfig {
        /** The account was logged out: the device connections are closed. */
        void onLogout();

        void startLogin(Context context);

        /** True when a host app takes over logout (the app runs inside another one). */
        boolean isLogoutIntercepted();

        void handleLogout(int action, String message);
    }
}
