/*
 * JSON for the settings the core modules keep as text.
 */
package com.ixdevex.icam.core.common.serialization

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

private val gson = Gson()

@JvmName("toJsonOf")
fun Any.toJson(): String = gson.toJson(this)

fun toJson(value: Any): String = gson.toJson(value)

/** json as raw with its type arguments, e.g. (Map::class.java, String::class.java, X::class.java). */
fun fromJson(json: String, raw: Type, vararg typeArgs: Type): Any? =
    gson.fromJson(json, if (typeArgs.isEmpty()) raw else TypeToken.getParameterized(raw, *typeArgs).type)
