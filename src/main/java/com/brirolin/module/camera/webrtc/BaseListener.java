package com.brirolin.module.camera.webrtc;

/**
 * Receives what goes wrong while a peer is set up or signalled.
 */
public interface BaseListener {
    void onThrowable(Throwable throwable);
}
