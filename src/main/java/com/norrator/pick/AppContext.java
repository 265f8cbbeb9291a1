/*
 * Stores the application instance in a static field during onCreate; getInstance returns null
 * until onCreate has run.
 */
package com.norrator.pick;

import android.app.Application;

public class AppContext extends Application {

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = AppContext.this;
    }

    public static AppContext getInstance() {
        return instance;
    }
}
