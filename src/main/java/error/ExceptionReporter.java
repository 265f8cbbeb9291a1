package error;

import android.util.Log;

import com.tg.appcommon.android.AppLogger;

/**
 * Reports what went wrong inside the proxies and requests to the app log.
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public static void report(Throwable throwable) {
        AppLogger.e(TAG, Log.getStackTraceString(throwable));
    }

    public static void report(String message) {
        AppLogger.e(TAG, message);
    }

    public static void info(String message) {
        AppLogger.i(TAG, message);
    }

    public static void debug(String message) {
        AppLogger.d(TAG, message);
    }
}
