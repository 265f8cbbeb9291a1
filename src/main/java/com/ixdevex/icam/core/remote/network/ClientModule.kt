/*
 * Provides Hilt singleton bindings for the OkHttpClient and two Retrofit instances built on it.
 * The client feeds the iHome Retrofit, and the Brirolin Retrofit is derived from that one. It
 * therefore inherits the same client, fail-safe call adapter and null-skipping Moshi converter,
 * and differs only in base URL. Hilt resolves this dependency chain, so callers need no particular
 * order.
 */
package com.ixdevex.icam.core.remote.network

import com.ixdevex.icam.core.common.serialization.moshi.MoshiFactory
import com.ixdevex.icam.core.remote.failsafe.FailSafeCallAdapterFactory
import com.brirolin.core.backend.service.api.CoreApiUrl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.ResponsePolicy

/**
 * Network client bindings for iHome backend and Brirolin APIs.
 */
@Module
@InstallIn(SingletonComponent::class)
object ClientModule {

    @Provides
    @Singleton
    @IhomeRetrofit
    fun provideIhomeRetrofit(
        @IhomeOkHttpClient ihomeOkHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ClientConfig.HOST)
            .client(ihomeOkHttpClient)
            .addCallAdapterFactory(
                FailSafeCallAdapterFactory.Builder()
                    .addPolicy(ResponsePolicy())
                    .build()
            )
            .addConverterFactory(MoshiConverterFactory.create(MoshiFactory.NULL_SKIP))
            .build()
    }

    @Provides
    @Singleton
    @BrirolinRetrofit
    fun provideBrirolinRetrofit(
        @IhomeRetrofit ihomeRetrofit: Retrofit
    ): Retrofit {
        // newBuilder copies every setting of the iHome instance, so only the base URL is replaced
        // here.
        return ihomeRetrofit.newBuilder()
            .baseUrl(CoreApiUrl.TG_HOST)
            .build()
    }

    @Provides
    @Singleton
    @IhomeOkHttpClient
    fun provideIhomeOkHttpClient(): OkHttpClient {
        return ClientFactory.IHOME_OKHTTP
    }

}
