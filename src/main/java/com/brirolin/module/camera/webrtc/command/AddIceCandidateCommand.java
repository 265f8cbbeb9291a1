/*
 * Applies an ICE candidate from a signaling payload to the peer's connection. Malformed or
 * incomplete JSON is passed to the call listener instead.
 */
package com.brirolin.module.camera.webrtc.command;

import android.util.Log;

import com.brirolin.module.camera.webrtc.CallListener;
import com.brirolin.module.camera.webrtc.WebrtcPeer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public class AddIceCandidateCommand implements SignalingCommand {

    @Override
    public void execute(WebrtcPeer peer, JSONObject payload, CallListener connectListener) {
        try {
            PeerConnection peerConnection = peer.getPeerConnection();
            // A candidate is added only after a remote description has been set. If there is no
            // description yet, or no connection, the candidate is dropped, not queued.
            if (peerConnection != null && peerConnection.getRemoteDescription() != null) {

                IceCandidate candidate = new IceCandidate(
                        payload.getString("sdpMid")
                        , payload.getInt("sdpMLineIndex")
                        , payload.getString("candidate")
                );
                Log.d("AddIceCandidate", "WebrtcCamera AddIceCandidate ");

                peerConnection.addIceCandidate(candidate);
            }
        } catch (JSONException e) {
            // A missing sdpMid, sdpMLineIndex or candidate key ends up here, and no candidate is
            // added.
            connectListener.onThrowable(e);
        }
    }

}
