/*
 * Static string helpers for random ids, blank checks, MD5 hex digests, Chinese relative time
 * labels, width-based ellipsizing, URL encoding and null defaults. The three time formatters
 * compare the current clock with a millisecond timestamp in the default time zone. They share
 * isDaysBefore for the yesterday and day-before checks, and beyond about three days they fall back
 * to a date pattern. The shared Random is the only state.
 */
package common;

import android.text.format.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class StringUtils2 {

    public static Random random = new Random();

    public static String randomId() {
        // Gives a decimal string from 0 to Integer.MAX_VALUE - 1, for example "123456"; uniqueness
        // across calls is not guaranteed.
        return "" + random.nextInt(Integer.MAX_VALUE);
    }

    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        // Null and empty count as blank; otherwise any non-whitespace character makes the text
        // non-blank, so "  " is blank and " a" is not.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }

    public static String md5(String src) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding; a null src throws NullPointerException.
            digest.update(src.getBytes());
            byte[] result = digest.digest();
            return bytesToHex(result, "");
        } catch (NoSuchAlgorithmException e) {
        }
        // When MD5 is unavailable the literal "error" is returned instead of an exception.
        return "error";
    }

    public static String bytesToHex(byte[] data, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking maps a signed byte to 0..255, so -1 becomes 255, which prints as "ff".
            // Values below 16 get a leading zero so every byte takes two digits, and sep follows
            // each byte, including the last.
            int v = data[i] & 0xff;
            if (v < 16) {
                sb.append("0"+Integer.toHexString(v));
                sb.append(sep);
            } else {
                sb.append(Integer.toHexString(v));
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /**
     * 将时间戳转为相对时间描述，例如：“2小时前“，”昨天“，”前天“等
     *
     * @param timestamp 时间戳单位毫秒
     * @return 相对时间描述
     */
    public static String formatRelativeTime(long timestamp) {
        String ct = "刚刚";

        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(timestamp);

        // A future timestamp gives a negative time and falls into the first branch.
        long time = now - timestamp;
        if (time < DateUtils.MINUTE_IN_MILLIS) {
            ct = "刚刚";
        } else if (time < DateUtils.HOUR_IN_MILLIS) { // 1小时前
            long s = time / DateUtils.MINUTE_IN_MILLIS;
            ct = s + "分钟前";
        } else if (time < DateUtils.DAY_IN_MILLIS) {

            // Under 24 h but on a different day of the year means midnight was crossed; for
            // example, 23:00 to 01:00 is 2 h and is labelled yesterday.
            if (cal.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR)) { // 今天
                long s = time / DateUtils.HOUR_IN_MILLIS;
                ct = s + "小时前";
            } else { // 昨天
                ct = "昨天";
            }
        } else if (time < DateUtils.DAY_IN_MILLIS * 2) { // 2天前
            // From 24 to 48 h: yesterday if the timestamp plus one day falls on today's date,
            // otherwise the day before yesterday.
            if (isDaysBefore(cal, data, 1)) {
                ct = "昨天";
            } else
            {
                ct = "前天";
            }
        }
        else if (time < DateUtils.DAY_IN_MILLIS * 3) { // 3天前
            // From 48 to 72 h: the day before yesterday only if the timestamp plus two days is
            // today; otherwise the date pattern.
            if (isDaysBefore(cal, data, 2)) {
                ct = "前天";
            } else {
                // 返回 17年02月09日 格式
                ct = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(timestamp);
            }
        } else {
            ct = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(timestamp);
        }
        return ct;
    }

    /**
     * 将时间戳转为相对时间描述，例如：“今天”，“昨天”，“前天”
     *
     * @param timestamp 时间戳单位毫秒
     * @return 相对时间描述
     */
    public static String formatDayLabel(long timestamp) {
        // Uses the same day buckets as formatRelativeTime but never shows minute or hour counts.
        String ct = "今天";

        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(timestamp);

        long time = now - timestamp;
        if (time < DateUtils.HOUR_IN_MILLIS) { // 1小时前
            ct = "今天";
        } else if (time < DateUtils.DAY_IN_MILLIS) {

            if (cal.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR)) { // 今天
                ct = "今天";
            } else { // 昨天
                ct = "昨天";
            }
        } else if (time < DateUtils.DAY_IN_MILLIS * 2) { // 2天前
            if (isDaysBefore(cal, data, 1)) {
                ct = "昨天";
            } else
            {
                ct = "前天";
            }
        }
        else if (time < DateUtils.DAY_IN_MILLIS * 3) { // 3天前
            if (isDaysBefore(cal, data, 2)) {
                ct = "前天";
            } else {
                // 返回 17年02月09日 格式
                ct = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(timestamp);
            }
        } else {
            ct = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(timestamp);
        }
        return ct;
    }

    /**
     * Moves a clone of then forward by days, so then itself is unchanged and Calendar.add handles
     * a year boundary, then compares year and day of year with now.
     */
    private static boolean isDaysBefore(Calendar now, Calendar then, int days) {
        Calendar c = (Calendar) then.clone();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatTimeAgo(final long time) {
        final Calendar cal = Calendar.getInstance();
        final long now = System.currentTimeMillis();
        final Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);

        // A zero or negative delta, including any future time, returns the just-now label below.
        long delta = now - time;

        // Future time
        if (delta <= 0)
            return "刚刚";

        if (delta < DateUtils.MINUTE_IN_MILLIS) {
            // For example, a delta of 45000 ms gives "45秒前".
            long s = (delta / DateUtils.SECOND_IN_MILLIS);
            return s + "秒前";
        }

        if (delta < DateUtils.HOUR_IN_MILLIS) {
            long s = delta / DateUtils.MINUTE_IN_MILLIS;
            return s + "分钟前";
        }

        if (delta < DateUtils.DAY_IN_MILLIS) {
            long s = delta / DateUtils.HOUR_IN_MILLIS;
            return s + "小时前";
        }

        // 1天前
        if (delta < DateUtils.DAY_IN_MILLIS * 2) { // 2天前
            // Time of day in the default zone is appended, for example "昨天08:15".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            if (isDaysBefore(cal, then, 1)) { // 昨天
                return "昨天"+sdf.format(time);
            }
            return "前天"+sdf.format(time);
        }

        // 返回 MM月dd号 格式
        if (delta < DateUtils.DAY_IN_MILLIS * 3) { // 3天前
            if (isDaysBefore(cal, then, 2)) { // 前天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return "前天"+sdf.format(time);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(time);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(time);
    }

    /**
     * 缩略显示
     *
     * @param s
     * @param max 最多字符数目
     * @return 缩略处理后的字符串
     */
    public static String ellipsize(String s, final int max) {

        // The budget counts ASCII characters as 1 and others as 2, so max is measured in
        // double-width characters; max 3 gives m = 6.
        final int m = max * 2;
        if (s == null) {
            return "";
        }
        int len = 0;

        boolean lowC = true;
        int pos = 0;
        int i = 0;
        for (; i < s.length(); i++) {
            int l = s.charAt(i);
            if (l < 0x80) {
                len += 1;
            } else {
                len += 2;
            }

            // pos keeps the first index where the width passes m, and the cut keeps only the
            // characters before it.
            if (len > m && lowC) {
                lowC = false;
                pos = i;
            }

            // Scanning stops once the width reaches m + 2, the point at which cutting is required.
            if (len >= m + 2) {
                break;
            }
        }

        // Trace "abcdefghij" with max 3: len reaches 7 at i = 6, so pos = 6, then 8 at i = 7,
        // which breaks the loop; 7 is not 9, so "abcdef..." is returned. A break on the last
        // character returns s whole.
        if ((len >= m + 2) && i != s.length() - 1) {
           return s.substring(0, pos) + "...";
        }

        return s;
    }

    public static String urlEncode(String str) throws UnsupportedEncodingException {
        if (str == null) {
            str = "";
        }
        // Turns the form-style output into percent-encoding: a space becomes %20, ~ stays literal
        // and * becomes %2A.
        return URLEncoder.encode(str, "utf-8").replaceAll("\\+", "%20").replaceAll("%7E", "~").replaceAll("\\*", "%2A");
    }

    public static boolean isEmpty(String s){
        // Unlike isBlank, whitespace-only text is not empty here.
        if (null == s || "".equals(s)) {
            return true;
        }
        return false;
    }
    
    public static String nullToEmpty(String s){
        if(null == s) {
            return "";
        }
        return s;
    }

    public static String nullToZero(String s){
        if(null == s) {
            // Only null becomes "0"; an empty string is returned unchanged.
            return "0";
        }
        return s;
    }

}
