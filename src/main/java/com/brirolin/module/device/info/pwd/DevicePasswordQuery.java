/*
 * Declares a lookup that turns a device uuid into a stream of DeviceItem responses.
 */
package com.brirolin.module.device.info.pwd;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.bean.DeviceItem;

import io.reactivex.Observable;

public interface DevicePasswordQuery {
    Observable<RxResponse<DeviceItem>> queryDeviceItem(String uuid);
}
