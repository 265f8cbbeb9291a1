/*
 * One handler per signaling message type. It receives the peer, the message payload and a listener
 * for errors and call progress.
 */
package com.brirolin.module.camera.webrtc.command;

import com.brirolin.module.camera.webrtc.CallListener;
import com.brirolin.module.camera.webrtc.WebrtcPeer;

import org.json.JSONObject;

public interface SignalingCommand {
    void execute(WebrtcPeer peer, JSONObject payload, CallListener connectListener);
}
