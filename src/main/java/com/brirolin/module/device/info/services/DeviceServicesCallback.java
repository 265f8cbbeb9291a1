/*
 * Receives the outcome of a service-status request: either a map of statuses or an error message.
 */
package com.brirolin.module.device.info.services;

import com.tg.data.http.entity.DeviceServiceStatusBean;

import java.util.HashMap;

public interface DeviceServicesCallback {
    void onSuccess(HashMap<String, DeviceServiceStatusBean> content);

    void onError(String errorMsg);
}
