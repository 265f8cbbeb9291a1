package com.tg.app;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.tg.appcommon.android.AppGlobals;

import java.util.HashMap;
import java.util.Map;

/** Facts about this build that crash reports carry: its git commit and version. */
public final class BuilderConfig {
    private BuilderConfig() {
    }

    /** The commit the build was made from, as the application's meta-data names it. */
    public static String getGitVersion() {
        return AppInstallUtil.getGitCommit(AppGlobals.getApplication());
    }

    public static Map<String, String> getCrashExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("gitVersion", String.valueOf(getGitVersion()));
        extras.put("versionName", AppInstallUtil.getVersionName(AppGlobals.getApplication()));
        extras.put("versionCode", String.valueOf(AppInstallUtil.getVersionCode(AppGlobals.getApplication())));
        return extras;
    }
}
