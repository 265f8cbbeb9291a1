package com.tg.data.http.entity;

/**
 * A firmware version a device can upgrade to. Data of an answer whose fields no screen reads yet.
 */
public class DeviceVersionBean {
}
