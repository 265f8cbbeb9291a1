/*
 * Dagger factory that builds a DefaultSdVideoRepository from an injected
 * SDVideoInstructDataSource. get() pulls the data source from its provider on each call and hands
 * it to newInstance. The scope metadata is empty, so every call makes a new repository.
 */
package com.ixdevex.icam.data.devicerecording.video;

import com.ixdevex.icam.data.devicerecording.video.source.instruct.SDVideoInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultSdVideoRepository_Factory implements Factory<DefaultSdVideoRepository> {
  public final Provider<SDVideoInstructDataSource> instructDataSourceProvider;

  public DefaultSdVideoRepository_Factory(
      Provider<SDVideoInstructDataSource> instructDataSourceProvider) {
    this.instructDataSourceProvider = instructDataSourceProvider;
  }

  @Override
  public DefaultSdVideoRepository get() {
    // The provider is resolved here rather than in the constructor, so the data source is looked
    // up lazily for each repository built.
    return newInstance(instructDataSourceProvider.get());
  }

  public static DefaultSdVideoRepository_Factory create(
      Provider<SDVideoInstructDataSource> instructDataSourceProvider) {
    return new DefaultSdVideoRepository_Factory(instructDataSourceProvider);
  }

  /**
   * Static construction path for callers that already hold a data source; it skips the provider
   * entirely.
   */
  public static DefaultSdVideoRepository newInstance(
      SDVideoInstructDataSource instructDataSource) {
    return new DefaultSdVideoRepository(instructDataSource);
  }
}
