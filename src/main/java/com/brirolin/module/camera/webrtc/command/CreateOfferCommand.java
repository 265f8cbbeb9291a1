/*
 * Starts an outgoing call by asking the peer connection for an offer, using the shared ICE-restart
 * constraints and the peer itself as observer. It then tells the listener the call is
 * initializing.
 */
package com.brirolin.module.camera.webrtc.command;

import com.brirolin.module.camera.webrtc.CallListener;
import com.brirolin.module.camera.webrtc.IceRestartConstraints;
import com.brirolin.module.camera.webrtc.WebrtcPeer;

import org.json.JSONObject;

public class CreateOfferCommand implements SignalingCommand {

    @Override
    public void execute(WebrtcPeer peer, JSONObject payload, CallListener connectListener) {
        // With no connection nothing happens, and the listener is not notified.
        if (peer.getPeerConnection() != null) {
            peer.getPeerConnection().createOffer(peer, IceRestartConstraints.CONSTRAINTS);
            connectListener.onInitializingCall(peer.peerId);
        }
    }
}
