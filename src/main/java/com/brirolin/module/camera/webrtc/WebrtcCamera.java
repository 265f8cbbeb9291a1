/*
 * Each connect builds a fresh WebrtcPeer on a PeerConnectionFactory shared by every instance, then
 * sends the INIT signalling command to start the call. The peer's listener reports back into the
 * camera: an opened channel opens the session, while an ICE drop or a thrown error on the current
 * peer ends it. openSession, closeSession and the current-peer check all synchronise on the
 * instance, and initSDk must have initialised the WebRTC library before the first connect creates
 * the factory.
 */
package com.brirolin.module.camera.webrtc;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brirolin.module.camera.webrtc.command.SignalingCommands;
import com.tg.app.camera.Camera;

import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera over WebRTC: a connect opens a WebrtcPeer (a PeerConnection with its six data channels)
 * on the device's ICE servers and starts the call with an offer. When ICE fails or drops, the
 * connect reports CONNECTION_STATE_REQUIRE_DOWNGRADE and the device facade moves the device to its
 * P2P camera (CameraHub.switchWebrtcToPpcs).
 */
public class WebrtcCamera extends Camera {
    private static final String TAG = "WebrtcCamera";
    /**
     * Set by initSDk and shared by every instance.
     */
    private static Context appContext;
    private static PeerConnectionFactory factory;

    private final String webrtcId;
    private final String iceServers;
    private final SignalingCommands commands = new SignalingCommands();
    private WebrtcPeer peer;

    public WebrtcCamera(String webrtcId, String uuid, String deviceName, String password, String iceServers) {
        super(uuid, uuid, deviceName, password);
        this.webrtcId = webrtcId;
        this.iceServers = iceServers;
    }

    /**
     * PeerConnectionFactory.initialize must run before any factory is built, so this has to come
     * before the first openSession; only the application context is kept, so an Activity passed
     * here is not retained.
     */
    public static void initSDk(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
    }

    @Override
    public String getTag() {
        return "webrtc";
    }

    /** The backend's ICE servers ({ip, port, user, pass, is_turn}) as the library takes them. */
    private List<PeerConnection.IceServer> parseIceServers() {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        // A null iceServers string gives an empty list; a missing is_turn reads as 0 and yields a
        // STUN entry.
        JSONArray list = iceServers == null ? null : JSON.parseArray(iceServers);
        for (int i = 0; list != null && i < list.size(); i++) {
            com.alibaba.fastjson.JSONObject s = list.getJSONObject(i);
            // For example an entry with ip h, port 3478 and is_turn 1 becomes "turn:h:3478"; a
            // missing user or pass becomes an empty string below.
            String url = (s.getIntValue("is_turn") == 1 ? "turn:" : "stun:") + s.getString("ip") + ":" + s.getIntValue("port");
            servers.add(PeerConnection.IceServer.builder(Collections.singletonList(url))
                    .setUsername(s.getString("user") == null ? "" : s.getString("user"))
                    .setPassword(s.getString("pass") == null ? "" : s.getString("pass"))
                    .createIceServer());
        }
        return servers;
    }

    @Override
    protected synchronized void openSession() {
        // Any previous peer has its channels closed and its connection disposed before a new one
        // is built.
        closeSession();
        // The class lock keeps two cameras connecting at once from building two factories.
        synchronized (WebrtcCamera.class) {
            if (factory == null) {
                factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            }
        }
        PacketQueues.clearAll();
        // The listener is created before the peer it listens to exists, so it reaches its own peer
        // through this one-slot array, filled once the connection is attached.
        final WebrtcPeer[] self = new WebrtcPeer[1];
        WebrtcPeer newPeer = new WebrtcPeer(webrtcId, new PeerListener() {
            @Override
            public void sendMessage(String peerId, String type, JSONObject payload) {
                Log.d(TAG, "[" + uid + "] signal " + type + " to " + peerId);
            }

            @Override
            public void onIceConnected(String peerId) {
                Log.d(TAG, "[" + uid + "] ice connected " + peerId);
            }

            @Override
            public void onIceDisconnected() {
                lostFrom(self[0]);
            }

            @Override
            public void onIceClosed(String peerId) {
                Log.d(TAG, "[" + uid + "] ice closed " + peerId);
            }

            @Override
            public void onChannelOpen() {
                onSessionOpened(0);
            }

            @Override
            public void onThrowable(Throwable throwable) {
                Log.w(TAG, "[" + uid + "] " + throwable);
                lostFrom(self[0]);
            }
        });
        // newPeer is also the connection's observer, so its events reach the listener above.
        newPeer.setPeerConnection(factory.createPeerConnection(new PeerConnection.RTCConfiguration(parseIceServers()), newPeer));
        self[0] = newPeer;
        // peer is set before INIT runs, so callbacks fired during the offer already count as
        // coming from the current peer.
        peer = newPeer;
        commands.getCommand(SignalingCommands.INIT).execute(newPeer, new JSONObject(), new CallListener() {
            @Override
            public void onInitializingCall(String peerId) {
                Log.d(TAG, "[" + uid + "] offering to " + peerId);
            }

            @Override
            public void onCall(String peerId) {
            }

            @Override
            public void onRemovePeer(String peerId) {
            }

            @Override
            public void onThrowable(Throwable throwable) {
                Log.w(TAG, "[" + uid + "] " + throwable);
            }
        });
    }

    /** ICE failed or dropped on the current peer: the device is to be reached over P2P instead. */
    private void lost() {
        // closeSession sets peer to null, so a loss reported after a close is dropped.
        synchronized (this) {
            if (peer == null) {
                return;
            }
        }
        Log.d(TAG, "[" + uid + "] no peer connection for " + webrtcId + ", falling back to P2P");
        onSessionLost(CONNECTION_STATE_REQUIRE_DOWNGRADE);
    }

    /**
     * Events from a peer that has since been replaced or closed, or that arrive before self[0] is
     * filled, are ignored.
     */
    private void lostFrom(WebrtcPeer from) {
        synchronized (this) {
            if (from == null || peer != from) {
                return;
            }
        }
        lost();
    }

    @Override
    protected synchronized void closeSession() {
        if (peer != null) {
            peer.closeChannels();
            // peer is cleared after disposal so that lost() and later closes skip it.
            peer.getPeerConnection().dispose();
            peer = null;
        }
    }

    @Override
    protected boolean writeIOCtrl(int type, byte[] payload) {
        // This transport sends nothing here, so every command write reports failure.
        return false;
    }

    @Override
    protected boolean writeTalkAudio(byte[] data) {
        return false;
    }
}
