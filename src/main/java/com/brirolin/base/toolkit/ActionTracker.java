package com.brirolin.base.toolkit;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * AppInstallUtil with the check for a television the player views use.
 */
public class ActionTracker extends AppInstallUtil {
    public static boolean isTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
