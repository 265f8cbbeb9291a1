/*
 * Dagger factory that makes a DefaultSDVideoInstructDataSource around a DeviceClient. get() asks
 * the DeviceClient provider for a client on each call and wraps it; nothing is cached, and no
 * scope is recorded.
 */
package com.ixdevex.icam.data.devicerecording.video.source.instruct;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultSDVideoInstructDataSource_Factory implements Factory<DefaultSDVideoInstructDataSource> {
  public final Provider<DeviceClient> deviceClientProvider;

  public DefaultSDVideoInstructDataSource_Factory(Provider<DeviceClient> deviceClientProvider) {
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultSDVideoInstructDataSource get() {
    return newInstance(deviceClientProvider.get());
  }

  public static DefaultSDVideoInstructDataSource_Factory create(
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultSDVideoInstructDataSource_Factory(deviceClientProvider);
  }

  /**
   * Direct construction path for callers that already hold a DeviceClient; the provider is not
   * used.
   */
  public static DefaultSDVideoInstructDataSource newInstance(DeviceClient deviceClient) {
    return new DefaultSDVideoInstructDataSource(deviceClient);
  }
}
