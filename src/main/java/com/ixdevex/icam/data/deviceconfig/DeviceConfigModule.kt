/*
 * Hilt bindings in the singleton component. Each one maps a device-config interface to its Default
 * implementation, so anything that injects the interface receives that class. Dagger generates
 * these abstract methods, and each implementation needs an @Inject constructor.
 */
package com.ixdevex.icam.data.deviceconfig

import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository
import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource
import com.ixdevex.icam.data.deviceconfig.detection.source.DeviceDetectionConfigInstructDataSource
import com.ixdevex.icam.data.deviceconfig.working.DefaultDeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.source.DefaultDeviceBatteryWorkInstructDataSource
import com.ixdevex.icam.data.deviceconfig.working.source.DeviceBatteryWorkInstructDataSource
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The device-config repositories and their device-command sources, by their interfaces. */
@Module
@InstallIn(SingletonComponent::class)
abstract class DeviceConfigModule {
    /**
     * Injecting DeviceBatteryWorkRepository yields DefaultDeviceBatteryWorkRepository.
     */
    @Binds
    abstract fun bindBatteryWorkRepository(repository: DefaultDeviceBatteryWorkRepository): DeviceBatteryWorkRepository

    @Binds
    abstract fun bindBatteryWorkInstructDataSource(source: DefaultDeviceBatteryWorkInstructDataSource): DeviceBatteryWorkInstructDataSource

    /**
     * Injecting DeviceDetectionConfigRepository yields DefaultDeviceDetectionConfigRepository.
     */
    @Binds
    abstract fun bindDetectionConfigRepository(repository: DefaultDeviceDetectionConfigRepository): DeviceDetectionConfigRepository

    /**
     * This class is also unscoped, so it is created anew for each injection.
     */
    @Binds
    abstract fun bindDetectionConfigInstructDataSource(source: DefaultDeviceDetectionConfigInstructDataSource): DeviceDetectionConfigInstructDataSource
}
