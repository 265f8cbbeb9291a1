/*
 * Gson model binding the JSON keys "space" and "space_config" to a string list and an AdBean map.
 */
package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

data class TGAdBean(
    @SerializedName("space")
    var list: List<String>? = arrayListOf(),
    @SerializedName("space_config")
    var hashMap: HashMap<String, AdBean>? = HashMap()
) : TGProguardKeep
