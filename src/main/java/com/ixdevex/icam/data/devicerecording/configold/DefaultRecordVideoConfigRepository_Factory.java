/*
 * Supplies DefaultRecordVideoConfigRepository instances through Dagger's Factory interface,
 * combining a local and a remote record video config data source. The factory keeps one provider
 * for each. get() resolves both and passes them to newInstance, which calls the repository
 * constructor. create() wraps the two providers in a new factory, and newInstance serves callers
 * that already hold both sources.
 */
package com.ixdevex.icam.data.devicerecording.configold;

import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigLocalDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigRemoteDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultRecordVideoConfigRepository_Factory implements Factory<DefaultRecordVideoConfigRepository> {
  public final Provider<RecordVideoConfigLocalDataSource> localDataSourceProvider;

  public final Provider<RecordVideoConfigRemoteDataSource> remoteDataSourceProvider;

  public DefaultRecordVideoConfigRepository_Factory(
      Provider<RecordVideoConfigLocalDataSource> localDataSourceProvider,
      Provider<RecordVideoConfigRemoteDataSource> remoteDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public DefaultRecordVideoConfigRepository get() {
    // Both sources are resolved on every call, local first and then remote, because Java evaluates
    // arguments left to right; the argument order must match the constructor's local-then-remote
    // order.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static DefaultRecordVideoConfigRepository_Factory create(
      Provider<RecordVideoConfigLocalDataSource> localDataSourceProvider,
      Provider<RecordVideoConfigRemoteDataSource> remoteDataSourceProvider) {
    return new DefaultRecordVideoConfigRepository_Factory(localDataSourceProvider, remoteDataSourceProvider);
  }

  public static DefaultRecordVideoConfigRepository newInstance(
      RecordVideoConfigLocalDataSource localDataSource,
      RecordVideoConfigRemoteDataSource remoteDataSource) {
    return new DefaultRecordVideoConfigRepository(localDataSource, remoteDataSource);
  }
}
