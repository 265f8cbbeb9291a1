package com.tg.data.http.entity;

/**
 * A share that an unshare call ended. Data of an answer whose fields no screen reads yet.
 */
public class CancelShareBean {
}
