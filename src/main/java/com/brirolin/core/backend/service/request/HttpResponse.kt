/*
 * Models the server's JSON envelope as read by Gson. Its helpers convert the raw data element into
 * typed values and return null rather than throwing on a mismatch.
 */
package com.brirolin.core.backend.service.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.brirolin.base.toolkit.NotProguard
import java.lang.reflect.Type

@NotProguard
data class HttpResponse(
    @SerializedName("ok") var ok: Int? = 1,
    @SerializedName("code") val code: Int? = 0,
    @SerializedName("msg") val message: String? = null,
    @SerializedName("data") val data: JsonElement? = null,
    @SerializedName("status") val status: String? = null
) {
    /**
     * Parses the text of data, so a null data yields null and any Gson failure is also turned into
     * null.
     */
    fun <T> parse(clazz: Class<T>): T? {
        return try {
            RequestExecutor.gson.fromJson(data?.toString(), clazz)
        } catch (ignored: Throwable) {
            null
        }
    }

    fun <T> parse(type: Type): T? {
        return try {
            RequestExecutor.gson.fromJson<T>(data?.toString(), type)
        } catch (ignored: Throwable) {
            null
        }
    }

    fun asJsonArray(): JsonArray? {
        return if (data != null && data.isJsonArray) data.asJsonArray else null
    }

    fun asJsonObject(): JsonObject? {
        return if (data != null && data.isJsonObject) data.asJsonObject else null
    }

    /**
     * Captures a full generic type such as List<Foo> for the parse(Type) overload.
     */
    inline fun <reified T> genericType(): Type {
        return object : TypeToken<T>() {}.type
    }

    /**
     * Needs both ok == 1 and code == 200. Locally built error responses keep ok at its default of
     * 1 but have code -1, so they fail.
     */
    val isSuccess: Boolean
        get() = ok == 1 && code == 200
}
