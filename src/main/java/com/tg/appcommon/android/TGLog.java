package com.tg.appcommon.android;

/**
 * The older name of AppLogger: its callers write through the same logger, with the same level
 * and debug setting.
 */
public class TGLog extends AppLogger {
}
