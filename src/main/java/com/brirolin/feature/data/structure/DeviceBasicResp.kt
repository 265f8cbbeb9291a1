package com.brirolin.feature.data.structure

import com.google.gson.annotations.SerializedName
import com.welveto.custom.base.RtcIceServer

/**
 * A device's basic record as the device query returns it. Every field is optional; the mapper
 * copies only the ones present.
 */
data class DeviceBasicResp(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("uuid") var uuid: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("device_type") var productType: String? = null,
    @SerializedName("image_path") var cover: String? = null,
    @SerializedName("abilities") var abilities: String? = null,
    @SerializedName("ai_abilities") var aiAbilities: String? = null,
    @SerializedName("attrs") var attributes: String? = null,
    @SerializedName("actived") var actived: String? = null,
    @SerializedName("bind_type") var bindType: String? = null,
    @SerializedName("is_online") var isOnline: String? = null,
    @SerializedName("is_open") var isOpen: Int? = null,
    @SerializedName("is_upgrade") var isUpgrade: Int? = null,
    @SerializedName("notice") var notice: Int? = null,
    @SerializedName("gps_model") var gpsModel: Int? = null,
    @SerializedName("preconnect") var preconnect: Int? = null,
    @SerializedName("start_time") var startTime: String? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("country") var country: String? = null,
    @SerializedName("connect_way") var connectWay: String? = null,
    @SerializedName("current_version") var versionName: String? = null,
    @SerializedName("current_version_code") var versionCode: String? = null,
    @SerializedName("des_key") var decryptKey: String? = null,
    @SerializedName("firmware_id") var firmwareId: String? = null,
    @SerializedName("has_doorlock_pwd") var hasLockPassword: Boolean? = null,
    @SerializedName("iccid") var iccid: String? = null,
    @SerializedName("p2p_id") var p2pId: String? = null,
    @SerializedName("p2p_platform") var p2pPlatform: String? = null,
    @SerializedName("p2p_type") var p2pType: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("timezone") var timezone: String? = null,
    @SerializedName("update_progress") var updateProgress: String? = null,
    @SerializedName("update_status") var updateStatus: String? = null,
    @SerializedName("tg_relay") var relay: String? = null,
    @SerializedName("tg_webrtc") var iceServers: List<RtcIceServer>? = null
)
