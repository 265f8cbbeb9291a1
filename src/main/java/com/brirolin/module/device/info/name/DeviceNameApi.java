/*
 * Contract for renaming a device, returning an Observable of a wrapped result rather than the raw
 * reply.
 */
package com.brirolin.module.device.info.name;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import io.reactivex.Observable;

public interface DeviceNameApi {

    Observable<RxResponse<ChangeDeviceNameBean>> changeName(String deviceId, String newName);

}
