package com.tg.data.http.entity;

/**
 * Parameters a device needs to be bound. Data of an answer whose fields no screen reads yet.
 */
public class DeviceBindBean {
}
