/*
 * Supplies DefaultDeviceMaintenanceRepository instances through Dagger's Factory interface. The
 * factory keeps a provider of the instruct data source. get() asks that provider for a data source
 * and hands it to newInstance, which calls the repository constructor. create() only wraps a
 * provider in a new factory.
 */
package com.ixdevex.icam.data.devicemanage.maintenance;

import com.ixdevex.icam.data.devicemanage.maintenance.source.DeviceMaintenanceInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceMaintenanceRepository_Factory implements Factory<DefaultDeviceMaintenanceRepository> {
  public final Provider<DeviceMaintenanceInstructDataSource> dataSourceProvider;

  public DefaultDeviceMaintenanceRepository_Factory(
      Provider<DeviceMaintenanceInstructDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DefaultDeviceMaintenanceRepository get() {
    // Nothing is cached here, so every call yields a new repository built around whatever the
    // provider returns at that moment.
    return newInstance(dataSourceProvider.get());
  }

  public static DefaultDeviceMaintenanceRepository_Factory create(
      Provider<DeviceMaintenanceInstructDataSource> dataSourceProvider) {
    return new DefaultDeviceMaintenanceRepository_Factory(dataSourceProvider);
  }

  public static DefaultDeviceMaintenanceRepository newInstance(
      DeviceMaintenanceInstructDataSource dataSource) {
    return new DefaultDeviceMaintenanceRepository(dataSource);
  }
}
