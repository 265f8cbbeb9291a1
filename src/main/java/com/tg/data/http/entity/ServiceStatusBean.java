package com.tg.data.http.entity;

/**
 * The state of one service of a device: type names the service, status one of "normal",
 * "about_to_expire", "expired", "trial" and "nonactivated".
 */
public class ServiceStatusBean {
    private String type;
    private String status;
    private String url;
    private String msg;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isNormal() {
        return "normal".equals(status);
    }

    public boolean isAboutToExpire() {
        return "about_to_expire".equals(status);
    }

    public boolean isExpired() {
        return "expired".equals(status);
    }

    public boolean isInTrial() {
        return "trial".equals(status);
    }

    public boolean isNonactivated() {
        return "nonactivated".equals(status);
    }
}
