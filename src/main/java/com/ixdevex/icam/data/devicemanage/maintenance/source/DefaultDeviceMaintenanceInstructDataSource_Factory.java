/*
 * Supplies DefaultDeviceMaintenanceInstructDataSource instances through Dagger's Factory
 * interface, wiring each one to a DeviceClient. get() resolves the client from the stored provider
 * and passes it to newInstance, which runs the data source constructor. create() wraps a provider
 * in a fresh factory.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceMaintenanceInstructDataSource_Factory implements Factory<DefaultDeviceMaintenanceInstructDataSource> {
  public final Provider<DeviceClient> clientProvider;

  public DefaultDeviceMaintenanceInstructDataSource_Factory(Provider<DeviceClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public DefaultDeviceMaintenanceInstructDataSource get() {
    // The client is resolved each time this is called, not when the factory is built.
    return newInstance(clientProvider.get());
  }

  public static DefaultDeviceMaintenanceInstructDataSource_Factory create(
      Provider<DeviceClient> clientProvider) {
    return new DefaultDeviceMaintenanceInstructDataSource_Factory(clientProvider);
  }

  public static DefaultDeviceMaintenanceInstructDataSource newInstance(DeviceClient client) {
    return new DefaultDeviceMaintenanceInstructDataSource(client);
  }
}
