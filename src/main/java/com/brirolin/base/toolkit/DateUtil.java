package com.brirolin.base.toolkit;

/**
 * DateUtils under the names the playback and device pages use.
 */
public class DateUtil extends DateUtils {
    /** "yyyy-MM-dd HH:mm:ss" as epoch milliseconds. */
    public static long get2MillisYMDHHMMSS(String dateTime) {
        return parseWithPatternToMillis(dateTime, DATE_TIME_PATTERN);
    }

    /** Seconds of the day as "HH:mm:ss". */
    public static String formatTimeHHmmss(int secondsOfDay) {
        return formatSecondsToTime(secondsOfDay);
    }

    /** Seconds of the day down to the five-second step of the timeline. */
    public static int getTimeFiveSec(int secondsOfDay) {
        return floorToMultipleOfFive(secondsOfDay);
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getStrToTime(long timestampMillis) {
        return formatDateTime(timestampMillis);
    }

    /** The day of the month of "yyyy-MM-dd". */
    public static int getCalendarDayOfMonth(String date) {
        return parseDayOfMonth(date);
    }
}
