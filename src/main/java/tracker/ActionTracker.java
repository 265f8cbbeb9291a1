package tracker;

import android.app.Activity;
import android.os.SystemClock;

import com.tg.appcommon.android.AppLogger;
import com.umeng.analytics.MobclickAgent;

/**
 * Page analytics of one screen: reports to the analytics SDK when the page shows and hides, and
 * logs how long it was on screen.
 */
public class ActionTracker {
    private static final String TAG = "ActionTracker";
    private String page;
    private long resumedAt;
    private long visibleMillis;

    public void start(Activity activity) {
        page = activity.getClass().getSimpleName();
        visibleMillis = 0;
    }

    public void resume(Activity activity) {
        resumedAt = SystemClock.elapsedRealtime();
        MobclickAgent.onPageStart(page);
    }

    public void pause(Activity activity) {
        if (resumedAt > 0) {
            visibleMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
        MobclickAgent.onPageEnd(page);
    }

    public void release() {
        AppLogger.logDebug(TAG, "page " + page + " shown for " + visibleMillis + " ms");
        page = null;
    }
}
