package com.oblatix.ezvizlog

/** When a log record is sent: at once, or with the next timed batch. */
enum class LogType {
    INSTANT,
    TIMING,
}
