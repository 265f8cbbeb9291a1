package app.geo;

import java.util.Locale;

/**
 * Geography helpers of the route code: the mainland-China bounds, the terms of the GPS to map
 * (GCJ-02) offset, and the texts of a route's duration, distance and line name.
 */
public class GeoUtil {

    public static boolean isOutOfChina(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    public static boolean isInChina(double latitude, double longitude) {
        return !isOutOfChina(latitude, longitude);
    }

    /** The latitude term of the offset, in metres, at x degrees east of 105°E and y north of 35°N. */
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /** The longitude term of the offset, in metres, at x degrees east of 105°E and y north of 35°N. */
    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** A bus line's name without its bracketed part, e.g. "52路(东站--西站)" gives "52路". */
    public static String stripParentheses(String name) {
        return name == null ? "" : name.replaceAll("\\(.*?\\)", "");
    }

    /** Seconds as hours and minutes, minutes, or seconds. */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            return (seconds / 3600) + "小时" + (seconds % 3600 / 60) + "分钟";
        }
        return seconds >= 60 ? (seconds / 60) + "分钟" : seconds + "秒";
    }

    /** Metres as kilometres from 1 km on, else metres. */
    public static String formatDistance(int metres) {
        return metres >= 1000 ? String.format(Locale.ROOT, "%.1f公里", metres / 1000.0) : metres + "米";
    }
}
