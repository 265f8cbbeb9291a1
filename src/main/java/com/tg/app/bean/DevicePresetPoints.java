package com.tg.app.bean;

import com.tg.app.camera.AVIOCTRLDEFs;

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
}
