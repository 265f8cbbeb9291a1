package com.brirolin.base.toolkit;

import android.app.Activity;

/**
 * StatusBarUtils with the two shortcuts the full-screen scan screens use.
 */
public class StatusBarUtils2 extends StatusBarUtils {
    /** A see-through status bar over the screen's own content, icons left light. */
    public static void transparentStatusBar(Activity activity) {
        setStatusBarTransparent(activity);
    }

    /** The scan screens' status bar: see-through, light icons over the dark camera view. */
    public static void applyStatusBar(Activity activity) {
        transparentStatusBar(activity);
        setStatusBarDarkMode(activity, false);
    }
}
