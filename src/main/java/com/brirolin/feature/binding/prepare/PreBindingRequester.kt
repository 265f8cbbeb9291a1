/*
 * Builds a binding configuration in steps: it checks the stored session for a pairing id, asks the
 * backend for a pre-bind token while sending the device time zone, then passes the Wi-Fi name,
 * password, pairing id and token to ConfigurationBuilder. The caller gets each outcome through one
 * Consumer of Resp<String>. Server failures keep their code and message, and local failures use
 * code -1.
 */
package com.brirolin.feature.binding.prepare

import android.text.TextUtils
import androidx.core.util.Consumer
import com.google.gson.annotations.SerializedName
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.data.structure.Resp
import configuration.ConfigurationBuilder
import java.util.TimeZone
import store.BindingStore

object PreBindingRequester {

    private fun handleTokenResponse(
        consumer: Consumer<Resp<String>>,
        response: HttpResponse,
    ) {
        if (response.isSuccess) {
            val token = response.parse(PreBindingResp::class.java)?.token
            // A successful response that has no token, or that parse returns null for, is reported
            // as error -1 and not as an empty success.
            if (null != token) {
                consumer.accept(Resp.success(token))
            } else consumer.accept(Resp.error(-1, "token response empty"))
        } else {
            consumer.accept(
                Resp.error(
                    response.code ?: -1,
                    response.message ?: ""
                )
            )
        }
    }

    private fun handleConfigResponse(
        wifiName: String,
        wifiPassword: String,
        pairingId: Int,
        consumer: Consumer<Resp<String>>,
        resp: Resp<String>,
    ) {
        // A configuration is built only for a success with non-empty data. Any other Resp,
        // including a success with empty data, goes to the consumer unchanged.
        if (resp.success && !TextUtils.isEmpty(resp.data)) {
            val configuration = ConfigurationBuilder.buildConfiguration(
                wifiName, wifiPassword, pairingId.toString(),
                resp.data ?: ""
            )
            consumer.accept(Resp.success(configuration))
        } else consumer.accept(resp)
    }

    private fun fetchPreBindToken(consumer: Consumer<Resp<String>>) {
        // The tz value is the short non-daylight display name, a comma, then the zone id.
        val timezoneCountryCode = TimeZone.getDefault()
            .getDisplayName(false, TimeZone.SHORT) +
                "," + TimeZone.getDefault().id
        ApiRequestFactory.newDefaultBuilder()
            .path("/v2/device/pre-bind")
            .param("tz", timezoneCountryCode)
            .onResponse { response ->
                handleTokenResponse(consumer, response)
            }
    }

    /**
     * Starts the pre-binding flow and delivers the binding configuration to [consumer].
     */
    fun startPreBinding(
        wifiName: String,
        wifiPassword: String,
        consumer: Consumer<Resp<String>>
    ) {
        // A missing session and a pairing id of 0 are handled the same way: the consumer gets an
        // error and no request is sent.
        val pairingId = BindingStore.session?.pairingId ?: 0
        if (pairingId == 0) consumer.accept(Resp.error(-1, "token not configured"))
        else fetchPreBindToken { resp ->
            handleConfigResponse(wifiName, wifiPassword, pairingId, consumer, resp)
        }
    }

    private data class PreBindingResp(
        @SerializedName("token") var token: String? = "",
        /**
         * Expiry in seconds.
         */
        @SerializedName("expires_in") var expiresInSeconds: String? = "",
    )
}
