/*
 * Supplies DefaultVideoRecordConfigRepository instances through Dagger's Factory interface. The
 * stored provider yields a VideoRecordConfigInstructDataSource on each get(), and newInstance
 * passes it to the repository constructor. create() is a static shorthand for the constructor, and
 * newInstance serves callers that already hold a data source.
 */
package com.ixdevex.icam.data.devicerecording.config;

import com.ixdevex.icam.data.devicerecording.config.source.instruct.VideoRecordConfigInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultVideoRecordConfigRepository_Factory implements Factory<DefaultVideoRecordConfigRepository> {
  public final Provider<VideoRecordConfigInstructDataSource> dataSourceProvider;

  public DefaultVideoRecordConfigRepository_Factory(
      Provider<VideoRecordConfigInstructDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DefaultVideoRecordConfigRepository get() {
    // Each call builds a new repository; whether the data source is shared depends only on what
    // the provider returns.
    return newInstance(dataSourceProvider.get());
  }

  public static DefaultVideoRecordConfigRepository_Factory create(
      Provider<VideoRecordConfigInstructDataSource> dataSourceProvider) {
    return new DefaultVideoRecordConfigRepository_Factory(dataSourceProvider);
  }

  public static DefaultVideoRecordConfigRepository newInstance(
      VideoRecordConfigInstructDataSource dataSource) {
    return new DefaultVideoRecordConfigRepository(dataSource);
  }
}
