package com.tg.data.http.entity;

import com.tg.appcommon.android.ByteConverter;

/**
 * The set-OSD command's payload for one item, in the layout the device's OSD answer uses for
 * its items: itemId and flags (shorts), type (int), then x, y (shorts), alignment and 3 reserved
 * bytes when flags is 1, else pos (int); then len (int) and the text bytes, padded to 4.
 */
public class SetOsdReqBean {

    public static byte[] parseContent(OsdItem item) {
        byte[] text = item.data == null ? new byte[0] : item.data;
        int padded = (text.length + 3) / 4 * 4;
        byte[] out = new byte[20 + padded];
        System.arraycopy(ByteConverter.shortToBytesLE(item.itemId), 0, out, 0, 2);
        System.arraycopy(ByteConverter.shortToBytesLE(item.flags), 0, out, 2, 2);
        System.arraycopy(ByteConverter.intToBytesLE(item.type), 0, out, 4, 4);
        if (item.flags == 1) {
            System.arraycopy(ByteConverter.shortToBytesLE(item.x), 0, out, 8, 2);
            System.arraycopy(ByteConverter.shortToBytesLE(item.y), 0, out, 10, 2);
            out[12] = item.alignment;
            System.arraycopy(item.reserved, 0, out, 13, Math.min(3, item.reserved.length));
        } else {
            System.arraycopy(ByteConverter.intToBytesLE(item.pos), 0, out, 8, 4);
        }
        System.arraycopy(ByteConverter.intToBytesLE(text.length), 0, out, 16, 4);
        System.arraycopy(text, 0, out, 20, text.length);
        return out;
    }
}
