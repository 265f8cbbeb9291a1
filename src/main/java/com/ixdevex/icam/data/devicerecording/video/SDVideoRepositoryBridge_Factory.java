/*
 * Dagger factory for SDVideoRepositoryBridge, which is built from a CoroutineScope and an
 * SDVideoRepository. get() resolves both providers and passes them to newInstance in constructor
 * order. The factory keeps no instance of its own, so every call makes a new bridge.
 */
package com.ixdevex.icam.data.devicerecording.video;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The AppScope qualifier listed here tags one of the injected bindings, so that binding comes from
 * the qualified source rather than from an unqualified one.
 */
@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.common.di.AppScope")
@DaggerGenerated
public final class SDVideoRepositoryBridge_Factory implements Factory<SDVideoRepositoryBridge> {
  public final Provider<CoroutineScope> scopeProvider;

  public final Provider<SDVideoRepository> repositoryProvider;

  public SDVideoRepositoryBridge_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<SDVideoRepository> repositoryProvider) {
    this.scopeProvider = scopeProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SDVideoRepositoryBridge get() {
    // The scope is resolved before the repository, and both are requested fresh on every call.
    return newInstance(scopeProvider.get(), repositoryProvider.get());
  }

  public static SDVideoRepositoryBridge_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<SDVideoRepository> repositoryProvider) {
    return new SDVideoRepositoryBridge_Factory(scopeProvider, repositoryProvider);
  }

  public static SDVideoRepositoryBridge newInstance(CoroutineScope scope,
      SDVideoRepository repository) {
    return new SDVideoRepositoryBridge(scope, repository);
  }
}
