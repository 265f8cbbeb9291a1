/*
 * Plain data holder that groups a device's service records (bought, storage, ai, sim, car, notice)
 * with several boolean flags and one string; its only logic is a text dump.
 */
package com.tg.data.http.entity;

import com.welveto.custom.base.AiSeviceInfo;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.DeviceNoticeBean;
import com.welveto.custom.base.ServiceInfo;

public class DeviceServiceStatusBean {

    public DeviceServiceBoughtStatusBean bought;
    public ServiceInfo storage;
    public AiSeviceInfo ai;
    public AiSeviceInfo sim;
    public CarServerData car;
    public DeviceNoticeBean notice;

    public boolean need_auth;
    public boolean about_to_expire;
    public boolean is_online;
    public boolean is_directional;
    public boolean is_super_ai;
    public String foreign_service_hook;




    @Override
    public String toString() {
        // Joins every field into one string. Nested objects add their own toString text and null
        // references print as "null", so it works on a half-filled object.
        return "DeviceServiceStatusBean{" +
                "bought=" + bought +
                ", storage=" + storage +
                ", ai=" + ai +
                ", sim=" + sim +
                ", car=" + car +
                ", notice=" + notice +
                ", need_auth=" + need_auth +
                ", about_to_expire=" + about_to_expire +
                ", is_online=" + is_online +
                ", is_directional=" + is_directional +
                ", is_super_ai=" + is_super_ai +
                ", foreign_service_hook=" + foreign_service_hook +
                '}';
    }
}
