package com.tg.data.http.entity;

import java.util.List;

/**
 * One page of a car's drive records and the count of all of them.
 */
public class AllDriveRecord {
    private List<DriveRecord> items;
    private int total;

    public List<DriveRecord> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
