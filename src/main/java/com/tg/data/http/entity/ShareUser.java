package com.tg.data.http.entity;

/**
 * An account a device is shared with. Data of an answer whose fields no screen reads yet.
 */
public class ShareUser {
}
