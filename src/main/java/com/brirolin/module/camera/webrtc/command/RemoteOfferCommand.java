/*
 * Answers an incoming offer. It builds a session description from the payload's type and sdp, sets
 * it as the remote description, then requests an answer. The peer acts as observer for both calls.
 */
package com.brirolin.module.camera.webrtc.command;

import com.brirolin.module.camera.webrtc.CallListener;
import com.brirolin.module.camera.webrtc.IceRestartConstraints;
import com.brirolin.module.camera.webrtc.WebrtcPeer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class RemoteOfferCommand implements SignalingCommand {

    @Override
    public void execute(WebrtcPeer peer, JSONObject payload, CallListener connectListener) {
        try {
            // The type string must be a canonical SDP type name. A missing type or sdp key throws
            // JSONException, which skips both connection calls.
            SessionDescription sessionDescription = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(payload.getString("type")),
                    payload.getString("sdp")
            );
            PeerConnection peerConnection = peer.getPeerConnection();
            if (peerConnection != null) {
                // The answer request is issued straight after this call, without waiting for its
                // observer callback. Both results come back to the peer.
                peerConnection.setRemoteDescription(peer, sessionDescription);
                // create answer
                peerConnection.createAnswer(peer, IceRestartConstraints.CONSTRAINTS);
            }
        } catch (JSONException e) {
            connectListener.onThrowable(e);
        }

    }
}
