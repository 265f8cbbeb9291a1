package com.tg.data.http.entity;

/**
 * One day of a date picker: the date (yyyy-MM-dd), its weekday label and whether it has content
 * (status 1).
 */
public class WheelData {
    public String date;
    public String week;
    public int status;
}
