/*
 * Reads and writes big- and little-endian integers in byte arrays, either at a given offset or
 * through ByteArrayReader. ByteArrayReader is a cursor that advances by the width of each value
 * read. readIntBEAt zero-pads past the end of the array, while readShortLE, readShortBE and
 * readIntBE index directly and throw on short input.
 */
package com.tg.appcommon.android;

import android.text.TextUtils;

import com.brirolin.base.toolkit.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ByteUtils {

    /**
     * High byte first: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytesBE(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >>> 24);
        bytes[1] = (byte) (value >>> 16);
        bytes[2] = (byte) (value >>> 8);
        bytes[3] =(byte) value;
        return bytes;
    }

    /**
     * Result is unsigned, 0 to 65535: bytes {0x34, 0x12} give 0x1234.
     */
    public static int readShortLE(byte[] data, int offset) {
        return (data[offset + 1] & 0xff) << 8 | (data[offset + 0] & 0xff);
    }

    /**
     * Result is signed because the high byte is sign-extended, so {0xFF, 0xFE} gives -2.
     */
    public static short readShortBE(byte[] data, int offset) {
        return (short) (data[offset + 0] << 8 | (data[offset + 1] & 0xff));
    }

    /**
     * Always reads indexes 0 to 3, with no offset.
     */
    public static int readIntBE(byte[] data) {
        return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 0;
    }

    // Reads a big-endian int; bytes past the end of the array count as 0.
    public static int readIntBEAt(byte[] array, int offset) {
        byte[] data = new byte[4];
        // Fills from the last byte backwards. With array {1, 2, 3} and offset 1 the bytes are {2,
        // 3, 0, 0}, giving 0x02030000. A negative offset still throws.
        for (int i = 3, total = offset + 3; i >= 0; i--, total--) {
            if (total < array.length) {
                data[i] = array[total];
            } else {
                data[i] = 0;
            }
        }
        return ((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) + ((data[2] & 0xff) << 8) + (data[3] & 0xff);
    }

    public static void writeShortBE(byte[] data, int offset, short value) {
        data[offset + 0] = (byte) (value >> 8);
        data[offset + 1] = (byte) (value >> 0);
    }

    /**
     * Sequential cursor over buffer. skip() does no bounds check. Every read except readInt
     * throws once it passes the end.
     */
    public static class ByteArrayReader {

        public byte[] buffer;
        private int position;

        public ByteArrayReader(byte[] buffer) {
            this.buffer = buffer;
            this.position = 0;
        }

        public void skip(int step) {
            position += step;
        }

        public byte readByte() {
            return buffer[position++];
        }

        /**
         * Maps negative bytes into 128..255, so 0xF0 gives 240.
         */
        public int readUnsignedByte() {
            byte result = buffer[position++];
            if (result >= 0) {
                return result;
            } else
                return result & 0xff;
        }

        public short readShort() {
            short ret = readShortBE(buffer, position);
            position += 2;
            return ret;
        }

        public int readShortLE() {
            int ret = ByteUtils.readShortLE(buffer, position);
            position += 2;
            return ret;
        }

        public int readInt() {
            int ret = readIntBEAt(buffer, position);
            position += 4;
            return ret;
        }

        /**
         * Decodes with the charset that StringUtil.detectCharset reports; if there is none, or it
         * is unsupported, the result is empty. The text is trimmed and then cut at the first NUL.
         * The position always advances by length, whatever was decoded.
         */
        public String readString(int length) {
            byte[] buf = new byte[length];
            System.arraycopy(buffer, position, buf, 0, length);

            String codeC = StringUtil.detectCharset(buf);
            String str = "";
            if (!TextUtils.isEmpty(codeC)) {
                try {
                    str = new String(buf, 0, length, codeC);
                    str = str.trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            AppLogger.info("CustomInputStream", "str ====== " + str  + " encode: " + codeC);
            int index = str.indexOf("\0");
            if (index != -1) {
                str = str.substring(0, index);
            }
            position = position + length;
            return str;
        }
    }

    /**
     * Reads the first four bytes as a big-endian int. With fewer than four, EOFException (an
     * IOException) is caught and 0 is returned.
     */
    public static int readIntFromStream(byte[] buffer) {
        int value = 0;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            value = dis.readInt();
            bais.close();
            System.out.println("整数为： " + value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
