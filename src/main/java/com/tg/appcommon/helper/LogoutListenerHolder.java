package com.tg.appcommon.helper;

/**
 * Holds the listener type through which AppGlobals.dispatchEvent hands on login state changes
 * (state 2: the account was logged out).
 */
public class LogoutListenerHolder {
    public interface LogoutListener {
        void onLoginStateChanged(int state);
    }
}
