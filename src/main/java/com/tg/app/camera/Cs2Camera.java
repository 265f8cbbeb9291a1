/*
 * Runs a camera session over the CS2 P2P SDK: openSession connects on a background thread and then
 * starts one reader per incoming channel, and the write methods frame outgoing control messages
 * and talk audio. The volatile session handle is shared state: each reader loops only while it
 * still equals the handle it was started with, so closeSession or a read failure setting it to -1
 * stops every loop. Control messages go to onIOCtrl, frames go to onFrame, and the preset page the
 * base class reports goes to the registered IntConsumer.
 */
package com.tg.app.camera;

import com.p2p.P2pSdk;
import com.tg.appcommon.android.ByteConverter;

import java.util.function.IntConsumer;

/**
 * Camera over the CS2 P2P SDK. The session has three channels: 0 control messages (type and
 * length, little-endian, then the payload) both ways, 1 frames from the device (16-byte frame
 * header, see AvFrameHeader, then the payload), 2 talk audio to the device (same framing).
 * With LAN search on, the SDK finds the device on the local network (AP mode) instead of through
 * its servers.
 */
public class Cs2Camera extends Camera {
    private static final int CHANNEL_IOCTRL = 0;
    private static final int CHANNEL_FRAMES = 1;
    private static final int CHANNEL_TALK = 2;
    /**
     * A timed-out read goes straight back to the session check, so a closed session stops its
     * reader within about this long even with no traffic.
     */
    private static final int READ_TIMEOUT_MS = 1000;
    private static final int AUDIO_CODEC_G711A = 138;

    /** The full comma-separated id list from the backend; p2pid keeps its first entry. */
    private final String p2pIds;
    /**
     * Set to -1 whenever no session is open. It is volatile because the reader threads poll it
     * while closeSession and the failure path change it from other threads.
     */
    private volatile int session = -1;
    private IntConsumer onFrameType3ArriveCallback;
    /**
     * Incremented once per talk packet and written into header bytes 12–15; it wraps past
     * Integer.MAX_VALUE like any Java int.
     */
    private int talkFrameNo;

    public Cs2Camera(String uuid) {
        this(uuid, uuid, uuid, "");
    }

    public Cs2Camera(String uuid, String p2pId, String deviceName, String password) {
        // The base class gets only the first id, e.g. "A,B" gives "A". A null id becomes "".
        super(uuid, p2pId == null ? "" : p2pId.split(",")[0], deviceName, password);
        // The whole list is kept for P2pSdk.connect.
        this.p2pIds = p2pId == null ? "" : p2pId;
    }

    public static void initIOTC() {
        P2pSdk.initialize();
    }

    /** The device pushes the preset page it shows (frame type 3). */
    public void setOnFrameType3ArriveCallback(IntConsumer callback) {
        onFrameType3ArriveCallback = callback;
    }

    @Override
    protected void onPresetPage(int page) {
        IntConsumer callback = onFrameType3ArriveCallback;
        if (callback != null) {
            callback.accept(page);
        }
    }

    @Override
    public String getTag() {
        return "cs2";
    }

    @Override
    public String getRemoteIp() {
        String address = P2pSdk.remoteAddress(session);
        return address == null ? "" : address.substring(0, address.lastIndexOf(':'));
    }

