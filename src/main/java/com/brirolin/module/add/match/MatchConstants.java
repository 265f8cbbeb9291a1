/*
 * Holds private logging and timing constants for device match queries.
 */
package com.brirolin.module.add.match;

/**
 * 配网常量
 */
public class MatchConstants {
    private static final String LOG_TAG = "DeviceMatchQuery";
    private static final int INTERVAL_MS = 1000;
    private static final int MIN_DELAY_MS = 200;
}
