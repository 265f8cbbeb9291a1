package com.tg.data.http.entity;

/**
 * A firmware version of a device. Data of an answer whose fields no screen reads yet.
 */
public class VersionBean {
}
