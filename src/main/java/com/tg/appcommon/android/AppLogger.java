/*
 * Every public logging method funnels into write. It drops messages below the current level, maps
 * the level to an android.util.Log priority and prints the text in pieces of at most 4000
 * characters. The format variants go through formatMessage first, and the diagnostic helpers find
 * their call site by walking the stack in caller. Level and debug live in volatile static fields
 * shared by all threads. init reads them from preferences, setLevel, setDebug and applyLogConfig
 * write both the field and the stored value, and reset touches only the fields.
 */
package com.tg.appcommon.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brirolin.base.toolkit.SharedPrefsUtils;

import java.util.Locale;

/**
 * The app's logger over android.util.Log. Messages below the level are dropped; the debug switch
 * turns on the diagnostic helpers (trace, logCaller, logStackTrace, dumpState). Level and switch
 * are kept in the shared preferences, so init restores what setLevel/setDebug chose.
 */
public class AppLogger {
    /**
     * Levels are ordered so isLoggable can compare them numerically: a message passes when its
     * level is at or above the current one.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    private static final String DEFAULT_TAG = "AppLogger";
    private static final String KEY_LEVEL = "com.tg.appcommon.LOG_LEVEL";
    private static final String KEY_DEBUG = "com.tg.appcommon.LOG_DEBUG";
    /** The developer switch that DevToolsActivity stores before calling applyLogConfig. */
    private static final String KEY_LOG_ENABLE = "com.tg.app.SP_PRE_LOG_ENABLE";
    /**
     * Longest piece handed to Log.println in one call; longer text is split, or cut when
     * truncation is asked for.
     */
    private static final int MAX_LINE = 4000;

    /**
     * Read and written from any thread without locking; volatile makes a change visible to the
     * next call on every thread. The start value drops only verbose messages.
     */
    private static volatile int level = LEVEL_DEBUG;
    private static volatile boolean debug = false;

    public static void init(Application application) {
        // With nothing stored, the level falls back to debug and the diagnostics stay off.
        level = SharedPrefsUtils.getInt(application, KEY_LEVEL, LEVEL_DEBUG);
        debug = SharedPrefsUtils.getBooleanOrFalse(application, KEY_DEBUG);
    }

    public static void setLevel(Context context, int newLevel) {
        // The field takes the new level before it is stored, so the next message is already
        // filtered by it.
        level = newLevel;
        SharedPrefsUtils.putIntSync(context, KEY_LEVEL, newLevel);
    }

