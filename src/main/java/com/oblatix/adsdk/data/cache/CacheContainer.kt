/*
 * Holds one module's caches: a concurrent in-memory map created on first access, and a persistent
 * key-value store opened lazily under the module name plus "_module". MMKV is tried first, and
 * private SharedPreferences is used as the fallback.
 */
package com.oblatix.adsdk.data.cache

import android.content.Context
import android.content.SharedPreferences
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

class CacheContainer (private val moduleName: String) {
    private var modulePersistStorage: SharedPreferences? = null
    val moduleMemoryCache: MutableMap<String, Any?> by kotlin.lazy {
        ConcurrentHashMap<String, Any?>()
    }
    /**
     * The store is kept after the first success. While MMKV is unavailable or throws and context
     * is null, this returns null and tries again on the next call.
     */
    fun getModulePersistStorage(context: Context?): SharedPreferences? {
        if(modulePersistStorage == null){
            //尝试使用MMKV
            if (SdkClientManager.isSupportMMKV()) {
                try {
                    modulePersistStorage = MMKV.mmkvWithID(moduleName + "_module")
                } catch (ignored : Throwable){
                    ignored.printStackTrace()
                }
            }
            if(modulePersistStorage == null){
                context?.let {
                    modulePersistStorage = context.getSharedPreferences(
                        moduleName + "_module",
                        Context.MODE_PRIVATE
                    )
                }
            }
        }
        return modulePersistStorage
    }
}
