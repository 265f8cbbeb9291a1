package com.tg.app.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * When a device (by uuid) was last told to reboot (epoch ms).
 */
@Entity
public class DeviceReboot {
    @Id
    public long id;
    public String uuid;
    public long createdAt;
}
