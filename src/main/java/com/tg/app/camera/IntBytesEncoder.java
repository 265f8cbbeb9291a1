/*
 * Builds fixed-size byte payloads from zero to three ints. Each int is converted by
 * ByteConverter.intToBytesLE and copied into a new zero-filled array of 4, 8 or 16 bytes.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.ByteConverter;

public final class IntBytesEncoder {
    public static byte[] encodeZero() {
        byte[] res = new byte[4];
        byte[] zeroBytes = ByteConverter.intToBytesLE(0);
        System.arraycopy(zeroBytes, 0, res, 0, 4);
        return res;
    }

    /**
     * Gives the same bytes as encodeZero when value is 0.
     */
    public static byte[] encodeSingle(int value) {
        byte[] res = new byte[4];
        byte[] valueBytes = ByteConverter.intToBytesLE(value);
        System.arraycopy(valueBytes, 0, res, 0, 4);
        return res;
    }

    /**
     * first goes to offset 0 and second to offset 4 of an 8-byte buffer.
     */
    public static byte[] encodePair(int first, int second) {
        byte[] res = new byte[8];
        byte[] firstBytes = ByteConverter.intToBytesLE(first);
        byte[] secondBytes = ByteConverter.intToBytesLE(second);
        System.arraycopy(firstBytes, 0, res, 0, 4);
        System.arraycopy(secondBytes, 0, res, 4, 4);
        return res;
    }

    public static byte[] encodeTriple(int first, int second, int third) {
        byte[] res = new byte[16];
        byte[] firstBytes = ByteConverter.intToBytesLE(first);
        byte[] secondBytes = ByteConverter.intToBytesLE(second);
        byte[] thirdBytes = ByteConverter.intToBytesLE(third);
        // Bytes 0 to 3 are left zero, so the three ints sit at offsets 4, 8 and 12 of the 16-byte
        // buffer.
        System.arraycopy(firstBytes, 0, res, 4, 4);
        System.arraycopy(secondBytes, 0, res, 8, 4);
        System.arraycopy(thirdBytes, 0, res, 12, 4);
        return res;
    }
}