    @Override
    public int getRemotePort() {
        String address = P2pSdk.remoteAddress(session);
        // The digits after the last colon, e.g. 32100; 0 with no address.
        return address == null ? 0 : Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    @Override
    protected void openSession() {
        // connect blocks, so it runs on its own daemon thread, which then stays on as the
        // control-channel reader.
        Thread worker = new Thread(() -> {
            int s = P2pSdk.connect(p2pIds, isEnableLanSearch());
            // A negative handle means the connection failed: nothing is stored and the listeners
            // hear unavailable.
            if (s < 0) {
                onSessionLost(CONNECTION_STATE_UNAVAILABLE);
                return;
            }
            // The handle must be stored before the frame reader starts, since readLoop exits at
            // once while session differs from s.
            session = s;
            mode = isEnableLanSearch() ? "lan" : "p2p";
            Thread frames = new Thread(() -> readLoop(s, CHANNEL_FRAMES), "cs2-frames-" + uid);
            frames.setDaemon(true);
            frames.start();
            onSessionOpened(s);
            readLoop(s, CHANNEL_IOCTRL);
        }, "cs2-" + uid);
        worker.setDaemon(true);
        worker.start();
    }

    private void readLoop(int s, int channel) {
        byte[] buf = new byte[1024 * 1024];
        int[] size = new int[1];
        while (session == s) {
            int ret = P2pSdk.read(s, channel, buf, size, READ_TIMEOUT_MS);
            if (ret == P2pSdk.ERROR_TIME_OUT) {
                continue;
            }
            if (ret < 0) {
                // only the channel that notices first reports; a close we asked for reports nothing
                synchronized (this) {
                    if (session == s) {
                        session = -1;
                        P2pSdk.close(s);
                        onSessionLost(CONNECTION_STATE_DISCONNECTED);
                    }
                }
                return;
            }
            // Bytes 0–3 are the type and 4–7 the declared length, which is cut to what arrived: 20
            // bytes declaring 100 give a 12-byte payload. Messages under 8 bytes are dropped.
            if (channel == CHANNEL_IOCTRL && size[0] >= 8) {
                int type = ByteConverter.readIntLE(buf, 0);
                int length = Math.min(ByteConverter.readIntLE(buf, 4), size[0] - 8);
                byte[] payload = new byte[length];
                System.arraycopy(buf, 8, payload, 0, length);
                onIOCtrl(type, payload);
            } else if (channel == CHANNEL_FRAMES && size[0] >= 16) {
                byte[] header = new byte[16];
                System.arraycopy(buf, 0, header, 0, 16);
                AvFrameHeader h = new AvFrameHeader(header);
                // The frame payload is clamped the same way against the 16-byte header.
                byte[] payload = new byte[Math.min(h.dataSize, size[0] - 16)];
                System.arraycopy(buf, 16, payload, 0, payload.length);
                // The mask reads the 32-bit timestamp as unsigned, so -1 becomes 4294967295.
                onFrame(h.frameType, h.codecId, h.flags, h.timestamp & 0xFFFFFFFFL, payload);
            }
        }
    }

    @Override
    protected synchronized void closeSession() {
        // Runs under the same lock as the failure branch in readLoop, so the handle is closed
        // once. The -1 also makes both readers leave their loops.
        int s = session;
        session = -1;
        if (s >= 0) {
            P2pSdk.close(s);
        }
    }

    @Override
    protected boolean writeIOCtrl(int type, byte[] payload) {
        int s = session;
        if (s < 0) {
            return false;
        }
        byte[] message = new byte[8 + payload.length];
        System.arraycopy(ByteConverter.intToBytesLE(type), 0, message, 0, 4);
        System.arraycopy(ByteConverter.intToBytesLE(payload.length), 0, message, 4, 4);
        System.arraycopy(payload, 0, message, 8, payload.length);
        return P2pSdk.write(s, CHANNEL_IOCTRL, message, message.length) >= 0;
    }

    @Override
    protected boolean writeTalkAudio(byte[] data) {
        int s = session;
        if (s < 0) {
            return false;
        }
        // Header: byte 0 is the codec, byte 1 the frame type, bytes 2–4 stay zero, bytes 5–7 hold
        // the length as 24-bit little-endian (320 gives 0x40 0x01 0x00), bytes 8–11 a timestamp
        // and bytes 12–15 the frame counter.
        byte[] message = new byte[16 + data.length];
        message[0] = (byte) AUDIO_CODEC_G711A;
        message[1] = FRAME_AUDIO;
        message[5] = (byte) data.length;
        message[6] = (byte) (data.length >> 8);
        message[7] = (byte) (data.length >> 16);
        // The cast keeps only the low 32 bits of the wall-clock milliseconds.
        System.arraycopy(ByteConverter.intToBytesLE((int) System.currentTimeMillis()), 0, message, 8, 4);
        System.arraycopy(ByteConverter.intToBytesLE(talkFrameNo++), 0, message, 12, 4);
        System.arraycopy(data, 0, message, 16, data.length);
        return P2pSdk.write(s, CHANNEL_TALK, message, message.length) >= 0;
    }
}
