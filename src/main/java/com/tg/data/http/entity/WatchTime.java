package com.tg.data.http.entity;

/**
 * Live-watch allowance of a device plan: seconds in total and used, and when it ends (epoch s).
 */
public class WatchTime {
    private int total;
    private int used;
    private long expiration_time;

    public int getTotal() {
        return total;
    }

    public int getUsed() {
        return used;
    }

    public long getExpiration_time() {
        return expiration_time;
    }
}
