/*
 * Holds a share code's creation and expiry values, device names, and owner nickname and user id,
 * each read from a snake_case JSON key.
 */
package app.share

import com.google.gson.annotations.SerializedName

data class ShareCode(
    @SerializedName("created_at")
    var createdAt: Long? = 0,
    @SerializedName("expired_at")
    var expiresAt: Long? = 0,
    @SerializedName("device")
    var deviceName: List<String>? = null,
    @SerializedName("nickname")
    var ownerNickName: String? = "",
    @SerializedName("user_id")
    var ownerUserId: Int? = 0
)
