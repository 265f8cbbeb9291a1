package com.tg.icam.core.feat.advert

import android.content.Context
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Keeps advert config objects in the app's preferences (as JSON, one key each) and fetches the
 * platform configuration from the open API host given to [TGAdvertManager.init].
 */
object TGAdvertConfig {
    private const val PREFS_NAME = "tg_advert_config"
    private const val CONFIG_PATH = "advert/config"
    private val gson = Gson()
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    }

    /** Answer of [require]: [data] is the [TGADConfigEntity] when [success]. */
    class Resp(val success: Boolean, val data: Any?)

    @JvmStatic
    fun <T> getAdObject(context: Context, key: String, clazz: Class<T>): T? {
        val json = prefs(context).getString(key, null) ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> getAdObject(context: Context, clazz: Class<T>): T? = getAdObject(context, clazz.name, clazz)

    @JvmStatic
    fun saveAdObject(context: Context, key: String, value: Any?) {
        val editor = prefs(context).edit()
        if (value == null) editor.remove(key) else editor.putString(key, gson.toJson(value))
        editor.apply()
    }

    @JvmStatic
    fun saveAdObject(context: Context, value: Any?) {
        if (value != null) saveAdObject(context, value.javaClass.name, value)
    }

    /**
     * Asks the open API host for the platform configuration and hands the answer to [callback] on
     * the calling thread; a null answer when no host was set.
     */
    @JvmStatic
    fun require(context: Context, callback: (Resp?) -> Unit) {
        val url = TGAdvertManager.host.trimEnd('/').plus("/$CONFIG_PATH").toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("appId", TGAdvertManager.appId)
            ?.addQueryParameter("language", TGAdvertManager.language)
            ?.addQueryParameter("testMode", TGAdvertManager.testMode.toString())
            ?.build()
        if (url == null) {
            callback(null)
            return
        }
        val resp = try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful && body != null) {
                    Resp(true, gson.fromJson(body, TGADConfigEntity::class.java))
                } else {
                    Resp(false, null)
                }
            }
        } catch (e: Exception) {
            Resp(false, null)
        }
        callback(resp)
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
