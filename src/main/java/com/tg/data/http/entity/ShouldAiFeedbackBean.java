package com.tg.data.http.entity;

/**
 * Data of an AI-feedback answer.
 */
public class ShouldAiFeedbackBean {
    public boolean should;
}
