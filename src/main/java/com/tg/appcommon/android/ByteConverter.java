/*
 * Converts between Java primitives and their byte layouts in little-endian (LE) or big-endian
 * order, and adds a few array helpers. The write methods return a new array as wide as the
 * primitive. The read methods take a buffer and a start index and combine bytes with masks and
 * shifts, masking with 0xFF so a negative byte does not sign-extend into higher bits. All methods
 * are static and share no state. bytesToShorts and shortsToBytes build on readShortLE and
 * shortToBytesLE, and bytesToLong builds on reverseBytes.
 */
package com.tg.appcommon.android;

public class ByteConverter {

    /**
     * Low byte first, so 0x1234 gives {0x34, 0x12}. A negative short is sign-extended to int
     * before the shift, and the 0x00FF mask keeps only the wanted byte.
     */
    public static final byte[] shortToBytesLE(short val) {
        byte[] buf = new byte[2];
        buf[0] = (byte) (0x00FF & val);
        buf[1] = (byte) (0x00FF & (val >>> 8));
        return buf;
    }

    /**
     * High byte first, so 0x1234 gives {0x12, 0x34}.
     */
    public static final byte[] shortToBytesBigEndian(short val) {
        byte[] buf = new byte[2];
        buf[0] = (byte) (0x00FF & (val >>> 8));
        buf[1] = (byte) (0x00FF & val);
        return buf;
    }

    /**
     * Reads pos and pos+1 with the low byte first, so {0xFF, 0x7F} gives 0x7FFF. The cast back to
     * short makes values from 0x8000 up negative.
     */
    public static final short readShortLE(byte[] input, int pos) {
        return (short) ((input[pos] & 0xFF) | (short) (input[pos + 1] & 0xFF) << 8);
    }

    public static final short readShortBigEndian(byte[] input, int pos) {
        // The first byte is not masked, but its sign-extended upper bits are dropped by the cast
        // to short. So {0x80, 0x01} still gives 0x8001, which is -32767.
        return (short) ((input[0 + pos] << 8) | (input[1 + pos] & 0xFF));
    }

    /**
     * Least significant byte first, so 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
     */
    public static final byte[] intToBytesLE(int val) {
        byte[] buf = new byte[4];
        buf[0] = (byte) (0x00FF & val);
        buf[1] = (byte) (0x00FF & (val >>> 8));
        buf[2] = (byte) (0x00FF & (val >>> 16));
        buf[3] = (byte) (0x00FF & (val >>> 24));
        return buf;
    }

    /**
     * Little-endian like intToBytesLE, but eight bytes wide. The byte cast keeps the low eight
     * bits of each shift, so no mask is needed.
     */
    public static final byte[] longToBytes(long val) {
        byte[] buf = new byte[8];
        buf[0] = (byte) (val);
        buf[1] = (byte) (val >>> 8);
        buf[2] = (byte) (val >>> 16);
        buf[3] = (byte) (val >>> 24);
        buf[4] = (byte) (val >>> 32);
        buf[5] = (byte) (val >>> 40);
        buf[6] = (byte) (val >>> 48);
        buf[7] = (byte) (val >>> 56);
        return buf;
    }

    /**
     * Most significant byte first, so 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
     */
    public static final byte[] intToBytesBigEndian(int val) {
        byte[] buf = new byte[4];
        buf[0] = (byte) (0x00FF & (val >>> 24));
        buf[1] = (byte) (0x00FF & (val >>> 16));
        buf[2] = (byte) (0x00FF & (val >>> 8));
        buf[3] = (byte) (0x00FF & val);
        return buf;
    }

    /**
     * Needs pos+3 inside input. The fourth byte, shifted by 24, sets the sign, so {0, 0, 0, 0x80}
     * gives Integer.MIN_VALUE.
     */
    public static final int readIntLE(byte[] input, int pos) {
        return ((0xFF & input[pos]) |
                ((0xFF & input[pos + 1]) << 8) |
                ((0xFF & input[pos + 2]) << 16) |
                ((0xFF & input[pos + 3]) << 24));
    }

    public static final int readIntBigEndian(byte[] input, int pos) {
        byte[] buf = new byte[4];
        // Bytes past the end of input are read as zero instead of throwing. With input {0x12,
        // 0x34} and pos 0 the result is 0x12340000.
        for (int i = 3, j = pos + 3; i >= 0; i--, j--) {
            if (j < input.length) {
                buf[i] = input[j];
            } else {
                buf[i] = 0;
            }
        }
        return ((0xFF & buf[0]) << 24) + ((0xFF & buf[1]) << 16) + ((0xFF & buf[2]) << 8) + (buf[3] & 0xFF);
    }

    /**
     * Decodes only lengths 1, 2 and 4, most significant byte first; the shorter forms come out
     * unsigned. Any other length, including an empty array, gives 0.
     */
    public static final int bytesToIntBigEndian(byte[] idbyte) {
        int retData = 0;
        if (idbyte.length == 1) {
            retData = 0xFF & idbyte[0];
        } else if (idbyte.length == 2) {
            retData = ((0xFF & idbyte[0]) << 8) | (0xFF & idbyte[1]);
        } else if (idbyte.length == 4) {
            retData = ((0xFF & idbyte[0]) << 24) | ((0xFF & idbyte[1]) << 16) | ((0xFF & idbyte[2]) << 8) | (0xFF & idbyte[3]);
        }
        return retData;
    }

