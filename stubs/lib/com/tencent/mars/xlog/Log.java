/*
 * Stand-in for Tencent Mars xlog's Log front (the real library ships native code not served by
 * the registries this build uses): only the members the app calls. Messages go to the LogImp set
 * with setLogImp (Xlog writes them to files), and also to the console when that is open.
 */
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush(boolean isSync);

        void write(String level, String tag, String msg);
    }

    private static LogImp logImp;
    private static boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderFlushSync(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    private static void write(String level, int priority, String tag, String msg) {
        if (logImp != null) {
            logImp.write(level, tag, msg);
        }
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        write("V", android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write("D", android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write("I", android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write("W", android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", android.util.Log.ERROR, tag, msg);
    }
}
