/*
 * Packs ints into fixed 8-byte buffers using ByteConverter.intToBytesLE, leaving unused bytes
 * zero.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.ByteConverter;

public final class IntByteEncoder {
    public static byte[] encodeInt(int value) {
        byte[] res = new byte[8];
        byte[] valueBytes = ByteConverter.intToBytesLE(value);
        // Only the first 4 bytes are filled; bytes 4 to 7 stay 0.
        System.arraycopy(valueBytes, 0, res, 0, 4);
        return res;
    }
    public static byte[] encodePair(int first, int second) {
        byte[] res = new byte[8];
        byte[] firstBytes = ByteConverter.intToBytesLE(first);
        byte[] secondBytes = ByteConverter.intToBytesLE(second);
        System.arraycopy(firstBytes, 0, res, 0, 4);
        System.arraycopy(secondBytes, 0, res, 4, 4);
        return res;
    }
}
