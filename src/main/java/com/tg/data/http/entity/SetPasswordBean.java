package com.tg.data.http.entity;

/**
 * Data of a register or forgot-password answer; the client reads only the envelope.
 */
public class SetPasswordBean {
}
