/*
 * Supplies DefaultVideoRecordConfigInstructDataSource instances through Dagger's Factory
 * interface, each built around a DeviceClient. get() asks the stored provider for a client and
 * passes it to newInstance, which calls the data source constructor. create() wraps a provider in
 * a new factory.
 */
package com.ixdevex.icam.data.devicerecording.config.source.instruct;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultVideoRecordConfigInstructDataSource_Factory implements Factory<DefaultVideoRecordConfigInstructDataSource> {
  public final Provider<DeviceClient> clientProvider;

  public DefaultVideoRecordConfigInstructDataSource_Factory(
      Provider<DeviceClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public DefaultVideoRecordConfigInstructDataSource get() {
    // A new data source is built on every call, and the client is looked up only at that moment.
    return newInstance(clientProvider.get());
  }

  public static DefaultVideoRecordConfigInstructDataSource_Factory create(
      Provider<DeviceClient> clientProvider) {
    return new DefaultVideoRecordConfigInstructDataSource_Factory(clientProvider);
  }

  public static DefaultVideoRecordConfigInstructDataSource newInstance(DeviceClient client) {
    return new DefaultVideoRecordConfigInstructDataSource(client);
  }
}
