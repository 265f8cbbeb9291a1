/*
 * Makes Dispatchers.Unconfined injectable across the app through Hilt, chosen by the Dispatcher
 * qualifier and an enum name.
 */
package com.ixdevex.icam.core.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers that can be injected by name. */
enum class DispatchersName {
    Unconfined,
}

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class Dispatcher(val name: DispatchersName)

@Module
@InstallIn(SingletonComponent::class)
object DispatchersModule {
    @Provides
    @Dispatcher(DispatchersName.Unconfined)
    fun provideUnconfinedDispatcher(): CoroutineDispatcher = Dispatchers.Unconfined
}
