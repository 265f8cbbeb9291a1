package com.tg.icam.core.feat.advert

import android.content.Context
import com.ixdevex.icam.feat.advert.TGAdvert
import java.util.Collections
import java.util.WeakHashMap

/**
 * App-wide advert state: whether adverts are on (the local switch in [AdvertConfig]), the config
 * reload, and the adverts made by [TGAdvertManager], which [clearAllAdvert] closes.
 */
object AdvertManager {
    private val adverts: MutableSet<TGAdvert> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    val advertEnable: Boolean
        get() = AdvertConfig.localEnable

    @JvmStatic
    fun loadConfig(context: Context) {
        AdGlobalConfig.getInstance().loadConfig(context, null)
    }

    internal fun register(advert: TGAdvert) {
        synchronized(adverts) { adverts.add(advert) }
    }

    @JvmStatic
    fun clearAllAdvert() {
        val all = synchronized(adverts) { adverts.toList().also { adverts.clear() } }
        all.forEach { it.closeAdvert() }
    }
}
