/*
 * Applies the remote side's session description to the peer connection, logging the raw SDP first.
 * The command table uses it for answer messages.
 */
package com.brirolin.module.camera.webrtc.command;

import android.util.Log;

import com.brirolin.module.camera.webrtc.CallListener;
import com.brirolin.module.camera.webrtc.WebrtcPeer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class SetRemoteDescriptionCommand implements SignalingCommand {

    @Override
    public void execute(WebrtcPeer peer, JSONObject payload, CallListener connectListener) {
        try {
            // sdp is read before type is parsed. A failure on either key goes to onThrowable, and
            // no description is set.
            String sdp = payload.getString("sdp");
            SessionDescription sessionDescription = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(payload.getString("type")),
                    sdp
            );
            Log.d("_SetRemoveDescription", "WebrtcCameraSetRemoveDescription " + sdp);
            PeerConnection peerConnection = peer.getPeerConnection();
            // Unlike the offer command, no answer is created here. A null connection means the
            // description is dropped.
            if (peerConnection != null) {
                peerConnection.setRemoteDescription(peer, sessionDescription);
            }
        } catch (JSONException e) {
            connectListener.onThrowable(e);
        }
    }

}
