/*
 * Holds one page of devices as Gson parses it: the total count from "total" and the page's Device
 * entries from "list".
 */
package com.brirolin.module.camera.query

import com.google.gson.annotations.SerializedName
import com.brirolin.base.toolkit.NotProguard
import com.brirolin.core.data.structure.Device

@NotProguard
data class CoreDevicePaginationResp(@SerializedName("total")
                                    var total: Int? = 0,
                                    @SerializedName("list")
                                    var devices: List<Device>? = listOf())
