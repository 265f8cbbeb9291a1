/*
 * Stand-in for Tencent Mars xlog's file appender: appends plain text lines to
 * <logDir>/<namePrefix>_<yyyyMMdd>.xlog (the real one writes a compressed, encrypted format
 * from native code).
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private File logDir;
    private String namePrefix = "";
    private Writer writer;

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        // Level, mode, cacheDir and cacheDays are ignored here, so every message is written,
        // unlike Mars xlog, which drops messages below the opened level.
        this.logDir = new File(logDir);
        this.logDir.mkdirs();
        this.namePrefix = namePrefix;
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized void write(String level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        try {
            if (writer == null) {
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                writer = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
