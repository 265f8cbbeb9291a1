/*
 * Keeps one static Application reference for code without a Context; it is null until
 * setApplication runs.
 */
package com.brirolin.base.toolkit;

import android.app.Application;

public class AppHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
