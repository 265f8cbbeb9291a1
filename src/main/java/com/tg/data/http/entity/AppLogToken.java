package com.tg.data.http.entity;

/**
 * Storage credentials for uploading the app's log archive. Data of an answer whose fields no screen reads yet.
 */
public class AppLogToken {
}
