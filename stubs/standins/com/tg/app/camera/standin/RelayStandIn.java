package com.tg.app.camera.standin;

import com.p2p.P2pSdk;
import com.tg.rcclt.RccltSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the relay client's native library (librcclt, not served anywhere), as a
 * Robolectric shadow of RccltSdk's native calls: a relay session is carried to the device
 * stand-in over the P2P stand-in's loopback session, the password is checked with the device's
 * log-in, and what the device sends is queued through RccltSdk's own revCmdData and revAVFrame.
 * Runs with {@code @Config(shadows = RelayStandIn.class, instrumentedPackages = "com.tg.rcclt")}.
 */
@Implements(RccltSdk.class)
public class RelayStandIn {
    private static final int LOGIN = 512;
    private static volatile int session = -1;
    private static volatile int status;

    @Implementation
    protected static int getSessionId() {
        return session;
    }

    @Implementation
    protected static int rcltConnect(String[] servers, int serverCount, String uuid, String authInfo, int options) {
        P2pSdk.initialize();
        int s = P2pSdk.connect(uuid, false);
        if (s < 0) {
            return RccltSdk.RCONN_E_NOT_ONLINE;
        }
        String[] userPwd = authInfo.split(":", 2);
        byte[] login = new byte[64];
        byte[] name = userPwd[0].getBytes(StandardCharsets.UTF_8);
        byte[] pwd = (userPwd.length > 1 ? userPwd[1] : "").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, login, 0, Math.min(32, name.length));
        System.arraycopy(pwd, 0, login, 32, Math.min(32, pwd.length));
        write(s, LOGIN, login);
        byte[] buf = new byte[64 * 1024];
        int[] size = new int[1];
        if (P2pSdk.read(s, 0, buf, size, 5000) < 0) {
            P2pSdk.close(s);
            return RccltSdk.RCONN_E_TIMEOUTED;
        }
        ByteBuffer reply = ByteBuffer.wrap(buf, 0, size[0]).order(ByteOrder.LITTLE_ENDIAN);
        if (reply.getInt(8) != LOGIN || reply.getInt(12) != 0) {
            P2pSdk.close(s);
            return RccltSdk.RCONN_E_ACCESS_DENIED;
        }
        session = s;
        status = RccltSdk.RCONN_EVT_CONNECTED;
        reader(s, 0);
        reader(s, 1);
        return RccltSdk.RCONN_E_OK;
    }

    private static void reader(int s, int channel) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024 * 1024];
            int[] size = new int[1];
            while (session == s) {
                int ret = P2pSdk.read(s, channel, buf, size, 1000);
                if (ret == P2pSdk.ERROR_TIME_OUT) {
                    continue;
                }
                if (ret < 0) {
                    if (session == s) {
                        status = RccltSdk.RCONN_EVT_DISCONNECTED;
                    }
                    return;
                }
                ByteBuffer in = ByteBuffer.wrap(buf, 0, size[0]).order(ByteOrder.LITTLE_ENDIAN);
                if (channel == 0) {
                    int type = in.getInt();
                    byte[] payload = new byte[Math.min(in.getInt(), in.remaining())];
                    in.get(payload);
                    RccltSdk.revCmdData(type, payload, payload.length, 0, 1);
                } else if (size[0] >= 16) {
                    int codec = buf[0] & 0xFF;
                    int kind = buf[1] & 0xFF;
                    byte[] payload = new byte[size[0] - 16];
                    System.arraycopy(buf, 16, payload, 0, payload.length);
                    RccltSdk.revAVFrame(1, (short) codec, buf[2] & 0xFF, kind == 1 ? 1 : 0, in.getInt(8), payload, payload.length);
                }
            }
        }, "relay-standin-" + channel);
        t.setDaemon(true);
        t.start();
    }

    @Implementation
    protected static int rconnSendCmd(int sessionId, int encPolicy, int cmd, byte[] data, int dataLen) {
        byte[] payload = new byte[dataLen];
        System.arraycopy(data, 0, payload, 0, dataLen);
        return write(sessionId, cmd, payload);
    }

    @Implementation
    protected static int rconnSendFrame(int sessionId, int encPolicy, int flag, byte[] data, int dataLen, long timestamp, int camIndex) {
        byte[] frame = new byte[16 + dataLen];
        ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).put((byte) 138).put((byte) 2).put((byte) flag).put((byte) 0)
                .put((byte) 0).put((byte) dataLen).put((byte) (dataLen >> 8)).put((byte) (dataLen >> 16)).putInt((int) timestamp);
        System.arraycopy(data, 0, frame, 16, dataLen);
        return P2pSdk.write(sessionId, 2, frame, frame.length);
    }

    @Implementation
    protected static int rcltClose() {
        int s = session;
        session = -1;
        status = 0;
        return s < 0 ? RccltSdk.RCONN_E_OK : P2pSdk.close(s);
    }

    @Implementation
    protected static int rcltStauts() {
        return status;
    }

    private static int write(int s, int type, byte[] payload) {
        byte[] message = new byte[8 + payload.length];
        ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(payload.length).put(payload);
        return P2pSdk.write(s, 0, message, message.length);
    }
}
