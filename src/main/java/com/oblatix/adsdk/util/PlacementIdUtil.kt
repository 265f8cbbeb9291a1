/*
 * Reads two string values from the application's manifest meta-data.
 */
package com.oblatix.adsdk.util

import android.content.Context
import android.content.pm.PackageManager

/** The mediation (AnyThink) app id and key, from the app's manifest meta-data. */
object PlacementIdUtil {
    /**
     * Returns an empty string when there is no meta-data, when the key is absent or holds a
     * non-string value, or when the lookup throws, so callers cannot tell these cases apart.
     */
    private fun metaData(context: Context, name: String): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(name) ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getAppId(context: Context): String = metaData(context, "oblatix.anythink.app_id")

    @JvmStatic
    fun getAppKey(context: Context): String = metaData(context, "oblatix.anythink.app_key")
}
