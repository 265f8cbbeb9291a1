/*
 * Parses a raw AV frame header array into public fields in its constructor: single bytes at
 * offsets 0 to 2, a remapped byte at 4, a 3-byte size, and ints at 8 and 12.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;

public class AvFrameHeader {

    private String TAG = "AVFrameHeader";

    public int codecId;
    public byte enable;

    public int frameType;

    public int flags;

    public int dataSize;

    public int timestamp;

    public int frameNo;

    public AvFrameHeader(byte[] data) {

        codecId = data[0] & 0xFF;
        frameType = data[1] & 0xFF;
        flags = (data[2] & 0xFF);


        // Byte 4 is remapped: 0 becomes 1, 1 becomes 2, and any other value is kept as is.
        if (data[4] == 0) {
            enable = 1;
        } else if (data[4] == 1) {
            enable = 2;
        } else {
            enable = data[4];
        }

        AppLogger.debug(TAG, "receiveIOCtrlData enable ==  " + enable);

        // 24-bit little-endian size from bytes 5 to 7; e.g. 0x10, 0x27, 0x00 gives 10000.
        dataSize = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8) | ((data[7] & 0xFF) << 16);

        timestamp = ByteConverter.readIntLE(data,8);

        frameNo = ByteConverter.readIntLE(data,12);

    }

}
