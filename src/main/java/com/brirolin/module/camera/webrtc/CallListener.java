/*
 * Callback contract for call setup, active call and peer removal.
 */
package com.brirolin.module.camera.webrtc;

public interface CallListener extends BaseListener {
    void onInitializingCall(String peerId);
    void onCall(String peerId);
    void onRemovePeer(String peerId);
}
