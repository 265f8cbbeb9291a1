package com.tg.app.bean;

import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * A PTZ preset point of a device (by uuid): its number, name, flags (bit 0 = enabled) and the
 * position x, y, z it moves to.
 */
@Entity
public class DevicePresetPoints {
    @Id
    public long id;
    public String uuid;
    public String name;
    public int num;
    public int flags;
    public float x;
    public float y;
    public float z;
    @Transient
    public AVIOCTRLDEFs.Vector3f pos;

    /** The record of this point for a preset command of posType (the layout parsePresetPoints reads). */
    public byte[] parseContentEx(int posType) {
        return buildRecord(posType, flags);
    }

    /** The same record with the enabled bit cleared, which removes the point on the device. */
    public byte[] parseDeleteContent(int posType) {
        return buildRecord(posType, flags & ~1);
    }

    /** The thumbnail kept for this point: per camera and point number; null without a camera. */
    public String getFileName(Camera camera) {
        if (camera == null) {
            return null;
        }
        return "preset_" + camera.uid + "_" + num;
    }

    private byte[] buildRecord(int posType, int recordFlags) {
        int size = posType == 1 ? 36 : posType == 3 ? 4 : posType == 4 ? 16 : 48;
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) recordFlags);
        buffer.putShort((short) num);
        if (posType != 1 && posType != 3) {
            buffer.putFloat(pos != null ? pos.x : x);
            buffer.putFloat(pos != null ? pos.y : y);
            buffer.putFloat(pos != null ? pos.z : z);
        }
        if (posType != 3 && posType != 4 && name != null) {
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            buffer.put(nameBytes, 0, Math.min(nameBytes.length, 31));
        }
        return buffer.array();
    }
}
