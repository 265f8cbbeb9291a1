/*
 * Holds the preference key name for the lock bell password.
 */
package com.tg.appcommon.android;

/**
 * 锁铃独有
 */
public class LockBellKeys {

    public static final String LOCKBELL_PWD_KEY = "key_lockbell_pwd";
}
