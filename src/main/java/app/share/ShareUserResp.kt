/*
 * Wraps the ShareInfo entries read from the JSON key items.
 */
package app.share

import com.google.gson.annotations.SerializedName

data class ShareUserResp(
    @SerializedName("items")
    var list: List<ShareInfo>? = null
)
