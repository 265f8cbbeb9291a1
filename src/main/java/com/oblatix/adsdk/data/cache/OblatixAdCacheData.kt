/*
 * Typed accessor for one cache entry in the container from OblatixAdDataInstance, which can be split
 * per item by appending "_" and an item key. A read checks the in-memory map first and, under
 * PERSIST_STORAGE, falls back to the persistent store. There it decodes primitives and String
 * directly and other types from Gson JSON using type. A write updates memory at once and hands the
 * persistent write to executeTask, so a get right after a set is served from memory. Under
 * MEMORY_CACHE nothing reaches persistent storage.
 */
package com.oblatix.adsdk.data.cache

import android.content.SharedPreferences
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.ext.executeTask
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/**
 * type must describe T at runtime: it picks the decoder on read and is the Gson target for
 * non-primitive values. defaultValue is returned whenever no value is found, and it is never put
 * into the memory map.
 */
class OblatixAdCacheData<T>(
    private val key: String,
    private val cachePolicy: CachePolicy,
    private val userData: Boolean,
    internal val type: Type,
    private val defaultValue: T?
) {

    fun get(): T? {
        return get(null)
    }

    fun set(value: T?) {
        set(null, value)
    }

    /**
     * Example: key "ad" with itemKey "42" reads "ad_42", while a null or empty itemKey reads "ad"
     * itself.
     */
    fun get(itemKey: String?): T? {
        val realKey = if(itemKey.isNullOrEmpty()){
            key
        } else {
            "${key}_$itemKey"
        }
        val instance = OblatixAdDataInstance
        val mMemoryCache = instance.cacheData.moduleMemoryCache
       val modulePersistStorage = instance.cacheData.getModulePersistStorage(instance.application)
        // A memory hit skips storage entirely, so for the same key the in-memory value always wins
        // over the persisted one.
        var value = mMemoryCache[realKey]
        // values loaded from persistent storage are not put back into the memory cache
        var needDUserData = true
        // Storage is consulted only on a memory miss. Under MEMORY_CACHE a miss goes straight to
        // defaultValue.
        if(modulePersistStorage != null && value == null){
            if(cachePolicy == CachePolicy.PERSIST_STORAGE) {
                try {
                    if(modulePersistStorage.contains(realKey)){
                        // contains() guards the typed getters, whose fallback defaults (0, false,
                        // 0L) could not otherwise be told apart from a real stored value.
                        needDUserData = false
                        // The MMKV calls are used only when the store really is an MMKV instance.
                        // A SharedPreferences fallback takes the else branch even when MMKV is
                        // supported.
                        if (SdkClientManager.isSupportMMKV() && modulePersistStorage is MMKV) {
                            // type is compared with the primitive classes, so an entry holding Int
                            // must be built with Int::class.javaPrimitiveType rather than the
                            // boxed class, or it falls through to JSON decoding.
                            if (type == Int::class.javaPrimitiveType) {
                                value = modulePersistStorage.decodeInt(realKey)
                            } else if (type == Boolean::class.javaPrimitiveType) {
                                value = modulePersistStorage.decodeBool(realKey)
                            } else if (type == Long::class.javaPrimitiveType) {
                                value = modulePersistStorage.decodeLong(realKey)
                            } else if (type == Float::class.javaPrimitiveType) {
                                value = modulePersistStorage.decodeFloat(realKey)
                            } else if (type == Double::class.javaPrimitiveType) {
                                value = modulePersistStorage.decodeDouble(realKey)
                            } else if (type == String::class.java) {
                                value = modulePersistStorage.decodeString(realKey)
                            } else {
                                // Non-primitive types are stored as JSON strings. A missing string
                                // leaves value null, so defaultValue is returned.
                                val jsonValue = modulePersistStorage.decodeString(realKey, null)
                                jsonValue?.let {
                                    value = instance.gson.fromJson<T>(it, type)
                                }
                            }
                        } else {
                            if (type == Int::class.javaPrimitiveType) {
                                value = modulePersistStorage.getInt(realKey, 0)
                            } else if (type == Boolean::class.javaPrimitiveType) {
                                value = modulePersistStorage.getBoolean(realKey, false)
                            } else if (type == Long::class.javaPrimitiveType) {
                                value = modulePersistStorage.getLong(realKey, 0L)
                            } else if (type == Float::class.javaPrimitiveType) {
                                value = modulePersistStorage.getFloat(realKey, 0f)
                            } else if (type == String::class.java) {
                                value = modulePersistStorage.getString(realKey, null)
                            } else {
                                val jsonValue = modulePersistStorage.getString(realKey, null)
                                jsonValue?.let {
                                    value = instance.gson.fromJson<T>(it, type)
                                }
                            }
                        }
                    }
                } catch (ignored : Exception){
                    // A decoding failure, such as malformed JSON or a class mismatch, is printed
                    // and the getter then returns defaultValue.
                    ignored.printStackTrace()
                }
            }
        }
        if(value != null){
            if(needDUserData){
                mMemoryCache[realKey] = value
            }
            // The cast is unchecked, so a mismatch between T and the stored value's class shows up
            // only where the caller uses the result.
            return value as T?
        }
        return defaultValue
    }

    /**
     * Memory is updated synchronously before the persistent write is queued, so readers in this
     * process see the new value at once while storage catches up later.
     */
    fun set(itemKey: String?, value: T?) {
        val realKey = if(itemKey.isNullOrEmpty()){
            key
        } else {
            "${key}_$itemKey"
        }
        val instance = OblatixAdDataInstance
        val mMemoryCache = instance.cacheData.moduleMemoryCache
        val modulePersistStorage = instance.cacheData.getModulePersistStorage(instance.application)
        // ConcurrentHashMap rejects null values, so null acts as a delete in memory and, under
        // PERSIST_STORAGE, in storage too.
        if(value == null){
            mMemoryCache.remove(realKey)
        } else {
            mMemoryCache[realKey] = value
        }

        if(modulePersistStorage != null) {
            if(cachePolicy == CachePolicy.PERSIST_STORAGE) {
                // Exceptions thrown inside the queued task are caught and printed here and never
                // reach the caller of set.
                executeTask{
                    try {
                        if(value == null){
                            if (SdkClientManager.isSupportMMKV() && modulePersistStorage is MMKV) {
                                modulePersistStorage.remove(realKey)
                            }else {
                                modulePersistStorage.edit().remove(realKey).apply()
                            }
                        } else {
                            if (SdkClientManager.isSupportMMKV() && modulePersistStorage is MMKV) {
                                // The boxed runtime class is mapped to its primitive class so that
                                // it matches the constants get() checks. For value 5, Integer maps
                                // to int and encode(String, Int) is chosen. String has no
                                // primitive type, so it falls back to String::class.java.
                                when (value::class.javaPrimitiveType ?: value::class.java) {
                                    Int::class.javaPrimitiveType -> {
                                        modulePersistStorage.encode(realKey, value as Int)
                                    }
                                    Boolean::class.javaPrimitiveType -> {
                                        modulePersistStorage.encode(realKey, value as Boolean)
                                    }
                                    Long::class.javaPrimitiveType -> {
                                        modulePersistStorage.encode(realKey, value as Long)
                                    }
                                    Float::class.javaPrimitiveType -> {
                                        modulePersistStorage.encode(realKey, value as Float)
                                    }
                                    Double::class.javaPrimitiveType -> {
                                        modulePersistStorage.encode(realKey, value as Double)
                                    }
                                    String::class.java -> {
                                        modulePersistStorage.encode(realKey, value as String)
                                    }
                                    else -> {
                                        // Any other class, such as a list or data class, is
                                        // written as Gson JSON, which get() reads back using type.
                                        modulePersistStorage.encode(realKey, instance.gson.toJson(value))
                                    }
                                }
                            } else {
                                // All puts go through one editor and are committed with apply(),
                                // which updates the in-memory preferences at once and writes to
                                // disk asynchronously.
                                val editor = modulePersistStorage.edit()
                                when (value::class.javaPrimitiveType ?: value::class.java) {
                                    Int::class.javaPrimitiveType -> {
                                        editor.putInt(realKey, value as Int)
                                    }
                                    Boolean::class.javaPrimitiveType -> {
                                        editor.putBoolean(realKey, value as Boolean)
                                    }
                                    Long::class.javaPrimitiveType -> {
                                        editor.putLong(realKey, value as Long)
                                    }
                                    Float::class.javaPrimitiveType -> {
                                        editor.putFloat(realKey, value as Float)
                                    }
                                    String::class.java -> {
                                        editor.putString(realKey, value as String)
                                    }
                                    else -> {
                                        val jsonValue = instance.gson.toJson(value)
                                        editor.putString(realKey, jsonValue)
                                    }
                                }
                                editor.apply()
                            }
                        }
                    } catch (ignored : Exception){
                        ignored.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * MEMORY_CACHE keeps the value only in the container's in-memory map. PERSIST_STORAGE also
     * mirrors every write and delete to the module's persistent store.
     */
    enum class CachePolicy{
        MEMORY_CACHE,
        PERSIST_STORAGE
    }

}
