/*
 * Carries the same SIM and online fields as a bind answer, plus the matched device's uuid and
 * type. It has only getters and no constructor, so its values come solely from deserialization and
 * are never changed by the app.
 */
package com.tg.data.http.entity;

/**
 * Answer to a binding match: the device that came online with the bind token.
 */
public class DeviceMatchBean {
    private long id;
    private String uuid;
    private String device_type;
    private int is_online;
    private String iccid;
    private int auth_status;
    private int is_notice_free_combo;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getIs_online() {
        return is_online;
    }

    public String getIccid() {
        return iccid;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public int getIs_notice_free_combo() {
        return is_notice_free_combo;
    }
}
