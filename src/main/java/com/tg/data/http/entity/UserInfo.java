package com.tg.data.http.entity;

/**
 * The account a third-party token belongs to.
 */
public class UserInfo {
    public long user_id;
}
