package com.tg.data.http.entity;

/**
 * A device the account has bound before.
 */
public class BindHistryBean {
    private String uuid;
    private String device_type;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDevice_type() {
        return device_type;
    }
}
