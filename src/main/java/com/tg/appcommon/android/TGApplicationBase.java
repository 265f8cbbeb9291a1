/*
 * Exposes AppGlobals through static methods named for older callers: init stores the Application,
 * and the getters read the contexts back from it.
 */
package com.tg.appcommon.android;

import android.app.Application;
import android.content.Context;

/**
 * AppGlobals under the name the older modules use.
 */
public class TGApplicationBase extends AppGlobals {
    /**
     * The constructor is private so the class is used only through its static methods.
     */
    private TGApplicationBase() {
    }

    public static void init(Application application) {
        setApplication(application);
    }

    public static Context getApplicationContext() {
        return getAppContext();
    }

    public static Context getBaseContext() {
        return getBaseAppContext();
    }
}
