package com.tg.data.http.entity;

/**
 * Answer to a bind: the bound device's id and online state, and for 4G devices the SIM's iccid,
 * its real-name auth status and whether a free notice plan comes with it.
 */
public class BindDeviceBean {
    private long id;
    private int is_online;
    private String iccid;
    private int auth_status;
    private int is_notice_free_combo;

    public long getId() {
        return id;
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
