/*
 * Declares a batch lookup of service status for several devices, returned as one RxResponse that
 * holds a map of status beans.
 */
package com.brirolin.module.device.info.services;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.DeviceServiceStatusBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public interface DeviceServicesQuery {
    Observable<RxResponse<HashMap<String, DeviceServiceStatusBean>>> queryServiceStatus(List<String> uuidList);
}
