/*
 * Sends a POST to the backend to bind a device by its id, with the chosen name in the body. The
 * outcome reaches the callback as a Ret. A success carries no data. A failure passes on the
 * response code and message, which default to 0 and an empty string.
 */
package com.brirolin.feature.binding.query

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.data.structure.Ret

object DeviceBinder {

    private fun handleBindResponse(
        callback: Consumer<Ret>,
        response: HttpResponse,
    ) {
        if (response.isSuccess) {
            callback.accept(Ret.success())
        } else {
            callback.accept(
                Ret.error(
                    response.code ?: 0,
                    response.message ?: ""
                )
            )
        }
    }

    fun bindDevice(deviceId: String, name: String? = "", callback: Consumer<Ret>) {
        val p = "/v2/device/bind/$deviceId"
        ApiRequestFactory.newDefaultBuilder()
            .setPath(p)
            .putString("name", name ?: "")
            .post { response ->
                handleBindResponse(callback, response)
            }
    }
}
