package com.tg.data.media;

/**
 * Callbacks a Camera session drives: one per control reply (type and payload as the device sent
 * them) and one per connection-state change (1 connecting, 2 connected, 3 and 8 disconnected, 5
 * wrong password, -100 WebRTC must fall back to P2P).
 */
public interface OnICameraListener {
    void receiveIOCtrlData(int type, byte[] data);

    void receiveUpdateConnectStates(int state);
}