    public static int getLevel() {
        return level;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
        Context context = AppGlobals.getAppContext();
        // Without an app context the switch still changes for this process but is not stored, so
        // init will not restore it.
        if (context != null) {
            SharedPrefsUtils.putBooleanSync(context, KEY_DEBUG, enable);
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Follows the developer log switch: on, the given level and the diagnostics; off, warnings only. */
    public static void applyLogConfig(Context context, int enabledLevel) {
        boolean enabled = SharedPrefsUtils.getBooleanOrFalse(context, KEY_LOG_ENABLE);
        // With the switch off, the level is forced to warnings, so debug and info messages are
        // dropped along with the diagnostics. The chosen level is also stored, and init restores
        // it later.
        setDebug(enabled);
        setLevel(context, enabled ? enabledLevel : LEVEL_WARN);
    }

    /** Back to the start values, without touching what is stored. */
    public static void reset() {
        level = LEVEL_DEBUG;
        debug = false;
    }

    /** android.util.Log writes each line at once, so nothing waits here. */
    public static void flush() {
        flush(false);
    }

    public static void flush(boolean sync) {
        // Only writes a debug line noting the call, and that line is itself dropped at info level
        // or above.
        write(LEVEL_DEBUG, DEFAULT_TAG, "flush sync = " + sync);
    }

    public static boolean isLoggable(int msgLevel) {
        return msgLevel >= level;
    }

    // debug level
    public static void d(String msg) { write(LEVEL_DEBUG, DEFAULT_TAG, msg); }
    public static void d(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }
    public static void d(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }
    public static void debug(String msg) { write(LEVEL_DEBUG, DEFAULT_TAG, msg); }
    public static void debug(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }
    public static void logDebug(String msg) { write(LEVEL_DEBUG, DEFAULT_TAG, msg); }
    public static void logDebug(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }
    public static void log(String msg) { write(LEVEL_DEBUG, DEFAULT_TAG, msg); }
    public static void log(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }

    /** A long message is cut to one line when truncate is set, else written in pieces. */
    public static void log(String tag, String msg, boolean truncate) {
        // Example: a 5000-character message with truncate set keeps its first 4000 characters and
        // prints one line; without truncate, write prints two pieces.
        if (truncate && msg != null && msg.length() > MAX_LINE) {
            msg = msg.substring(0, MAX_LINE);
        }
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void print(String msg) { write(LEVEL_DEBUG, DEFAULT_TAG, msg); }
    public static void printWithTag(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }
    public static void logMessage(String msg) { write(LEVEL_DEBUG, DEFAULT_TAG, msg); }
    public static void logWithTag(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }
    public static void logTagged(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }
    public static void logField(String name, Object value) { write(LEVEL_DEBUG, DEFAULT_TAG, name + " = " + value); }
    public static void debugFormat(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }
    public static void dFormat(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }
    public static void logFormat(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }
    public static void logFormatted(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }
    public static void format(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }
    public static void f(String tag, String format, Object... args) { write(LEVEL_DEBUG, tag, formatMessage(format, args)); }

    // info level
    public static void i(String msg) { write(LEVEL_INFO, DEFAULT_TAG, msg); }
    public static void i(String tag, String msg) { write(LEVEL_INFO, tag, msg); }
    public static void info(String msg) { write(LEVEL_INFO, DEFAULT_TAG, msg); }
    public static void info(String tag, String msg) { write(LEVEL_INFO, tag, msg); }
    public static void logInfo(String msg) { write(LEVEL_INFO, DEFAULT_TAG, msg); }
    public static void logInfo(String tag, String msg) { write(LEVEL_INFO, tag, msg); }
    public static void infoFormat(String tag, String format, Object... args) { write(LEVEL_INFO, tag, formatMessage(format, args)); }
    public static void iFormat(String tag, String format, Object... args) { write(LEVEL_INFO, tag, formatMessage(format, args)); }
    public static void logEvent(String event) { write(LEVEL_INFO, "Event", event); }
    public static void logEvent(Context context, String event, String value) { write(LEVEL_INFO, "Event", event + " = " + value); }

    // verbose level
    public static void v(String msg) { write(LEVEL_VERBOSE, DEFAULT_TAG, msg); }
    public static void verbose(String tag, String msg) { write(LEVEL_VERBOSE, tag, msg); }
    public static void logVerbose(String msg) { write(LEVEL_VERBOSE, DEFAULT_TAG, msg); }
    public static void logVerbose(String tag, String msg) { write(LEVEL_VERBOSE, tag, msg); }

    // warn and error levels
    public static void w(String msg) { write(LEVEL_WARN, DEFAULT_TAG, msg); }
    public static void w(String tag, String msg) { write(LEVEL_WARN, tag, msg); }
    public static void warn(String tag, String msg) { write(LEVEL_WARN, tag, msg); }
    public static void logWarn(String tag, String msg) { write(LEVEL_WARN, tag, msg); }
    public static void e(String msg) { write(LEVEL_ERROR, DEFAULT_TAG, msg); }
    public static void e(String tag, String msg) { write(LEVEL_ERROR, tag, msg); }
    public static void error(String tag, String msg) { write(LEVEL_ERROR, tag, msg); }
    public static void logError(String msg) { write(LEVEL_ERROR, DEFAULT_TAG, msg); }

    // diagnostics, written only in debug mode
    /** The method that called trace. */
    public static void trace() { trace(""); }

    public static void trace(String msg) {
        if (debug) {
            // Written at verbose, so with the default debug level the trace is still dropped even
            // in debug mode.
            write(LEVEL_VERBOSE, DEFAULT_TAG, "[" + caller(0) + "] " + msg);
        }
    }

    /** Who called the method that calls logCaller. */
    public static void logCaller() {
        if (debug) {
            // caller(0) is the method that called logCaller, and caller(1) is the frame before it
            // on the stack.
            write(LEVEL_DEBUG, DEFAULT_TAG, caller(0) + " called by " + caller(1));
        }
    }

    public static void logStackTrace() {
        if (debug) {
            // The Throwable is never thrown; it only captures the current stack for
            // getStackTraceString.
            write(LEVEL_DEBUG, DEFAULT_TAG, Log.getStackTraceString(new Throwable("stack of " + caller(0))));
        }
    }

    public static void dumpState() {
        if (debug) {
            write(LEVEL_DEBUG, DEFAULT_TAG, "[" + caller(0) + "] thread = " + Thread.currentThread().getName()
                    + ", level = " + level + ", debug = " + debug);
        }
    }

    /** depth 0 is the method that called the AppLogger method, 1 its caller. */
    private static String caller(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int first = 0;
        // All leading AppLogger frames are skipped, however many overloads were chained, so depth
        // counts from the first outside frame.
        while (first < stack.length && AppLogger.class.getName().equals(stack[first].getClassName())) {
            first++;
        }
        int index = first + depth;
        if (index >= stack.length) {
            // A depth past the stack's end gives "?" rather than an index error.
            return "?";
        }
        StackTraceElement e = stack[index];
        // Gives the simple class name, method and line, for example MainActivity.onCreate:42.
        return e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1) + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    private static String formatMessage(String format, Object... args) {
        // Without arguments the format is returned untouched, so a message containing % is not
        // parsed as a pattern.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            // Locale.US keeps decimal points and digits the same on every device locale.
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            // A pattern that does not match its arguments still logs, as the raw pattern followed
            // by the argument list.
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    private static void write(int msgLevel, String tag, String msg) {
        if (!isLoggable(msgLevel)) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        // A null message prints as "null".
        String text = String.valueOf(msg);
        // Any value other than 0 to 3 maps to Log.ERROR.
        int priority = msgLevel == LEVEL_VERBOSE ? Log.VERBOSE : msgLevel == LEVEL_DEBUG ? Log.DEBUG
                : msgLevel == LEVEL_INFO ? Log.INFO : msgLevel == LEVEL_WARN ? Log.WARN : Log.ERROR;
        // The start == 0 clause prints one empty line for an empty message. A 9000-character
        // message prints three pieces: 0 to 4000, 4000 to 8000 and 8000 to 9000.
        for (int start = 0; start < text.length() || start == 0; start += MAX_LINE) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }
}
