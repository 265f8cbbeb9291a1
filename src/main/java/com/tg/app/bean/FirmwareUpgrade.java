package com.tg.app.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A firmware upgrade under way on a device: progress (0-100), status, the version it runs and the
 * one it goes to, and when it started and last changed (epoch ms).
 */
@Entity
public class FirmwareUpgrade {
    @Id
    public long id;
    public long deviceId;
    public String deviceUuid;
    public int progress;
    public int status;
    public String realVersion_no;
    public String targetVersion_no;
    public long created_at;
    public long updated_at;
}
