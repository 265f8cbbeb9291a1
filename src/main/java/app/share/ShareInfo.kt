/*
 * Describes one share entry with its id, time, integer type, and the sharing user's nickname and
 * id.
 */
package app.share

import com.google.gson.annotations.SerializedName

/**
 * An explicit JSON null still becomes null here rather than the default.
 */
data class ShareInfo(
    @SerializedName("share_id")
    var shareId: Int? = 0,
    @SerializedName("share_time")
    var shareTime: String? = "",
    @SerializedName("share_type")
    var shareType: Int? = 0,
    @SerializedName("nickname")
    var nickName: String? = "",
    @SerializedName("user_id")
    var userId: Int? = 0,
){
    companion object {
        const val VALUE_ZERO = 0
        const val VALUE_ONE = 1
        const val VALUE_TWO = 2
    }
}
