package com.tg.data.http.entity;

/**
 * A pop-up the server asks the app to show. Data of an answer whose fields no screen reads yet.
 */
public class PopWindowBean {
}