    /**
     * Little-endian counterpart of bytesToIntBigEndian, so {0x34, 0x12} gives 0x1234. Lengths
     * other than 1, 2 or 4 give 0.
     */
    public static final int bytesToInt(byte[] idbyte) {
        int retData = 0;
        if (idbyte.length == 1) {
            retData = 0xFF & idbyte[0];
        } else if (idbyte.length == 2) {
            retData = (0xFF & idbyte[0]) | (0xFF & idbyte[1]) << 8;
        } else if (idbyte.length == 4) {
            retData = 0xFF & idbyte[0] | (0xFF & idbyte[1]) << 8 | (0xFF & idbyte[2]) << 16 | (0xFF & idbyte[3]) << 24;
        }
        return retData;
    }

    public static final byte readByte(byte[] input, int pos) {
        return input[pos];
    }

    /**
     * Unlike readShortLE this returns an int, so {0xFF, 0xFF} yields 65535 instead of -1.
     */
    public static final int readUnsignedShortLE(byte[] input, int pos) {
        return (0xFFFF & (input[pos] & 0xFF))
                | ((0xFFFF & (short) (input[pos + 1] & 0xFF)) << 8);
    }

    // The shifts are done on long values, so all eight bytes keep their place
    public static final long readLongLE(byte[] input, int pos) {
        return ((0xFFL & input[pos]) |
                ((0xFFL & input[pos + 1]) << 8) |
                ((0xFFL & input[pos + 2]) << 16) |
                ((0xFFL & input[pos + 3]) << 24) |
                ((0xFFL & input[pos + 4]) << 32) |
                ((0xFFL & input[pos + 5]) << 40) |
                ((0xFFL & input[pos + 6]) << 48) |
                ((0xFFL & input[pos + 7]) << 56));
    }

    /**
     * Builds IEEE 754 bits from four bytes, low byte first, and reinterprets them; {0x00, 0x00,
     * 0x80, 0x3F} gives 1.0f.
     */
    public static final float readFloatLE(byte[] input, int pos) {
        return Float
                .intBitsToFloat((0xFF & input[pos]) | ((0xFF & input[pos + 1]) << 8) | ((0xFF & input[pos + 2]) << 16)
                        | ((0xFF & input[pos + 3]) << 24));
    }
    //float 浮點數的解決就是一位符號數 8 位階碼,24位有效位數字而已，就是 1.11000xxxxx 一系列01數字的表示
    public static final float bytesToFloat(byte[] idbyte) {
        // Uses the same layout as readFloatLE at index 0. Any length other than 4 yields 0.0f
        // rather than an exception.
        if (idbyte.length == 4) { //float type
            return Float.intBitsToFloat(((0xFF & idbyte[0]) | ((0xFF & idbyte[1]) << 8) | ((0xFF & idbyte[2]) << 16)
                    | ((0xFF & idbyte[3]) << 24)));
        } else {
            return 0.00f;
        }
    }


    public static final short[] bytesToShorts(byte[] input, int size) {
        // size counts bytes, and an odd trailing byte is dropped: size 5 gives two shorts taken
        // from bytes 0 to 3. Short i is read from byte offset 2i.
        short[] shorts = new short[size / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = readShortLE(input, i << 1);
        }
        return shorts;
    }

    public static final byte[] shortsToBytes(short[] data, int size) {
        // size counts shorts and must not exceed data.length. The result holds 2*size bytes, with
        // each short written low byte first.
        byte[] bytes = new byte[size << 1];
        for (int i = 0; i < size; i++) {
            byte[] val = shortToBytesLE(data[i]);
            bytes[(i << 1) + 0] = val[0];
            bytes[(i << 1) + 1] = val[1];
        }
        return bytes;
    }

    public static final long bytesToLong(byte[] data, int size) {
        // reverseBytes works in place, so the caller's first size bytes come back reversed.
        // Reading the reversed bytes most significant first is the same as a little-endian read:
        // {0x01, 0x02} with size 2 gives 0x0201, which is 513.
        final byte[] reverseData = reverseBytes(data,size);
        long l = 0;
        for (int i = 0; i < size; i++) {
            l = (l << 8) | (reverseData[i] & 0xFF);
        }
        return l;
    }

    /**
     * Swaps only the first size elements around their middle and returns the same array, not a
     * copy. Elements from index size on are untouched.
     */
    public static byte[] reverseBytes(byte[] bArr,int size){
        byte b;

        for (int i = 0; i < size / 2; i++) {
            b = bArr[i];
            bArr[i] = bArr[size - 1 - i];
            bArr[size - 1 - i] = b;
        }
        return bArr;
    }

    public static byte[] copyOfRange(byte[] original,int startPosition,int to) {
        // Copies startPosition bytes from original, starting at index to. The second argument is
        // the length and the third is the source offset, so copyOfRange(b, 2, 5) returns b[5] and
        // b[6].
        byte[] res = new byte[startPosition];
        System.arraycopy(original,to,res,0,startPosition);
        return res;
    }
}
