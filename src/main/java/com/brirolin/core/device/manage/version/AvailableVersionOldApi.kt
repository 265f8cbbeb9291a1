/*
 * Gson-mapped record of an available version from the older API: version number, download link,
 * size, MD5 and description, all nullable.
 */
package com.brirolin.core.device.manage.version

import com.google.gson.annotations.SerializedName

data class AvailableVersionOldApi(
    @SerializedName("version_no")
    var versionNo: String? = "",
    @SerializedName("download_link")
    var downloadUrl: String? = "",
    @SerializedName("file_size")
    var fileSize: Long? = 0,
    @SerializedName("MD5")
    var md5: String? = "",
    @SerializedName("content")
    var upgradeDesc: String? = "",
)
