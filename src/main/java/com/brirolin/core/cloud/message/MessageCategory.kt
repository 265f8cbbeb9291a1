/*
 * Gson-mapped category entry that pairs a tag label with a name and an icon string.
 */
package com.brirolin.core.cloud.message

import com.google.gson.annotations.SerializedName

data class MessageCategory(
    @SerializedName("tag")
    var categoryLabel: String? = "",

    @SerializedName("name")
    var categoryName: String? = "",

    @SerializedName("icon")
    var categoryIcon: String? = ""
)
