package com.tg.appcommon.android;

import android.content.Context;

/**
 * UiCustomizePrefs under the names the account page reads them with.
 */
public class TGResources extends UiCustomizePrefs {
    public static boolean readUiCustomizeSwitch(Context context) {
        return isCustomizeEnabled(context);
    }

    public static int readHomePageStyle(Context context) {
        return getHomePage(context);
    }

    public static int readMinePageStyle(Context context) {
        return getMinePage(context);
    }
}
