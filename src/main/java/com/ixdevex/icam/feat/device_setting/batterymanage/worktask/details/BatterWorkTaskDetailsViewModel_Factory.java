/*
 * Builds BatterWorkTaskDetailsViewModel instances for dependency injection. The factory keeps one
 * Provider per constructor argument, and each get() pulls a SavedStateHandle and a
 * DeviceBatteryWorkRepository from them and passes both to newInstance. create() only wraps the
 * providers, so nothing is resolved until get() runs.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BatterWorkTaskDetailsViewModel_Factory implements Factory<BatterWorkTaskDetailsViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<DeviceBatteryWorkRepository> repositoryProvider;

  public BatterWorkTaskDetailsViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceBatteryWorkRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BatterWorkTaskDetailsViewModel get() {
    // The providers are queried on every call, and newInstance always uses new, so two get() calls
    // return two separate view models even if the providers hand back shared objects.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static BatterWorkTaskDetailsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceBatteryWorkRepository> repositoryProvider) {
    return new BatterWorkTaskDetailsViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  /**
   * Static, so code that already holds both arguments can build the view model without any
   * Provider.
   */
  public static BatterWorkTaskDetailsViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceBatteryWorkRepository repository) {
    return new BatterWorkTaskDetailsViewModel(savedStateHandle, repository);
  }
}
