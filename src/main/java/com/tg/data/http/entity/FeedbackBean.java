package com.tg.data.http.entity;

/**
 * Answer to submitted feedback. Data of an answer whose fields no screen reads yet.
 */
public class FeedbackBean {
}
