package com.brirolin.core.data.structure

import com.google.gson.annotations.SerializedName
import com.welveto.custom.base.RtcIceServer

/**
 * A device as the core SDK sees it: identity, how to reach it (p2p id and platform, relay,
 * WebRTC ice servers) and its state. The JSON keys are the server's device keys, the same as
 * DeviceItem's.
 */
class Device {
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("device_type")
    var productType: String? = null
    @SerializedName("image_path")
    var cover: String? = null
    @SerializedName("abilities")
    var abilities: String? = null
    @SerializedName("attrs")
    var attributes: String? = null
    @SerializedName("password")
    var password: String? = null
    @SerializedName("p2p_id")
    var p2pId: String? = null
    @SerializedName("p2p_platform")
    var p2pPlatform: String? = null
    @SerializedName("p2p_type")
    var p2pType: String? = null
    @SerializedName("des_key")
    var decryptKey: String? = null
    @SerializedName("preconnect")
    var preConnect: Int = 0
    @SerializedName("tg_relay")
    var relay: String? = null
    /** 1 when the device is online. */
    @SerializedName("is_online")
    var isOnlineValue: Int = 0
    /** 1 = the account owns the device, 2 = it is shared with the account. */
    @SerializedName("bind_type")
    var bindType: Int = 0
    @SerializedName("tg_webrtc")
    var iceServers: List<RtcIceServer>? = null

    fun online(): Boolean = isOnlineValue == 1

    fun ownByShare(): Boolean = bindType == 2

    /** Takes every field of other, which a fresh query returned. */
    fun copy(other: Device?) {
        if (other == null) return
        id = other.id
        uuid = other.uuid
        name = other.name
        productType = other.productType
        cover = other.cover
        abilities = other.abilities
        attributes = other.attributes
        password = other.password
        p2pId = other.p2pId
        p2pPlatform = other.p2pPlatform
        p2pType = other.p2pType
        decryptKey = other.decryptKey
        preConnect = other.preConnect
        relay = other.relay
        isOnlineValue = other.isOnlineValue
        bindType = other.bindType
        iceServers = other.iceServers
    }

    override fun toString(): String {
        return "Device(id=$id, uuid=$uuid, name=$name, productType=$productType, online=$isOnlineValue)"
    }
}
