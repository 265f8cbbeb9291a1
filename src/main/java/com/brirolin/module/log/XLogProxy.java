/*
 * Sets up Mars xlog file logging for the current process and offers flushing, zipping and sizing
 * of the resulting log files. init must run first: it loads the native libraries and opens the
 * appender. It writes to files/tg_log/xlog, with files/tg_log/xlog_cache as the cache, and uses a
 * file prefix derived from the process name. It also schedules cleanup of expired files in the
 * main process only, then registers a receiver so that a notifyFlush broadcast makes each process
 * that called init flush synchronously. zipLogFiles flushes, then packs every .xlog file under
 * tg_log into one temporary zip, while getLogSize reports that tree's size.
 */
package com.brirolin.module.log;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brirolin.base.toolkit.ThreadPool;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.tg.appcommon.android.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XLogProxy {
    /**
     * Set by init to the computed file prefix; until then log lines from notifyFlush and the
     * receiver show it empty.
     */
    private static String processName = "";

    /**
     * On Android P and later the framework's own name is used when non-empty; otherwise this pid
     * is matched against the running app processes. A null or empty list, or no matching pid,
     * falls back to the package name, which getSimpleProcessName turns into "main_".
     */
    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String pName = Application.getProcessName();
            if (!TextUtils.isEmpty(pName)) {
                return pName;
            }
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null || runningAppProcessInfoList.size() <= 0) {
            return context.getPackageName();
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
            if (info == null) {
                continue;
            }
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }

    public static void init(Context context) {
        // A null context returns before the flush receiver is registered, so that process never
        // reacts to notifyFlush.
        if (context == null) {
            return;
        }
        String namePrefix;
        // Any failure in library loading, directory setup or appender opening is caught and
        // logged, and execution still reaches registerFlushReceiver below.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
            namePrefix = getSimpleProcessName(context);
            processName = namePrefix;
            File dir = getXlogDir(context);
            // mkdirs returns false when the directory already exists; the result is ignored, so
            // repeated starts are harmless.
            dir.mkdirs();
            File cacheDir = getXlogCacheDir(context);
            cacheDir.mkdirs();
            Log.setLogImp(new Xlog());
            // With console output off, messages go only to the files.
            Log.setConsoleLogOpen(false);

            // The cache directory is passed before the log directory, and namePrefix names the
            // files, so each process writes to its own files inside the shared directories.
            Log.appenderOpen(1, 0, cacheDir.getAbsolutePath(), dir.getAbsolutePath(), namePrefix, 3);
            // Only the process whose prefix is main_ runs cleanup, so the shared directories are
            // cleaned once rather than by every process; it runs 5 seconds later on a background
            // thread.
            if ("main_".equals(namePrefix)) {
                File finalDir = dir;
                File finalCacheDir = cacheDir;
                ThreadPool.postBackgroundDelayed(() -> {
                    cleanExpiredFiles(finalDir, finalCacheDir);
                }, 5000L);
            }
        } catch (Throwable e) {
            Log.e("XLogProxy_", "init x_log error : " + android.util.Log.getStackTraceString(e));
        }
        registerFlushReceiver(context);
    }

    /**
     * Receivers registered by init in any of the app's processes pick up this action and call
     * flush(true). A null ctx throws inside the try and is only logged.
     */
    public static void notifyFlush(Context ctx) {
        try {
            AppLogger.info("XLogProxy_", "[notifyFlush] context = "  + ctx);
            Intent it = new Intent("com.brirolin.socket.io.SOCKET_FLUSH_LOG_ACTION");
            ctx.sendBroadcast(it);
            AppLogger.info("XLogProxy_", "[notifyFlush] process = "  + processName);
            AppLogger.info("XLogProxy_", "notifyFlush: done");
        } catch (Throwable throwable) {
            AppLogger.info("XLogProxy_", "notifyFlush: error = " + throwable);
        }
    }

    // 刷新日志到硬盘
    public static void flush(boolean isSync) {
        // zipLogFiles and the flush receiver both pass true, so buffered lines reach the .xlog
        // files before anything reads them.
        AppLogger.info("XLogProxy_", "[export] log flush");
        Log.appenderFlushSync(isSync);
    }

    /**
     * Both the log and cache directories go to XLogCleaner in one list; any throwable is logged
     * and swallowed so the delayed background task ends normally.
     */
    private static void cleanExpiredFiles(File dir, File cDir) {
        AppLogger.info("XLogProxy_", "[init] clean expired logging files ...");
        List<File> fileList = new ArrayList<>();
        fileList.add(dir);
        fileList.add(cDir);
        try {
            XLogCleaner.INSTANCE.clean(fileList);
        } catch (Throwable throwable) {
            AppLogger.info("XLogProxy_", "[init] clean error: " + throwable);
        }
        AppLogger.info("XLogProxy_", "[init] clean done.");
    }

    /**
     * A synchronous flush runs first so pending lines are in the files, and any stale zip is
     * deleted so a failed run cannot return an old archive. Both xlog and xlog_cache are zipped.
     * The result is null when the file is absent, for example after zipDirectory deleted a failed
     * archive, or when it is no longer than one byte.
     */
    public static File zipLogFiles(Context ctx) {
        flush(true);
        File tempFile = getTempZipFile(ctx);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        zipDirectory(getLogDir(ctx).getAbsolutePath(), tempFile.getAbsolutePath());
        if (tempFile.exists() && tempFile.length() > 1L) {
            return tempFile;
        }
        return null;
    }

    /**
     * Recurses through directories, adding each directory name plus "/" to the entry path. For
     * example, tg_log/xlog/a.xlog becomes entry "xlog/a.xlog". Files not ending in .xlog are
     * skipped, and an IOException on one file is printed so the remaining files are still added.
     */
    private static void zipFile(ZipOutputStream zos, File file, String baseDir) throws IOException {
        FileInputStream fileInputStream = null;
        if (!file.isDirectory()) {
            if (file.getName().endsWith(".xlog")) { //只压缩xlog日志文件
                byte[] buf = new byte[4096];
                int len;
                try {
                    fileInputStream = new FileInputStream(file);
                    zos.putNextEntry(new ZipEntry(baseDir + file.getName()));
                    while ((len = fileInputStream.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                    zos.closeEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                zipFile(zos, files[i], baseDir + file.getName() + "/");
            }
        }
    }

    /**
     * When path is a directory, only its children are added, each with an empty base, so the top
     * directory's name never appears in entry paths. Any throwable is logged and the partial zip
     * is deleted, and the stream is closed in finally either way.
     */
    private static void zipDirectory(String path, String fileName) {
        File sourceF;
        File zipFile = null;
        ZipOutputStream zos = null;
        try {
            zipFile = new File(fileName);
            sourceF = new File(path);
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            if (sourceF.isFile()) {
                zipFile(zos, sourceF, "");
            } else {
                File[] fileList = sourceF.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    zipFile(zos, fileList[i], "");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AppLogger.error("XLogProxy_", "error while zip = " + android.util.Log.getStackTraceString(throwable));
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete(); //删除压缩失败的不完整文件
            }
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File getTempZipFile(Context ctx) {
        // A fixed name under the files directory, so each export replaces the previous one.
        return new File(ctx.getFilesDir(), "x_log_temp.zip");
    }

    private static File getLogDir(Context ctx) {
        // Creates tg_log when missing, so the xlog directories, zipping and size calculation have
        // a parent to work from.
        File tgLogDir = new File(ctx.getFilesDir(), "tg_log");
        if (!tgLogDir.exists()) {
            tgLogDir.mkdirs();
        }
        return tgLogDir;
    }

    /**
     * Each call registers a new receiver, so if init runs twice in one process, every broadcast
     * flushes twice. Registration errors are logged, not thrown.
     */
    private static void registerFlushReceiver(Context ctx) {
        AppLogger.info("XLogProxy_", "[registerFlushReceiver] context = " + ctx);
        AppLogger.info("XLogProxy_", "[registerFlushReceiver] process = " + processName);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirolin.socket.io.SOCKET_FLUSH_LOG_ACTION");
            XLogFlushReceiver xLogFlushReceiver = new XLogFlushReceiver();
            ctx.registerReceiver(xLogFlushReceiver, intentFilter);
            AppLogger.info("XLogProxy_", "[registerFlushReceiver] done.");
        } catch (Throwable throwable) {
            AppLogger.info("XLogProxy_", "[registerFlushReceiver] error: " + throwable);
        }
    }

    /**
     * Actions other than the flush action are only logged. Because registration passes no handler,
     * onReceive and its synchronous flush run on the main thread.
     */
    private static class XLogFlushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            AppLogger.info("XLogProxy__XLogFlushReceiver_", "receiver broadcast  action = " + act);
            AppLogger.info("XLogProxy__XLogFlushReceiver_", "receiver broadcast  process = " + processName);
            if ("com.brirolin.socket.io.SOCKET_FLUSH_LOG_ACTION".equals(act)) {
                AppLogger.info("XLogProxy__XLogFlushReceiver_", "receiver broadcast  SOCKET_FLUSH_LOG_ACTION start ... ");
                XLogProxy.flush(true);
                AppLogger.info("XLogProxy__XLogFlushReceiver_", "receiver broadcast  SOCKET_FLUSH_LOG_ACTION finish");
            }
        }
    }

    /**
     * Strips every occurrence of the package name and all colons, then ensures a trailing
     * underscore. For example, with package com.x.app, process "com.x.app:push" becomes ":push",
     * then "push", then "push_". A process named exactly the package becomes "" and then "main_",
     * and a null name gives "undefined_".
     */
    private static String getSimpleProcessName(Context mContext) {
        String processName = getProcessName(mContext);
        android.util.Log.i("XLogProxy_", "getSimpleProcessName: processName = " + processName);
        if (processName == null) {
            return "undefined_";
        }

        final String packageStr = mContext.getPackageName();
        String logNamePrefix = processName.replace(packageStr, "");
        logNamePrefix = logNamePrefix.replace(":", "");
        android.util.Log.i("XLogProxy_", "getSimpleProcessName: logNamePrefix = " + logNamePrefix);

        if(TextUtils.isEmpty(logNamePrefix)) {
            logNamePrefix = "main_";
        }

        if (!logNamePrefix.endsWith("_")) {
            logNamePrefix = logNamePrefix + "_";
        }
        android.util.Log.i("XLogProxy_", "getSimpleProcessName: final prefix = " + logNamePrefix);
        return logNamePrefix;
    }

    /**
     * Sums file lengths recursively, returning -1 for a null or missing path. A directory whose
     * listFiles returns null counts as 0.
     */
    private static long calculateSize(File dir) {
        if (dir == null || !dir.exists()) {
            return -1;
        }
        long total = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    total += calculateSize(file);
                }
            }
        } else {
            total += dir.length();
        }
        return total;
    }

    private static File getXlogDir(Context ctx) {
        return new File(getLogDir(ctx), "xlog");
    }

    private static File getXlogCacheDir(Context ctx) {
        return new File(getLogDir(ctx), "xlog_cache");
    }

    public static long getLogSize(Context ctx) {
        try {
            // The byte total is divided by 1000, not 1024. For example, 2,500,000 bytes gives
            // 2500, and the -1 for a missing path becomes 0 by integer division. Any throwable
            // yields -1000.
            return calculateSize(getLogDir(ctx)) / 1000;
        } catch (Throwable throwable) {
            return -1000;
        }
    }

    // 开放xlog的接口
    public static void verbose(String tag, String msg) {
        // These wrappers hand messages straight to the Mars Log facade, so they reach the files
        // only after init has opened the appender.
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

}
