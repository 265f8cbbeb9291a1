package com.tg.ad.core.common.mmkv

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in MMKV under [key] (in the file [mmkvId], or MMKV's default file), read back
 * as [default] while unset. Where MMKV can't be opened (not initialised, or its native library
 * missing) the value lives in memory for this run.
 */
class MMKVDelegates<T>(
    private val key: String,
    private val default: T,
    private val mmkvId: String? = null,
) : ReadWriteProperty<Any?, T> {

    private val mmkv: MMKV? by lazy {
        try {
            if (mmkvId == null) MMKV.defaultMMKV() else MMKV.mmkvWithID(mmkvId)
        } catch (e: Throwable) {
            null
        }
    }

    private var memoryValue: T = default

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val kv = mmkv ?: return memoryValue
        return when (default) {
            is Boolean -> kv.decodeBool(key, default)
            is Int -> kv.decodeInt(key, default)
            is Long -> kv.decodeLong(key, default)
            is Float -> kv.decodeFloat(key, default)
            is String -> kv.decodeString(key, default)
            else -> throw IllegalArgumentException("MMKVDelegates: unsupported type of $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val kv = mmkv
        if (kv == null) {
            memoryValue = value
            return
        }
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            else -> throw IllegalArgumentException("MMKVDelegates: unsupported type of $key")
        }
    }
}
