package com.brirolin.feature.device.query

import api.DeviceApi
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.data.structure.DeviceBasicResp
import com.google.gson.Gson
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable

/**
 * Looks one device of the account up by its uuid, through the device list filtered to that uuid.
 */
object DeviceQuery {

    /**
     * One answer: the device, or a failed response when the request fails or the account has no
     * device with this uuid.
     */
    fun querySingle(uuid: String): Observable<RxResponse<DeviceItem>> =
        DeviceApi.queryOldApiVersion(1, 1, "", uuid).map { response ->
            val row = response.content?.getAsJsonArray("list")?.firstOrNull()
            if (!response.isSuccess || row == null) {
                RxResponse.createFailed(response.errorCode, response.errorMsg) as RxResponse<DeviceItem>
            } else {
                RxResponse.createSuccess(toDeviceItem(Gson().fromJson(row, DeviceBasicResp::class.java))) as RxResponse<DeviceItem>
            }
        }
}
