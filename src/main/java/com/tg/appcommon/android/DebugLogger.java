package com.tg.appcommon.android;

/**
 * AppLogger under the name the network helper uses.
 */
public class DebugLogger extends AppLogger {
}
