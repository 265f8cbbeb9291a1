package com.tg.data.http.entity;

/**
 * Whether the AI guard entry is shown. Data of an answer whose fields no screen reads yet.
 */
public class GuardDisplayBean {
}
