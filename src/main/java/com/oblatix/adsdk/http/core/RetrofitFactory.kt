/*
 * Creates the Retrofit instance on first use and shares it until clearCache drops it, after which
 * the next create reads apiBaseUrl again. Interface methods that return ApiCall get a synchronous
 * adapter. Answer classes with a String body field are parsed by Gson and then given the raw JSON;
 * other types fall through to the plain Gson converter.
 */
package com.oblatix.adsdk.http.core

import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit of the ad server's API ([OblatixAdVariable.apiBaseUrl]); [clearCache]
 * makes the next [create] use a changed domain. Answers whose class has a `body` field get the
 * raw JSON there too.
 */
object RetrofitFactory {
    @Volatile
    private var retrofit: Retrofit? = null

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Double-checked locking on the volatile field makes concurrent first calls build a single
     * instance, but a call racing clearCache may still return the old one.
     */
    fun create(): Retrofit = retrofit ?: synchronized(this) {
        retrofit ?: Retrofit.Builder()
            .baseUrl(OblatixAdVariable.apiBaseUrl)
            .client(client)
            .addCallAdapterFactory(ApiCallAdapterFactory)
            .addConverterFactory(RawBodyConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(OblatixAdDataInstance.gson))
            .build()
            .also { retrofit = it }
    }

    fun clearCache() {
        retrofit = null
    }

    private object ApiCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Declines anything but a parameterized ApiCall, leaving other return types to
            // Retrofit's defaults; for ApiCall<Foo> the body type is Foo.
            if (getRawType(returnType) != ApiCall::class.java || returnType !is ParameterizedType) return null
            val bodyType = getParameterUpperBound(0, returnType)
            return object : CallAdapter<Any, ApiCall<Any>> {
                override fun responseType(): Type = bodyType
                override fun adapt(call: Call<Any>): ApiCall<Any> = ApiCall(call)
            }
        }
    }

    /** Parses with Gson and, where the answer has a `body` field, stores the raw JSON in it. */
    private object RawBodyConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
            // Only a plain Class with a declared String body field matches; generic types and
            // inherited fields return null here. This factory is registered before the Gson
            // factory because Gson accepts every type and would otherwise handle these too.
            val field = (type as? Class<*>)?.declaredFields?.firstOrNull { it.name == "body" && it.type == String::class.java }
                ?: return null
            field.isAccessible = true
            return Converter<ResponseBody, Any> { value ->
                val raw = value.string()
                // The response body is read once into a string, Gson parses that string, and
                // reflection then stores the same string in the body field.
                OblatixAdDataInstance.gson.fromJson<Any>(raw, type).also { field.set(it, raw) }
            }
        }
    }
}
