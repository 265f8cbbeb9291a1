package com.tg.data.http.entity;

/**
 * One-time unlock token for a lock bell and the id of the device's owner, both signed into the
 * unlock command.
 */
public class LockBellTokenBean {
    public String token;
    public int owner_user_id;
}
