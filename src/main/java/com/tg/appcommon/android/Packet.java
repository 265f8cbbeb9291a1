package com.tg.appcommon.android;

/**
 * ByteConverter under the name the playback and device-command code reads replies with.
 */
public class Packet extends ByteConverter {
    /** The little-endian int at offset. */
    public static int byteArrayToInt_Little(byte[] data, int offset) {
        return readIntLE(data, offset);
    }
}
