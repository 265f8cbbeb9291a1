package com.tg.data.http.entity;

/**
 * A time zone a device can be set to. Data of an answer whose fields no screen reads yet.
 */
public class TimeZoneBean {
}
