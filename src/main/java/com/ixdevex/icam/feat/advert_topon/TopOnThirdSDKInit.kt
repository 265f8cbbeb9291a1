package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import com.ixdevex.icam.feat.advert.OAIDHelper

/**
 * Starts what the mediated networks need besides the mediation SDK: the device's OAID, read
 * once through [OAIDHelper] (an all-zero placeholder counts as none) and kept for the networks'
 * privacy settings.
 */
object TopOnThirdSDKInit {
    @Volatile
    private var deviceOAID: String? = null

    @JvmStatic
    fun init(context: Context) {
        OAIDHelper.getInstance().getDeviceIds(context.applicationContext, object : OAIDHelper.AppIdsUpdater {
            override fun onIdsValid(ids: String) {
                deviceOAID = Regex("\"OAID\":([^,}]*)").find(ids)?.groupValues?.get(1)
                    ?.takeUnless { it.isBlank() || it.all { c -> c == '0' || c == '-' } }
            }
        })
    }

    @JvmStatic
    fun getDeviceOAID(): String? = deviceOAID
}
