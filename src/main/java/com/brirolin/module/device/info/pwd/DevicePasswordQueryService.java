package com.brirolin.module.device.info.pwd;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.bean.DeviceItem;

import io.reactivex.Observable;

/** Reads a device (with its password) from the server; the outcome arrives as one RxResponse. */
public interface DevicePasswordQueryService {
    Observable<RxResponse<DeviceItem>> query(String deviceId);
}
