/*
 * Hilt bindings in the singleton component for the configold recording repository and its local
 * and remote sources. Each binding maps an interface to its Default class, so injecting the
 * interface supplies that implementation.
 */
package com.ixdevex.icam.data.devicerecording

import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository
import com.ixdevex.icam.data.devicerecording.configold.RecordVideoConfigRepository
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigLocalDataSource
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigRemoteDataSource
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigLocalDataSource
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigRemoteDataSource
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The recording-settings repository and its sources, by their interfaces. */
@Module
@InstallIn(SingletonComponent::class)
abstract class DeviceRecordingModule {
    /**
     * Injecting RecordVideoConfigRepository yields DefaultRecordVideoConfigRepository.
     */
    @Binds
    abstract fun bindRecordVideoConfigRepository(repository: DefaultRecordVideoConfigRepository): RecordVideoConfigRepository

    /**
     * Injecting RecordVideoConfigLocalDataSource yields the Default local source.
     */
    @Binds
    abstract fun bindRecordVideoConfigLocalDataSource(source: DefaultRecordVideoConfigLocalDataSource): RecordVideoConfigLocalDataSource

    /**
     * Injecting RecordVideoConfigRemoteDataSource yields the Default remote source.
     */
    @Binds
    abstract fun bindRecordVideoConfigRemoteDataSource(source: DefaultRecordVideoConfigRemoteDataSource): RecordVideoConfigRemoteDataSource
}
