package com.tg.data.http.entity;

/**
 * Answer to a device share. Data of an answer whose fields no screen reads yet.
 */
public class ShareDeviceBean {
}
