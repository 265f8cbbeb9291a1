/*
 * Supplies DefaultRecordVideoConfigRemoteDataSource instances through Dagger's Factory interface,
 * each built around a DeviceClient. get() asks the stored provider for a client and passes it to
 * newInstance, which calls the data source constructor. create() wraps a provider in a new
 * factory.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultRecordVideoConfigRemoteDataSource_Factory implements Factory<DefaultRecordVideoConfigRemoteDataSource> {
  public final Provider<DeviceClient> clientProvider;

  public DefaultRecordVideoConfigRemoteDataSource_Factory(Provider<DeviceClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public DefaultRecordVideoConfigRemoteDataSource get() {
    // Every call builds a new remote data source, with the client looked up at that moment.
    return newInstance(clientProvider.get());
  }

  public static DefaultRecordVideoConfigRemoteDataSource_Factory create(
      Provider<DeviceClient> clientProvider) {
    return new DefaultRecordVideoConfigRemoteDataSource_Factory(clientProvider);
  }

  public static DefaultRecordVideoConfigRemoteDataSource newInstance(DeviceClient client) {
    return new DefaultRecordVideoConfigRemoteDataSource(client);
  }
}
