/*
 * Static helpers convert between wall-clock text, epoch milliseconds, Unix seconds and seconds
 * since midnight. Each call builds its own SimpleDateFormat, so no formatter state is shared
 * between calls. Parsing runs through parseWithPatternToMillis, then parseDate, then often a
 * Calendar; a failed parse becomes the instant one millisecond before the epoch instead of an
 * exception, and later steps read fields from that instant. Methods without a TimeZone use the
 * default zone and locale, and a null TimeZone argument falls back to the default zone.
 */
package com.brirolin.base.toolkit;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_MILLIS_PATTERN = "HH:mm:ss:SSS";

    public static final String DASH = "-";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String SHORT_TIME_PATTERN = "HH:mm";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final int DAY_OFFSET_LIMIT = 3;
    /**
     * 86400, the upper bound of the seconds-of-day ranges that the formatters accept.
     */
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;

    /**
     * Returns 1 for Monday through 7 for Sunday, for today or offset days earlier, as seen in zone
     * (default zone when null).
     */
    public static int getWeekday(int offset, TimeZone zone) {
        // Same text as DATE_TIME_PATTERN, which parseDateTimeToCalendar needs to read the text
        // back. Formatting now in zone and parsing it in the default zone gives a calendar whose
        // fields hold zone's wall-clock time.
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (zone != null) {
            sdf2.setTimeZone(zone);
        }
        final Calendar calendar = parseDateTimeToCalendar(sdf2.format(new Date()));
        // Monday as the first day of the week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Zero or negative offsets leave today unchanged.
        if (offset > 0) {
            calendar.add(Calendar.DAY_OF_YEAR, -offset);
        }
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7 whatever the first day of the week is, so
        // subtracting one gives Monday=1 through Saturday=6 and Sunday=0, which the next line maps
        // to 7.
        final int result = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return result == 0 ? 7 : result;
    }

    /**
     * Seconds since midnight in zone (default when null), 0 to 86399; for example 13:05:09 gives
     * 46800 + 300 + 9 = 47109.
     */
    public static int getSecondsOfDay(long timestampMillis, TimeZone zone) {
        final Date date = new Date(timestampMillis);
        final Calendar calendar = Calendar.getInstance();
        if (zone != null) {
            calendar.setTimeZone(zone);
        }
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * Uses the default zone and locale, as do the other formatters here that take no zone.
     */
    public static String formatTime(long timestampMillis) {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date(timestampMillis));
    }

    /** A second of the day (the playback timeline's times) as HH:mm:ss. */
    public static String formatTime(int secondsOfDay) {
        return formatSecondsToTime(secondsOfDay);
    }

    public static String formatDateTime(long timestampMillis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date(timestampMillis));
    }

    /**
     * Parses HH:mm into seconds since midnight, so "08:30" gives 30600. The parse and the Calendar
     * both use the default zone, so the hour and minute read back are the ones in the text. Bad or
     * null text turns into the -1 ms instant, and that instant's default-zone hour and minute are
     * returned instead, 86340 under UTC.
     */
    public static int parseShortTimeToSeconds(String text) {
        final Date date = parseDate(text, SHORT_TIME_PATTERN);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
    }

    /**
     * Like parseShortTimeToSeconds but keeps seconds: "01:02:03" gives 3723.
     */
    public static int parseTimeToSeconds(String text) {
        final Date date = parseDate(text, TIME_PATTERN);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * Reads the dd part of yyyy-MM-dd text; a failed parse gives the -1 ms instant's day in the
     * default zone.
     */
    public static int parseDayOfMonth(String text) {
        final Date date = parseDate(text, DATE_PATTERN);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves back offset days on a default-zone calendar, then formats the date in zone (default
     * when null); offsets of zero or less give today.
     */
    public static String formatDateBeforeDays(int offset, TimeZone zone) {
        final Calendar calendar = Calendar.getInstance();
        if (offset > 0) {
            calendar.add(Calendar.DAY_OF_YEAR, -offset);
        }
        final Date date = calendar.getTime();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
        if (zone != null) {
            dateFormat.setTimeZone(zone);
        }
        return dateFormat.format(date);
    }

    /**
     * Keeps only the time of day of yyyy-MM-dd HH:mm:ss text and discards the date. Null or empty
     * text gives 0, and unparseable text gives the -1 ms instant's time of day.
     */
    public static int parseDateTimeToSeconds(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        final Date date = parseDate(text, DATE_TIME_PATTERN);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * A colon, not a dot, separates seconds from milliseconds in this pattern.
     */
    public static String getNowTimeMillisString() {
        final SimpleDateFormat sdf = new SimpleDateFormat(TIME_MILLIS_PATTERN);
        return sdf.format(new Date());
    }

    /**
     * Passes through whole Unix seconds, so sub-second parts are dropped before the time is
     * formatted to the minute in the default zone and locale.
     */
    public static String getCurrentDateTimeMinute() {
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        final Long l = Long.valueOf(getNowUnixTimeString());
        return sdf2.format(new Date(l * 1000));
    }

    /**
     * True only when fromText's date is strictly later than toText's; equal dates or a
     * ParseException give false.
     */
    public static boolean isDateAfter(String fromText, String toText) {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        try {
            final Date from = sdf.parse(fromText);
            final Date to = sdf.parse(toText);
            return from.after(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats as HH:mm and drops leftover seconds. Negatives clamp to 0 and hours are not wrapped,
     * so 3725 gives "01:02" and 86400 gives "24:00".
     */
    public static String formatSecondsToShortTime(@IntRange(from = 0, to = SECONDS_PER_DAY) int seconds) {
        final int safeSeconds = seconds < 0 ? 0 : seconds;
        final int hour = safeSeconds / 3600;
        final int minute = (safeSeconds % 3600) / 60;

        final StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append('0');
        }
        builder.append(hour);

        builder.append(':');
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        return builder.toString();
    }

    /**
     * Integer division drops the milliseconds, leaving whole seconds since the epoch.
     */
    public static String getNowUnixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getNowDateTime() {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
        return sdf.format(new Date());
    }

    /**
     * Returns [start, end] without their '+' markers, plus "+1" when the range ends on the next
     * day. With normalizeAcrossThreshold, an equal start and end also count as crossing midnight:
     * "08:00" to "08:00" gets "+1" only then, while "22:00" to "06:00" (79200 > 21600) always
     * does.
     */
    public static List<String> buildTimeRangeWithNextDay(@NonNull String startText, @NonNull String endText, boolean normalizeAcrossThreshold) {
        if (startText.startsWith("+")) {
            // replace removes every '+' in the text, not only the leading one.
            startText = startText.replace("+", "");
        }
        if (endText.startsWith("+")) {
            endText = endText.replace("+", "");
        }

        // Unparseable times do not throw here; they take parseShortTimeToSeconds' fallback value.
        final int from = parseShortTimeToSeconds(startText);
        final int to = parseShortTimeToSeconds(endText);
        final List<String> result = new ArrayList<>();
        result.add(startText);
        result.add(endText);
        if (normalizeAcrossThreshold) {
            if (from >= to) {
                result.add("+1");
            }
        } else if (from > to) {
            result.add("+1");
        }
        return result;
    }

    /**
     * Java's % keeps the sign, so this rounds toward zero: 17 gives 15 and -7 gives -5.
     */
    public static int floorToMultipleOfFive(int value) {
        return value - value % 5;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in zone (default when null) into Unix seconds as text. A parse
     * failure returns the current Unix seconds, so callers cannot tell a failure from now.
     */
    public static String toUnixSeconds(String dateText, final TimeZone zone) {
        final TimeZone safeZone = zone == null ? TimeZone.getDefault() : zone;
        final SimpleDateFormat sdf=new SimpleDateFormat(DATE_TIME_PATTERN,Locale.getDefault());
        sdf.setTimeZone(safeZone);
        try{
            Date time=sdf.parse(dateText);
            long s=time.getTime() / 1000;
            return String.valueOf(s);
        }catch (ParseException e){
            e.printStackTrace();
            return getNowUnixTimeString();
        }
    }

    /**
     * Today's date as yyyy-MM-dd in the default zone.
     */
    public static String getTodayDate(){
        final Date dNow = new Date();
        final Calendar ca = new GregorianCalendar();
        ca.setTime(dNow);
        // Offset from the current date leaves the value unchanged here.
        ca.add(Calendar.DAY_OF_MONTH,0);
        final Date dBefore=ca.getTime();
        final SimpleDateFormat dfBefore = new SimpleDateFormat(DATE_PATTERN);
        return dfBefore.format(dBefore);
    }
    /**
     * Current offset of the default zone, daylight saving included, as GMT±HH:mm. Both parts lose
     * their sign, and the sign is added once: 19800000 ms gives 5 and 330 % 60 = 30, so
     * "GMT+05:30"; -12600000 gives -3 and -210 % 60 = -30, so "GMT-03:30".
     */
    public static String getTimeZoneOffsetString(){
        final TimeZone timeZone = TimeZone.getDefault();
        final Calendar calendar = Calendar.getInstance(timeZone);
        final int rawOffset = timeZone.getOffset(calendar.getTimeInMillis());
        final String offsetString = String.format("%02d:%02d", Math.abs(rawOffset / 3600000), Math.abs((rawOffset / 60000) % 60));
        return "GMT" + (rawOffset >= 0 ? "+" : "-") + offsetString;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default zone; a failure gives a calendar at the -1 ms
     * instant, not an exception.
     */
    public static Calendar parseDateTimeToCalendar(String text) {
        final Date date = parseDate(text, DATE_TIME_PATTERN);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Drops the milliseconds and rounds down to a 5-second boundary: 12347999 becomes 12347
     * seconds, then 12345, returned as 12345000.
     */
    public static long floorToFiveSecondsMillis(long timestampMillis) {
        final long seconds = timestampMillis / 1000;
        return (seconds - seconds % 5) * 1000;
    }

    /**
     * Formats Unix seconds as HH:mm in the default zone. Null, empty or the literal "null" give
     * "", and other non-numeric text throws Long.valueOf's NumberFormatException.
     */
    public static String formatUnixSecondsToShortTime(String unixSecondsText) {
        if (unixSecondsText == null || unixSecondsText.isEmpty() || unixSecondsText.equals("null")) {
            return "";
        }
        final SimpleDateFormat sdf2 = new SimpleDateFormat(SHORT_TIME_PATTERN);
        final Long time = Long.valueOf(unixSecondsText);
        return sdf2.format(new Date(time * 1000));
    }

    /**
     * Splits on the dash to turn yyyy-MM-dd into MM-dd; text that does not split into exactly
     * three parts comes back unchanged.
     */
    public static String extractMonthDay(String dateText) {
        final String[] parts = dateText.split(DASH);
        if (parts.length == 3) {
            return parts[1] + DASH + parts[2];
        }
        return dateText;
    }

    /**
     * All the parsers here go through this method. It returns epoch millis read in the default
     * zone, or -1 for null input or a ParseException, which is printed.
     */
    public static long parseWithPatternToMillis(String dateText, String pattern) {
        if (dateText == null || pattern == null) {
            return -1;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return sdf.parse(dateText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Formats as HH:mm:ss without clamping or wrapping: 3725 gives "01:02:05" and 86400 gives
     * "24:00:00".
     */
    public static String formatSecondsToTime(@IntRange(from = 0, to = SECONDS_PER_DAY) int seconds) {
        final int hour = seconds / 3600;
        final int minute = (seconds % 3600) / 60;
        final int second = (seconds % 3600) % 60;

        final StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append('0');
        }
        builder.append(hour);
        builder.append(':');
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        builder.append(':');
        if (second < 10) {
            builder.append('0');
        }
        builder.append(second);

        return builder.toString();
    }

    /**
     * Same input rules as formatUnixSecondsToShortTime, formatted to the minute with the date.
     */
    public static String formatUnixSecondsToMinute(String unixSecondsText) {
        if (unixSecondsText == null || unixSecondsText.isEmpty() || unixSecondsText.equals("null")) {
            return "";
        }
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Long time = Long.valueOf(unixSecondsText);
        return sdf2.format(new Date(time * 1000));
    }

    /**
     * Only month and day of month are compared, with no year. The trigger fields use the given
     * zone, and dateText is read in the default zone. Returns true when dateText's month is later,
     * or, in the same month, the trigger day is before its day.
     */
    public static boolean isBeforeDayOfMonth(TimeZone zone, long triggerTimeMillis, String dateText) {
        final int today;
        final int realMonth;
        final Calendar triggerCalendar = Calendar.getInstance();
        triggerCalendar.setTimeInMillis(triggerTimeMillis);
        // Setting the zone after the instant keeps the instant and computes the day and month
        // fields in zone.
        triggerCalendar.setTimeZone(zone);
        today = triggerCalendar.get(Calendar.DAY_OF_MONTH);
        realMonth = triggerCalendar.get(Calendar.MONTH);
        // dateText must be yyyy-MM-dd; adding midnight lets the full date-time pattern parse it.
        // In the same month, trigger day 10 and dateText day 12 give true (10 < 12); a dateText
        // one month later gives true for any day.
        final Calendar cal = parseDateTimeToCalendar(dateText + " 00:00:00");
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        return month > realMonth || (month == realMonth && today < day);
    }

    public static String getDateBeforeDays(int offset) {
        return formatDateBeforeDays(offset, null);
    }

    /**
     * Abbreviated weekday name ("E") in the default locale for the day offset days before now, as
     * seen in zone (default when null).
     */
    public static String getDayNameBefore(int offset, TimeZone zone) {
        final Calendar calendar = Calendar.getInstance();
        if (offset > 0) {
            calendar.add(Calendar.DAY_OF_YEAR, -offset);
        }
        final Date date = calendar.getTime();
        final SimpleDateFormat formatter = new SimpleDateFormat("E");
        if (zone != null) {
            formatter.setTimeZone(zone);
        }
        return formatter.format(date);
    }

    /**
     * Mirror of isBeforeDayOfMonth: true when dateText's month is earlier, or, in the same month,
     * the trigger day is after its day.
     */
    public static boolean isPastDayOfMonth(TimeZone zone, long triggerTimeMillis, String dateText) {
        final int today;
        final int realMonth;
        final Calendar triggerCalendar = Calendar.getInstance();
        triggerCalendar.setTimeInMillis(triggerTimeMillis);
        // As in isBeforeDayOfMonth, the trigger's day and month come from zone while dateText is
        // read in the default zone.
        triggerCalendar.setTimeZone(zone);
        today = triggerCalendar.get(Calendar.DAY_OF_MONTH);
        realMonth = triggerCalendar.get(Calendar.MONTH);
        final Calendar cal = parseDateTimeToCalendar(dateText + " 00:00:00");
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        // In the same month, trigger day 12 and dateText day 10 give true; equal days give false
        // here and in isBeforeDayOfMonth.
        return month < realMonth || (month == realMonth && today > day);
    }

    /**
     * Uses the strict comparison, so an equal start and end get no "+1".
     */
    public static List<String> buildTimeRange(@NonNull String startText, @NonNull String endText) {
        return buildTimeRangeWithNextDay(startText, endText, false);
    }

    public static Date toDate(long timestampMillis) {
        return new Date(timestampMillis);
    }

    public static int getSecondsOfDayInDefaultZone(long timestampMillis) {
        return getSecondsOfDay(timestampMillis, TimeZone.getDefault());
    }

    /**
     * Never returns null: a failed parse becomes a Date one millisecond before the epoch.
     */
    public static Date parseDate(String text, String pattern) {
        return toDate(parseWithPatternToMillis(text, pattern));
    }

    public static long parseDateTimeToMillis(String text) {
        return parseWithPatternToMillis(text, DATE_TIME_PATTERN);
    }

    /**
     * Formats now in zone (default when null) with pattern. The time passes through whole Unix
     * seconds, so milliseconds are always zero.
     */
    public static String formatNowWithPattern(TimeZone zone, String pattern) {
        final TimeZone safeZone = zone == null ? TimeZone.getDefault() : zone;
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(safeZone);
        final Long time = Long.valueOf(getNowUnixTimeString());
        return sdf.format(new Date(time * 1000));
    }

    public static String formatTodayDate(TimeZone zone) {
        return formatNowWithPattern(zone, DATE_PATTERN);
    }

    /**
     * DateFormat.format(Object) takes the long as epoch millis.
     */
    public static String formatTimeMillis(long timestampMillis) {
        return new SimpleDateFormat(TIME_MILLIS_PATTERN).format(timestampMillis);
    }
    public static String getYesterdayDate(){
        return formatDateBeforeDays(1,null);
    }

    public static String formatNowDateTime(TimeZone zone) {
        return formatNowWithPattern(zone, DATE_TIME_PATTERN);
    }

    public static String formatShortTime(long timestampMillis) {
        return new SimpleDateFormat(SHORT_TIME_PATTERN).format(new Date(timestampMillis));
    }
}
