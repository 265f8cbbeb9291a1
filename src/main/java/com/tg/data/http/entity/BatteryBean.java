package com.tg.data.http.entity;

/**
 * A device's battery state. Data of an answer whose fields no screen reads yet.
 */
public class BatteryBean {
}
