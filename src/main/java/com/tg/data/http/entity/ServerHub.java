package com.tg.data.http.entity;

/**
 * The hub's answer: the hosts this app talks to. api is the business host, openapi the open API
 * host, reg the long-connection (socket) url, h5 the web-page host and stat the log upload host;
 * region names the region the hub chose.
 */
public class ServerHub {
    private String api;
    private String openapi;
    private String region;
    private String reg;
    private String h5;
    private String stat;

    public String getApi() {
        return api;
    }

    public String getOpenapi() {
        return openapi;
    }

    public String getRegion() {
        return region;
    }

    public String getReg() {
        return reg;
    }

    public String getH5() {
        return h5;
    }

    public String getStat() {
        return stat;
    }

    @Override
    public String toString() {
        return "ServerHub{api='" + api + "', openapi='" + openapi + "', region='" + region
                + "', reg='" + reg + "', h5='" + h5 + "', stat='" + stat + "'}";
    }
}
