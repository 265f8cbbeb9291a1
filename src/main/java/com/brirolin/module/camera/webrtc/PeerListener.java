package com.brirolin.module.camera.webrtc;

import org.json.JSONObject;

/**
 * What one WebrtcPeer reports: signalling messages to send to the remote side, the ICE
 * connection's changes and the command channel opening.
 */
public interface PeerListener extends BaseListener {
    void sendMessage(String peerId, String type, JSONObject payload);

    void onIceConnected(String peerId);

    void onIceDisconnected();

    void onIceClosed(String peerId);

    void onChannelOpen();
}
