package com.tg.data.http.entity;

import com.welveto.custom.base.AiSeviceInfo;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;

/**
 * The cloud services a device has: storage, SIM and car.
 */
public class ServiceInfoBean {
    public ServiceInfo server_data;
    public AiSeviceInfo sim_server_data;
    public CarServerData car_server_data;
}
