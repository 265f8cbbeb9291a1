package com.brirolin.module.camera.webrtc;

import android.content.Context;
import android.util.Log;

import com.tg.app.camera.Camera;

/**
 * Camera over WebRTC. The peer connection (WebrtcPeer, its data channels and the signalling that
 * sets it up) is not joined to this session yet, so a connect reports
 * CONNECTION_STATE_REQUIRE_DOWNGRADE at once and the device facade moves the device to its P2P
 * camera (CameraHub.switchWebrtcToPpcs).
 */
public class WebrtcCamera extends Camera {
    private static final String TAG = "WebrtcCamera";
    private static Context appContext;

    private final String webrtcId;
    private final String iceServers;

    public WebrtcCamera(String webrtcId, String uuid, String deviceName, String password, String iceServers) {
        super(uuid, uuid, deviceName, password);
        this.webrtcId = webrtcId;
        this.iceServers = iceServers;
    }

    public static void initSDk(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String getTag() {
        return "webrtc";
    }

    @Override
    protected void openSession() {
        Log.d(TAG, "[" + uid + "] no peer connection for " + webrtcId + " " + iceServers + ", falling back to P2P");
        onSessionLost(CONNECTION_STATE_REQUIRE_DOWNGRADE);
    }

    @Override
    protected void closeSession() {
    }

    @Override
    protected boolean writeIOCtrl(int type, byte[] payload) {
        return false;
    }

    @Override
    protected boolean writeTalkAudio(byte[] data) {
        return false;
    }
}
