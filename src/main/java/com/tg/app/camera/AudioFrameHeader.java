/*
 * Decodes a received audio frame header into fields and keeps its payload, session id and receive
 * time with it. The constructor reads each field from a fixed offset of the header array. The
 * static peek methods read single fields straight from a raw header without building an object.
 * sampleRateOf maps a codec id to a sample rate in hertz.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.ByteConverter;

public class AudioFrameHeader {
    private short frameSeq;
    private byte codecId;
    private byte flags;
    private byte channelMode;
    private int pts;
    private int timestamp;
    private int frameLength;
    private int extra;
    public byte[] payload;
    private int sessionId;
    private long receiveTime;

    public static final int SIZE_24 = 24;
    public static final int MODE_0_A = 0;
    public static final int CHANNEL_6 = 6;
    public static final byte FLAG_2 = 2;
    public static final int CMD_76 = 76;
    public static final int CHANNEL_3 = 3;
    public static final int CMD_136 = 136;
    public static final int CHANNEL_3_B = 3;
    public static final int MODE_7 = 7;
    public static final int CMD_141 = 141;
    public static final byte NO_SIGNAL = -1;
    public static final int CMD_77 = 77;
    public static final int CMD_142 = 142;
    public static final int CMD_78 = 78;
    public static final int CODEC_TYPE_4 = 4;
    public static final int MODE_0_E = 0;
    public static final int MODE_1_C = 1;
    public static final byte FLAG_0 = 0;
    public static final int CMD_138 = 138;
    public static final int MODE_1_B = 1;
    public static final int CHANNEL_2 = 2;
    public static final int MODE_0_C = 0;
    public static final int MODE_1_D = 1;
    public static final int CMD_143 = 143;
    public static final int MODE_0_D = 0;
    public static final int CMD_79 = 79;
    public static final int MODE_1_A = 1;
    public static final byte FLAG_1 = 1;
    public static final int MODE_0_B = 0;
    public static final int CMD_140 = 140;
    public static final int CMD_139 = 139;
    public static final int MODE_5 = 5;
    public static final int MODE_8 = 8;
    public static final int CMD_137 = 137;
    public static final int CHANNEL_2_B = 2;

    private volatile int state = 0;

    public AudioFrameHeader(long receiveTime, byte codecId, byte[] headerBytes, byte[] payload, int sessionId) {
        // Each field gets a default first and is then overwritten below, so only the parsed values
        // and the arguments remain after construction.
        frameSeq = 0;
        flags = -1;
        this.payload = null;
        this.receiveTime = -1;
        this.sessionId = 0;
        this.codecId = 0;
        channelMode = 0;
        timestamp = 0;
        pts = 0;
        extra = 0;
        frameLength = 0;
        // Offsets: sequence at 0, flags at byte 2, channel mode at byte 4, pts at 8, timestamp at
        // 12, frame length at 16; byte 3 and bytes 5 to 7 are skipped. A header shorter than 5
        // bytes fails on the index at 4.
        frameSeq = ByteConverter.readShortLE(headerBytes, 0);
        this.codecId = codecId;
        flags = headerBytes[2];
        channelMode = headerBytes[4];
        timestamp = ByteConverter.readIntLE(headerBytes, 12);
        pts = ByteConverter.readIntLE(headerBytes, 8);
        frameLength = ByteConverter.readIntLE(headerBytes, 16);
        // extra is read only from headers of at least 24 bytes; shorter ones leave it 0.
        extra = headerBytes.length >= SIZE_24 ? ByteConverter.readIntLE(headerBytes, 20) : 0;
        this.sessionId = sessionId;
        this.payload = payload;
        this.receiveTime = receiveTime;
    }

    public static boolean peekKeyFlag(byte[] headerBytes) {
        // Returns false for headers under 3 bytes instead of throwing; otherwise it tests bit 0 of
        // byte 2, as isKeyFrame does on the parsed flags.
        return headerBytes.length >= 3 && (headerBytes[2] & 1) == 1;
    }

    public static byte peekChannelMode(byte[] headerBytes) {
        if (headerBytes.length >= 5) {
            return headerBytes[4];
        }
        // A short header yields NO_SIGNAL (-1), the same value a stored byte 0xFF reads as, so the
        // two cannot be told apart.
        return NO_SIGNAL;
    }

    public static short peekFrameSeq(byte[] headerBytes) {
        return ByteConverter.readShortLE(headerBytes, 0);
    }

    public static int sampleRateOf(byte codecId) {
        // The byte is sign-extended before the unsigned shift, so bits 0 and 1 are ignored and
        // negative ids fall to the 8000 default; e.g. 0x0C shifts to 3 and gives 16000, while 0x02
        // shifts to 0 and gives 8000.
        switch (codecId >>> 2) {
            case 1:
                return 11025;
            case 2:
                return 12000;
            case 3:
                return 16000;
            case 4:
                return 22050;
            case 5:
                return 24000;
            case 6:
                return 32000;
            case 7:
                return 44100;
            case 8:
                return 48000;
            default:
                return 8000;
        }
    }

    public boolean isKeyFrame() {
        return (flags & 1) == 1;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public byte getChannelMode() {
        return channelMode;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public short getFrameSeq() {
        return frameSeq;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public byte getCodecId() {
        return codecId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getExtra() {
        return extra;
    }

    public int getPts() {
        return pts;
    }

    public byte getFlags() {
        return flags;
    }
}
