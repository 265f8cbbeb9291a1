package com.brirolin.module.device.info.name;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import io.reactivex.Observable;

/** Renames a device on the server; the outcome, failures included, arrives as one RxResponse. */
public interface DeviceNameModifyService {
    Observable<RxResponse<ChangeDeviceNameBean>> request(String deviceId, String deviceName);
}
