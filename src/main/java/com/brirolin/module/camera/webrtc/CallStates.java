/*
 * String constants naming call and connection states. They are plain strings rather than an enum,
 * so any code matching them must use the exact uppercase text.
 */
package com.brirolin.module.camera.webrtc;

public class CallStates {
    public static final String stateFailed = "FAILED";
    public static final String stateConnected = "CONNECTED";
    public static final String stateDisconnected = "DISCONNECTED";
    public static final String stateIdle = "IDLE";
    public static final String stateReconnecting = "RECONNECTING";

    public static final String stateLoggingIn = "LOGGING_IN";
    public static final String stateConnecting = "CONNECTING";
}
