/*
 * Holds a lock bell user's numeric id, fixed once read, and a name the app may change through
 * setUsername.
 */
package com.tg.data.http.entity;

/**
 * A user of a lock bell.
 */
public class LockBellUserBean {
    private int userId;
    private String username;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
