/*
 * Encodes two ints into an 8-byte array, first at offset 0 and second at offset 4, each converted
 * by ByteConverter.intToBytesLE.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.ByteConverter;

public class IntPairEncoder {
    public static byte[] encode(int first, int second) {
        byte[] res = new byte[8];
        byte[] firstBytes = ByteConverter.intToBytesLE(first);
        byte[] secondBytes = ByteConverter.intToBytesLE(second);
        System.arraycopy(firstBytes, 0, res, 0, 4);
        System.arraycopy(secondBytes, 0, res, 4, 4);
        return res;
    }
}
