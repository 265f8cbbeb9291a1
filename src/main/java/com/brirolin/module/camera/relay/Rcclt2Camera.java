/*
 * Opens a relay session on a background thread, and that same thread then polls RccltSdk for
 * commands, frames and status until the session ends. openSession and closeSession share the
 * connected, closed and running flags under the object's lock, so a close that arrives while the
 * blocking connect is still running still releases the connection once it completes.
 */
package com.brirolin.module.camera.relay;

import com.tg.app.camera.Camera;
import com.tg.rcclt.RccltSdk;

/**
 * Camera over the relay client (RccltSdk). The relay checks the password when the session opens,
 * so there is no separate log-in; control messages and frames then travel through RccltSdk's
 * command and frame queues (encryption policy 0).
 */
public class Rcclt2Camera extends Camera {
    private static final int POLICY = 0;
    private static final int AUDIO_CODEC_MIN = 128;

    /** Relay servers, comma-separated. */
    private final String relay;
    /**
     * running gates both the poll loop and the write methods; closed records a close request that
     * may come before the connect returns.
     */
    private volatile boolean running;
    private volatile boolean closed;
    private boolean connected;

    public Rcclt2Camera(String uuid, String p2pid, String deviceName, String password, String relay) {
        super(uuid, p2pid, deviceName, password);
        this.relay = relay == null ? "" : relay;
    }

    @Override
    public String getTag() {
        return "relay";
    }

    @Override
    protected void openSession() {
        closed = false;
        Thread worker = new Thread(() -> {
            // An empty relay still splits into one empty entry, while "a,b" gives two servers,
            // passed along with their count.
            String[] servers = relay.split(",");
            // Credentials go as user, a colon and the password, with a null password sent as
            // nothing after the colon.
            String authInfo = user + ":" + (checkPwd == null ? "" : checkPwd);
            int ret = RccltSdk.rcltConnect(servers, servers.length, uid, authInfo, 0);
            if (ret == RccltSdk.RCONN_E_ACCESS_DENIED) {
                onSessionLost(CONNECTION_STATE_WRONG_PASSWORD);
                return;
            }
            if (ret != RccltSdk.RCONN_E_OK) {
                onSessionLost(CONNECTION_STATE_UNAVAILABLE);
                return;
            }
            // If closeSession ran during the connect, this new connection is closed here instead
            // of being published.
            synchronized (Rcclt2Camera.this) {
                if (closed) {
                    RccltSdk.close();
                    return;
                }
                connected = true;
                sessionID = RccltSdk.getSessionId();
                mode = "relay";
                running = true;
            }
            updateConnectState(CONNECTION_STATE_CONNECTED);
            pollLoop(sessionID);
        }, "relay-" + uid);
        worker.setDaemon(true);
        worker.start();
    }

    private void pollLoop(int session) {
        // The loop ends when running is cleared or when sessionID has moved on to another session,
        // so an older worker stops polling.
        while (running && sessionID == session) {
            RccltSdk.RconnCmdPacket cmd = RccltSdk.readCmd(20);
            if (cmd != null) {
                onIOCtrl(cmd.cmd, cmd.data);
            }
            RccltSdk.RconnFramePacket frame = RccltSdk.readFrameData(POLICY, 20);
            if (frame != null) {
                boolean audio = frame.mt >= AUDIO_CODEC_MIN;
                // Media types from 128 up count as audio; a video frame from a camera index above
                // 0 is the sub stream.
                int kind = audio ? FRAME_AUDIO : frame.cam_index > 0 ? FRAME_SUB_VIDEO : FRAME_VIDEO;
                // The mask reads the timestamp as unsigned 32 bits, so -1 becomes 4294967295.
                onFrame(kind, frame.mt, frame.flags, frame.timestamp & 0xFFFFFFFFL, frame.data);
            }
            if (RccltSdk.rcltStauts() == RccltSdk.RCONN_EVT_DISCONNECTED) {
                running = false;
                onSessionLost(CONNECTION_STATE_DISCONNECTED);
            }
        }
    }

    @Override
    protected void closeSession() {
        boolean wasConnected;
        synchronized (this) {
            closed = true;
            running = false;
            wasConnected = connected;
            connected = false;
        }
        // close runs outside the lock and only when a connection was published.
        if (wasConnected) {
            RccltSdk.close();
        }
    }

    @Override
    protected boolean writeIOCtrl(int type, byte[] payload) {
        // A negative return from RccltSdk means the send failed.
        return running && RccltSdk.sendCmd(sessionID, POLICY, type, payload, payload.length) >= 0;
    }

    @Override
    protected boolean writeTalkAudio(byte[] data) {
        return running && RccltSdk.sendFrame(sessionID, POLICY, 0, data, data.length, System.currentTimeMillis(), 0) >= 0;
    }
}
