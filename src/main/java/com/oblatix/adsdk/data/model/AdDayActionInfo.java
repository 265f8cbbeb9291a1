/*
 * Counts one slot's splash exposures and skips for a single local day, and isToday tells whether
 * the counts are still current.
 */
package com.oblatix.adsdk.data.model;

/**
 * Today's splash shows and skips of one slot (a new day starts from zero).
 */
public class AdDayActionInfo {
    private long day;
    private int skipCount;
    private int exposeCount;

    public long getDay() { return day; }

    public void setDay(long day) { this.day = day; }

    public int getSkipCount() { return skipCount; }

    public void setSkipCount(int skipCount) { this.skipCount = skipCount; }

    public int getExposeCount() { return exposeCount; }

    public void setExposeCount(int exposeCount) { this.exposeCount = exposeCount; }

    public AdDayActionInfo() {
        // A new record belongs to the current day, so isToday stays true until the local date
        // changes.
        day = today();
    }

    public boolean isToday() {
        return day == today();
    }

    private static long today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Day 45 of a year Y gives Y*1000+45; because the day of the year is at most 366, two
        // dates never share a value.
        return c.get(java.util.Calendar.YEAR) * 1000L + c.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
